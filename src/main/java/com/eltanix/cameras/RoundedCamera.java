package com.eltanix.cameras;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltanix.R;

/**
 * RoundedCamera Class, extends ImageView.
 * implements the camera view.
 *
 */
public class RoundedCamera extends ImageView {

	/**
	 * CTOR.
	 * @param context
	 * @param attrs
	 */
	public RoundedCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * CTOR.
	 * @param context Context.
	 */
	public RoundedCamera(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The scale type is reset before every draw, so any scale type set in the layout or in
		// code is overridden by FIT_CENTER.
		setScaleType(ScaleType.FIT_CENTER);
		super.onDraw(canvas);
	}

	/** 
	 * setPressed.
	 * changes the background of the cameras_image when it is pressed.
	 */
	public void setPressed() {
		// Selection is shown only through the background drawable; setunPressed puts back the
		// unselected border.
		setBackgroundResource(R.drawable.cameras_border_selected);
	}

	/** 
	 * setUnPressed.
	 * changes the background of the cameras_image when it is unPressed.
	 */
	public void setunPressed() {
		setBackgroundResource(R.drawable.cameras_border_unselected);
	}
}
