package com.eltanix;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringLoadsFromTheResourceApkByItsRJavaId() {
		assertEquals("Homeguard", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
