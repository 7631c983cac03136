package com.elnolia.commons.tracking;

import android.content.Context;

/**
 * Records the screens the user opens and the videos played through the tracker the application
 * sets at start.
 */
public class HandlerTracking {

    private static HandlerTracking instance;
    private ITracker tracker;

    public static HandlerTracking getInstance() {
        if (instance == null) {
            instance = new HandlerTracking();
        }
        return instance;
    }

    public HandlerTracking withTracker(ITracker tracker) {
        this.tracker = tracker;
        return this;
    }

    public void trackScreenName(Context context, String name, ETrackingType type) {
        if (tracker != null) {
            tracker.track(context, name, type);
        }
    }
}
