/*
 * Tracked kinds: a screen the user opens, or a video played.
 */
package com.elnolia.commons.tracking;

public enum ETrackingType {
    TYPE_PANTALLA,
    TYPE_VIDEO
}
