/*
 * The two states a group can be in: Arm or Ready.
 */
package com.eltanix.entities;

public enum GroupState {
    Arm,
    Ready;
}
