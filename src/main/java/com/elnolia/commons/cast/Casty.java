/*
 * Wraps the shared CastContext for one activity. create tries to obtain the context; the
 * constructor then reads the current session, subscribes to session events and registers lifecycle
 * callbacks that unsubscribe when that activity is destroyed. The session listener keeps
 * castSession current and forwards connects and disconnects to the optional listener.
 * withMiniController and setUpMediaRouteButton add UI only when the framework is present, and
 * getPlayer wraps the session's remote media client.
 */
package com.elnolia.commons.cast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

/**
 * An activity's link to the cast framework: route button, mini controller, connection events and
 * the player of the connected session. Where the framework can't start (no Google Play services)
 * it does nothing and reports no connection.
 */
public class Casty {

    /** Options CastOptionsProvider uses instead of its defaults, when set. */
    static CastOptions customCastOptions;
    /** Receiver app the default options name; the default media receiver when not set. */
    static String receiverId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    private final Activity activity;
    private final CastContext castContext;
    /**
     * Set from the session manager at construction, then replaced by connected or disconnected as
     * events arrive.
     */
    private CastSession castSession;
    /**
     * Holds at most one listener: a later setOnConnectChangeListener call replaces the earlier
     * one, and null turns notifications off.
     */
    private OnConnectChangeListener onConnectChangeListener;

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Only the started, resumed, ended and suspended events change state. The other callbacks are
     * ignored, so a failed start leaves castSession as it was.
     */
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            connected(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            connected(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            disconnected();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            // A suspended session counts as disconnected; a later onSessionResumed restores it
            // through connected.
            disconnected();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }
    };

    private Casty(Activity activity, CastContext castContext) {
        this.activity = activity;
        this.castContext = castContext;
        // With no CastContext nothing is registered, so no session events arrive and castSession
        // stays null.
        if (castContext != null) {
            castSession = castContext.getSessionManager().getCurrentCastSession();
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            // Registered on the Application so the session listener can be removed when this
            // activity is destroyed; otherwise the session manager would keep a reference to this
            // activity.
            activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleEnd());
        }
    }

    public static Casty create(Activity activity) {
        CastContext castContext = null;
        // getSharedInstance throws a RuntimeException when the framework can't start; the
        // exception is logged and the Casty is built without a context.
        try {
            castContext = CastContext.getSharedInstance(activity);
        } catch (RuntimeException e) {
            Log.d("Casty", "cast framework not available: " + e.getMessage());
        }
        return new Casty(activity, castContext);
    }

    /**
     * Adds the cast mini controller at the bottom of the activity's screen.
     */
    public Casty withMiniController() {
        // The mini controller is a support fragment, so activities that aren't a FragmentActivity
        // get nothing.
        if (castContext != null && activity instanceof FragmentActivity) {
            FrameLayout container = new FrameLayout(activity);
            // The fragment transaction needs a container with an id, and generateViewId supplies
            // one.
            container.setId(View.generateViewId());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, params);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new MiniControllerFragment()).commitAllowingStateLoss();
        }
        return this;
    }

    /**
     * Makes the button open the cast device chooser; hides it where casting is not available.
     */
    public void setUpMediaRouteButton(MediaRouteButton button) {
        if (castContext != null) {
            CastButtonFactory.setUpMediaRouteButton(activity, button);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public void setOnConnectChangeListener(OnConnectChangeListener listener) {
        this.onConnectChangeListener = listener;
    }

    public boolean isConnected() {
        return castSession != null && castSession.isConnected();
    }

    /**
     * castSession is null when not connected, so callers must check isConnected first; otherwise
     * this throws a NullPointerException.
     */
    public CastyPlayer getPlayer() {
        return new CastyPlayer(castSession.getRemoteMediaClient());
    }

    /**
     * Stores the session before notifying, so a listener that calls getPlayer from onConnected
     * gets this session.
     */
    void connected(CastSession session) {
        castSession = session;
        if (onConnectChangeListener != null) onConnectChangeListener.onConnected();
    }

    void disconnected() {
        // Clears the session before notifying, so isConnected is already false inside
        // onDisconnected.
        castSession = null;
        if (onConnectChangeListener != null) onConnectChangeListener.onDisconnected();
    }

    /** Stops listening to the session manager when the activity goes away. */
    private class LifecycleEnd implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // These callbacks arrive for every activity of the application. Only this Casty's
            // activity ends the subscription, and the callback also unregisters itself.
            if (destroyed == activity) {
                castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }
    }
}
