/*
 * Holds one alert contact as a mutable bean: identity and contact details, a language id,
 * partition associations kept as CSV text, and two separate lists of alert groups, one for email
 * and one for SMS.
 */
package com.eltanix.entities;

import java.util.ArrayList;

public class Alert {
    private int idField;
    private String contactField;
    private String emailField;
    private String phoneField;
    /**
     * Both group lists start as empty lists, not null, so callers can add to them at once; the
     * setters replace the list object itself, and a setter given null leaves the getter returning
     * null.
     */
    private ArrayList<AlertGroup> activeGroupsPerEmailField = new ArrayList<AlertGroup>();
    private ArrayList<AlertGroup> activeGroupsPerSMSField = new ArrayList<AlertGroup>();
    /**
     * Stored as raw text; nothing in this class splits or checks the CSV.
     */
    private String partAssociationCSVField;
    private String langIdField;

    public int getIdField() {
        return idField;
    }
    public void setIdField(int idField) {
        this.idField = idField;
    }
    public String getContactField() {
        return contactField;
    }
    public void setContactField(String contactField) {
        this.contactField = contactField;
    }
    public String getEmailField() {
        return emailField;
    }
    public void setEmailField(String emailField) {
        this.emailField = emailField;
    }
    public String getPhoneField() {
        return phoneField;
    }
    public void setPhoneField(String phoneField) {
        this.phoneField = phoneField;
    }
    /**
     * Returns the live list, so a caller's changes to it change this alert.
     */
    public ArrayList<AlertGroup> getActiveGroupsPerEmailField() {
        return activeGroupsPerEmailField;
    }
    public void setActiveGroupsPerEmailField(ArrayList<AlertGroup> activeGroupsPerEmailField) {
        this.activeGroupsPerEmailField = activeGroupsPerEmailField;
    }
    public ArrayList<AlertGroup> getActiveGroupsPerSMSField() {
        return activeGroupsPerSMSField;
    }
    public void setActiveGroupsPerSMSField(ArrayList<AlertGroup> activeGroupsPerSMSField) {
        this.activeGroupsPerSMSField = activeGroupsPerSMSField;
    }
    public String getPartAssociationCSVField() {
        return partAssociationCSVField;
    }
    public void setPartAssociationCSVField(String partAssociationCSVField) {
        this.partAssociationCSVField = partAssociationCSVField;
    }
    public String getLangIdField() {
        return langIdField;
    }
    public void setLangIdField(String langIdField) {
        this.langIdField = langIdField;
    }

    /**
     * Categories a contact can receive by email or SMS; nothing here stops the same value from
     * being in both lists.
     */
    public enum AlertGroup {
        Burglary,
        Fire,
        Medical_Emergency,
        OpenClose
    }
}
