/*
 * Holds one group's display state for the partition screens: its id, the partition it belongs to,
 * an arm state and a ready flag. The adapters and item wrappers read these to choose images and to
 * enable buttons. Each setter writes only when the value differs, which has the same effect as a
 * plain assignment.
 */
package com.eltanix.partitions;

import android.content.Context;

import com.eltanix.entities.GroupState;

public class GroupViewModel {

	private Context context;

	/**
	 * Used by the item wrappers as an index into four-entry image arrays, so it is expected to be
	 * 0 to 3.
	 */
	private int id;
	private GroupState state;
	private boolean isArm;
	private boolean readyToArm;
	private int partitionId;
		
	public GroupViewModel(Context context) {
		this.context = context;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {

		this.id = id;
	}

	public int getPartitionId() {
		return partitionId;
	}

	public void setPartitionId(int partitionId) {
		if (this.partitionId != partitionId) {

			this.partitionId = partitionId;
		}
	}

	public GroupState getState() {
		return state;
	}

	public void setState(GroupState state) {
		// Enum states are compared by identity, which is correct for enum constants.
		if (this.state != state) {

			this.state = state;
		}
	}

	public boolean isReadyToArm() {
		return readyToArm;
	}

	public void setReadyToArm(boolean active) {
		if (readyToArm != active) {

			readyToArm = active;
		}
	}

	public boolean getIsArm() {
		return isArm;
	}

	public void setIsArm(boolean isArm) {
		if (this.isArm != isArm) {

			this.isArm = isArm;
		}
	}
	
	public void arm() {
	}

}
