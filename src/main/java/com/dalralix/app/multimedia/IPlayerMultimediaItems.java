/*
 * Selects an item at a position, optionally starting playback, and reports playing state and the
 * previous and current items.
 */
package com.dalralix.app.multimedia;

public interface IPlayerMultimediaItems {

    void selectItemMultimedia(BucketImage bucketImage, int position, boolean startPlayMusic);

    boolean isPlaying();

    String getOldMultimediaPlaying();

    String getCurrentMultimediaPlaying();

}
