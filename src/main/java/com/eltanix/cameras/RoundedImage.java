package com.eltanix.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * RoundedImage Class, extends ImageView.
 * implements a picture from a camera.
 *
 */
public class RoundedImage extends ImageView {

	/**
	 * The two-argument constructor lets the view be inflated from layout XML.
	 */
	public RoundedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImage(Context context) {
		super(context);
	}
}
