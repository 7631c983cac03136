package com.dalralix.app.multimedia;

/**
 * Takes the new and previous playing items as strings to update their marks.
 */
public interface IAudioItemsContainer {

    void addPlayingDecoration(String newItemPlaying, String oldItemPlaying);

    void resetPlayingDecoration();

}
