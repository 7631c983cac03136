/*
 * Creates one MediaBrowserCompat for each onStart/onStop cycle and, once connected, one
 * MediaControllerCompat built from the session token. Callbacks passed to registerCallback stay in
 * a list that outlives disconnection; each new connection registers them again and feeds them the
 * current metadata and playback state. Subclasses hook onConnected and onChildrenLoaded. Until the
 * connection completes, getMediaController returns null and getTransportControls throws.
 */
package com.dalralix.app.multimedia.mediasession.client;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a screen to a MediaBrowserServiceCompat: onStart connects and subscribes to the
 * service's root, onStop disconnects. Registered callbacks follow the session's controller.
 */
public class MediaBrowserHelper {

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Nothing ever removes entries from this list, and adding the same callback twice stores it
     * twice.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // mediaBrowser is the browser created in onStart whose connection just completed.
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.registerCallback(callback);
                // Replaying the current values lets each view draw at once instead of waiting for
                // the next change.
                callback.onMetadataChanged(mediaController.getMetadata());
                callback.onPlaybackStateChanged(mediaController.getPlaybackState());
            }
            MediaBrowserHelper.this.onConnected(mediaController);
            // The subscription starts after onConnected, so a subclass already has its controller
            // when onChildrenLoaded arrives.
            mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
        }
    };

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void onStart() {
        // Repeated onStart calls do nothing until onStop clears the browser.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass), connectionCallback, null);
            mediaBrowser.connect();
        }
    }

    public void onStop() {
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        // A browser whose connection has not completed is simply dropped rather than disconnected.
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            mediaBrowser.disconnect();
        }
        mediaBrowser = null;
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
        // Before a connection the callback is only stored; onConnected registers it later.
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        if (mediaController == null) {
            throw new IllegalStateException("MediaBrowserHelper no está conectado");
        }
        return mediaController.getTransportControls();
    }

    /** Called once connected, with the session's controller. */
    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    /** Called with the service's media items once they are loaded. */
    protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }
}
