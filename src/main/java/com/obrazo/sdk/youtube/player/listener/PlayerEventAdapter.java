/*
 * Gives each of the ten PlayerListener callbacks an empty body. A subclass such as
 * PlaybackStateTracker overrides only the callbacks it uses, and every other event it receives has
 * no effect.
 */
package com.obrazo.sdk.youtube.player.listener;

import com.obrazo.sdk.youtube.player.PlaybackQuality;
import com.obrazo.sdk.youtube.player.PlaybackRate;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;

/**
 *
 * This class is an adapter class for {@link PlayerListener} events.
 * Override only the events you're interested in.
 *
 */

public abstract class PlayerEventAdapter implements PlayerListener {



    @Override
    public void onPlaybackQualityChange(PlaybackQuality playbackQuality) {  }

    @Override
    public void onPlaybackRateChange(PlaybackRate playbackRate) {  }

    @Override
    public void onPlayerTypeChange(PlayerType playerType) {  }

    /**
     * PlaybackStateTracker overrides this callback together with onPlayerTypeChange, onVideoId,
     * onDuration and onCurrentTime.
     */
    @Override
    public void onStateChange(PlayerState state) {  }

    @Override
    public void onVideoId(String videoId) {  }

    @Override
    public void onDuration(float duration) {  }

    @Override
    public void onCurrentTime(float currentTime) {  }

    @Override
    public void onReady() {  }

    @Override
    public void onLoadedFraction(float loadedFraction) {  }

    @Override
    public void onVideoEnded() { }

}
