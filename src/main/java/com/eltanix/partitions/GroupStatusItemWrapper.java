/*
 * Shows a group's arm state on a status image, red when armed and green otherwise, with the image
 * picked by the group's id.
 */
package com.eltanix.partitions;

import android.view.View;
import android.widget.ImageView;

import com.eltanix.R;

public class GroupStatusItemWrapper {

	/**
	 * Indexed by group id, so ids must be 0 to 3 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] onDrawablesIds = { R.drawable.red_a,
			R.drawable.red_b, R.drawable.red_c, R.drawable.red_d };
	private static final int[] offDrawablesIds = { R.drawable.green_a,
			R.drawable.green_b, R.drawable.green_c, R.drawable.green_d };

	private View view = null;

	public GroupStatusItemWrapper(View r) {
		view = r;
		
	}

	public void populateFrom(GroupViewModel group) {
		ImageView imageStatus = (ImageView) view
				.findViewById(R.id.groupStatusImage);
		imageStatus.setImageResource(group.getIsArm() ? onDrawablesIds[group
				.getId()] : offDrawablesIds[group.getId()]);

	}
}
