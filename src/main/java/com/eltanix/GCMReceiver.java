package com.eltanix;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Routes GCM broadcasts to GCMIntentService.
 */
public class GCMReceiver extends GCMBroadcastReceiver {
	
	//Names the service that handles the GCM intents.
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Must track GCMIntentService's package and class name.
		return "com.eltanix.GCMIntentService";
	}
	
}
