/*
 * Records the last reported video id, position and playing flag from player events, then replays
 * them through a PlaybackCallback in restore. A video that was playing is reloaded at its
 * position, while a paused or ended one is cued there. restore acts only if an HTML5 player type
 * has been reported since the previous restore.
 */
package com.obrazo.sdk.youtube.player.tracker;

import com.obrazo.sdk.youtube.player.PlaybackCallback;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;

/*
  Keeps track of the video playback state so that it can be restored later.
 */

public class PlaybackStateTracker extends com.obrazo.sdk.youtube.player.listener.PlayerEventAdapter {

    private boolean playing = false;
    private String videoId;
    private float duration;
    private float currentTime;
    private PlayerType playerType = null;

    public PlaybackStateTracker() {

    }

    @Override
    public void onPlayerTypeChange(PlayerType playerType) {
        // Other player types leave the field unchanged, so a later non-HTML5 report does not undo
        // an earlier HTML5 one; only restore clears it.
        if (playerType == PlayerType.HTML_5_PLAYER) {
            this.playerType = playerType;
        }
    }


    @Override
    public void onStateChange(PlayerState state) {
        // Any other state leaves playing as it was.
        switch (state) {
            case PAUSED:
                playing = false;
                break;
            case PLAYING:
                playing = true;
                break;
            case ENDED:
                playing = false;
                break;
        }
    }

    /*
     Restores the tracked playback state through the supplied callback; only the HTML5 player is handled.
     */
    public void restore(PlaybackCallback callback) {
        // For example, id "abc" at 42.5 after PLAYING calls loadVideo("abc", 42.5f), and the same
        // after PAUSED calls cueVideo("abc", 42.5f); with a null type, neither is called.
        if (playing && playerType == PlayerType.HTML_5_PLAYER) {
            callback.loadVideo(videoId, currentTime);
        } else if (!playing && playerType == PlayerType.HTML_5_PLAYER) {
            callback.cueVideo(videoId, currentTime);
        }
        // Clearing the type makes a second restore do nothing until HTML5 is reported again.
        playerType = null;
    }

    @Override
    public void onVideoId(String videoId) {
        this.videoId = videoId;
    }


    @Override
    public void onDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void onCurrentTime(float currentTime) {
        this.currentTime = currentTime;
    }
}
