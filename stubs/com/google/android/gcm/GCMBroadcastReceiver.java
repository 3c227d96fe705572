/*
 * STAND-IN for Google's GCM client library (com.google.android.gcm): the receiver of the push service's
 * broadcasts (registration ids and messages), which hands each one to the app's GCM intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is held for the service, unlike the real receiver.
		intent.setComponent(new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context)));
		context.startService(intent);
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
