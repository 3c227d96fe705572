/*
 * STAND-IN for Google's GCM client library (com.google.android.gcm), which no registry serves.
 * Only what the app calls. Registration makes this device's id (kept in the app's preferences) and hands
 * it to the app's GCM receiver as the push service would, in a REGISTRATION broadcast.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Unlike the real registrar, this keeps the id after an app update.
	 */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/** Registers with the given senders; the id arrives through the app's GCM receiver. */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.isEmpty()) {
			regId = String.join(",", senderIds).hashCode() + "-" + UUID.randomUUID();
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		Intent intent = new Intent(GCMBroadcastReceiver.REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GCMBroadcastReceiver.EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	public static void onDestroy(Context context) {
	}
}
