package com.elnolia.playersdf;

import java.io.Serializable;

/**
 * What a player needs to play a video or channel. Travels between screens as the extra
 * "videoParams".
 */
public class VideoOrChannelDFParams implements Serializable {

    public EPlayerDFType playerDFType;
    public String url;
    public String urlImageChannel;
    public String origin;
    public String referer;
    public String userAgent;
    public String videoTitle;
    public String chainTracking;
    public String trackingId;
    public String trackingUrl;
    /** ExoPlayer's C.TYPE_* of the stream; null or -1 when the URL decides. */
    public Integer contentType;
    public boolean showAds;
    /** Where playback starts, in milliseconds. */
    public long currentPosition;
}
