/*
 * Hands out native ads one at a time, in index order, from a repository chosen at construction: an
 * AdmobNativeRepository when showAds is true, otherwise an EmptyNativeRepository. Delivered ads
 * are recorded by their index in the repository's list. Once every ad has been delivered, the
 * record is cleared, so delivery starts again from the first ad.
 */
package com.dalralix.navigation;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdHandler {
    private NativeAdsRepository nativeAdsRepository;
    private Context context;
    /**
     * Maps the list index of each ad delivered in the current cycle to that ad.
     */
    private Map<Integer, NativeAdObjectBasic> itemsDelivered;

    public NativeAdHandler(final Context context, boolean showAds) {
        this.context = context;
        nativeAdsRepository = showAds ?
                new AdmobNativeRepository() :
                new EmptyNativeRepository();
        initialize();
    }

    private void initialize() {
        itemsDelivered = new HashMap<>();
    }

    public void clear() {
        itemsDelivered.clear();
    }

    /**
     * Asks the repository for its list on every call; with an empty repository this is always
     * false.
     */
    public boolean hasMoreAdsToDeliver() {
        return nativeAdsRepository.getNativeAds(context).size() > itemsDelivered.size();
    }

    /**
     * Returns the ad at the lowest undelivered index; for example, with three ads, successive
     * calls give ads 0, 1, 2, 0 and so on. Returns null when the repository has no ads.
     */
    public NativeAdObjectBasic any() {
        if (hasMoreAdsToDeliver()) {
            List<NativeAdObjectBasic> ads = nativeAdsRepository.getNativeAds(context);

            for (int i = 0; i < ads.size(); i++) {
                if (!itemsDelivered.containsKey(i)) {
                    NativeAdObjectBasic ad = ads.get(i);

                    itemsDelivered.put(i, ad);

                    if(itemsDelivered.size() == ads.size()) clear();

                    return ad;
                }
            }
        }

        return null;
    }
}
