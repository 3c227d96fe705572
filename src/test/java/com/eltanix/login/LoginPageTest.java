package com.eltanix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TabHost;

import com.eltanix.MainScreen;
import com.eltanix.home.Home;
import com.eltanix.host.App;
import com.eltanix.host.HostShadows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class, HostShadows.RealTabActivity.class,
		HostShadows.ParentActivity.class, HostShadows.NoSdkSandbox.class })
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
		assertEquals(4, tabs.getTabWidget().getChildCount());
		Home home = (Home) main.getLocalActivityManager().getActivity("home");
		assertNotNull(home);
		App.waitFor(() -> App.screen(home.getWindow().getDecorView()).contains("[Disarmed]"));
	}

	private String refusal(String user, String password, String pin) {
		LoginPage page = App.start().get();
		App.login(page, user, password, pin);
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(!page.isFinishing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void wrongPasswordWrongPinAndEmptyFieldsAreRefused() {
		assertEquals("Wrong user name, password or PIN", refusal("owner", "nope", "1234"));
		ShadowAlertDialog.reset();
		assertEquals("Wrong user name, password or PIN", refusal("owner", "homeguard", "9999"));
		ShadowAlertDialog.reset();
		assertEquals("Please enter the PIN", refusal("owner", "homeguard", ""));
		ShadowAlertDialog.reset();
		assertEquals("Please enter the user name", refusal("", "homeguard", "1234"));
	}
}
