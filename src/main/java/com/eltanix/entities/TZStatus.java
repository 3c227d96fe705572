/*
 * Zone status values; each constant stores its own name as a string, which toString returns, so
 * ZoneOn prints as "ZoneOn".
 */
package com.eltanix.entities;

public enum TZStatus {
    Off ("Off"),
    On ("On"),
    Bypass ("Bypass"),
    UnBypass ("UnBypass"),
    ZStatusNotSet ("ZStatusNotSet"),
    CamImgReq ("CamImgReq"),
    ZoneOff ("ZoneOff"),
    ZoneOn ("ZoneOn"),
    ZoneBypass ("ZoneBypass"),
    ZoneUnBypass ("ZoneUnBypass"),
    NotSet ("NotSet"),
    SnapshotRequest ("SnapshotRequest");
    
    private String mValue;
    TZStatus(String value) {
        mValue = value;
    }
    
    public String toString() {
        return mValue;
    }
}
