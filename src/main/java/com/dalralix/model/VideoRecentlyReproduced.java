/*
 * Records one played video: its URL, how it was opened and when, all in public fields; the object
 * is Serializable, and toString returns the URL.
 */
package com.dalralix.model;

import java.io.Serializable;
import java.util.Date;

public class VideoRecentlyReproduced implements Serializable {

    public int id;
    public String url;
    public boolean embed;
    public String userAgent;
    public String referer;
    public boolean playInNativePlayer;
    public Date createdDate;

    public VideoRecentlyReproduced(int id, String url, boolean embed, String userAgent, String referer, boolean playInNativePlayer, Date createdDate) {
        this.id = id;
        this.url = url;
        this.embed = embed;
        this.userAgent = userAgent;
        this.referer = referer;
        this.playInNativePlayer = playInNativePlayer;
        this.createdDate = createdDate;
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * Reports whether any playback option beyond the URL is set: the embed or native player flag,
     * or a non-empty user agent or referer. Null and empty strings count alike, so a null user
     * agent and an empty referer with both flags false give false.
     */
    public boolean hasAdditionalParameters() {
        if (embed || playInNativePlayer)
            return true;

        if (userAgent != null && !userAgent.isEmpty())
            return true;

        if (referer != null && !referer.isEmpty())
            return true;

        return false;
    }
}
