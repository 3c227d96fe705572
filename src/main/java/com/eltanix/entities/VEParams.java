/*
 * Mutable settings holder for an update timestamp, a root path, a username, a password and two int
 * values, all stored and returned as given without checks.
 */
package com.eltanix.entities;

import java.util.Date;

public class VEParams {
    private Date configLastUpdateField;
    private String uNCRootPathField;
    private String usernameField;
    private String passwordField;
    /**
     * Both int fields default to 0 and accept any value, negative included.
     */
    private int maxAgeDaysField;
    private int removeMaxAgeField;
    
    public Date getConfigLastUpdateField() {
        return configLastUpdateField;
    }
    public void setConfigLastUpdateField(Date configLastUpdateField) {
        this.configLastUpdateField = configLastUpdateField;
    }
    /**
     * Because the name after get starts with lowercase u, JavaBeans introspection derives the
     * property name uNCRootPathField, matching the field; getUNCRootPathField would yield
     * UNCRootPathField instead.
     */
    public String getuNCRootPathField() {
        return uNCRootPathField;
    }
    public void setuNCRootPathField(String uNCRootPathField) {
        this.uNCRootPathField = uNCRootPathField;
    }
    public String getUsernameField() {
        return usernameField;
    }
    public void setUsernameField(String usernameField) {
        this.usernameField = usernameField;
    }
    public String getPasswordField() {
        return passwordField;
    }
    public void setPasswordField(String passwordField) {
        this.passwordField = passwordField;
    }
    public int getMaxAgeDaysField() {
        return maxAgeDaysField;
    }
    public void setMaxAgeDaysField(int maxAgeDaysField) {
        this.maxAgeDaysField = maxAgeDaysField;
    }
    public int getRemoveMaxAgeField() {
        return removeMaxAgeField;
    }
    public void setRemoveMaxAgeField(int removeMaxAgeField) {
        this.removeMaxAgeField = removeMaxAgeField;
    }
    
}
