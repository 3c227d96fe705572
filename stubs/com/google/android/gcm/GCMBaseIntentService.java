/*
 * STAND-IN for Google's GCM client library (com.google.android.gcm): the intent service that turns the
 * push service's intents into calls of onRegistered, onMessage and onError.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	/**
	 * Never calls onUnregistered and never retries errors, unlike the GCM library, which handles
	 * unregistration and backs off on SERVICE_NOT_AVAILABLE.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMBroadcastReceiver.REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMBroadcastReceiver.EXTRA_REGISTRATION_ID);
			if (regId != null) {
				onRegistered(context, regId);
			} else {
				onError(context, intent.getStringExtra("error"));
			}
		} else if (GCMBroadcastReceiver.RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
