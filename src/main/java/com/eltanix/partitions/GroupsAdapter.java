package com.eltanix.partitions;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.eltanix.R;

import java.util.List;

/**
 * Keeps two rows of group views, buttons with ids 100 and up and status images with ids 200 and
 * up, and reuses them across updates.
 */
public class GroupsAdapter {
	private Activity context = null;
	private GroupsButtonsAdapter groupsButtonsAdapter;
	private GroupsStatusAdapter groupsStatusAdapter;
	private OnGroupClickListener groupClickListener;

	public GroupsAdapter(Activity context, OnGroupClickListener clickListener) {
		this.context = context;
		this.groupClickListener = clickListener;
	}

	public void updateView(View v, 
			List<GroupViewModel> groups) {
		showGroupsButtonsView(v, groups);
		showGroupsStatusView(v, groups);

	}

	private void showGroupsButtonsView(View v,
			List<GroupViewModel> groups) {

		LinearLayout linearGroupsButtons = (LinearLayout) v
				.findViewById(R.id.linearLayoutGroups);

		groupsButtonsAdapter = new GroupsButtonsAdapter(context, groups,
				groupClickListener);
		for (int i = 0; i < groups.size(); i++) {
			// Look for any existing view for this row in the enclosing view, and get a handle for it.
			int itemViewId = i + 100;
			View itemView = linearGroupsButtons.findViewById(itemViewId);

			if (itemView != null) {
				// Placeholders are created without a wrapper tag, but getView casts the tag to a
				// wrapper, so one is attached before reuse.
				if (itemView.getTag() == null) { // a placeholder now holds a group
					itemView.setTag(new GroupButtonItemWrapper(itemView, groupClickListener));
				}
				// Undoes the INVISIBLE set on a former placeholder.
				itemView.setVisibility(View.VISIBLE);
				groupsButtonsAdapter.getView(i, itemView,
						linearGroupsButtons);
			} else {
				// A null parent keeps inflate from attaching the row and returning the layout, so
				// the row is added here instead.
				itemView = groupsButtonsAdapter.getView(i, null,
						null);

				// Set an ID for the new row so it can be retrieved next time.
				itemView.setId(itemViewId);

				// Add the new row to the enclosing view
				linearGroupsButtons.addView(itemView);
			}
		}

		// Pads the row to four slots so each weighted button keeps the same width when there are
		// fewer groups.
		fillUpViewWithMax4Buttons(groupsButtonsAdapter, groups,
				linearGroupsButtons);

	}

	private void fillUpViewWithMax4Buttons(
			GroupsButtonsAdapter groupsButtonsAdapter,
			List<GroupViewModel> groups, LinearLayout linearGroupsButtons) {
		if (groups.size() < 4) {
			for (int i = groups.size(); i < 4; i++) {
				int itemViewId = i + 100;
				View itemView = linearGroupsButtons.findViewById(itemViewId);

				if (itemView == null) {
					itemView = groupsButtonsAdapter.getPlaceholderView(i,
							null, null);
					itemView.setId(itemViewId);

					// Add the new row to the enclosing view
					linearGroupsButtons.addView(itemView);
				}
				// INVISIBLE rather than GONE keeps the slot's space in the layout.
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showGroupsStatusView(View v,
			List<GroupViewModel> groups) {

		LinearLayout linearGroupsStatus = (LinearLayout) v
				.findViewById(R.id.linearLayoutGroupsStatus);

		groupsStatusAdapter = new GroupsStatusAdapter(context, groups);
		for (int i = 0; i < groups.size(); i++) {

			// Look for any existing view for this row in the enclosing view,
			// and get a handle for it.
			int itemViewId = i + 200;
			View itemView = linearGroupsStatus.findViewById(itemViewId);

			if (itemView != null) {
				itemView.setVisibility(View.VISIBLE);
				groupsStatusAdapter
						.getView(i, itemView, linearGroupsStatus);
			} else {
				itemView = groupsStatusAdapter.getView(i, null, null);

				// Set an ID for the new row so it can be retrieved next time.
				itemView.setId(itemViewId);

				// Add the new row to the enclosing view
				linearGroupsStatus.addView(itemView);
			}
		}
		// rows of groups the list no longer has
		for (int i = groups.size(); linearGroupsStatus.findViewById(i + 200) != null; i++) {
			linearGroupsStatus.findViewById(i + 200).setVisibility(View.GONE);
		}
	}
}
