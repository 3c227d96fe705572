/* STAND-IN for the Base64 helper of Google Play's in-app billing sample; hands on to java.util.Base64. */
package com.eltanix.market.util;

public class Base64 {

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(byte[] source) throws Base64DecoderException {
		try {
			// Unlike the sample's decoder, which skips whitespace, this rejects it.
			return java.util.Base64.getDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
