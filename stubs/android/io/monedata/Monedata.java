package io.monedata;

import android.content.Context;

/**
 * Stand-in for the Monedata SDK, an outside data-monetisation service that is not served here.
 * It only records that the app started it; it collects and sends nothing.
 */
public class Monedata {

    private static String assetKey;

    public static void initialize(Context context, String key, boolean consent) {
        assetKey = consent ? key : null;
    }

    public static boolean isInitialized() {
        return assetKey != null;
    }
}
