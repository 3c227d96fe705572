/* STAND-IN for Google Play's in-app billing helper: an owned product. */
package com.eltanix.market;

public class Purchase {
	private final String sku, developerPayload, token;
	private final long purchaseTime;

	/**
	 * Takes the fields directly; the billing sample's Purchase parses purchase JSON.
	 */
	public Purchase(String sku, String developerPayload, long purchaseTime, String token) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.purchaseTime = purchaseTime;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getToken() {
		return token;
	}
}
