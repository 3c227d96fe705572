/*
 * Declares no constants, so a variable of this type can only hold null.
 */
package com.eltanix.entities;

public enum TOffLineActionType {
}
