package com.dalralix.app.multimedia;

/**
 * Takes the previous and new playing items as strings to update their marks.
 */
public interface IAudioItemsContainer {

    void addPlayingDecoration(String oldItemPlaying, String newItemPlaying);

    void resetPlayingDecoration();

}
