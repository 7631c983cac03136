/*
 * Callbacks for music controls: play an item, pause, minimize, previous and next.
 */
package com.dalralix.app.multimedia;

public interface IControllsViewMusicListener {

    void play(BucketImage bucketImage);

    void pause();

    void minimize();

    void selectPrev();

    void selectNext();

}
