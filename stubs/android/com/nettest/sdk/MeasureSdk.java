package com.nettest.sdk;

/**
 * Stand-in for the network-measurement SDK, which is not served here. Measuring is never turned
 * on, so it reports disabled.
 */
public class MeasureSdk {

    public static boolean isDisabled() {
        return true;
    }
}
