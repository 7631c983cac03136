/*
 * Holds the billing backend's base address and the full URLs of its Braintree scripts for the
 * client token, creating, cancelling and looking up a subscription, and listing plans. Each URL is
 * built once from that same base.
 */
package com.dalralix.network;

public final class ServerSideForBraintreeEndpoints {
    private static final String SERVER = "https://billing-backend.example";

    public static final String REQUEST_CLIENT_TOKEN = SERVER + "/braintree/requestclienttoken.php";
    public static final String CREATE_SUBSCRIPTION = SERVER + "/braintree/suscribe.php";
    public static final String CANCEL_SUBSCRIPTION = SERVER + "/braintree/cancelsubscription.php";
    public static final String GET_SUBSCRIPTION_INFO = SERVER + "/braintree/getsubscriptioninfo.php";
    public static final String GET_ALL_PLANS = SERVER + "/braintree/getallplans.php";

    public static boolean DEBUG = false;
}
