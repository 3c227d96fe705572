package com.eltanix.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.MainScreen;
import com.eltanix.login.LoginPage;

import elas.ElasStandIn;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user would, against the ELAS stand-in, under Robolectric. */
public final class App {

	public static ElasStandIn elas;
	private static ActivityController<MainScreen> main;

	/** Starts the stand-in on a free port and stores its URL as the user's custom server URL, as Settings does. */
	public static void serve(String panel) throws Exception {
		GeneralInfo.setNeedToBuyNewVersion(null); // as in a new process: the trial is judged anew
		elas = ElasStandIn.start(0, panel.startsWith("/") ? panel : "stubs/elas/" + panel);
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("Pref", 0).edit().putBoolean("inChangeUrlMode", true).commit();
		FileOutputStream out = context.openFileOutput("iRisco_url_string", Context.MODE_PRIVATE);
		out.write(elas.url().getBytes());
		// The file holds the URL's bytes followed by one zero byte.
		out.write(0);
		out.close();
	}

	/** A copy of one of the stand-in's data files, changed by the test; its path. */
	public static String variant(String panel, java.util.function.UnaryOperator<String> change) throws Exception {
		java.io.File copy = java.io.File.createTempFile("panel", ".properties");
		java.nio.file.Files.writeString(copy.toPath(), change.apply(java.nio.file.Files.readString(java.nio.file.Paths.get("stubs/elas", panel))));
		return copy.getAbsolutePath();
	}

	/** Closes the main screen, as leaving the app does, and stops the stand-in. */
	public static void stop() {
		if (main != null) {
			// Teardown follows the lifecycle order. Clearing the field makes a second stop() leave
			// the screen alone.
			main.pause().stop().destroy();
			main = null;
		}
		if (elas != null) {
			elas.stop();
		}
	}

	/** Lets the app's threads and handlers run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// 15 s for the whole wait. The condition is tested before any idling, so one already true
		// costs a single idle.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what the app's background threads have posted to the main looper. The sleep
			// gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Drains tasks posted after the condition became true, so callers see a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ActivityController<LoginPage> start() {
		return Robolectric.buildActivity(LoginPage.class).setup();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the credentials into the login page and taps OK. */
	public static void login(LoginPage page, String user, String password, String pin) {
		type(page, com.eltanix.R.id.login_username, user);
		type(page, com.eltanix.R.id.login_password, password);
		type(page, com.eltanix.R.id.login_password_code, pin);
		page.findViewById(com.eltanix.R.id.login_ok_btn).performClick();
	}

	/** Logs in with the stand-in's customer and opens the main screen, as Android would. */
	public static MainScreen loginToMainScreen() {
		LoginPage page = start().get();
		login(page, "owner", "homeguard", "1234");
		// The login page finishes only on success. Its next started activity is the one it asked
		// Android to open.
		waitFor(() -> page.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		// Robolectric does not start the activity by itself. Kept in main so stop() can tear it
		// down.
		main = Robolectric.buildActivity(MainScreen.class, next).setup();
		return main.get();
	}

	/**
	 * Android's part for GCMReceiver's hand-off: finds the intent the app started GCMIntentService with
	 * and runs the service on it. Returns that intent.
	 */
	public static Intent runGcmService(String action) {
		// A single idle, so that service starts already posted have happened.
		waitFor(() -> true);
		Intent intent;
		// Started services with another action are consumed and dropped. When none is left, the
		// null intent ends the loop with an exception.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!action.equals(intent.getAction()));
		// handleIntent runs the service's work on the test thread, so it is done on return.
		Robolectric.buildIntentService(com.eltanix.GCMIntentService.class, intent).create().handleIntent();
		return intent;
	}

	/** One of the app settings the stand-in keeps for the customer. */
	public static String appSetting(String key) {
		java.util.Hashtable<String, String> settings = new java.util.Hashtable<String, String>();
		com.eltanix.network.WebServiceHandler.getInstance().getUserAppSettings(settings);
		return settings.get(key);
	}

	/** The texts a person sees on the view tree. */
	public static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// GONE and INVISIBLE views are skipped with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty text is bracketed and followed by a space, e.g. "[Disarmed] ". Tests
		// match on the brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
