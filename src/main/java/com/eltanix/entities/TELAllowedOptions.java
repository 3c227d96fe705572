/*
 * Mutable data holder for a set of permission flags, a count and a last-update time; each setter
 * stores its argument unchanged and each getter returns the stored value, with no validation or
 * derived values. A new instance starts with every boolean false, the count at 0 and the date
 * null, so reading it before any setter runs reports everything disallowed.
 */
package com.eltanix.entities;

import java.util.Date;

public class TELAllowedOptions {

    private boolean isThereValidLicenseField;
    private boolean isVideoAllowedField;
    private boolean isSMSSendingAllowedField;
    private boolean isHomeAutomationAllowedField;
    /**
     * Any int is accepted, including negative values; nothing here caps or checks it.
     */
    private int controlPanelsAllowedField;
    /**
     * The setter keeps the caller's Date reference, so later changes to that Date object show
     * through the getter.
     */
    private Date lastUpdateField;
    private boolean isLocatorEnabledField;
    
    
    public boolean isThereValidLicenseField() {
        return isThereValidLicenseField;
    }
    public void setThereValidLicenseField(boolean isThereValidLicenseField) {
        this.isThereValidLicenseField = isThereValidLicenseField;
    }
    public boolean isVideoAllowedField() {
        return isVideoAllowedField;
    }
    public void setVideoAllowedField(boolean isVideoAllowedField) {
        this.isVideoAllowedField = isVideoAllowedField;
    }
    public boolean isSMSSendingAllowedField() {
        return isSMSSendingAllowedField;
    }
    public void setSMSSendingAllowedField(boolean isSMSSendingAllowedField) {
        this.isSMSSendingAllowedField = isSMSSendingAllowedField;
    }
    public boolean isHomeAutomationAllowedField() {
        return isHomeAutomationAllowedField;
    }
    public void setHomeAutomationAllowedField(boolean isHomeAutomationAllowedField) {
        this.isHomeAutomationAllowedField = isHomeAutomationAllowedField;
    }
    public int getControlPanelsAllowedField() {
        return controlPanelsAllowedField;
    }
    public void setControlPanelsAllowedField(int controlPanelsAllowedField) {
        this.controlPanelsAllowedField = controlPanelsAllowedField;
    }
    public Date getLastUpdateField() {
        return lastUpdateField;
    }
    public void setLastUpdateField(Date lastUpdateField) {
        this.lastUpdateField = lastUpdateField;
    }
    public boolean isLocatorEnabledField() {
        return isLocatorEnabledField;
    }
    public void setLocatorEnabledField(boolean isLocatorEnabledField) {
        this.isLocatorEnabledField = isLocatorEnabledField;
    }
    
}
