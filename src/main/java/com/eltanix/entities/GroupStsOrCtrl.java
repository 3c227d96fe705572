/*
 * Pairs a group's numeric id with its GroupState; PartStsOrCtrl holds a list of these for each
 * partition.
 */
package com.eltanix.entities;

public class GroupStsOrCtrl {
    private int idField;
    private GroupState stateField;

    public int getIdField() {
        return idField;
    }
    public void setIdField(int idField) {
        this.idField = idField;
    }
    public GroupState getStateField() {
        return stateField;
    }
    public void setStateField(GroupState stateField) {
        this.stateField = stateField;
    }
}
