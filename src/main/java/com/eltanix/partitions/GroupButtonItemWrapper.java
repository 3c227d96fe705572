/*
 * Binds one group to an arm button view: the button's image and enabled state come from the
 * group's ready flag, and a click arms the group and then tells the optional listener which group
 * and partition were pressed. The same wrapper is kept on the view and is reused by calling
 * populateFrom again.
 */
package com.eltanix.partitions;

import android.view.View;
import android.widget.ImageButton;

import com.eltanix.R;

public class GroupButtonItemWrapper {

	/**
	 * Both arrays are indexed by group id, so only ids 0 to 3 are valid; any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] onDrawablesIds = { R.drawable.red_arm_a,
			R.drawable.red_arm_b, R.drawable.red_arm_c, R.drawable.red_arm_d };
	private static final int[] offDrawablesIds = { R.drawable.gray_a,
			R.drawable.gray_b, R.drawable.gray_c, R.drawable.gray_d };

	private View view = null;
	private OnGroupClickListener groupClickListener;

	public GroupButtonItemWrapper(View r, OnGroupClickListener clickListener) {
		view = r;
		groupClickListener = clickListener;

	}

	public void populateFrom(final GroupViewModel group) {
		ImageButton button = (ImageButton) view.findViewById(R.id.groupButton);

		button.setImageResource(group.isReadyToArm() ? onDrawablesIds[group
				.getId()] : offDrawablesIds[group.getId()]);
		// A group that is not ready shows the gray image and cannot be clicked.
		button.setEnabled(group.isReadyToArm());
		// Each populate replaces the previous listener, so a reused view always acts on the latest
		// group bound to it.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				group.arm();
				// The listener may be null, and in that case only arm() runs.
				if (groupClickListener != null) {
					groupClickListener.onClick(group.getId(),
							group.getPartitionId());
				}
			}
		});
	}
}
