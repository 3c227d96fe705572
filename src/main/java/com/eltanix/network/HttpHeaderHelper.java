/*
 * Scans an array of HTTP headers for a case-insensitive name match and returns that header's
 * value, or null when none matches.
 */
package com.eltanix.network;

import org.apache.http.Header;

public class HttpHeaderHelper {
	public static String findHeader(Header[] headers, String headerStr) {
		// The first match wins, so a repeated header yields only its earliest value; a null array
		// throws on iteration.
		for (Header header : headers) {
			String name = header.getName();
			if (name.equalsIgnoreCase(headerStr)){
				return header.getValue();
			}
		}
		return null;
	}
}
