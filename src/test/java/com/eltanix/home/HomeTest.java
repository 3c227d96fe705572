/*
 * Robolectric tests of the Home tab and the screens it opens. They cover status polling, arming
 * commands and a refused command, detectors and bypass, system alerts, the alarm page, the push
 * token, push messages, and partitions with their groups. Each test logs in and waits for the
 * first status page. It then changes the panel by tapping Home's handlers, sending zone trips as
 * HTTP requests, or broadcasting push messages. Which Home page is showing is told apart by a
 * button id that only that page has, and results are also read back from the panel with PIN 1234.
 */
package com.eltanix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.MainScreen;
import com.eltanix.detectors.Detectors;
import com.eltanix.login.LoginPage;
import com.eltanix.entities.PartArmState;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.partitions.Partitions;
import android.widget.LinearLayout;
import com.eltanix.R;
import com.eltanix.UpdateService;
import com.eltanix.host.App;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by login and used by every helper that reads Home, so each test must call login first.
	 */
	private MainScreen main;
	private Home home;

	@After
	public void stop() {
		App.stop();
	}

	/**
	 * Returns only after Home shows Disarmed or Not ready, so tests never act on a page that is
	 * still loading.
	 */
	private Home login(String panel) throws Exception {
		App.serve(panel);
		main = App.loginToMainScreen();
		home = (Home) main.getLocalActivityManager().getActivity("home");
		App.waitFor(() -> shows("[Disarmed]") || shows("[Not ready]"));
		return home;
	}

	/**
	 * Searches the text App.screen renders from Home's whole window.
	 */
	private boolean shows(String text) {
		return App.screen(home.getWindow().getDecorView()).contains(text);
	}

	/** The page Home shows, known by a view only that page has. */
	private boolean page(int viewId) {
		// findViewById returns null unless the layout Home has set contains the id.
		return home.findViewById(viewId) != null;
	}

	private void showsAfterWait(String text) {
		App.waitFor(() -> shows(text));
	}

	/**
	 * For zone 2 and open true, for example, the part of the server URL from /ELAS onward becomes
	 * /trip?zone=2&open=true; opening the stream sends the request.
	 */
	private static void trip(int zone, boolean open) throws Exception {
		new URL(App.elas.url().replaceFirst("/ELAS.*", "/trip?zone=" + zone + "&open=" + open)).openStream().close();
	}

	/** Runs the status polling as Android starts the service, until the condition holds. */
	private void poll(java.util.function.BooleanSupplier until) {
		// Sets INTERVAL to 200 so polling rounds follow each other quickly; onDestroy in the
		// finally block stops the service even when the wait fails.
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		service.INTERVAL = 200;
		// Flags 0 and start id 1, as on a first start.
		service.onStartCommand(new Intent(home, UpdateService.class), 0, 1);
		try {
			App.waitFor(until);
		} finally {
			service.onDestroy();
		}
	}

	private void tap(String handler) throws Exception {
		// Calls a public Home handler by name with a null View; tap("arm") runs home.arm(null),
		// and a misspelled name fails with NoSuchMethodException.
		Home.class.getMethod(handler, View.class).invoke(home, (View) null);
	}

	@Test
	public void statusPollingShowsNotReadyThenReady() throws Exception {
		login("panel.properties");
		// Opening zone 2 makes the disarmed panel not ready; only polling carries the change to
		// Home, and closing the zone brings back the ready disarmed page.
		trip(2, true);
		poll(() -> page(R.id.home_disarmed_not_ready_last_alarm_images_btn));
		trip(2, false);
		poll(() -> page(R.id.home_disarmed_last_alarm_images_btn));
	}

	@Test
	public void armDisarmAndPartialArmChangeThePanelAndThePage() throws Exception {
		login("panel.properties");
		// Each command waits for its own page before the next one is sent: armed, then disarmed,
		// then partially armed.
		tap("arm");
		App.waitFor(() -> page(R.id.home_armed_last_alarm_images_btn));
		tap("disarm");
		App.waitFor(() -> page(R.id.home_disarmed_last_alarm_images_btn));
		tap("partialArm");
		App.waitFor(() -> page(R.id.home_partial_armed_last_alarm_images_btn));
	}

	@Test
	public void armOfANotReadyPanelIsRefusedWithTheErrorDialog() throws Exception {
		login("panel.properties");
		// With zone 0 open, arming is refused; the wait skips the progress dialog and expects the
		// alert with the connection error text.
		trip(0, true);
		tap("arm");
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Cannot connect to the server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void detectorsListZonesAndABypassMakesTheNotReadyPanelReady() throws Exception {
		login("panel.properties");
		trip(2, true);
		poll(() -> page(R.id.home_disarmed_not_ready_last_alarm_images_btn));
		tap("detectors");
		// The detectors handler starts Detectors by intent, and the test builds that activity from
		// the intent it recorded.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Detectors detectors = Robolectric.buildActivity(Detectors.class, intent).setup().get();
		ListView list = detectors.findViewById(R.id.detectors_list);
		App.waitFor(() -> list.getAdapter() != null);
		// Four zones; position 2 is the kitchen window, left open by trip(2, true).
		assertEquals(4, list.getAdapter().getCount());
		View kitchen = list.getAdapter().getView(2, null, list);
		assertEquals("Kitchen window", ((TextView) kitchen.findViewById(R.id.detector_name)).getText().toString());
		assertEquals("Open", ((TextView) kitchen.findViewById(R.id.detector_zone)).getText().toString());

		((CheckBox) kitchen.findViewById(R.id.detectorCBX)).performClick();
		// Checking the box bypasses the zone: its label turns to Bypassed and the panel then
		// reports itself ready.
		App.waitFor(() -> "Bypassed".equals(((TextView) kitchen.findViewById(R.id.detector_zone)).getText().toString()));
		assertTrue(panel().isSystemReadyField());

		GeneralInfo.setPINCode("9999"); // the server refuses the next change: the zone stays bypassed
		((CheckBox) kitchen.findViewById(R.id.detectorCBX)).performClick();
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// A fresh row view confirms that the adapter still shows the zone as bypassed after the
		// refused change.
		assertEquals("Bypassed", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.detector_zone)).getText().toString());
	}

	@Test
	public void systemAlertsButtonNamesTheAcLoss() throws Exception {
		// The partitions panel has lost AC power but has no low battery, so the alerts button is
		// enabled and its message starts with AC power lost and never mentions Low battery.
		login("panel-partitions.properties");
		assertTrue(home.findViewById(R.id.home_alerts_btn).isEnabled());
		tap("OnAlertsButtonClick");
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("AC power lost"));
		assertFalse(message.contains("Low battery"));
	}

	@Test
	public void alarmPageShowsTheZoneAndTimeOfTheLastAlarm() throws Exception {
		login("panel.properties");
		// After arming, opening zone 1 raises an alarm; polling must show Living room and a time
		// of two-digit hours and minutes, with leading spaces allowed.
		tap("arm");
		App.waitFor(() -> page(R.id.home_armed_last_alarm_images_btn));
		trip(1, true);
		poll(() -> page(R.id.home_alarm_location)
				&& ((TextView) home.findViewById(R.id.home_alarm_location)).getText().toString().equals("Living room"));
		assertTrue(((TextView) home.findViewById(R.id.home_alarm_hour)).getText().toString().matches("\\s*\\d\\d:\\d\\d"));
		tap("disarm");
		App.waitFor(() -> page(R.id.home_disarmed_not_ready_last_alarm_images_btn)); // the living room is still open
	}

	@Test
	public void firstPollingRoundSendsThePushToken() throws Exception {
		// Stores device-7 as the token before login; setting sendRegistrationIdToServer makes the
		// next polling round send it, and the server must then hold gcm:device-7.
		RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).edit().putString("Token", "device-7").commit();
		login("panel.properties");
		Home.sendRegistrationIdToServer = true;
		poll(() -> "gcm:device-7".equals(App.elas.pushToken()));
	}

	/** A message from the push service, as GCMReceiver hands it to GCMIntentService. */
	private static void push(String message) {
		// Broadcasts a receive intent for this package with the message in extra m, then runs the
		// GCM service for that action so the message is handled at once.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.eltanix").putExtra("m", message));
		App.runGcmService("com.google.android.c2dm.intent.RECEIVE");
	}

	@Test
	public void pushMessageDuringAnAlarmNotifiesAndSwitchesHomeToTheAlarmPage() throws Exception {
		login("panel.properties");
		tap("arm");
		App.waitFor(() -> page(R.id.home_armed_last_alarm_images_btn));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// With no alarm, the push must change nothing: once a second has passed and isPushActive
		// is false, no notification exists and the armed page remains.
		push("Armed");
		long settled = System.currentTimeMillis() + 1000;
		App.waitFor(() -> System.currentTimeMillis() > settled && !Home.isPushActive);
		assertEquals(0, shadowOf(notifications).size()); // no alarm: nothing changes
		assertTrue(page(R.id.home_armed_last_alarm_images_btn));

		// On the armed panel, opening zone 0 raises an alarm, so the next push must post one
		// notification that opens LoginPage with the message as its payload, and Home must switch
		// to the alarm page.
		trip(0, true);
		push("Burglary Alarm, Front door");
		App.waitFor(() -> shadowOf(notifications).size() == 1 && page(R.id.home_alarm_location));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LoginPage.class.getName(), open.getComponent().getClassName());
		assertEquals("Burglary Alarm, Front door", open.getStringExtra("payload"));
		assertEquals("Burglary Alarm, Front door", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The last entry in alarmList must be dated within the last 60000 ms, one minute.
		assertTrue(System.currentTimeMillis() - Home.alarmList.get(Home.alarmList.size() - 1).date.getTime() < 60000);
	}

	/** The stand-in's panel as the app reads it. */
	private static com.eltanix.entities.TCPStateReply panel() {
		// Reads a fresh status on each call, so each read reflects the panel as it is at that
		// moment.
		com.eltanix.entities.ExtendedCPStatus state = new com.eltanix.entities.ExtendedCPStatus();
		WebServiceHandler.getInstance().getCPState("1234", state);
		return state.geteCReplyField();
	}

	/**
	 * The index is the position in the reported partition list.
	 */
	private PartArmState armedState(int partition) {
		return panel().getPartStsOrCtrlField().get(partition).getArmedStateField();
	}

	@Test
	public void partitionsAreListedAndEachIsArmedAloneOrByGroup() throws Exception {
		login("panel-partitions.properties");
		LinearLayout list = home.findViewById(R.id.linearLayoutPartitions);
		// Waits for three children before reading child 1, Upstairs.
		App.waitFor(() -> list.getChildCount() == 3);
		View upstairs = list.getChildAt(1);
		assertEquals("Upstairs", ((TextView) upstairs.findViewById(R.id.partition_item_title)).getText().toString());

		// The action button opens Partitions by intent; the controller is kept so the test can
		// pause and resume the screen later.
		upstairs.findViewById(R.id.partition_item_action_button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<Partitions> screen = Robolectric.buildActivity(Partitions.class, intent).setup();
		Partitions partitions = screen.get();
		assertTrue(App.screen(partitions.getWindow().getDecorView()).contains("[Upstairs]"));
		// Arming Upstairs alone sets partition 1 to AwayArm and must leave partition 0 disarmed.
		partitions.arm(null);
		App.waitFor(() -> partitions.findViewById(R.id.home_armed_last_alarm_images_btn) != null);
		assertEquals(PartArmState.AwayArm, armedState(1));
		assertEquals(PartArmState.Disarm, armedState(0));
		partitions.disarm(null);
		App.waitFor(() -> partitions.findViewById(R.id.home_disarmed_last_alarm_images_btn) != null);
		assertEquals(PartArmState.Disarm, armedState(1));

		// a command that ends while the screen is away shows when the user comes back
		partitions.arm(null);
		// Pauses before the command ends; the wait lasts until the progress dialog is no longer
		// showing, and resuming must then show the armed page.
		screen.pause();
		App.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		screen.resume();
		App.waitFor(() -> partitions.findViewById(R.id.home_armed_last_alarm_images_btn) != null);

		// group B of the ground floor, from Home's global groups
		home.onResume();
		LinearLayout groups = home.findViewById(R.id.linearLayoutGlobalGroupsParent).findViewById(R.id.linearLayoutGroups);
		// Four group buttons; the one at index 1 is group B, and it must be enabled before the
		// click.
		App.waitFor(() -> groups.getChildCount() == 4 && groups.getChildAt(1).findViewById(R.id.groupButton).isEnabled());
		groups.getChildAt(1).findViewById(R.id.groupButton).performClick();
		// String.valueOf turns a state that is still null into the text null, so the comparison
		// simply fails until the group reads Arm.
		App.waitFor(() -> "Arm".equals(String.valueOf(panel().getPartStsOrCtrlField().get(0).getGroupsField().get(1).getStateField())));
	}
}
