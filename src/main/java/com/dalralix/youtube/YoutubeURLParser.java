package com.dalralix.youtube;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a YouTube link: its video id and, for a playlist, the list id and the track index.
 */
public class YoutubeURLParser {

    private final Uri uri;

    public YoutubeURLParser(String url) {
        this.uri = url == null ? Uri.EMPTY : Uri.parse(url.trim());
    }

    public boolean isUrlToPlayInYoutube() {
        String host = uri.getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    /**
     * "video_id", and with a list also "playlist_id", "is_playlist" and "playlist_track".
     */
    public Bundle getYoutubeParamsBundle() {
        Bundle params = new Bundle();
        String videoId = "youtu.be".equalsIgnoreCase(uri.getHost()) ? uri.getLastPathSegment() : uri.getQueryParameter("v");
        if (videoId != null) {
            params.putString("video_id", videoId);
        }
        String listId = uri.getQueryParameter("list");
        if (listId != null) {
            params.putString("playlist_id", listId);
            params.putBoolean("is_playlist", true);
            String index = uri.getQueryParameter("index");
            params.putInt("playlist_track", index == null ? 0 : Integer.parseInt(index));
        }
        return params;
    }
}
