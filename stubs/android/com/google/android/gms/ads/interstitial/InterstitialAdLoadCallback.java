package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for the newer AdMob SDK's load callback, absent from the served SDK (19.0.1).
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
