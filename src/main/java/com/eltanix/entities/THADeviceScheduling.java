/*
 * Stores a start time, an end time and one on/off flag per weekday as separate primitive fields
 * that are set and read independently. Nothing combines the fields or checks them against each
 * other, so a fresh instance holds 0, 0, 0, 0 for the times with all seven day flags false.
 */
package com.eltanix.entities;

public class THADeviceScheduling {

    /**
     * Setters accept any int: nothing limits hours to 0–23 or minutes to 0–59, and nothing
     * requires the from time to come before the to time, so hourFrom 18 with hourTo 6 is stored
     * exactly as given.
     */
    private int hourFromField;
    private int minuteFromField;
    private int hourToField;
    private int minuteToField;
    /**
     * Each day flag is independent of the others and of the time fields; with all seven false, no
     * day is selected.
     */
    private boolean sunField;
    private boolean monField;
    private boolean tueField;
    private boolean wedField;
    private boolean thuField;
    private boolean friField;
    private boolean satField;
    
    public int getHourFromField() {
        return hourFromField;
    }
    public void setHourFromField(int hourFromField) {
        this.hourFromField = hourFromField;
    }
    public int getMinuteFromField() {
        return minuteFromField;
    }
    public void setMinuteFromField(int minuteFromField) {
        this.minuteFromField = minuteFromField;
    }
    public int getHourToField() {
        return hourToField;
    }
    public void setHourToField(int hourToField) {
        this.hourToField = hourToField;
    }
    public int getMinuteToField() {
        return minuteToField;
    }
    public void setMinuteToField(int minuteToField) {
        this.minuteToField = minuteToField;
    }
    public boolean isSunField() {
        return sunField;
    }
    public void setSunField(boolean sunField) {
        this.sunField = sunField;
    }
    public boolean isMonField() {
        return monField;
    }
    public void setMonField(boolean monField) {
        this.monField = monField;
    }
    public boolean isTueField() {
        return tueField;
    }
    public void setTueField(boolean tueField) {
        this.tueField = tueField;
    }
    public boolean isWedField() {
        return wedField;
    }
    public void setWedField(boolean wedField) {
        this.wedField = wedField;
    }
    public boolean isThuField() {
        return thuField;
    }
    public void setThuField(boolean thuField) {
        this.thuField = thuField;
    }
    public boolean isFriField() {
        return friField;
    }
    public void setFriField(boolean friField) {
        this.friField = friField;
    }
    public boolean isSatField() {
        return satField;
    }
    public void setSatField(boolean satField) {
        this.satField = satField;
    }
    
    
}
