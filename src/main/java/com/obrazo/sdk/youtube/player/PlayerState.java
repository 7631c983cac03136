package com.obrazo.sdk.youtube.player;

/**
 * States the YouTube player reports.
 */
public enum PlayerState {
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    VIDEO_CUED
}
