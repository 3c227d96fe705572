/*
 * Base activity giving subclasses typed access to HomeguardApplication.
 */
package com.eltanix;

import android.app.Activity;

public class HomeguardActivity extends Activity {

    protected HomeguardApplication getHomeguardApplication() {
        return (HomeguardApplication) getApplication();
    }
}
