package com.obrazo.sdk.youtube.player.listener;

import com.obrazo.sdk.youtube.player.PlaybackQuality;
import com.obrazo.sdk.youtube.player.PlaybackRate;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;

/**
 * Listener for player events.
 */
public interface PlayerListener {


    /**
     * This method is called when the playback quality changes.
     *
     * @param playbackQuality current playback quality
     */
    void onPlaybackQualityChange(PlaybackQuality playbackQuality);

    /**
     * This method is called when the playback rate changes.
     *
     * @param playbackRate current playback rate
     */
    void onPlaybackRateChange(PlaybackRate playbackRate);

    /**
     * This method is called when the player type changes.
     *
     * @param playerType current player type
     */
    void onPlayerTypeChange(PlayerType playerType);

    /**
     * This method is called when the state of the player changes.
     *
     * @param state current state
     */
    void onStateChange(PlayerState state);

    /**
     * This method is called when the video id is known.
     *
     * @param videoId video id
     */
    void onVideoId(String videoId);

    /**
     * This method is called with the duration of the video.
     *
     * @param duration duration of the video
     */
    void onDuration(float duration);

    /**
     * This method is called when the current playback time changes.
     *
     * @param currentTime current playback time
     */
    void onCurrentTime(float currentTime);

    /**
     * This method is called when the player is ready.
     */
    void onReady();

    /**
     * This method is called as the video is loaded.
     *
     * @param loadedFraction loaded fraction of the video
     */
    void onLoadedFraction(float loadedFraction);

    /**
     * This method is called when the video has ended.
     */
    void onVideoEnded();
}
