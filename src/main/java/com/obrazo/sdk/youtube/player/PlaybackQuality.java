package com.obrazo.sdk.youtube.player;

/**
 * Playback qualities the YouTube player reports.
 */
public enum PlaybackQuality {
    SMALL,
    MEDIUM,
    LARGE,
    HD720,
    HD1080,
    HIGH_RES,
    DEFAULT
}
