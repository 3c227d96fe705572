/*
 * Creates one PartitionsViewModel along with the application object and hands that same instance
 * to every caller of getPartitionsViewModel.
 */
package com.eltanix;

import android.app.Application;

import com.eltanix.partitions.PartitionsViewModel;

public class HomeguardApplication extends Application {

    private final PartitionsViewModel partitionsViewModel = new PartitionsViewModel();

    public PartitionsViewModel getPartitionsViewModel() {
        return partitionsViewModel;
    }
}
