/*
 * Logs the user out on the server with the PIN and the stored GCM token, then relaunches the app's
 * launch activity on top of a cleared task. The no-URL variant also stops Home's working service
 * and resets alarm and camera flags before the restart. It can run on a new thread through
 * logoutAsync.
 */
package com.eltanix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltanix.cameras.Cameras;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;

public class GeneralFunction {
	
	/**
	 * Uses the given URL and does no service stop or flag reset; a failed logout is only logged
	 * and the restart still happens.
	 */
	public static void logout(Application appContext, String url) {
		TASError tasError = WebServiceHandler.getInstance().logout(GeneralInfo.getPINCode(), new ExtendedCPStatus(), url, returnToken(appContext));
		
		if (tasError != null && tasError != TASError.ASNoError) {
			Log.d("logout", "TASError: " + tasError.name());
		}
		restartAplication(appContext);
	}

	/**
	 * Runs the full logout on a new thread so the caller isn't blocked by the network call.
	 */
	public static void logoutAsync(final Application app) {
		new Thread() {
			@Override
			public void run() {
				GeneralFunction.logout(app);
			}
		}.start();
	}
	
	public static void logout(Application appContext) {
		// The service is stopped before the logout request.
		if (Home.appAct != null) {
			Home.appAct.stopWorkingService();
		}
		
		TASError tasError = WebServiceHandler.getInstance().logout(GeneralInfo.getPINCode(), new ExtendedCPStatus(), GeneralInfo.getServiceUrl(), returnToken(appContext));
		if (tasError != null && tasError != TASError.ASNoError) {
			Log.d("logout", "TASError: " + tasError.name());
		} else {
			// Set only when the logout reports no error (or null), so the token is sent to the
			// server again later.
			Home.sendRegistrationIdToServer = true;
		}
		
		Home.isLastAlarmImageAvaliable = false;
		Home.isAlarmActive = false;
		Cameras.isFirstEnter = true;
		Cameras.isInGettingData = false;

		restartAplication(appContext);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because an Application context, not an activity, starts it;
	 * CLEAR_TOP drops the screens above it.
	 */
	private static void restartAplication(Application appContext) {
		Intent mStartActivity = appContext.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(appContext.getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		appContext.startActivity(mStartActivity);		
	}
	
	/**
	 * Gives an empty string when no token has been stored yet.
	 */
	private static String returnToken(Application appContext)
	{  
		//creates the SharedPreferences
		SharedPreferences sharePreferences = appContext.getSharedPreferences("Pref",Context.MODE_PRIVATE);
	   //retrieves information from the registration Token.
		String regId = sharePreferences.getString("Token", "");
		//returns the information.
		return regId; 
	}
}
