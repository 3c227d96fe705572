/*
 * Holds one partition's state by numeric id: its readiness, alarm and arming states and its
 * groups. HomeTest reads the arming state and a group's state from these objects to check that
 * commands took effect.
 */
package com.eltanix.entities;

import java.util.List;

public class PartStsOrCtrl {
    private int idField;
    private PartReadyState readyStateField;
    private PartAlarmState alarmStateField;
    private PartArmState armedStateField;
    /**
     * Has no default value, so the field stays null until setGroupsField is called; the getter
     * returns the stored list itself.
     */
    private List<GroupStsOrCtrl> groupsField;

    public int getIdField() {
        return idField;
    }
    public void setIdField(int idField) {
        this.idField = idField;
    }
    public PartReadyState getReadyStateField() {
        return readyStateField;
    }
    public void setReadyStateField(PartReadyState readyStateField) {
        this.readyStateField = readyStateField;
    }
    public PartAlarmState getAlarmStateField() {
        return alarmStateField;
    }
    public void setAlarmStateField(PartAlarmState alarmStateField) {
        this.alarmStateField = alarmStateField;
    }
    public PartArmState getArmedStateField() {
        return armedStateField;
    }
    public void setArmedStateField(PartArmState armedStateField) {
        this.armedStateField = armedStateField;
    }
    public List<GroupStsOrCtrl> getGroupsField() {
        return groupsField;
    }
    public void setGroupsField(List<GroupStsOrCtrl> groupsField) {
        this.groupsField = groupsField;
    }
}
