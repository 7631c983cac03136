package com.elnolia.playersdf;

/**
 * The controls every player of the app offers.
 */
public interface IDFPlayer {

    void setVolumeOff();

    void setVolumeOn();

    void pausePlayer();

    void startPlayer();

    void release();

    long getDuration();

    long getCurrentPosition();

    /**
     * Moves position milliseconds from the current position.
     */
    void forwardTo(long position);
}
