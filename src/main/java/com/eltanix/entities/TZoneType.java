/*
 * Zone type values, each storing a string identical to its constant name that toString returns.
 */
package com.eltanix.entities;

public enum TZoneType {
    NotUsed ("NotUsed"),
    Normal ("Normal"),
    EntryExit ("EntryExit"),
    Follower ("Follower"),
    PanicZone ("PanicZone"),
    Emergency ("Emergency"),
    Fire ("Fire"),
    TwentyFourHours ("TwentyFourHours"),
    KeyBox ("KeyBox"),
    GAS ("GAS"),
    FLOOT ("FLOOT"),
    ENVIRONMENTAL ("ENVIRONMENTAL"),
    /**
     * The underscore is part of both the constant and its string, so toString gives "NO_MOTION".
     */
    NO_MOTION ("NO_MOTION"),
    Unknown ("Unknown"),
    CrashNSmash ("CrashNSmash"),
    KeySwitch ("KeySwitch");
    
    private String mValue;
    TZoneType(String value) {
        mValue = value;
    }
    public String toString() {
        return mValue;
    }

}
