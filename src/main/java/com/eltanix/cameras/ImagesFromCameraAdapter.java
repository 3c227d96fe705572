/*
 * Shows camera images in a list widget. Each position inflates a fresh row layout and puts the
 * matching bitmap into its rounded image view. It then stores that row back into the caller's view
 * list at the same index, so the caller's list changes as rows are drawn.
 */
package com.eltanix.cameras;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.eltanix.R;

import java.util.List;

public class ImagesFromCameraAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<View> images = null;
	private LayoutInflater mInflater;
	private List<Bitmap> bitmaps;
	
	public ImagesFromCameraAdapter(Context context, List<View> images, List<Bitmap> bitmaps) {

		mContext = context;
		this.images = images;
		this.bitmaps = bitmaps;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// Counting the shorter of the two lists keeps every requested position valid for both
		// images and bitmaps.
		return Math.min(images.size(), bitmaps.size());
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
		
		// A new row is inflated on each call; convertView is not reused.
		View v=mInflater.inflate(R.layout.cameras_image_from_camera, null);
		RoundedImage img = (RoundedImage) v.findViewById(R.id.cameras_image);

		if (position < bitmaps.size()) {
			img.setImageBitmap(bitmaps.get(position));
			// The cast needs the layout's root to be a LinearLayout. images must already hold an
			// element at this index, because set replaces an entry rather than appending one.
			images.set(position, (LinearLayout)v);
		} else {
			v = null;
		}
		return v;
	}

}
