package com.eltanix.entities;

/**
 * Two schemes whose toString returns lowercase text equal to the constant name, such as "https".
 */
public enum TURLProtocol {
    
    http ("http"),
    https ("https");
    
    private String mValue;
    
    TURLProtocol(String value) {
        mValue = value;
    }
    
    public String toString() {
        return mValue;
    }
}
