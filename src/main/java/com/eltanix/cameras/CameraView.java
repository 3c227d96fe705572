/*
 * A tile view that inflates the cameras_item layout into itself and shows a name, while also
 * holding a zone index and a bitmap that this class only stores and never draws.
 */
package com.eltanix.cameras;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.R;

/**
 * CameraView Class, a camera tile: the zone's latest picture and its name.
 */
public class CameraView extends LinearLayout {

	private int zoneIdex;
	private Bitmap bitmap;

	public CameraView(Context context) {
		super(context);
		// Passing true for attachToRoot makes this view the parent of the inflated layout, which
		// lets setName find the name label with findViewById.
		LayoutInflater.from(context).inflate(R.layout.cameras_item, this, true);
	}

	public int getZoneIdex() {
		return zoneIdex;
	}

	public void setZoneIdex(int zoneIdex) {
		this.zoneIdex = zoneIdex;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setName(String name) {
		((TextView) findViewById(R.id.cameras_name)).setText(name);
	}
}
