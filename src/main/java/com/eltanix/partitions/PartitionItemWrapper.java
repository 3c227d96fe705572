/*
 * Fills one partition row from a PartitionViewModel. It sets the title, the status text, the
 * status image, a red tint while the partition is alarmed, and a separator that is hidden on the
 * last row. The action button calls showPartitions on the model. Helper methods turn the arm,
 * alarm and ready states into resources, and the status text checks the alarm first, then the arm
 * state, then the ready state.
 */
package com.eltanix.partitions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltanix.R;
import com.eltanix.entities.PartAlarmState;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartReadyState;

public class PartitionItemWrapper {

	private View row = null;

	public PartitionItemWrapper(View r) {
		row = r;
	}

	public void populateFrom(final PartitionViewModel partition) {

		TextView title = (TextView) row.findViewById(R.id.partition_item_title);
		TextView status = (TextView) row.findViewById(R.id.partition_item_status);
		ImageView image = (ImageView) row.findViewById(R.id.partition_item_status_image);
		Button action = (Button) row.findViewById(R.id.partition_item_action_button);
		View seperator = row.findViewById(R.id.separator);
		View backLayout = row.findViewById(R.id.partition_back_layout);

		if (isAlarmed(partition)) {
			// ARGB colour with alpha 0x8F gives a half-transparent red over the row; the other
			// branch clears the tint, which a reused row needs.
			backLayout.setBackgroundColor(0x8FFF0000);
		} else {
			backLayout.setBackgroundColor(0x00000000);
		}
		// The last row drops its separator so no line is drawn below the list.
		seperator.setVisibility(getSeperatorVisibility(partition));
		image.setImageResource(getStatusImage(partition));
		title.setText(partition.getDescription());
		status.setText(getStatusText(partition));
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				partition.showPartitions();
			}
		});
	}

	private int getSeperatorVisibility(PartitionViewModel partition) {
		return partition.isLast() ? View.GONE : View.VISIBLE;
	}

	private int getStatusImage(PartitionViewModel partition) {
		int image = R.drawable.disarm;
		// A null armed state throws NullPointerException in the switch, and any unlisted state
		// falls to the disarm image.
		switch (partition.getArmedState()) {
		case Disarm:
			image = R.drawable.disarm;
			break;
		case PartialArm:
			image = R.drawable.arm_yellow;
			break;
		case AwayArm:
			image = R.drawable.arm;
			break;
		default:
			image = R.drawable.disarm;
			break;
		}

		return image;
	}

	private boolean isAlarmed(PartitionViewModel partition) {
		// A null alarm status throws here, and both audible and silent alarms count as alarmed.
		return partition.getAlarmStatus().equals(PartAlarmState.AudibleAlarm) ||
				partition.getAlarmStatus().equals(PartAlarmState.SilentAlarm);
	}

	private String getStatusText(PartitionViewModel partition) {

		String text = "";
		// Order decides: an alarm overrides everything; then AwayArm gives the armed text; then
		// PartialArm with any ready state except NotReady gives the partial text joined to the off
		// text by ", "; then PartialArm gives the partial text alone; then Disarm gives the
		// disarmed text if AwayReady and the not-ready text otherwise; any other state gives "".
		// Example: Disarm with NotReady and no alarm fails the first four tests, passes Disarm,
		// fails AwayReady, and so shows the not-ready text.
		text = isAlarmed(partition) ? String.format("%s",
				row.getContext().getString(R.string.SystemPanelAlarmStatusText)) :
					partition.getArmedState().equals(PartArmState.AwayArm) ?
							row.getContext().getString(R.string.SystemPanelArmedStatusText) :
								partition.getArmedState().equals(PartArmState.PartialArm) &&
								partition.getReadyState() != PartReadyState.NotReady ?
										String.format(
												"%s, %s",
												row.getContext()
												.getString(
														R.string.SystemPanelPartialArmButtonTextSystemPanelPartialArmedStatusText),
														row.getContext().getString(
																R.string.ZoneStatusOffText)) :
																	partition.getArmedState().equals(PartArmState.PartialArm) ? row
																			.getContext().getString(
																					R.string.SystemPanelPartialArmButtonTextSystemPanelPartialArmedStatusText) :
																						partition.getArmedState().equals(PartArmState.Disarm) ?
																								partition.getReadyState().equals(PartReadyState.AwayReady) ?
																										row.getContext().getString(
																												R.string.SystemPanelDisarmedStatusText) :
																													row.getContext().getString(
																															R.string.SystemPanelNotReadyStatusText) :
																																"";
		return text;
	}
}
