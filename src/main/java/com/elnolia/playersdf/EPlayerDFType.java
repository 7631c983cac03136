package com.elnolia.playersdf;

/**
 * Kind of content a list item asks to play: live TV, TV on the older player, or series.
 */
public enum EPlayerDFType {
    TV,
    TV_OLD,
    SERIES
}
