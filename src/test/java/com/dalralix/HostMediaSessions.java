/*
 * Replaces Robolectric's MediaSession, MediaController and TransportControls behaviour so that a
 * session and the controllers built from its token reach each other inside a test. Shared state
 * lives in three static maps keyed by session token: the flags and callback, recorded when the
 * session sets them, and the controllers, recorded when one registers a callback. Metadata and
 * playback-state changes on the session are pushed at once to those controllers and their
 * callbacks. Commands and transport controls from a controller go straight to the session's stored
 * callback, on the caller's thread.
 */
package com.dalralix;

import android.media.session.MediaController;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test host: the system's media session service, which Robolectric lacks. It keeps each
 * session's flags and callback, and hands a controller's commands and transport controls to the
 * session they name.
 */
public class HostMediaSessions {

    /**
     * Static, so a controller object made separately from its session still finds what the session
     * stored under the same token. Setting a value again replaces the earlier entry.
     */
    private static final Map<MediaSession.Token, Integer> FLAGS = new HashMap<>();
    private static final Map<MediaSession.Token, MediaSession.Callback> CALLBACKS = new HashMap<>();
    private static final Map<MediaSession.Token, List<MediaController>> CONTROLLERS = new HashMap<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setFlags(int flags) {
            FLAGS.put(session.getSessionToken(), flags);
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The handler is not used; the callback is later invoked directly on whichever thread
            // sends the command or control.
            CALLBACKS.put(session.getSessionToken(), callback);
        }

        /** The controllers of this session, which hear its changes. */
        private List<ShadowMediaController> controllers() {
            List<ShadowMediaController> shadows = new ArrayList<>();
            // Only controllers that have registered a callback are listed; for a session no
            // controller has registered with, the list is empty.
            for (MediaController controller : CONTROLLERS.getOrDefault(session.getSessionToken(), new ArrayList<>())) {
                shadows.add(Shadow.extract(controller));
            }
            return shadows;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (ShadowMediaController shadow : controllers()) {
                // Stores the metadata in the controller's shadow, then notifies each registered
                // callback synchronously, before setMetadata returns; playback state below follows
                // the same order.
                shadow.setMetadata(metadata);
                for (MediaController.Callback callback : shadow.getCallbacks()) callback.onMetadataChanged(metadata);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            for (ShadowMediaController shadow : controllers()) {
                shadow.setPlaybackState(state);
                for (MediaController.Callback callback : shadow.getCallbacks()) callback.onPlaybackStateChanged(state);
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected long getFlags() {
            // A session that never called setFlags reads as 0.
            return FLAGS.getOrDefault(controller.getSessionToken(), 0);
        }

        @Override
        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            List<MediaController> controllers = CONTROLLERS.computeIfAbsent(controller.getSessionToken(), token -> new ArrayList<>());
            // Registering again from the same controller does not list it twice, so each session
            // change reaches it once; the superclass still records every callback.
            if (!controllers.contains(controller)) controllers.add(controller);
            super.registerCallback(callback, handler);
        }

        @Implementation
        protected void sendCommand(String command, Bundle args, ResultReceiver cb) {
            // The session must have set a callback first; otherwise the lookup gives null and this
            // call throws NullPointerException.
            CALLBACKS.get(controller.getSessionToken()).onCommand(command, args, cb);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        /**
         * Finds the session callback for the controller these transport controls belong to. It
         * reaches that controller by reading the enclosing-instance field this$0 through
         * reflection; if that field cannot be read, the failure is wrapped in an
         * IllegalStateException.
         */
        private MediaSession.Callback callback() {
            try {
                java.lang.reflect.Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
                outer.setAccessible(true);
                return CALLBACKS.get(((MediaController) outer.get(controls)).getSessionToken());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void prepare() {
            // Each transport method forwards synchronously to the matching session callback
            // method, passing the same arguments.
            callback().onPrepare();
        }

        @Implementation
        protected void prepareFromMediaId(String mediaId, Bundle extras) {
            callback().onPrepareFromMediaId(mediaId, extras);
        }

        @Implementation
        protected void play() {
            callback().onPlay();
        }

        @Implementation
        protected void pause() {
            callback().onPause();
        }

        @Implementation
        protected void stop() {
            callback().onStop();
        }

        @Implementation
        protected void seekTo(long position) {
            callback().onSeekTo(position);
        }

        @Implementation
        protected void skipToNext() {
            callback().onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            callback().onSkipToPrevious();
        }
    }
}
