/*
 * A settings screen that loads the user's alert list from the web service on a worker thread and
 * lets the user point the app at another service URL or go back to the default one. Worker threads
 * write the shared fields tasError, alerts and urlBeforeChange, then post a message to one of
 * three handlers, which read those fields on the UI thread and close the progress dialog. A URL
 * change saves the address to a private file, swaps it into GeneralInfo and probes the panel
 * state. On an exception the previous address is restored and the user is asked again; on a server
 * error the user is logged out.
 */
package com.eltanix.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.GeneralFunction;
import com.eltanix.GeneralInfo;
import com.eltanix.HomeguardActivity;
import com.eltanix.MessageIdentity;
import com.eltanix.R;
import com.eltanix.entities.Alert;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TASError;
import com.eltanix.network.WebServiceHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class Settings extends HomeguardActivity {
	private static final String TAG = "Settings";
	/**
	 * Result of the last web service call, set by the worker threads. ASNoError means success.
	 * Null is used only by restartData, when its call threw.
	 */
	private TASError tasError;
	private ListView listView;
	private ProgressDialog dialog;
	/**
	 * Filled by WebServiceHandler.getAlerts on a worker thread. It is read only after the worker
	 * has posted its message.
	 */
	private ArrayList<Alert> alerts;
	private SettingAdapter listAdapter;
	/**
	 * Name of the private app file that holds the custom service URL. The dialog writers end it
	 * with a single zero byte.
	 */
	protected String FILENAME = "iRisco_url_string";
	/**
	 * The service URL in use just before the last switch, so a failed probe can restore it or log
	 * out against it.
	 */
	private String urlBeforeChange;
	protected String urlToShowInError;
	/**
	 * These handlers are created with the activity on the main thread, so handleMessage runs on
	 * the UI thread, where the list and dialogs may be touched. This one finishes the first load
	 * from init.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Message ID: " + msg.arg1);
			initListAdapter();
			dialog.dismiss();
		}
	};

	/**
	 * Finishes the reload started by restart when the activity comes back to the foreground.
	 */
	Handler restartActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Message ID: " + msg.arg1);
			initRestartActivity();
			dialog.dismiss();
		}
	};

	/**
	 * Handles the result of restartData. When tasError is ASNoError it only dismisses the progress
	 * dialog.
	 */
	Handler handlerupdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Message ID: " + msg.arg1);
			dialog.dismiss();
			// Null means the probe threw. The new URL is read into urlToShowInError before the old
			// one is put back, so the reopened dialog is prefilled with the address that failed
			// and the user can correct it.
			if (tasError == null) {
				SharedPreferences sharePreferences = getSharedPreferences("Pref",
						MODE_PRIVATE);
				Editor editor = sharePreferences.edit();
				writeUrlToStorage(urlBeforeChange);
				urlToShowInError = GeneralInfo.getServiceUrl();
				GeneralInfo.setServiceUrl(urlBeforeChange);
				TextView urlTextView = (TextView) findViewById(R.id.settings_url_textView);
				openDialog(getString(R.string.CorrectUrlMsg),
						"", R.drawable.ic_history, InputType.TYPE_CLASS_TEXT,
						urlTextView, urlToShowInError); 
				editor.putBoolean("inChangeUrlMode", false);
				editor.commit();
				
			} else if (tasError != TASError.ASNoError) {
				SharedPreferences sharePreferences = getSharedPreferences("Pref",
						MODE_PRIVATE);
				Editor editor = sharePreferences.edit();
				editor.putBoolean("inChangeUrlMode", false);
				editor.commit();
				GeneralInfo.setUpdateHistory(false);
				GeneralInfo.setUpdateHome(false);
				GeneralInfo.setUpdateAutomation(false);
				GeneralInfo.setUpdateCameras(false);
				GeneralFunction.logout(getApplication(),urlBeforeChange);
				
			}
		}
		
		// Deletes the file first, then writes the URL bytes followed by a 0 terminator, which
		// getUrlFromStorage strips when it reads the file.
		public void writeUrlToStorage(String url){
			try {
				deleteFile(FILENAME);
				FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
				fos.write(url.getBytes());
				fos.write(0);
				fos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
	
	
	protected String getUrlFromStorage() {
		String s = null;
		StringBuffer fileContent = new StringBuffer("");
		try {
			FileInputStream fis = openFileInput(FILENAME);
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				fileContent.append(new String(buffer, 0, bytesRead));
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
		if (!fileContent.toString().equals(""))
			s = fileContent.toString().replace("\0", "");
		return s;

	}
	
	/**
	 * Writes without a terminator. MODE_PRIVATE truncates any older content.
	 */
	protected void writeUrlToStorage(String url) {
		try {
			FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
			fos.write(url.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		init();
	}

	/**
	 * Builds the list header, shows the user name saved in "UserDetails", then fetches the alerts
	 * in the background behind a progress dialog. The result is handled in handler.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listView1);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The debug header is used only in a debug build that is not the full free Play Store
		// edition. Otherwise the production header is used.
		if (GeneralInfo.isDebugVersion()
				&& !GeneralInfo.getIsFullFreeVersionForPlayStor())
			listView.addHeaderView(inflater.inflate(R.layout.setting_header,
					null));
		else
			listView.addHeaderView(inflater.inflate(
					R.layout.setting_header_prod, null));

		Button logoutButton = (Button) findViewById(R.id.settings_logout_button);
		// The logout button is hidden, so logout is reached through the options menu.
		logoutButton.setVisibility(View.GONE);
		SharedPreferences sharedReff = getSharedPreferences("UserDetails", MODE_PRIVATE);
		TextView tv = (TextView) findViewById(R.id.TextView01);
		if (tv != null) {
			tv.setText(getString(R.string.SettingsScreenUserDetailsHeaderText) + " : " + 
					sharedReff.getString("userName", ""));
		}
		alerts = new ArrayList<>();
		dialog = ProgressDialog
				.show(this,
						"",
						getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.SettingsInit;
				tasError = WebServiceHandler.getInstance().getAlerts(alerts);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * On success it attaches a new adapter over alerts. On any error it shows a dialog that cannot
	 * be cancelled and whose button closes the activity.
	 */
	private void initListAdapter() {
		if (tasError == TASError.ASNoError) {
			listAdapter = new SettingAdapter(this, alerts);
			listView.setAdapter(listAdapter);
		} else {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.HomeScreenTabTextHomeScreenTitle);
			alt_bld.setMessage(R.string.GeneralServerConnectionErrorMessage)
					.setCancelable(false)
					.setPositiveButton(
							R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
									dialog.cancel();
								}
							});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}

	}

	public void info(View view) {
		startActivity(new Intent(this, Info.class));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restart();
	}

	/**
	 * Fetches the alerts again each time the activity is restarted. initRestartActivity then
	 * applies the result.
	 */
	protected void restart() {
		dialog = ProgressDialog
				.show(this,
						"",
						getString(R.string.DetectorsStatusScreenWaitAlertMessageNotificationContactScreenSaveWaitMessageSystemPanelSettingStatusMessageText));
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.SettingsRestart;
				// A new list is made before each fetch, so alerts never holds items from both
				// loads.
				alerts = new ArrayList<>();
				tasError = WebServiceHandler.getInstance().getAlerts(alerts);
				restartActivityHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A null listAdapter means the first load never built the list, so the adapter is created here
	 * instead of being updated.
	 */
	private void initRestartActivity() {
		if (tasError == TASError.ASNoError && listAdapter == null) {
			initListAdapter(); // the first load has not finished yet
		} else if (tasError == TASError.ASNoError) {
			listAdapter.updateAlertList(alerts);
			listView.invalidateViews();
		} else {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.HomeScreenTabTextHomeScreenTitle);
			alt_bld.setMessage(R.string.GeneralServerConnectionErrorMessage)
					.setCancelable(false)
					.setPositiveButton(
							R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
									dialog.cancel();
								}
							});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
	}

	/**
	 * Works only in debug builds. It flips GeneralInfo's free flag. The button then names the mode
	 * a further tap would switch to, while the label names the current mode.
	 */
	public void turnFreePaidVersion(View view) {
		if (GeneralInfo.isDebugVersion()) {
			Button changeVersionState = (Button) findViewById(R.id.settings_paid_free_version_button);

			if (GeneralInfo.isFreeVersion()) {
				changeVersionState.setText("Free version");
				TextView paidFreeVersionTextView = (TextView) findViewById(R.id.settings_version_status_TextView);
				paidFreeVersionTextView.setText("In paid version");
				GeneralInfo.setFreeVersion(false);
			} else {
				changeVersionState.setText("Paid version");
				TextView paidFreeVersionTextView = (TextView) findViewById(R.id.settings_version_status_TextView);
				paidFreeVersionTextView.setText("In free version");
				GeneralInfo.setFreeVersion(true);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.settings_menu, menu);
		return true;
	}

	// This method is called once a menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.settings_menu_logout) {
			// logout does not use its View argument. A bare View only satisfies the signature.
			View logoutButton = new View(this);
			logout(logoutButton);
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}

	public void logout(View view) {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

		alert_box.setMessage(R.string.LogoutAlertMessage);
		alert_box.setTitle(R.string.LogoutAlertTitleLogoutButtonText);

		alert_box
				.setPositiveButton(
						R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								GeneralFunction.logoutAsync(getApplication());
							}
						});
		alert_box
				.setNegativeButton(
						R.string.CamerasAndControlScreenDeviceActionCancelButtonTextCancelButtonTextLogoutAlertDismissCommandNotificationContactScreenDeleteAlertDismissCommand,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Checking the box opens the URL dialog; the switch happens only when the dialog's confirm
	 * button is pressed. Unchecking it switches straight back to the default URL and starts the
	 * probe.
	 */
	public void OpenInsertUrlLayout(View view) {
		CheckBox otherUrlCheckBox = (CheckBox) view;

			if (otherUrlCheckBox.isChecked()) { //Enter other url
				SharedPreferences sharePreferences = getSharedPreferences("Pref",
						MODE_PRIVATE);
				Editor editor = sharePreferences.edit();
				editor.putBoolean("inChangeUrlMode", true);
				editor.commit();
				// Prefills the dialog with the stored custom URL, or the built-in default when
				// none is stored.
				String url = getUrlFromStorage();
				if(url == null)
					url = getString(R.string.url);
				TextView urlTextView = (TextView) findViewById(R.id.settings_url_textView);
				findViewById(R.id.settings_url_string_linearLayout2).setVisibility(
						View.VISIBLE);
				openDialog(getString(R.string.EnterUrlMsg), "",
						R.drawable.ic_history, InputType.TYPE_CLASS_TEXT,
						urlTextView, url);
				GeneralInfo.setNeedToRestart(true);
				GeneralInfo.setUpdateHistory(true);
				GeneralInfo.setUpdateHome(true);
				GeneralInfo.setUpdateAutomation(true);
				GeneralInfo.setUpdateCameras(true);
			} else { //go to default url
				String service_url = getString(R.string.url);
				// Saved before the switch so handlerupdate can restore it or log out against it.
				urlBeforeChange  = GeneralInfo.getServiceUrl();
				GeneralInfo.setServiceUrl(service_url);
				GeneralInfo.setUpdateHistory(true);
				GeneralInfo.setUpdateHome(true);
				GeneralInfo.setUpdateAutomation(true);
				GeneralInfo.setUpdateCameras(true);
				findViewById(R.id.settings_url_string_linearLayout2).setVisibility(
						View.GONE);
				restartData();
			}

	}
	
	/**
	 * Shows a one-field text dialog. Confirming saves the URL, switches to it and starts
	 * restartData. Cancelling undoes the checkbox state and the refresh flags.
	 */
	public void openDialog(String title, String textFromTextView, int icon,
			int textType, TextView textView, String textInEditText) {

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		linearLayout.setPadding(10, 0, 10, 0);

		final EditText saveas = new EditText(this);
		saveas.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		saveas.setImeOptions(EditorInfo.IME_ACTION_DONE);
		saveas.setInputType(textType);
		saveas.setText(textInEditText);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);

		linearLayout.addView(saveas);
		dialog.setView(linearLayout);
		dialog.setPositiveButton(
				R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						String nameFromDialog = saveas.getText().toString();
						// Only the label is shortened. For example, a 30-character URL shows its
						// first 25 characters plus "...", while the full text is stored and used.
						int nameLength = 25;
						String shortName = nameFromDialog;
						if (nameFromDialog.length() > nameLength) {
							shortName = StringUtils.substring(shortName, 0, nameLength);
							shortName += "...";
						}
						textView.setText(shortName);
						writeUrlToStorage(nameFromDialog);
						// Read just before setServiceUrl, so it holds the address that was active
						// before this confirm.
						urlBeforeChange  = GeneralInfo.getServiceUrl();
						GeneralInfo.setServiceUrl(nameFromDialog);
						restartData();
					}

					public void writeUrlToStorage(String url){
						try {
							deleteFile(FILENAME);
							FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
							fos.write(url.getBytes());
							fos.write(0);
							fos.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

		// Runs when the dialog is dismissed by back or an outside tap. It hides the URL row,
		// unchecks the box and clears the mode and refresh flags.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				((TextView) findViewById(R.id.settings_url_textView)).setText("");
				CheckBox urlcCheckBox = (CheckBox) findViewById(R.id.settings_url_checkBox);
				urlcCheckBox.setChecked(false);
				RelativeLayout relative = (RelativeLayout) findViewById(R.id.settings_url_string_linearLayout2);
				relative.setVisibility(View.GONE);
				SharedPreferences sharePreferences = getSharedPreferences("Pref",
						MODE_PRIVATE);
				Editor editor = sharePreferences.edit();
				editor.putBoolean("inChangeUrlMode", false);
				editor.commit();

				GeneralInfo.setUpdateHistory(false);
				GeneralInfo.setUpdateHome(false);
				GeneralInfo.setUpdateAutomation(false);
				GeneralInfo.setUpdateCameras(false);
			}
		});

		dialog.show();
	}

	/**
	 * Probes the currently set service URL by fetching the panel status with the user's PIN.
	 * handlerupdate then decides from tasError whether to keep the URL, restore the old one or log
	 * out.
	 */
	public void restartData() {
		dialog = ProgressDialog
				.show(this,
						"",
						getString(R.string.ApplicationStartConnectingToServerMessageCameraImageButtonLoadingText));
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = MessageIdentity.SettingsRestartData;
				// getRep supplies the status object that getCPState fills for the stored PIN.
				ExtendedCPStatus rep = WebServiceHandler.getInstance().getRep();
				try{
					tasError = WebServiceHandler.getInstance().getCPState(
							GeneralInfo.getPINCode(), rep);
				}catch(Exception e){
					tasError = null; // the update handler asks for a correct address
				}
				handlerupdate.sendMessage(msg);
			}
		}.start();
	}

	
}
