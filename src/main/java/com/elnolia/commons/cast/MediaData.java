/*
 * Describes a video for casting and turns it into the Cast SDK's MediaInfo. The Builder fills a
 * MediaData created with its URL. createMediaInfo copies title, subtitle and images into
 * MediaMetadata of the chosen media type and adds the stream and content type. build returns the
 * same instance the Builder keeps editing, so setters called after build still change it.
 */
package com.elnolia.commons.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A video to send to the cast device: URL, stream and content type, title, subtitle and images.
 */
public class MediaData {

    /**
     * Aliases of the Cast SDK constants, so callers can set stream and media types without
     * importing the SDK classes.
     */
    public static final int STREAM_TYPE_NONE = MediaInfo.STREAM_TYPE_NONE;
    public static final int STREAM_TYPE_BUFFERED = MediaInfo.STREAM_TYPE_BUFFERED;
    public static final int STREAM_TYPE_LIVE = MediaInfo.STREAM_TYPE_LIVE;
    public static final int MEDIA_TYPE_GENERIC = MediaMetadata.MEDIA_TYPE_GENERIC;
    public static final int MEDIA_TYPE_MOVIE = MediaMetadata.MEDIA_TYPE_MOVIE;

    private final String url;
    /**
     * Defaults when the Builder doesn't set them: no stream type and generic media.
     */
    private int streamType = STREAM_TYPE_NONE;
    private String contentType;
    private int mediaType = MEDIA_TYPE_GENERIC;
    private String title;
    private String subtitle;
    private final List<String> imageUrls = new ArrayList<>();

    /**
     * Private: instances come only from the Builder.
     */
    private MediaData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so changes made by the caller affect the images sent later.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    MediaInfo createMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(mediaType);
        // Title and subtitle are put only when set, so a null leaves that key absent from the
        // metadata.
        if (title != null) metadata.putString(MediaMetadata.KEY_TITLE, title);
        if (subtitle != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        // Images keep the order of the addPhotoUrl calls; each URL string is parsed into a
        // WebImage.
        for (String imageUrl : imageUrls) {
            metadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }
        return new MediaInfo.Builder(url)
                .setStreamType(streamType)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build();
    }

    public static class Builder {

        private final MediaData mediaData;

        public Builder(String url) {
            mediaData = new MediaData(url);
        }

        public Builder setStreamType(int streamType) {
            mediaData.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaData.contentType = contentType;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            mediaData.mediaType = mediaType;
            return this;
        }

        public Builder setTitle(String title) {
            mediaData.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            mediaData.subtitle = subtitle;
            return this;
        }

        /**
         * An item without image gives null or "": no image is added then.
         */
        public Builder addPhotoUrl(String photoUrl) {
            if (photoUrl != null && !photoUrl.isEmpty()) {
                mediaData.imageUrls.add(photoUrl);
            }
            return this;
        }

        public MediaData build() {
            return mediaData;
        }
    }
}
