/*
 * Player events: an item starts or pauses playing, or the player is minimized.
 */
package com.dalralix.app.multimedia;

public interface IPlayerHolderListener {

    void onPlay(BucketImage bucketImage);

    void onPause(BucketImage bucketImage);

    void onMinimize();

}
