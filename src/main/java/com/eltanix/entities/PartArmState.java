/*
 * A partition's arming state, from NotSet through disarmed to away and partial.
 */
package com.eltanix.entities;

public enum PartArmState {
    NotSet,
    Disarm,
    AwayArm,
    PartialArm;
}
