/*
 * Static helpers that request and display ads. The interstitial and rewarded helpers build an
 * AdMob request, adding the non-personalized extra when the GDPR check asks for it, load it with
 * unit ids from Constant, and show the ad from its loaded callback. The banner helpers add a
 * Facebook AdView to the given LinearLayout and load it.
 */
package com.elnolia.commons.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixidev.gdpr.GDPRChecker;

public class BannerAds {

    public static void showInterstitialAds(Context context) {

        // A new InterstitialAd is built on every call, so each call fetches and shows its own ad
        // and nothing is kept between calls.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Constant.adMobInterstitialId);

        AdRequest.Builder builder = new AdRequest.Builder();
        // Only the NON_PERSONALIZED consent outcome adds npa=1, which AdMob reads as a request for
        // non-personalized ads; any other outcome sends a default request.
        if(GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
        // Showing from onAdLoaded makes the interstitial appear as soon as it arrives, with no
        // further caller action; a failed load is only logged under AD-INT with its error code.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("AD-INT", "Error " + errorCode);
            }
        });
    }

    public static void showRewardedVideo(Context context) {

        // The rewarded ad comes from MobileAds for this context rather than being constructed
        // here, and the listener below is installed on that object.
        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        AdRequest.Builder builder = new AdRequest.Builder();
        if(GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = builder.build();
        mRewardedVideoAd.loadAd(Constant.adMobRewardedId, adRequest);

        // Only the loaded callback acts, showing the video at once; failures are logged under
        // AD-REW, and the open, start, close, reward, left-app and completion callbacks have empty
        // bodies.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.e("AD-REW", "Error " + errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });


    }


    public static void showBannerAdsInContainer(Context context, LinearLayout lContainer) {
        // This makes a banner 50dp high, attaches it to the container, registers the test device
        // hash with AdSettings, and only then starts the load.
        AdView adView = new AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        lContainer.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        adView.loadAd();
    }


    public static void showBannerAdsInContainerSmart(Context context, LinearLayout lContainer) {
        // Same size and steps as showBannerAdsInContainer; each call adds one more AdView to the
        // container.
        AdView adView = new AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        lContainer.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        adView.loadAd();
    }

    /**
     * A 320x50 banner in the container.
     */
    public static void showBanner320x50AdsInContainer(Context context, LinearLayout lContainer) {
        // This uses the same AdSize.BANNER_HEIGHT_50 and the same steps as the other banner
        // helpers.
        AdView adView = new AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        lContainer.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        adView.loadAd();
    }


    public static void showBannerAdsInContainerSmartWithListener(Context context, LinearLayout lContainer, com.facebook.ads.AdListener listener) {
        AdView adView = new AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        lContainer.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Unlike the other banner helpers, this passes the caller's listener through the load
        // config, so that listener receives this banner's load, error and click events.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
    }


}
