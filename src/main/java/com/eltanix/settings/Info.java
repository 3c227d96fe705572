/*
 * About screen that formats the installed version name into one label and puts the website address
 * resource in another.
 */
package com.eltanix.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.eltanix.R;

/**
 * The About screen: the application's version and web address.
 */
public class Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		// If the package lookup fails, the version stays empty and the label is still formatted
		// with it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.settings_info_version_textview))
				.setText(String.format(getString(R.string.AboutScreenSoftwareVersionLabelTextFormat), version));
		((TextView) findViewById(R.id.settings_info_website_textview))
				.setText(R.string.AboutScreenElectronicsLineWebsiteAddress);
	}
}
