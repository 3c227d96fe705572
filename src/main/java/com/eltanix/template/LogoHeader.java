/*
 * A header view that inflates the logo layout into itself.
 */
package com.eltanix.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eltanix.R;

/**
 * The logo header shown above the tabs.
 */
public class LogoHeader extends LinearLayout {

	/**
	 * The AttributeSet constructor is the one Android calls when the view is declared in an XML
	 * layout.
	 */
	public LogoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.logo, this, true);
	}
}
