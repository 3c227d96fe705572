/*
 * Builds the arm-button views for a partition's groups. getView inflates a group_button view, or
 * reuses one passed in, and lets a GroupButtonItemWrapper stored in the view's tag bind the group
 * at that position. getPlaceholderView builds the same kind of view with no wrapper and no group,
 * so it can fill empty slots. Every new view gets weight 1, so the buttons share a horizontal
 * LinearLayout equally.
 */
package com.eltanix.partitions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.eltanix.R;

import java.util.List;

public class GroupsButtonsAdapter extends ArrayAdapter<GroupViewModel> {

	private List<GroupViewModel> groups = null;
	private Activity context;
	private OnGroupClickListener groupClickListener;

	public GroupsButtonsAdapter(Activity context,
			List<GroupViewModel> groups, OnGroupClickListener clickListener) {
		// The layout given to ArrayAdapter is never inflated here, because both view methods
		// inflate group_button themselves.
		super(context, R.layout.home_partition_item_view, groups);
		this.groups = groups;
		this.context = context;
		this.groupClickListener = clickListener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View r = convertView;
		GroupButtonItemWrapper wrapper = null;
		if (r == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// With attachToRoot true, inflate returns the parent when one is given; callers pass a
			// null parent, so r is the new button view and the caller adds it to the layout.
			r = inflater.inflate(R.layout.group_button, parent, true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split the row's width evenly among the buttons.
			params.weight = 1.0f;
			r.setLayoutParams(params);
			wrapper = new GroupButtonItemWrapper(r, groupClickListener);
			r.setTag(wrapper);

		} else {
			// A reused view must already carry a GroupButtonItemWrapper tag, or this cast or the
			// populate call fails.
			wrapper = (GroupButtonItemWrapper) r.getTag();
		}
		// The position must be within the list, or get throws IndexOutOfBoundsException.
		wrapper.populateFrom(groups.get(position));

		return (r);
	}

	/**
	 * No tag is set, so a placeholder that later receives a group needs a wrapper added to it
	 * first, as GroupsAdapter does.
	 */
	public View getPlaceholderView(int position, View convertView,
			ViewGroup parent) {
		View r = convertView;
		if (r == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			r = inflater.inflate(R.layout.group_button, parent, true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			r.setLayoutParams(params);
		}

		return (r);
	}
}
