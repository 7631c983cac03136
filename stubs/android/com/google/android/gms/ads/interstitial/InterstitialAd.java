/*
 * show ignores its Activity and shows the old interstitial with the context it was built from,
 * while the newer SDK shows over the activity it is given.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the newer AdMob SDK's interstitial API, absent from the served SDK (19.0.1): it
 * hands the work on to the served SDK's interstitial.
 */
public class InterstitialAd {

    private final com.google.android.gms.ads.InterstitialAd ad;

    private InterstitialAd(com.google.android.gms.ads.InterstitialAd ad) {
        this.ad = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded(new InterstitialAd(ad));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback.onAdFailedToLoad(errorCode);
            }
        });
        ad.loadAd(request);
    }

    public void show(Activity activity) {
        ad.show();
    }
}
