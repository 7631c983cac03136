package com.obrazo.sdk.youtube.player;

/**
 * What a player does to restore a video: load it and play, or cue it paused.
 */
public interface PlaybackCallback {

    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);
}
