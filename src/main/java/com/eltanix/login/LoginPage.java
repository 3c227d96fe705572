/*
 * Login activity that checks the three inputs, stores the credentials, server URL, PIN and
 * language in GeneralInfo, and then does the server work on a background thread. That thread first
 * sends the device token and then reads the panel state. The resulting TASError goes back to the
 * UI thread. There ASNoError registers with GCM and opens MainScreen, and any other result shows
 * an alert. The last user name is kept in the UserDetails preferences and filled back in on the
 * next start.
 */
package com.eltanix.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.eltanix.GeneralInfo;
import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.entities.TASError;
import com.eltanix.network.WebServiceHandler;

import java.io.FileInputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * The login screen: user name, password and PIN; on success the main screen opens.
 */
public class LoginPage extends Activity {
	private static final String TAG = "LoginPage";
	/** the app was opened from an alarm notification */
	public static boolean IsActicatedByNotification = false;
	/**
	 * Created in login and dismissed in loggedIn, so loggedIn must only run after login has shown
	 * the dialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// A payload extra means the activity was opened from a notification; the flag is static,
		// and nothing here sets it back to false.
		if (getIntent().getStringExtra("payload") != null) {
			IsActicatedByNotification = true;
		}
		((EditText) findViewById(R.id.login_username)).setText(getSharedPreferences("UserDetails", MODE_PRIVATE).getString("userName", ""));
		findViewById(R.id.login_ok_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * Trims the text, so a field holding only spaces counts as empty.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void login() {
		final String userName = text(R.id.login_username);
		String password = text(R.id.login_password);
		final String pin = text(R.id.login_password_code);

		// The fields are checked in the order user name, password, PIN; only the first empty one
		// is reported, and nothing is stored or sent.
		if (userName.length() == 0) {
			showMessage(R.string.LoginScreenEmptyUsernameMessage);
			return;
		}
		if (password.length() == 0) {
			showMessage(R.string.LoginScreenEmptyPasswordMessage);
			return;
		}
		if (pin.length() == 0) {
			showMessage(R.string.LoginScreenEmptyPassCodeMessagePassCodeKeyboardEmptyPassCodeMessage);
			return;
		}

		// Only the language code, such as "en", is taken from the default locale.
		final String langId = Locale.getDefault().getLanguage();
		// Joins the credentials as user:password and Base64-encodes them without line breaks; for
		// example, user "ann" and password "pw" give "YW5uOnB3".
		GeneralInfo.setUserNamePasswordBase64(Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP));
		GeneralInfo.setServiceUrl(getServiceUrl());
		GeneralInfo.setPINCode(pin);
		GeneralInfo.setLangId(langId);
		// The name is saved before the server answers, so even a failed login fills it in next
		// time.
		getSharedPreferences("UserDetails", MODE_PRIVATE).edit().putString("userName", userName).commit();

		dialog = ProgressDialog.show(this, "", getString(R.string.ApplicationStartLoadingCustomerDetailsMessage));
		// The token is read on the UI thread before the worker starts and is passed on unchanged.
		final String token = getSharedPreferences("Pref", MODE_PRIVATE).getString("Token", "");
		new Thread() {
			public void run() {
				// the customer's details; the panel's state then tells whether the login holds
				WebServiceHandler.getInstance().sendRegistrationIdToServer(langId, token, pin);
				// Dialog changes must run on the UI thread, so the worker posts them with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.setMessage(getString(R.string.ApplicationStartLoadingSystemDataMessage));
					}
				});
				// The result, which may be null, is kept in a final local so the posted Runnable
				// can read it.
				final TASError result = WebServiceHandler.getInstance().getCPState(pin, WebServiceHandler.getInstance().getRep());
				runOnUiThread(new Runnable() {
					public void run() {
						loggedIn(result);
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the UI thread and dismisses the progress dialog first, so that an alert or the next
	 * screen is not left behind it.
	 */
	private void loggedIn(TASError error) {
		dialog.dismiss();
		Log.d(TAG, "login: " + error);
		if (error == TASError.ASNoError) {
			// Registers with GCM before MainScreen starts; finish takes the login screen off the
			// back stack.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			startActivity(new Intent(this, MainScreen.class));
			finish();
		} else {
			// A null result is shown as a server connection error, and any other non-success code
			// as a login error.
			showMessage(error == null ? R.string.GeneralServerConnectionErrorMessage : R.string.LoginErrorMessage);
		}
	}

	/** The custom URL kept by Settings when its mode is on, else the default one. */
	private String getServiceUrl() {
		// Reads the URL file only when inChangeUrlMode is on; if the mode is off, or the file is
		// unreadable or empty after cleaning, the url string resource is returned.
		SharedPreferences prefs = getSharedPreferences("Pref", MODE_PRIVATE);
		if (prefs.getBoolean("inChangeUrlMode", false)) {
			try {
				FileInputStream in = openFileInput("iRisco_url_string");
				// Removes every NUL character and then trims, so text padded with trailing NULs
				// and spaces comes down to the URL alone.
				String url = IOUtils.toString(in).replace("\0", "").trim();
				in.close();
				if (url.length() > 0) {
					return url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getString(R.string.url);
	}

	/**
	 * Shows an alert under the login title whose single button only dismisses it.
	 */
	private void showMessage(int message) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.LoginAlertTitleLoginScreenLoginButtonTextLoginScreenTitle)
				.setMessage(message)
				.setPositiveButton(R.string.AlertDismissCommandGeneralAlertDismissCommandLogoutAlertConfirmCommandNotificationContactScreenDeleteAlertConfirmCommand, null)
				.show();
	}
}
