/*
 * Holds a key and a value string with getters only; nothing in this class assigns either one.
 */
package com.eltanix.network;

public class KeyValuePair {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
