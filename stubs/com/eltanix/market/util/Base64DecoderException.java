/* STAND-IN for the Base64 helper of Google Play's in-app billing sample: bad Base64 input. */
package com.eltanix.market.util;

public class Base64DecoderException extends Exception {
	public Base64DecoderException(String message) {
		super(message);
	}
}
