/*
 * Holds one element of a parsed XML document: its name, text value, attribute list, children and
 * parent link. The lookup methods search the children and recurse into each child. They expect
 * non-null child and attribute lists, which XmlParser sets on every element. The typed getters
 * convert the text value each time they are called.
 */
package xmlTree;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TreeNode {
	private final static String TAG="TreeNode";
	private TreeNode parent=null;
	private List<TreeNode> nodes=null;
	private String name=null;
	private String value=null;
	private List<NodeAttribute> attributes=null;
	
	public TreeNode getParent() {
		return parent;
	}
	
	public void setParent(TreeNode p) {
		parent = p;
	}
	
	public List<TreeNode> getNodes() {
		return nodes;
	}
	
	public void setNodes(List<TreeNode> newNodes) {
		nodes=newNodes;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String newName) {
		name = newName;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String newValue) {
		value = newValue;
	}
	/**
	 * Throws ClassCastException naming the element when there is no value. Any other text except
	 * "true" in any case, for example "yes", gives false.
	 */
	public boolean getBooleanValue() {
		if (value==null)
			throw new ClassCastException("Element name = "+name);
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * A missing value gives 0, but non-numeric text throws NumberFormatException.
	 */
	public int getIntegerValue() {
		if (value==null) return 0;
		return Integer.parseInt(value);
	}
	
	/**
	 * A missing value throws, while unparsable text gives 0 because the parse failure is caught.
	 */
	public double getDoubleValue() {
		if (value==null)
			throw new ClassCastException("Element name = "+name);
		double retValue=0;
		try {
			retValue = Double.parseDouble(value);
		} catch (Exception e) {}
		return retValue;
	}
	
	public float getFloatValue() {
		if (value==null)
			throw new ClassCastException("Element name = "+name);
		return Float.parseFloat(value);
	}

	public List<NodeAttribute> getAttributes() {
		return attributes;
	}
	
	public void setAttributes(List<NodeAttribute> newAttributes) {
		attributes = newAttributes;
	}
	
	public boolean isLeaf() {
		return nodes==null || nodes.size()==0;
	}
	
	public NodeAttribute getAttribute(String attName) {
		NodeAttribute attrib;
		// Returns the first attribute whose local name matches; the qualified name is not
		// compared.
		for (NodeAttribute att : attributes) {
			if (att.getLocalName().equals(attName)) {
				attrib = att;
				return attrib;
			}
		}
		attrib=null;
		return attrib;
	}
	
	public String getAttributeValue(String attName) {
		NodeAttribute n = getAttribute(attName);
		return (n==null?null:n.getValue());
	}
	
	/**
	 * Collects matches in document order: each child is added before its own matching descendants,
	 * so nested elements with the same name are all included.
	 */
	public List<TreeNode> getNodes(String nodeName) {
		List<TreeNode> result = new ArrayList<TreeNode>();
		try {
			for (TreeNode node : nodes) {
				if (node.getName().equals(nodeName))
					result.add(node);
				result.addAll(node.getNodes(nodeName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A direct child match wins over any deeper one. Only when no child matches is each child's
	 * subtree searched in turn, and the first hit is returned.
	 */
	public TreeNode getNode(String nodeName) {
		TreeNode result = null;
		for (TreeNode node : nodes) {
			if (node.getName().equals(nodeName)) {
				result = node;
				break;
			}
		}
		if (result==null) {
			for (TreeNode node : nodes) {
				result = node.getNode(nodeName);
				if (result!=null) break;
			}
		}
		return result;
	}
	
	public String getNodeValue(String nodeName) {
		TreeNode getNode = getNode(nodeName);
		return (getNode==null?null:getNode.getValue());
	}
	
	/**
	 * Does the same search as getNodes(String), but appends into the caller's list, creating one
	 * when it is null.
	 */
	public List<TreeNode> fillObjects(List<TreeNode> lastResult, String nodeName) {
		if (lastResult==null)
			lastResult = new ArrayList<TreeNode>();
			
		for (TreeNode tmpNode : nodes) {
			if (tmpNode.getName().equals(nodeName))
				lastResult.add(tmpNode);
			lastResult = tmpNode.fillObjects(lastResult,nodeName);
		}
		return lastResult;
	}
	
	private void dump(TreeNode node) {
		Log.d(TAG,"");
		Log.d(TAG,"<"+node.getName());
		for (NodeAttribute att : node.attributes) {
			Log.d(TAG," "+att.getLocalName()+"="+att.getValue());
		}
		Log.d(TAG,">");
		if (StringUtils.isNotEmpty(node.getValue())) Log.d(TAG,node.getValue());
		for (TreeNode cNode : node.nodes) {
			dump(cNode);
		}
		Log.d(TAG,"</"+node.getName()+">");

	}
	
	public void dump() {
		dump(this);
	}

	/**
	 * Clears the attributes, value and name of this node and of all its descendants, recursively;
	 * child lists and parent links are kept.
	 */
	public void clear() {
		attributes.clear();
		value=null;
		name=null;
		for (TreeNode tn:nodes) {
			tn.clear();
		}
	}
	
}
