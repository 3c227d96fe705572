/*
 * Whether a partition is ready for away arming or not ready.
 */
package com.eltanix.entities;

public enum PartReadyState {
    AwayReady,
    NotReady;
}
