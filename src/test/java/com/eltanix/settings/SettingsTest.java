/*
 * Robolectric tests of the Settings screen: adding, editing, deleting and validating contacts
 * through EditContact, the custom service URL, the Info screen, logout and the expired-PIN prompt.
 * Before each test, login() gives App the panel.properties data file and logs in to the main
 * screen, and stop() ends that after the test. The static helpers drive the UI: next() opens the
 * activity the app last asked for, dialog() and message() read the newest alert dialog, and
 * answer() and confirm() fill and confirm it. Results are checked against what the server now
 * holds, read back through WebServiceHandler, and not only against the screen.
 */
package com.eltanix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.GeneralInfo;
import com.eltanix.R;
import com.eltanix.entities.Alert;
import com.eltanix.host.App;
import com.eltanix.network.WebServiceHandler;
import com.eltanix.template.ExpirePinTimer;

import elas.ElasStandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void login() throws Exception {
		App.serve("panel.properties");
		App.loginToMainScreen();
	}

	@After
	public void stop() {
		App.stop();
	}

	/**
	 * Takes the next activity the application asked to start and fails unless its class is the one
	 * expected. It then builds the activity from that same intent, so it gets the intent's extras.
	 * If no activity was started, the intent is null and the test stops with an exception at
	 * getComponent.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Waits until the contact list has an adapter, so that row() never reads a list that is not
	 * yet filled.
	 */
	private static Settings openSettings() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListView list = settings.findViewById(R.id.listView1);
		App.waitFor(() -> list.getAdapter() != null);
		return settings;
	}

	/**
	 * Builds the row afresh from the adapter, with no view to reuse, so it carries the click
	 * listeners the adapter sets. With one contact, row 1 is that contact and row 2 holds the
	 * add-contact control.
	 */
	private static View row(Settings settings, int position) {
		ListView list = settings.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * ProgressDialog extends AlertDialog, so this check stops a test from answering a busy
	 * indicator in place of the dialog it expects.
	 */
	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(!(dialog instanceof ProgressDialog));
		return dialog;
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Answers the app's text dialog (an EditText in the dialog's view) and confirms it. */
	private static void answer(String text) {
		AlertDialog dialog = dialog();
		// The dialog's view is either the EditText itself or a group whose first child is the
		// EditText; any other layout fails with a ClassCastException.
		View view = shadowOf(dialog).getView();
		((EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(0))).setText(text);
		confirm(dialog);
	}

	/**
	 * Idling the main looper after the click runs the work the button's handler posted, so the
	 * next assertion sees its effects.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * The click shows the app's text dialog, and answer() types into it and confirms it.
	 */
	private static void fill(Activity edit, int openLabel, String text) {
		edit.findViewById(openLabel).performClick();
		answer(text);
	}

	/**
	 * Pressing back shows a dialog, and confirming it saves. If a field is refused, the newest
	 * dialog is then the refusal, which message() reads.
	 */
	private static void saveOnBack(EditContact edit) {
		edit.onBackPressed();
		confirm(dialog());
	}

	/**
	 * getAlerts fills the list it is given with the contacts as the server now holds them.
	 */
	private static ArrayList<Alert> contacts() {
		ArrayList<Alert> alerts = new ArrayList<Alert>();
		WebServiceHandler.getInstance().getAlerts(alerts);
		return alerts;
	}

	@Test
	public void contactsAreListedAddedEditedAndDeleted() {
		Settings settings = openSettings();
		View dana = row(settings, 1);
		assertEquals("Dana Levi", ((TextView) dana.findViewById(R.id.setting_contact_row_contact_name)).getText().toString());

		// Each checkbox is clicked before its field is filled, so the new contact has e-mail,
		// phone and the medical emergency group turned on.
		row(settings, 2).findViewById(R.id.settings_add_contact_Layout).performClick();
		EditContact add = next(EditContact.class);
		fill(add, R.id.settings_edit_contact_name_open_label_image, "Noa & Dan");
		add.findViewById(R.id.settings_edit_contact_email_checkBox).performClick();
		fill(add, R.id.settings_edit_contact_email_open_label_image, "noa@example.com");
		add.findViewById(R.id.settings_edit_contact_phone_checkBox).performClick();
		fill(add, R.id.settings_edit_contact_phone_open_label_image, "0529876543");
		add.findViewById(R.id.settings_edit_contact_medical_emergency_checkBox).performClick();
		saveOnBack(add);
		App.waitFor(() -> add.isFinishing());
		// Index 1 is the new contact: the server lists contacts in id order, and a new one gets
		// the id after the data file's highest.
		Alert noa = contacts().get(1);
		assertEquals("Noa & Dan", noa.getContactField());
		assertEquals("noa@example.com", noa.getEmailField());
		assertEquals("[Medical_Emergency]", noa.getActiveGroupsPerSMSField().toString());

		// Settings is opened again so that the list shows the added contact, which is now row 2.
		settings = openSettings();
		row(settings, 2).performClick();
		EditContact edit = next(EditContact.class);
		fill(edit, R.id.settings_edit_contact_phone_open_label_image, "0520000000");
		saveOnBack(edit);
		App.waitFor(() -> edit.isFinishing());
		assertEquals("0520000000", contacts().get(1).getPhoneField());

		row(settings, 2).performClick();
		EditContact delete = next(EditContact.class);
		delete.onOptionsItemSelected(new RoboMenuItem(R.id.settings_edit_contact_delete));
		confirm(dialog());
		// After the delete, only the data file's contact remains.
		assertEquals(1, contacts().size());
	}

	@Test
	public void anEmptyNameEmailOrPhoneIsRefused() {
		Settings settings = openSettings();
		row(settings, 2).findViewById(R.id.settings_add_contact_Layout).performClick();
		EditContact add = next(EditContact.class);
		add.findViewById(R.id.settings_edit_contact_phone_checkBox).performClick();
		saveOnBack(add);
		assertEquals("Please enter the contact name", message());

		fill(add, R.id.settings_edit_contact_name_open_label_image, "Noa");
		saveOnBack(add);
		assertEquals("Please enter the phone number", message());

		fill(add, R.id.settings_edit_contact_phone_open_label_image, "0529876543");
		add.findViewById(R.id.settings_edit_contact_email_checkBox).performClick();
		fill(add, R.id.settings_edit_contact_email_open_label_image, "not an address");
		saveOnBack(add);
		assertEquals("Please enter the e-mail address", message());
		assertEquals(1, contacts().size());
	}

	@Test
	public void aCustomUrlIsCheckedKeptOrRefusedAndUncheckingReturnsToTheDefault() throws Exception {
		Settings settings = openSettings();
		// The URL in use after login. Every refused URL must leave it unchanged.
		String standIn = GeneralInfo.getServiceUrl();
		CheckBox custom = row(settings, 2).findViewById(R.id.settings_url_checkBox);
		assertTrue(custom.isChecked());

		// With the box checked, this opens the URL dialog, filled in with the stored URL.
		settings.OpenInsertUrlLayout(custom);
		assertEquals(standIn, ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).getText().toString()); // the stored URL
		answer("http://127.0.0.1:9/ELAS/WUWS/WURequest.asmx");
		// The label shows the first 25 characters of the URL followed by three dots.
		assertEquals("http://127.0.0.1:9/ELAS/W...", ((TextView) settings.findViewById(R.id.settings_url_textView)).getText().toString());
		// While the app checks the URL, the newest dialog is a progress dialog; the wait ends when
		// the dialog after it appears.
		App.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Please enter a correct URL", shadowOf(dialog()).getTitle().toString());
		assertEquals(standIn, GeneralInfo.getServiceUrl());
		answer("http://no such host/"); // not a URL at all: asked again
		App.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Please enter a correct URL", shadowOf(dialog()).getTitle().toString());
		assertEquals(standIn, GeneralInfo.getServiceUrl());

		// A server is started on port 8080 only while unchecking runs, and the finally block stops
		// it even if an assertion fails, which frees the port.
		ElasStandIn atDefault = ElasStandIn.start(8080, "stubs/elas/panel.properties");
		try {
			// Unchecking and then calling OpenInsertUrlLayout sets the app back to R.string.url;
			// the wait lasts until the newest dialog is no longer showing.
			custom.setChecked(false);
			settings.OpenInsertUrlLayout(custom);
			App.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals(settings.getString(R.string.url), GeneralInfo.getServiceUrl());
		} finally {
			atDefault.stop();
		}
	}

	@Test
	public void aboutShowsTheVersionAndWebAddress() {
		Settings settings = openSettings();
		settings.info(null);
		Info info = next(Info.class);
		assertEquals("Software version 1.0", ((TextView) info.findViewById(R.id.settings_info_version_textview)).getText().toString());
		assertEquals("www.homeguard.example.com", ((TextView) info.findViewById(R.id.settings_info_website_textview)).getText().toString());
	}

	/**
	 * Logout is picked from the menu and confirmed. The wait ends when the server no longer holds
	 * a push token; LogoutEx clears it only for the right PIN and the token stored at login.
	 */
	@Test
	public void logoutFromSettings() {
		Settings settings = openSettings();
		settings.onOptionsItemSelected(new RoboMenuItem(R.id.settings_menu_logout));
		confirm(dialog());
		App.waitFor(() -> App.elas.pushToken() == null);
	}

	/** Stands between the app and System.exit, so that the test sees the app end. */
	@SuppressWarnings("removal")
	private static class ExitTrap extends SecurityManager {
		/**
		 * The status of the last System.exit call; it stays null if there was none.
		 */
		Integer status;

		/**
		 * Saves the status and throws, so the exit is refused and the exception unwinds out of the
		 * app's code into the test.
		 */
		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}

		/**
		 * Left empty so that every other permission check passes; otherwise, with this manager
		 * installed, the default access checks could refuse operations the test runtime needs.
		 */
		@Override
		public void checkPermission(java.security.Permission permission) {
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void anExpiredPinIsAskedAgainAndThreeWrongOnesEndTheApp() {
		// With the update flag set, the timer's expiry asks for a new PIN, and the first answer
		// becomes the PIN.
		GeneralInfo.setUpdatePinCode(true);
		ExpirePinTimer.theInstance().onFinish();
		answer("1234");
		assertEquals("1234", GeneralInfo.getPINCode());

		// The second expiry asks for the PIN set above. Each of the two wrong answers shows "Wrong
		// PIN", and confirming it returns to the prompt.
		ExpirePinTimer.theInstance().onFinish();
		for (int i = 0; i < 2; i++) {
			answer("0000");
			assertEquals("Wrong PIN", message());
			confirm(dialog());
		}
		// The trap is installed only for the third wrong answer. The finally block removes it, so
		// later tests run without it.
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			answer("0000");
		} catch (RuntimeException expected) {
			// the app ended
		} finally {
			System.setSecurityManager(null);
		}
		// Only a System.exit(0) call leaves 0 here; with no exit, status stays null and this
		// assertion fails.
		assertEquals(Integer.valueOf(0), trap.status);
	}
}
