/*
 * Supplies a list widget with prebuilt CameraView rows. Each row's name label comes from the zone
 * list in the shared web-service reply, looked up by the row's own zone index, and its image view
 * gets the row's stored bitmap.
 */
package com.eltanix.cameras;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltanix.R;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TCPZone;
import com.eltanix.network.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class, the adapter user for cameras screen list of camera view .
 *
 */
public class CamerasAdapter extends BaseAdapter {

	/**
	 * Rep.
	 */
	private ExtendedCPStatus rep = null;
	
	/**
	 * Zones.
	 */
	private ArrayList<TCPZone> zones = null;
	
	/**
	 * LinerLayout list.
	 */
	private List<CameraView> images = null;

	/**
	 * CTOR.
	 * @param context Context.
	 * @param images Linear layout list.
	 */
	public CamerasAdapter(Context context, List<CameraView> images) {
		// The reply is read once at construction, and the zone list taken from it is kept for the
		// adapter's lifetime; it is not read again later.
		rep = WebServiceHandler.getInstance().getRep();
		zones = rep.geteCReplyField().getZonesField();
		this.images = images;
	}

	@Override
	public int getCount() {
		// The row count follows the supplied view list, not the zone list, so every view's zone
		// index must be a valid index into zones.
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored: the same prebuilt view is returned for a position every time,
		// with its label and image set again from the stored data.
		RoundedCamera img = (RoundedCamera) images.get(position).findViewById(R.id.cameras_img);
		TextView tv = (TextView)images.get(position).findViewById(R.id.cameras_name);
		// The view's zone index selects the zone; for example, index 2 shows the third zone's
		// presented name. A null name is appended by the StringBuilder as the text "null".
		tv.setText(new StringBuilder().append(zones.get(images.get(position).getZoneIdex()).getPresentedNameField()).toString());
		img.setImageBitmap(images.get(position).getBitmap());

		return images.get(position);
	}
}
