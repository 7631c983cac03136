package com.dalralix.app.videoitem;

import com.dalralix.model.VideoItem;

/**
 * Adds a VideoItem to the favourites (isFavorito true) or removes it from them (false).
 */
public interface IOperatorOverVideoItem {
    void handleFavorito(VideoItem videoItem, boolean isFavorito);

}
