package com.dalralix.util;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behavior of the tab screens' app bar: the AppBarLayout's own scrolling behavior.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutBehavior() {
        super();
    }
}
