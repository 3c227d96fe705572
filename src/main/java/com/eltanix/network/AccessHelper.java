/*
 * Declares two string-to-string methods; each returns null whatever its input.
 */
package com.eltanix.network;

public class AccessHelper {

	public String base64StringEncoding(String str) {
		
		return null;
	}

	public String base64StringDecoding(String str) {

		return null;
	}

}
