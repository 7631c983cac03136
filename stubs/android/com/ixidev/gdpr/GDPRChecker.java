package com.ixidev.gdpr;

/**
 * Stand-in for the GDPR consent library, which is not served here. No consent form is shown, so
 * the ad request is the non-personalised one, the safe answer when consent is unknown.
 */
public class GDPRChecker {

    public enum Request {
        PERSONALIZED,
        NON_PERSONALIZED
    }

    private static Request request = Request.NON_PERSONALIZED;

    public static Request getRequest() {
        return request;
    }
}
