/*
 * Wraps a native ad so it can sit in the same lists as other ObjectBasic entries, mapping the ad's
 * body to the description and its headline to the title, and exposing the call to action, rating,
 * icon and the wrapped ad itself.
 */
package com.dalralix.navigation;

import android.graphics.drawable.Drawable;

import com.dalralix.model.ObjectBasic;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdObjectBasic extends ObjectBasic {

    private UnifiedNativeAd unifiedNativeAd;

    public NativeAdObjectBasic( UnifiedNativeAd unifiedNativeAd ) {

        this.unifiedNativeAd = unifiedNativeAd;
    }

    @Override
    public String getDescription() {
        return this.unifiedNativeAd.getBody();
    }
    public String getTitle() {
        return this.unifiedNativeAd.getHeadline();
    }
    public String getCallToAction() {

        return this.unifiedNativeAd.getCallToAction();
    }
    public float getRating() {

        // A missing star rating reads as 0, so callers always get a plain float.
        return (this.unifiedNativeAd.getStarRating() == null)? 0 : this.unifiedNativeAd.getStarRating().floatValue();
    }

    public Drawable getIcon() {

        // Null when the ad has no icon image.
        return ( this.unifiedNativeAd.getIcon() == null )? null : this.unifiedNativeAd.getIcon().getDrawable();
    }

    public UnifiedNativeAd    getRealNativeAd() {

        return this.unifiedNativeAd;
    }
}
