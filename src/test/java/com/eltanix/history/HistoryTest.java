/*
 * Robolectric tests of the History tab, tab 3. They cover the empty log, paging with a more
 * footer, and reloading from the first page. They also cover records with pictures opening the
 * Cameras tab, Home's shortcut to the last alarm pictures, and the menu actions. Log records are
 * made by arming through WebServiceHandler and by requesting the server's trip URL for a zone.
 */
package com.eltanix.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.cameras.Cameras;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.home.Home;
import com.eltanix.host.App;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.settings.Settings;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Set by login in each test and used by openHistory and camerasShowing.
	 */
	private MainScreen main;

	@After
	public void stop() {
		App.stop();
	}

	/**
	 * Loading is asynchronous, so the wait ends once the list has an adapter or the no-history
	 * layout is visible, whichever comes first.
	 */
	private History openHistory() {
		main.getTabHost().setCurrentTab(3);
		History history = (History) main.getLocalActivityManager().getActivity("history");
		App.waitFor(() -> ((ListView) history.findViewById(R.id.history_list)).getAdapter() != null
				|| history.findViewById(R.id.no_historyLL).getVisibility() == View.VISIBLE);
		return history;
	}

	/** An alarm with pictures: the panel armed, then the living room (a PIR camera) opened. */
	private void alarmWithPictures() throws Exception {
		WebServiceHandler.getInstance().CPArm("1234", TSystemStatus.FullArm, new ExtendedCPStatus());
		// Builds the trip URL by replacing everything from /ELAS onward with /trip?zone=1 on the
		// same host; opening and closing the stream just sends the request.
		new URL(App.elas.url().replaceFirst("/ELAS.*", "/trip?zone=1")).openStream().close();
	}

	/**
	 * Waits until tab 1 is current and its picture gallery holds exactly the given count; cameras
	 * is looked up once before the wait, so the condition can only pass if that activity already
	 * exists.
	 */
	private static Cameras camerasShowing(MainScreen main, int pictures) {
		Cameras cameras = (Cameras) main.getLocalActivityManager().getActivity("cameras");
		App.waitFor(() -> main.getTabHost().getCurrentTab() == 1 && cameras != null
				&& ((Gallery) cameras.findViewById(R.id.gallery1)).getAdapter().getCount() == pictures);
		return cameras;
	}

	@Test
	public void anEmptyLogShowsTheNoEventsMessage() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		History history = openHistory();
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_historyLL).getVisibility());
	}

	@Test
	public void moreLoadsTheNextPageUntilTheTotalCount() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		// 35 commands alternating full arm (even i) and disarm (odd i), giving 35 log records.
		for (int i = 0; i < 35; i++) {
			WebServiceHandler.getInstance().CPArm("1234", i % 2 == 0 ? TSystemStatus.FullArm : TSystemStatus.Disarmed, new ExtendedCPStatus());
		}
		History history = openHistory();
		ListView list = history.findViewById(R.id.history_list);
		// The first page holds 30 records, so the five left need one press of more; after it, the
		// footer turns INVISIBLE because the total count is reached.
		assertEquals(30, list.getAdapter().getCount() - 1); // with the "more" footer
		View more = history.findViewById(R.id.load_moreLL);
		more.performClick();
		App.waitFor(() -> list.getAdapter().getCount() - 1 == 35 && more.getVisibility() == View.INVISIBLE);

		// The newest line number is kept to confirm that the reload starts again from the top.
		int newest = history.getRecords().get(0).getLineNumberField();
		com.eltanix.GeneralInfo.setUpdateHistory(true); // the list is loaded again from its first page
		// Calls onResume directly; with the update flag set, the list drops back to its first 30
		// records.
		history.onResume();
		App.waitFor(() -> history.getRecords().size() == 30 && list.getAdapter().getCount() - 1 == 30);
		assertEquals(newest, history.getRecords().get(0).getLineNumberField());
	}

	@Test
	public void aRecordWithPicturesOpensThemInTheCamerasTab() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		alarmWithPictures();
		History history = openHistory();
		ListView list = history.findViewById(R.id.history_list);
		// Position 0 is the alarm record, which sits above the arming record at position 1.
		View alarm = list.getAdapter().getView(0, null, list);
		View camera = alarm.findViewById(R.id.history_camera_button);
		assertEquals(View.VISIBLE, camera.getVisibility());
		assertTrue(App.screen(alarm).contains("[Camera images]"));
		// the arming record has no pictures: neither the button nor its caption shows
		assertFalse(App.screen(list.getAdapter().getView(1, null, list)).contains("[Camera images]"));
		// The click must open the Cameras tab with the alarm's two pictures and raise the history
		// image trial counter to 1.
		camera.performClick();
		camerasShowing(main, 2);
		App.waitFor(() -> "1".equals(App.appSetting("iphone_app_trial_counter_history_image")));
	}

	@Test
	public void lastAlarmImagesFromHomeOpenTheAlarmPictures() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		alarmWithPictures();
		Home home = (Home) main.getLocalActivityManager().getActivity("home");
		// Calls the handler directly with a null view instead of a click.
		home.lastAlarmImages(null);
		camerasShowing(main, 2);
	}

	@Test
	public void menusOpenSettingsAndLogOff() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		History history = openHistory();
		// The settings item must start Settings, read from the application's next started intent.
		history.onOptionsItemSelected(new RoboMenuItem(R.id.history_settings));
		assertEquals(Settings.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		main.getTabHost().setCurrentTab(1);
		Cameras cameras = camerasShowing(main, 1); // loaded, as the user sees it before the menu
		// Log off asks for confirmation; pressing the positive button must clear the push token
		// held by the server.
		cameras.onOptionsItemSelected(new RoboMenuItem(R.id.cameras_logoff));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> App.elas.pushToken() == null);
	}
}
