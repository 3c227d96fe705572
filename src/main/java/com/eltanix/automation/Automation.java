/*
 * Shows the home automation devices from the web service handler's cached status reply as a list,
 * or a placeholder panel when there are none. On each resume, if the shared automation-update flag
 * is set, it clears the flag, shows a progress dialog and fetches fresh panel state on a
 * background thread. The worker stores the result code in a field and posts a message to a handler
 * on the UI thread, which rebuilds the list or shows a connection error. The options menu offers
 * logout and settings, and the back key asks for the same logout confirmation before shutting
 * down.
 */
package com.eltanix.automation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.MessageIdentity;
import com.eltanix.R;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.entities.THADevice;
import com.eltanix.home.Home;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;

import java.util.ArrayList;

public class Automation extends HomeguardActivity {

	private static final String TAG = "Automation";
	private ProgressDialog dialog;
	/**
	 * Result of the last background state fetch; the worker thread in update() writes it and
	 * handlerupdate reads it after the message arrives.
	 */
	private TASError tasError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automation);

		// Builds the list from whatever reply is already cached; onResume, which follows, may then
		// refresh it.
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so a pending refresh flag
		// is handled whenever the screen returns.
		update();
	}
	
	private void initList()
	{
		ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
		ArrayList<THADevice> devices = rep.geteCReplyField().gethADevicesField();
		// A null or empty device list hides the list view and brings the no-automations panel
		// forward; otherwise a new adapter reads the same cached list for itself.
		if(devices == null || devices.size() == 0)
		{
			showNoAutomations();
		}
		else
		{
			ListView list = (ListView) findViewById(R.id.automation_list);
			   list.setAdapter(new AutomationListAdapter(this));
		}
	}

	private void showNoAutomations() {
		ListView list = (ListView) findViewById(R.id.automation_list);
		list.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.automations_no_automationsLL)).bringToFront();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the items from being added again each time the menu is prepared.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.automation_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 if(item.getItemId() == R.id.automation_logoff){
			 logoff();
		 }
		 else if(item.getItemId() == R.id.automation_settings){
			 setting();
		 }
		 
		 // Returns true for any item, so items other than logoff and settings are also reported as
		 // handled.
		 return true;
	}
	public void logoff() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				GeneralFunction.logoutAsync(getApplication());
			}
		}).setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).show();
	}
	public void setting() {
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
		
	}
	@Override
	public void onBackPressed() {
		// The back key never leaves the screen directly; it goes through a confirmation dialog.
		exitApp();
	}

	private void exitApp() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);
		alert_box.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming stops the home screen's working service, starts logout, finishes this
				// activity, and then waits half a second.
				Home.appAct.stopWorkingService();
				GeneralFunction.logoutAsync(Automation.this.getApplication());
				Automation.this.finish();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
				android.os.Process.myPid();

			}
		}).setNegativeButton(R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}



	/**
	 * Created on the UI thread, so its messages run there and it can dismiss dialogs and rebuild
	 * the list; msg.arg1 is only logged, and the outcome comes from tasError.
	 */
	Handler handlerupdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Message ID: " + msg.arg1);

			// Any result other than ASNoError, whatever its cause, gets the same non-cancelable
			// server connection error after the progress dialog closes.
			if(tasError == TASError.ASNoError)
			{
				initList();
	
				dialog.dismiss();
			}
			else
			{
				dialog.dismiss();
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(Automation.this);
				alt_bld.setTitle(R.string.LoginAlertTitleLoginScreenLoginButtonTextLoginScreenTitle);
				alt_bld.setMessage(R.string.GeneralServerConnectionErrorMessage).setCancelable(false).setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert = alt_bld.create();
				alert.show();
				
			}
		}
	};

	public void update() {
		// The flag is cleared before the fetch starts, so a second resume while the fetch runs
		// does not start another one.
		if (GeneralInfo.isUpdateAutomation()) {
			GeneralInfo.setUpdateAutomation(false);
			dialog = ProgressDialog.show(Automation.this, "", getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
			Thread thread = new Thread() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.arg1 = MessageIdentity.AutomationUpdate;

					ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
					// Passes the PIN and the cached reply object to getCPState; initList later
					// reads the devices back through getRep().
					tasError = WebServiceHandler.getInstance().getCPState(GeneralInfo.getPINCode(), rep);
					// Sent only after tasError is assigned, so the handler sees the result of this
					// fetch.
					handlerupdate.sendMessage(msg);
				}
			};
			thread.start();
		}
	}
}
