/* STAND-IN for Google Play's in-app billing helper: the result of a billing operation. */
package com.eltanix.market;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// The real result also adds the response's description to the message.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
