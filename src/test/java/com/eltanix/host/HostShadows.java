package com.eltanix.host;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric fakes TabHost and TabActivity (no tab widget, no child activities). These
 * shadows let the real classes run, so that MainScreen hosts its tabs as on a device. robolectric.properties
 * names them for every test and the launcher.
 */
public final class HostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@RealObject
		Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// Reads the real field, so a tab's child activity sees the TabActivity that hosts it.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Named by string and not in the SDK because the class is absent from older platforms. No
	 * intent is ever treated as a sandbox one.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
