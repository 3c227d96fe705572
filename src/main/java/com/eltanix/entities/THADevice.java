/*
 * Mutable holder for one device's id, name, last command, scheduling and type, each set and read
 * back without checks; it carries the same five value types as THomeAutomationDevice under
 * different accessor names.
 */
package com.eltanix.entities;

public class THADevice {
    private int idField;
    private String nameField;
    private TBool lastCmdField;
    /**
     * Null until set; the getter returns the stored object itself, so edits made through the
     * returned scheduling change what this device holds.
     */
    private THADeviceScheduling schedulingField;
    private HADevType deviceTypeField;
    
    public int getIdField() {
        return idField;
    }
    public void setIdField(int idField) {
        this.idField = idField;
    }
    public String getNameField() {
        return nameField;
    }
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }
    public TBool getLastCmdField() {
        return lastCmdField;
    }
    public void setLastCmdField(TBool lastCmdField) {
        this.lastCmdField = lastCmdField;
    }
    public THADeviceScheduling getSchedulingField() {
        return schedulingField;
    }
    public void setSchedulingField(THADeviceScheduling schedulingField) {
        this.schedulingField = schedulingField;
    }
    public HADevType getDeviceTypeField() {
        return deviceTypeField;
    }
    public void setDeviceTypeField(HADevType deviceTypeField) {
        this.deviceTypeField = deviceTypeField;
    }
    
}
