package com.elnolia.commons.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Plays media on the connected cast device.
 */
public class CastyPlayer {

    private final RemoteMediaClient remoteMediaClient;

    CastyPlayer(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    /**
     * Loads the media on the device and starts it from the beginning.
     */
    public void loadMediaAndPlay(MediaData mediaData) {
        remoteMediaClient.load(mediaData.createMediaInfo(), true, 0);
    }
}
