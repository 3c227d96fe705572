/*
 * Robolectric tests of the Automation tab. Each test has App serve a panel from a properties file,
 * logs in, switches to tab 2 and inspects the device list. A command is checked by reading the
 * panel state back through WebServiceHandler until the device's last command matches.
 */
package com.eltanix.automation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.TBool;
import com.eltanix.host.App;
import com.eltanix.network.WebServiceHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

	/**
	 * Stops what App.serve started, after every test.
	 */
	@After
	public void stop() {
		App.stop();
	}

	/**
	 * Tab index 2 is the Automation tab, fetched from the local activity manager by its tag,
	 * automation.
	 */
	private static Automation openAutomation(String panel) throws Exception {
		App.serve(panel);
		MainScreen main = App.loginToMainScreen();
		main.getTabHost().setCurrentTab(2);
		return (Automation) main.getLocalActivityManager().getActivity("automation");
	}

	/**
	 * Reads a fresh status with PIN 1234 each time; the device index is the position in the
	 * reported device list.
	 */
	private static TBool lastCommand(int device) {
		ExtendedCPStatus state = new ExtendedCPStatus();
		WebServiceHandler.getInstance().getCPState("1234", state);
		return state.geteCReplyField().gethADevicesField().get(device).getLastCmdField();
	}

	@Test
	public void devicesAreListedAndSwitchedOnAndOff() throws Exception {
		Automation automation = openAutomation("panel.properties");
		ListView list = automation.findViewById(R.id.automation_list);
		// The shipped panel has two devices, and the first is Garden lights.
		assertEquals(2, list.getAdapter().getCount());
		View lights = list.getAdapter().getView(0, null, list);
		assertEquals("Garden lights", ((TextView) lights.findViewById(R.id.automation_name)).getText().toString());

		lights.findViewById(R.id.automation_on_btn).performClick();
		// waitFor polls because the command's effect on the panel is not visible at once after the
		// click.
		App.waitFor(() -> lastCommand(0) == TBool.True);
		lights.findViewById(R.id.automation_off_btn).performClick();
		App.waitFor(() -> lastCommand(0) == TBool.False);
	}

	@Test
	public void aPanelWithoutDevicesShowsTheMessage() throws Exception {
		// The regex removes every line of the form device.N= (one digit N) together with its
		// newline, so the tab must hide the list and show the no-automations layout.
		Automation automation = openAutomation(App.variant("panel.properties", panel -> panel.replaceAll("device\\.\\d=.*\\n", "")));
		assertEquals(View.GONE, automation.findViewById(R.id.automation_list).getVisibility());
		assertEquals(View.VISIBLE, automation.findViewById(R.id.automations_no_automationsLL).getVisibility());
	}
}
