/*
 * One numbered device with a description and an extra string; no field is checked, and each string
 * stays null until it is set.
 */
package com.eltanix.entities;

public class TCPDevice {
    private int numField;
    private String descField;
    private String extraField;

    public int getNumField() {
        return numField;
    }
    public void setNumField(int numField) {
        this.numField = numField;
    }
    public String getDescField() {
        return descField;
    }
    public void setDescField(String descField) {
        this.descField = descField;
    }
    public String getExtraField() {
        return extraField;
    }
    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }
}
