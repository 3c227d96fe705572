package com.eltanix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.UpdateService;
import com.eltanix.host.App;
import com.eltanix.host.HostShadows;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class, HostShadows.RealTabActivity.class,
		HostShadows.ParentActivity.class, HostShadows.NoSdkSandbox.class })
public class HomeTest {

	private MainScreen main;
	private Home home;

	@After
	public void stop() {
		App.stop();
	}

	private Home login(String panel) throws Exception {
		App.serve(panel);
		main = App.loginToMainScreen();
		home = (Home) main.getLocalActivityManager().getActivity("home");
		App.waitFor(() -> shows("[Disarmed]") || shows("[Not ready]"));
		return home;
	}

	private boolean shows(String text) {
		return App.screen(home.getWindow().getDecorView()).contains(text);
	}

	/** The page Home shows, known by a view only that page has. */
	private boolean page(int viewId) {
		return home.findViewById(viewId) != null;
	}

	private void showsAfterWait(String text) {
		App.waitFor(() -> shows(text));
	}

	private static void trip(int zone, boolean open) throws Exception {
		new URL(App.elas.url().replaceFirst("/ELAS.*", "/trip?zone=" + zone + "&open=" + open)).openStream().close();
	}

	/** Runs the status polling as Android starts the service, until the condition holds. */
	private void poll(java.util.function.BooleanSupplier until) {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		service.INTERVAL = 200;
		service.onStartCommand(new Intent(home, UpdateService.class), 0, 1);
		try {
			App.waitFor(until);
		} finally {
			service.onDestroy();
		}
	}

	private void tap(String handler) throws Exception {
		Home.class.getMethod(handler, View.class).invoke(home, (View) null);
	}

	@Test
	public void statusPollingShowsNotReadyThenReady() throws Exception {
		login("panel.properties");
		trip(2, true);
		poll(() -> page(R.id.home_disarmed_not_ready_last_alarm_images_btn));
		trip(2, false);
		poll(() -> page(R.id.home_disarmed_last_alarm_images_btn));
	}

	@Test
	public void armDisarmAndPartialArmChangeThePanelAndThePage() throws Exception {
		login("panel.properties");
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
		trip(0, true);
		tap("arm");
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Cannot connect to the server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
