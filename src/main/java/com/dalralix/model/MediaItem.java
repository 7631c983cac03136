/*
 * Packs a cast video's title, studio, URL, content type and image list into a Bundle under fixed
 * keys, and rebuilds a MediaItem from such a Bundle. toBundle and fromBundle must use the same key
 * constants, so renaming one breaks the round trip. toBundle takes its values as arguments and
 * does not read the instance's fields.
 */
package com.dalralix.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A video offered for casting, carried in a Bundle between the list and the cast dialog.
 */
public class MediaItem {

    private static final String KEY_TITLE = "title";
    private static final String KEY_STUDIO = "studio";
    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_IMAGES = "images";

    private String title;
    private String studio;
    private String url;
    private String contentType;
    private ArrayList<String> images = new ArrayList<>();

    public MediaItem() {
    }

    public Bundle toBundle(String title, String studio, String url, String contentType, ArrayList<String> images) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_STUDIO, studio);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_CONTENT_TYPE, contentType);
        bundle.putStringArrayList(KEY_IMAGES, images);
        return bundle;
    }

    public static MediaItem fromBundle(Bundle bundle) {
        MediaItem item = new MediaItem();
        item.title = bundle.getString(KEY_TITLE);
        item.studio = bundle.getString(KEY_STUDIO);
        item.url = bundle.getString(KEY_URL);
        item.contentType = bundle.getString(KEY_CONTENT_TYPE);
        ArrayList<String> images = bundle.getStringArrayList(KEY_IMAGES);
        // A Bundle without the images key leaves the empty list in place, so getImage never
        // dereferences null.
        if (images != null) item.images = images;
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getStudio() {
        return studio;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    /** The image at index, or null when there is none. */
    public String getImage(int index) {
        // With two images, index 1 returns the second image and index 2 returns null.
        return index < images.size() ? images.get(index) : null;
    }
}
