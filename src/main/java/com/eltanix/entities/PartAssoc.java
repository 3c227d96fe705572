/*
 * The four partitions, P1 to P4, that an item can be linked to.
 */
package com.eltanix.entities;

public enum PartAssoc {
    P1,
    P2,
    P3,
    P4;
}
