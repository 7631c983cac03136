package com.elnolia.commons.tracking;

import android.content.Context;

/**
 * Where HandlerTracking sends what it records.
 */
public interface ITracker {
    void track(Context context, String name, ETrackingType type);
}
