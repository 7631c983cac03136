/*
 * Supplies no native ads: getNativeAds returns an empty immutable list for any context.
 */
package com.dalralix.navigation;

import android.content.Context;

import java.util.Collections;
import java.util.List;

class EmptyNativeRepository implements NativeAdsRepository {
    @Override
    public List<NativeAdObjectBasic> getNativeAds(Context context) {
        return Collections.emptyList();
    }
}
