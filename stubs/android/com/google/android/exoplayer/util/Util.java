package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer v1's Util, which is not served: the stream type from a file name's
 * extension, numbered as ExoPlayer 2's C.TYPE_DASH, TYPE_SS, TYPE_HLS and TYPE_OTHER.
 */
public class Util {

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static int inferContentType(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) return TYPE_DASH;
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest")) return TYPE_SS;
        if (name.endsWith(".m3u8")) return TYPE_HLS;
        return TYPE_OTHER;
    }
}
