/*
 * Callback carrying the ids of the group and partition whose button was clicked.
 */
package com.eltanix.partitions;

public interface OnGroupClickListener {
	public void onClick(int groupId, int partitionId);
}
