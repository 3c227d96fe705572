/*
 * A boolean enum in which each constant carries its own name as its string value.
 */
package com.eltanix.entities;

public enum TBool {
    False ("False"),
    True ("True");

    private String mValue;
    TBool(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
