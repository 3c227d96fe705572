/*
 * Groups devices under one integer type code; the device list stays null until setDevListField is
 * called, and the getter returns that same list.
 */
package com.eltanix.entities;

import java.util.ArrayList;

public class TCPDevCol {
    private int devTypeField;
    private ArrayList<TCPDevice> devListField;

    public int getDevTypeField() {
        return devTypeField;
    }
    public void setDevTypeField(int devTypeField) {
        this.devTypeField = devTypeField;
    }
    public ArrayList<TCPDevice> getDevListField() {
        return devListField;
    }
    public void setDevListField(ArrayList<TCPDevice> devListField) {
        this.devListField = devListField;
    }
}
