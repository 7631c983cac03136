/*
 * Bridges the ITracker interface to Firebase Analytics: track puts the name into a Bundle as the
 * item-name parameter and logs it under the video or screen event.
 */
package com.dalralix.tracker;

import android.content.Context;
import android.os.Bundle;

import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.ITracker;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends each tracked screen or video to Firebase Analytics as an event named after its type.
 */
public class DFTracker implements ITracker {

    public static final String EVENT_PANTALLA = "pantalla";
    public static final String EVENT_VIDEO = "video";

    private FirebaseAnalytics firebaseAnalytics;

    public DFTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void track(Context context, String name, ETrackingType type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // Every type other than TYPE_VIDEO, including TYPE_PANTALLA, is logged as the pantalla
        // event.
        firebaseAnalytics.logEvent(type == ETrackingType.TYPE_VIDEO ? EVENT_VIDEO : EVENT_PANTALLA, bundle);
    }
}
