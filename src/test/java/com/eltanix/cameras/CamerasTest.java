/*
 * Robolectric tests of the Cameras tab, tab 1. They cover zone tiles and their latest picture, the
 * no-cameras and no-images states, taking a new image, and saving the shown picture to the device
 * gallery. The tab loads in the background, so settle waits for the busy layout to go away and
 * stay away before any assertion. Panel variants come from App.variant, which edits the text of
 * panel.properties.
 */
package com.eltanix.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Gallery;

import com.eltanix.MainScreen;
import com.eltanix.R;
import com.eltanix.host.App;
import com.eltanix.entities.VideoEvent;
import com.eltanix.network.WebServiceHandler;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

	/**
	 * Set by each test's login and read by openCameras, so login must come first.
	 */
	private MainScreen main;

	@After
	public void stop() {
		App.stop();
	}

	private Cameras openCameras() {
		main.getTabHost().setCurrentTab(1);
		Cameras cameras = (Cameras) main.getLocalActivityManager().getActivity("cameras");
		settle(cameras);
		return cameras;
	}

	/** Waits until the Cameras tab has finished loading (its busy sign gone and staying gone). */
	private static void settle(Cameras cameras) {
		// Three rounds of waiting for GONE and then sleeping 300 ms: a second load that starts
		// just after the first one ends would show the busy sign again, and a single check could
		// pass in the gap between them.
		for (int i = 0; i < 3; i++) {
			App.waitFor(() -> cameras.findViewById(R.id.cameras_busy_layout).getVisibility() == View.GONE);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Turns the interruption into an unchecked exception, so the helper needs no
				// throws clause and the test still fails.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logs in to the panel without partitions as shipped (the living room holds an earlier picture) and opens the tab. */
	private Cameras openShipped() throws Exception {
		App.serve("panel.properties");
		main = App.loginToMainScreen();
		return openCameras();
	}

	@Test
	public void cameraZonesAreListedWithTheirLatestPicture() throws Exception {
		Cameras cameras = openShipped();
		Gallery gallery = cameras.findViewById(R.id.cameras_cameras_galary);
		// Two camera zones; the first tile's latest picture is loaded as its bitmap, and the
		// pictures gallery holds that single picture.
		assertEquals(2, gallery.getAdapter().getCount());
		CameraView livingRoom = (CameraView) gallery.getAdapter().getItem(0);
		assertNotNull(livingRoom.getBitmap());
		Gallery pictures = cameras.findViewById(R.id.gallery1);
		assertEquals(1, pictures.getAdapter().getCount());
	}

	@Test
	public void takeNewImageWithoutAnEarlierPictureEndsWithTheErrorMessage() throws Exception {
		// Removing picture.1=60 leaves no earlier picture, so pressing take-new-image must end in
		// a visible alert, and settle then checks that the busy sign has cleared.
		App.serve(App.variant("panel.properties", panel -> panel.replace("picture.1=60", "")));
		main = App.loginToMainScreen();
		Cameras cameras = openCameras();
		cameras.findViewById(R.id.cameras_no_imges_btn).performClick();
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		settle(cameras);
	}

	@Test
	public void aPanelWithoutCamerasShowsTheNoCamerasMessage() throws Exception {
		// Rewriting each line that ends in |true to end in |false gives the variant that must show
		// the No cameras message.
		App.serve(App.variant("panel.properties", panel -> panel.replace("|true\n", "|false\n")));
		main = App.loginToMainScreen();
		Cameras cameras = openCameras();
		assertEquals(View.VISIBLE, cameras.findViewById(R.id.cameras_no_cameras_layout).getVisibility());
		assertEquals("No cameras", ((android.widget.TextView) cameras.findViewById(R.id.cameras_no_cameras_lbl)).getText().toString());
	}

	@Test
	public void aCameraWithoutPicturesShowsNoImagesAndTakeNewImageGivesItsFirst() throws Exception {
		Cameras cameras = openShipped();
		Gallery gallery = cameras.findViewById(R.id.cameras_cameras_galary);
		// Clicks the tile at position 1, the camera with no pictures, which shows the no-images
		// layout.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		settle(cameras);
		assertEquals(View.VISIBLE, cameras.findViewById(R.id.cameras_no_images_layout).getVisibility());

		// A new image must hide the no-images layout, show the gallery with one picture, give the
		// tile a bitmap and leave no alert open.
		cameras.findViewById(R.id.cameras_no_imges_btn).performClick();
		settle(cameras);
		assertEquals(View.GONE, cameras.findViewById(R.id.cameras_no_images_layout).getVisibility());
		Gallery pictures = cameras.findViewById(R.id.gallery1);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(1, pictures.getAdapter().getCount());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert == null || !alert.isShowing());
		assertNotNull(((CameraView) gallery.getAdapter().getItem(1)).getBitmap());
		ArrayList<VideoEvent> events = new ArrayList<VideoEvent>();
		// Asks for page 0 with a page size of 1, using PIN 1234 and language en, so the newest
		// event is checked; its first stream must come from camera id 4.
		WebServiceHandler.getInstance().getVideoEventsWithPaging("1234", "en", "2000-01-01T00:00:00", 0, 1, events, new com.eltanix.template.TotalCount(0));
		assertEquals(4, events.get(0).getStreamsField().get(0).getCameraIdField()); // the garage's
		// The snapshot also raises the stored snapshot trial counter to 1.
		App.waitFor(() -> "1".equals(App.appSetting("iphone_app_trial_counter_user_snapshot")));
	}

	@Test
	public void theShownPictureIsSavedToTheDeviceGallery() throws Exception {
		Cameras cameras = openShipped();
		// Registers DeviceGallery under the media authority so the saved image lands where the
		// test can read it.
		com.eltanix.host.DeviceGallery gallery = org.robolectric.Robolectric.setupContentProvider(com.eltanix.host.DeviceGallery.class, "media");
		// Must raise a Picture Saved toast and store a non-empty first image.
		cameras.saveCurentImage();
		assertEquals("Picture Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(gallery.images.get(0).length() > 0);
	}
}
