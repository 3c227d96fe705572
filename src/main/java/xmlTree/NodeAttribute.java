/*
 * Holds one XML attribute's local name, qualified name and value, with no setters. It is
 * Parcelable so it can pass between Android components.
 */
package xmlTree;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeAttribute implements Parcelable {
	private String localName=null;
	private String qName=null;
	private String value=null;
	
	/**
	 * With only two arguments, the qualified name is set to an empty string rather than null.
	 */
	public NodeAttribute(String ln, String v) {
		localName=ln;
		qName="";
		value=v;
	}

	public static final Parcelable.Creator<NodeAttribute> CREATOR = new Parcelable.Creator<NodeAttribute>() {
        public NodeAttribute createFromParcel(Parcel in) {
            return new NodeAttribute(in);
        }

        public NodeAttribute[] newArray(int size) {
            return new NodeAttribute[size];
        }
    };
	
	/**
	 * Reads the three strings in the same order writeToParcel writes them; changing one order
	 * without the other would mix up the fields.
	 */
	private NodeAttribute(Parcel in) {
        localName=in.readString();
		qName=in.readString();
		value=in.readString();
    }
	
	public NodeAttribute(String ln, String qn, String v) {
		this(ln,v);
		qName=qn;
	}
	
	public String getLocalName() {
		return localName;
	}

	public String getQName() {
		return qName;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getLocalName());
		out.writeString(getQName());
		out.writeString(getValue());
	}
	
}
