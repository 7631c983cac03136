/*
 * Holds the AdMob ad unit ids as mutable static strings; BannerAds reads the interstitial and
 * rewarded ids, and a banner flag sits alongside them.
 */
package com.elnolia.commons.banner;

public class Constant {

    public static boolean isBanner = false;

    public static String adMobPublisherId = "YOUR_ADMOB_APP_ID";

    public static String adMobBannerId = "YOUR_ADMOB_BANNER_ID";

    public static String adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static String adMobRewardedId = "YOUR_ADMOB_REWARDED_ID";

    public static String adMobNativeId = "YOUR_ADMOB_NATIVE_ID";

}
