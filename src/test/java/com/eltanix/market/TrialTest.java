package com.eltanix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.home.Home;
import com.eltanix.host.App;
import com.eltanix.network.WebServiceHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

	private Home home;

	@After
	public void stop() {
		App.stop();
	}

	/** Logs in to a panel whose app settings on the server hold the given extra lines. */
	private void login(String settings) throws Exception {
		// The extra lines are appended to a temporary copy of the data file, so panel.properties
		// itself stays unchanged across tests.
		App.serve(App.variant("panel.properties", panel -> panel + settings));
		MainScreen main = App.loginToMainScreen();
		home = (Home) main.getLocalActivityManager().getActivity("home");
		// The disarmed layout's images button shows that Home has drawn the disarmed state.
		App.waitFor(() -> home.findViewById(R.id.home_disarmed_last_alarm_images_btn) != null);
	}


	/**
	 * Reads the panel state straight from the server with the PIN the login uses, without going
	 * through the app's screens.
	 */
	private static TSystemStatus panel() {
		ExtendedCPStatus state = new ExtendedCPStatus();
		WebServiceHandler.getInstance().getCPState("1234", state);
		return state.geteCReplyField().getSysStatField();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void eachCountedActionGrowsItsCounterOnTheServer() throws Exception {
		login("");
		home.arm(null);
		// Each step waits for the matching layout, so the next action starts from the new state.
		App.waitFor(() -> home.findViewById(R.id.home_armed_last_alarm_images_btn) != null);
		home.disarm(null);
		App.waitFor(() -> home.findViewById(R.id.home_disarmed_last_alarm_images_btn) != null);
		home.partialArm(null);
		home.lastAlarmImages(null);
		// The last-alarm counter is awaited because that action is sent last; the other counters
		// are checked once it has landed.
		App.waitFor(() -> "1".equals(App.appSetting("iphone_app_trial_counter_last_alarm")));
		assertEquals("1", App.appSetting("iphone_app_trial_counter_arm_button"));
		assertEquals("1", App.appSetting("iphone_app_trial_counter_disarm_button"));
		assertEquals("1", App.appSetting("iphone_app_trial_counter_partial_arm_button"));
	}

	@Test
	public void aSpentTrialOffersTheFullVersionWhichTheStoreLeavesUnpaid() throws Exception {
		login("setting.iphone_app_trial_counter_arm_button=50\nsetting.iphone_app_store_receipt=old\n");
		// The wait needs the store helper to be ready and the "old" receipt to be replaced by an
		// empty one before the spent trial is tested.
		App.waitFor(() -> MarketHandler.mHelper != null && "".equals(App.appSetting("iphone_app_store_receipt")));

		home.arm(null);
		assertEquals("The trial is over. Buy the full version?", dialogMessage());
		// The refused arm never reached the panel, which stays disarmed.
		assertEquals(TSystemStatus.Disarmed, panel());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the failed purchase post its error dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogMessage(), dialogMessage().startsWith("Error: Error purchasing"));
		home.arm(null);
		assertEquals("The trial is over. Buy the full version?", dialogMessage());
	}

	@Test
	public void anAnnualLicenceWhosePayloadTheServerKeepsIsHonoured() throws Exception {
		// The purchase is recorded before login, with the payload the server keeps, so the login
		// finds it and stores its token as the receipt.
		IabHelper.recordPurchase(new Purchase(MarketHandler.GOOGLE_STORE_ANNUAL_PRODUCT, "payload-1", 1765000000000L, "token-1"));
		login("setting.iphone_app_trial_counter_arm_button=50\nsetting.android_google_play_payload=payload-1\n");
		App.waitFor(() -> "token-1".equals(App.appSetting("iphone_app_store_receipt")));

		home.arm(null);
		App.waitFor(() -> panel() == TSystemStatus.FullArm);
	}
}
