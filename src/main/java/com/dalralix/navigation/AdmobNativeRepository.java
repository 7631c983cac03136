/*
 * Supplies AdMob unified native ads wrapped as NativeAdObjectBasic. A call finding no ads starts
 * an asynchronous load and returns the list at once, so callers first get it empty and see ads
 * appear as the callback adds them.
 */
package com.dalralix.navigation;

import android.content.Context;

import com.elnolia.commons.banner.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobNativeRepository implements NativeAdsRepository {

    /**
     * The loader callback appends to whichever list this field holds when each ad arrives.
     */
    public List<NativeAdObjectBasic> nativeAds;
    @Override
    public List<NativeAdObjectBasic> getNativeAds(Context context) {

        // A list that is still empty, for example while an earlier load is pending, is replaced
        // and another load starts.
        if (this.nativeAds ==null || this.nativeAds.isEmpty()) {
            this.nativeAds = new ArrayList<>();

            AdLoader adLoader = new AdLoader.Builder(context, Constant.adMobNativeId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            nativeAds.add(new NativeAdObjectBasic(unifiedNativeAd));


                        }
                    }).withAdListener(new AdListener() {
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                              .build())
                    .build();

            // Requests at most five ads in one load.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);

        }
        return this.nativeAds;
    }
}
