/*
 * Mutable holder for a device id, name, type, last command and scheduling, each stored and
 * returned as given without checks.
 */
package com.eltanix.entities;

public class THomeAutomationDevice {
    private int DeviceID;
    private String DeviceName;
    private HADevType DeviceType;
    private TBool LastCommand;
    private THADeviceScheduling Scheduling;
    
    public int getDeviceID() {
        return DeviceID;
    }
    public void setDeviceID(int deviceID) {
        // The parameter differs from the field only by the case of its first letter, so the bare
        // assignment writes the field; giving both the same name would turn it into a
        // self-assignment.
        DeviceID = deviceID;
    }
    public String getDeviceName() {
        return DeviceName;
    }
    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
    public HADevType getDeviceType() {
        return DeviceType;
    }
    public void setDeviceType(HADevType deviceType) {
        DeviceType = deviceType;
    }
    public TBool getLastCommand() {
        return LastCommand;
    }
    public void setLastCommand(TBool lastCommand) {
        LastCommand = lastCommand;
    }
    public THADeviceScheduling getScheduling() {
        return Scheduling;
    }
    public void setScheduling(THADeviceScheduling scheduling) {
        Scheduling = scheduling;
    }

    
}
