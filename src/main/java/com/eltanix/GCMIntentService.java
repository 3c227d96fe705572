/*
 * Handles GCM callbacks. On registration it stores the token in preferences, sends it to the
 * server and signals the home screen's update handler. On a push it re-reads the control panel
 * status on a new thread and, whether or not that thread has finished, broadcasts a notify intent.
 * The thread goes on only when the status shows a pending alarm with a positive bell status. An
 * empty message then marks the home, history, automation and camera views for reload, while a
 * non-empty one is added to Home.alarmList, posted as a notification, passed to the Home and
 * Partitions handlers and followed by the default notification sound.
 */
package com.eltanix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.eltanix.entities.AlarmStack;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.home.Home;
import com.eltanix.login.LoginPage;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.partitions.Partitions;

import java.util.Calendar;

/**
 * GCMReceiver names this class as the service that GCM intents are routed to.
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared by every instance and incremented after each post, so notifications get ids 0, 1, 2
	 * and so on and a new alert never replaces an earlier one in the bar.
	 */
	static int notificationId = 0; 
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		Log.d(TAG, "GCMIntentService ctor");
	}
	
	//Handles any errors that are returned from the GCM Servers.
	@Override
	protected void onError(Context context, String error) {
		// The error is only logged; nothing is retried and no state changes.
		Log.d(TAG, "error:" + error);
		
	}

	//Handles a push message: refreshes the control panel state and, while an alarm is pending,
	//records the message, notifies the user and plays a sound.
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG,"incomming message." );
		
		// With no live Home activity the push is dropped completely: no status query, no
		// notification and no broadcast.
		if( Home.appAct != null)
		{
			// The status query and alert handling run on their own thread, so generateNotification
			// below runs without waiting for them.
			Thread mThread = new Thread(new Runnable(){
	
			    public void run()
			    {
			    	// Stays true through the status query and the alarm check, and every exit path
			    	// below sets it back to false.
			    	Home.isPushActive = true;
			    	
			    	ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
			    	// getCPState fills the shared reply object from getRep; reading the PIN
			    	// through GeneralInfo also restarts the PIN expiry timer.
			    	TASError tasError = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(), 
			    			rep);
			    	if (tasError == TASError.ASNoError){
			    		// Both conditions are needed: an alarm must be pending and the bell status
			    		// above zero, so a bell status of 0 ends the thread here with nothing
			    		// recorded.
			    		if (!WebServiceHandler.getInstance().getRep().geteCReplyField().isAlmPendField()
				    			|| WebServiceHandler.getInstance().getRep().geteCReplyField().getBellStatField() <= 0) {
				    		Home.isPushActive = false;
				    		return;
				    	}
				    	
			    		Log.d(TAG,"update the data..." );
				    	Home.isPushActive = false;
			    		Bundle extras = intent.getExtras();
						
						if (extras != null)
			    		{
				    		// The server sends its text under the extra key "m".
				    		String message = extras.getString("m");
				    		
				    		// An empty text only raises the four update flags, so those screens
				    		// reload their data; no alarm is recorded and no sound plays.
				    		if (message.equalsIgnoreCase("") ){
				    			Log.d(TAG,"update the data..." );
				    			GeneralInfo.setUpdateHome(true);
								GeneralInfo.setUpdateHistory(true);
								GeneralInfo.setUpdateAutomation(true);
								GeneralInfo.setUpdateCameras(true);
				    			//the message from the server is empty 
				    			//meaning that somthing happend and the ui in local 
				    			//need to be refreshed.
				    		}else{
				    			Log.d(TAG,message );
				    			Calendar myCal = Calendar.getInstance();
								// The alarm is stamped with the time the push is handled here, not
								// a time taken from the message.
								AlarmStack alarmStack = new AlarmStack();
								alarmStack.name = message;
								alarmStack.date = myCal.getTime();
								Home.alarmList.add(alarmStack);
								
				    			//push on the notification bar
				    			notifyTheUser(context, message, 
				    				WebServiceHandler.getInstance().getRep().geteCReplyField().getBellStatField());
				    			// play the sound
				    			playNotificatonSound();
				    		}
			    		}else{
			    			Home.isPushActive = false;
			    		}
			    	}else{
			    		Home.isPushActive = false;
			    	}
			    }
			    
			    // Plays the device's default notification ringtone; any failure is logged and the
			    // alert still stands.
			    private void playNotificatonSound(){
			        try {
			            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			            r.play();
			        } catch (Exception e) {
			        	Log.e(TAG, "mHandleMessageReceiver Exception: " + e.getMessage());
			            e.printStackTrace();
			        }
			    }
			});
			
			// Start the thread
			mThread.start();
			
			// Sent on every push while Home.appAct is set, whatever the worker thread later finds.
			generateNotification(context);
		}
		
	}

	//Pushes a notification onto the notification-bar. When clicked it will open the app on LoginPage.
	private void notifyTheUser( Context context, String msg, int alartTimer )
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.icon_risco;                  // icon from resources
		CharSequence tickerText = "Message received";              // ticker-text
		long when = System.currentTimeMillis();         // notification time
		Notification notification = new Notification(icon, tickerText, when);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, LoginPage.class);
		notificationIntent.putExtra("payload", msg);

		// Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent
		// and overwrites its extras, so tapping any of them delivers the latest payload.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		CharSequence contentTitle = getPackageManager().getApplicationLabel(getApplicationInfo() );
		notification.contentIntent = contentIntent; // setLatestEventInfo is gone from today's SDK
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, msg);

		// Post-increment: this alert uses the current id and the next one gets id + 1.
		nm.notify(notificationId++, notification);
		
		// Each open screen (Home, Partitions) gets its own message carrying the bell status.
		if ( Home.appAct != null )
			notifyStatusChanged( Home.gcmNotificationsHandler, alartTimer);
		
		if ( Partitions.appAct != null )
			notifyStatusChanged( Partitions.appAct.gcmNotificationsHandler, alartTimer);
		
	}
	
	/**
	 * Sends the value twice, as arg1 and as "counter" in the data bundle; any exception, such as a
	 * null handler, is logged and dropped.
	 */
	private void notifyStatusChanged(Handler notificationHandler, int alartTimer) {
		try {
			Message msg = notificationHandler.obtainMessage();
		    Bundle b = new Bundle();
		    b.putInt("counter", alartTimer);
		    msg.setData(b);
		    msg.arg1 = alartTimer;
			notificationHandler.sendMessage(msg);
		} catch (Exception ex) {
			Log.e(TAG, "notifyStatusChanged failed." + ex.getMessage());
		}
	}
	
	private void generateNotification(Context context) {
		// Same action string as GeneralInfo.GCM_NOTIFY.
		Intent intent = new Intent("com.homeguard.gcm.NOTIFY");
		context.sendBroadcast(intent);
	}

	@Override
	protected void onRegistered(Context context, String registerationId) {
		Log.d(TAG,"onRegistered, Registration ID arrived: " + registerationId);
		
		// GeneralFunction.returnToken reads this same "Pref" file and "Token" key when logging
		// out.
		SharedPreferences sharePreferences = getSharedPreferences("Pref",MODE_PRIVATE);
		
		SharedPreferences.Editor  edit = sharePreferences.edit();
		//sets the value (Key/Value) identifier
		edit.putString("Token",registerationId);
		//saving the information.
		edit.commit();
			
		
		// The token is sent with the current language id and PIN after it has been stored locally.
		WebServiceHandler.getInstance().sendRegistrationIdToServer(
				GeneralInfo.getLangId(),
				registerationId, 
				GeneralInfo.getPINCode()
		);
		
		Log.d(TAG,"onRegistered:sendRegistrationIdToServer...done. upportsPartitions="+ Home.isControlPanleSupportsPartitions() );
		if( Home.appAct != null)
		{
			// An arg1 of 0 tells the home screen that registration is done.
			notifyStatusChanged(Home.appAct.handlerupdate, 0);
		}

	}

	@Override
	protected void onUnregistered(Context context, String data) {
		// Only logged; the stored token stays in preferences.
		Log.d(TAG,"onUnregistered, data: " + data);
	}
	
	/**
	 * Returns the name of the device's first Google account, or null when there is none.
	 */
	static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);
		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}

	/**
	 * Picks the first account of type "com.google"; an empty array gives null.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
}
