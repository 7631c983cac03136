package com.dalralix.app.videoitem;

import com.dalralix.model.VideoItem;

/**
 * Hands a VideoItem and a boolean flag to the implementer for favorito handling.
 */
public interface IOperatorOverVideoItem {
    void handleFavorito(VideoItem videoItem, boolean position);

}
