/*
 * View model for one partition. It holds its description, id, arm, alarm and ready states and a
 * flag for the last row, and it keeps its groups in a map keyed by group id. PartitionItemWrapper
 * reads these values to draw a row. showPartitions records this partition's id as the selected
 * index in the parent PartitionsViewModel and then starts the Partitions activity, showing a toast
 * if anything throws. String setters compare with TextUtils.equals, so null values are handled,
 * and the other setters compare with != before they assign.
 */
package com.eltanix.partitions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltanix.entities.PartAlarmState;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartReadyState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartitionViewModel {

	private PartitionsViewModel parent;
	private Context context;

	private String description;
	private String extra;
	private int id;
	private PartArmState armedState;
	private PartAlarmState alarmStatus;
	private PartReadyState readyState;
	/**
	 * Keyed by group id: adding a group with an id already present replaces the earlier one.
	 */
	private Map<Integer, GroupViewModel> groups;
	private boolean m_isLast;

	public PartitionViewModel(Context context, PartitionsViewModel parent) {
		this.context = context;
		this.parent = parent;
		groups = new HashMap<Integer, GroupViewModel>();
	}

	public PartAlarmState getAlarmStatus() {
		return alarmStatus;
	}

	public void setAlarmStatus(PartAlarmState alarmStatus) {
		if (this.alarmStatus != alarmStatus) {

			this.alarmStatus = alarmStatus;
		}
	}

	public PartArmState getArmedState() {
		return armedState;
	}

	public void setArmedState(PartArmState armedState) {
		if (this.armedState != armedState) {

			this.armedState = armedState;
		}
	}

	public PartReadyState getReadyState() {
		return readyState;
	}

	public void setReadyState(PartReadyState readyState) {
		if (this.readyState != readyState) {

			this.readyState = readyState;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (!TextUtils.equals(this.description, description)) {

			this.description = description;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		if (this.id != id) {

			this.id = id;
		}
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		if (!TextUtils.equals(this.extra, extra)) {

			this.extra = extra;
		}
	}

	public boolean isLast() {
		return m_isLast;
	}

	public void setLast(boolean m_isLast) {
		this.m_isLast = m_isLast;
	}

	public List<GroupViewModel> getGroups() {
		// Returns a fresh list, so changing it leaves the map untouched; its order follows HashMap
		// iteration and is not by id.
		return new ArrayList<GroupViewModel>(groups.values());
	}

	public GroupViewModel getGroup(int id) {
		// Returns null when no group has this id.
		return groups.get(id);
	}

	public void addGroup(GroupViewModel group) {
		// The group's id must be set before it is added, since the id is read only once, here, to
		// make the key.
		groups.put(group.getId(), group);
	}

	public void showPartitions() {

		try {
			// The partition's id is passed as the selected index, so ids need to match the
			// parent's indexing.
			parent.setSelectedPartitionIndex(id);			
			Intent partitionsIntent = new Intent(context, Partitions.class);
			context.startActivity(partitionsIntent);
		} catch (Exception ex) {
			Toast.makeText(context, "Error occured, please try again",
					Toast.LENGTH_LONG).show();
		}

	}

}
