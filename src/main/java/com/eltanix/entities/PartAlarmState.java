/*
 * A partition's alarm condition: none, audible, silent, or held in memory.
 */
package com.eltanix.entities;

public enum PartAlarmState {
    NoAlarm,
    AudibleAlarm,
    SilentAlarm,
    MemoryAlarm;
}
