package com.eltanix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import com.eltanix.GCMIntentService;
import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.home.Home;
import com.eltanix.host.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

	@Before
	public void serve() throws Exception {
		App.serve("panel.properties");
	}

	@After
	public void stop() {
		App.stop();
	}

	@Test
	public void loginOpensTheMainScreenWithItsTabsAndHome() {
		MainScreen main = App.loginToMainScreen();
		TabHost tabs = main.getTabHost();
		// MainScreen is expected to host four tabs; HostShadows lets the real TabHost build its
		// widget, so the count comes from the app's own tabs.
		assertEquals(4, tabs.getTabWidget().getChildCount());
		Home home = (Home) main.getLocalActivityManager().getActivity("home");
		assertNotNull(home);
		// Home fills in its status after the server answers, so the check waits until the
		// bracketed text that App.screen emits shows "[Disarmed]".
		App.waitFor(() -> App.screen(home.getWindow().getDecorView()).contains("[Disarmed]"));
	}

	private String refusal(String user, String password, String pin) {
		LoginPage page = App.start().get();
		App.login(page, user, password, pin);
		// The progress dialog shown while the login call runs is also an AlertDialog, so the wait
		// skips it and returns only once the refusal message is up.
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A refused login leaves the page open.
		assertTrue(!page.isFinishing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void wrongPasswordWrongPinAndEmptyFieldsAreRefused() {
		assertEquals("Wrong user name, password or PIN", refusal("owner", "nope", "1234"));
		// Clearing the latest dialog keeps the next refusal's wait from matching the previous
		// message at once.
		ShadowAlertDialog.reset();
		assertEquals("Wrong user name, password or PIN", refusal("owner", "homeguard", "9999"));
		ShadowAlertDialog.reset();
		assertEquals("Please enter the PIN", refusal("owner", "homeguard", ""));
		ShadowAlertDialog.reset();
		assertEquals("Please enter the user name", refusal("", "homeguard", "1234"));
	}

	@Test
	public void pushRegistrationIdReachesOnRegisteredAndTheService() {
		App.loginToMainScreen();
		Intent registration = App.runGcmService("com.google.android.c2dm.intent.REGISTRATION");
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		String token = RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).getString("Token", "");
		// The stored registration id is what the server receives, prefixed with "gcm:".
		assertEquals(registration.getStringExtra("registration_id"), token);
		assertEquals("gcm:" + token, App.elas.pushToken());
	}

	@Test
	public void logoutFromTheHomeMenuReachesTheServiceAndReturnsToLogin() {
		MainScreen main = App.loginToMainScreen();
		Home home = (Home) main.getLocalActivityManager().getActivity("home");
		// Without a registration the server holds "gcm:" with an empty token; logging out then
		// clears it to null.
		assertEquals("gcm:", App.elas.pushToken());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.home_menu_logout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		App.waitFor(() -> App.elas.pushToken() == null);
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginPage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnHomeAsksFirstThenLogsOut() {
		MainScreen main = App.loginToMainScreen();
		Home home = (Home) main.getLocalActivityManager().getActivity("home");
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to log out?", shadowOf(ask).getMessage().toString());
		// Declining keeps the session, so the token on the server is unchanged.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.waitFor(() -> !ask.isShowing());
		assertEquals("gcm:", App.elas.pushToken());

		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> App.elas.pushToken() == null && home.isFinishing());
	}
}
