/*
 * The two device kinds: a plain on/off device or a dimmer.
 */
package com.eltanix.entities;

public enum HADevType {
    OnOff,
    Dimmer;
}
