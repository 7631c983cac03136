/*
 * Supplies native ads, wrapped as list entries, for a given context.
 */
package com.dalralix.navigation;

import android.content.Context;

import java.util.List;

public interface NativeAdsRepository {

    List<NativeAdObjectBasic> getNativeAds(Context context );
}
