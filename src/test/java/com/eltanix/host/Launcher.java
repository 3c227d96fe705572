package com.eltanix.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the Android launcher's part. Robolectric (the app's host here) creates the manifest's
 * application; this starts the manifest's launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		// Null if the manifest declares no launcher activity; the next line then throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.eltanix");
		// The unchecked cast relies on the manifest naming an Activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Same text format as App.screen: visible, non-empty texts in brackets.
		System.out.println(launcher.getSimpleName() + ": " + App.screen(activity.getWindow().getDecorView()));
	}
}
