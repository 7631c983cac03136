package com.obrazo.sdk.youtube.player;

/**
 * The kind of player YouTube serves the video with.
 */
public enum PlayerType {
    HTML_5_PLAYER,
    UNKNOWN
}
