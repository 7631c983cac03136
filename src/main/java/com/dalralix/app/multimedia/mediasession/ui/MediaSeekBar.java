/*
 * Listens to the MediaControllerCompat passed to setMediaController and replays that controller's
 * current metadata and state at once. Metadata sets the bar's max to the duration in milliseconds.
 * Every playback state moves the thumb, and while the state is PLAYING a tick on the main looper
 * runs every TICK_MS and extrapolates the position from the state's last update time and speed.
 * During a drag the thumb is not moved, but the listener still receives each position; releasing
 * the thumb seeks the session to the thumb's value.
 */
package com.dalralix.app.multimedia.mediasession.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that follows the position of a media session and seeks it when dragged. The listener
 * hears the position and duration, and when a playing track stops at its end.
 */
public class MediaSeekBar extends AppCompatSeekBar {

    public interface MediaSeekNotifierListener {
        void updateProgress(int progress);

        void setDuration(long duration);

        void trackFinish();
    }

    private static final long TICK_MS = 500;

    private MediaControllerCompat mediaController;
    private MediaSeekNotifierListener notifierListener;
    /**
     * True from touch down to release; showPosition then stops moving the thumb.
     */
    private boolean tracking;
    /**
     * Remembers whether the last state was PLAYING, so that STOPPED counts as a finished track
     * only right after playback.
     */
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            PlaybackStateCompat state = mediaController == null ? null : mediaController.getPlaybackState();
            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                // Example: position 10000, last update 1500 ms ago, speed 1 gives 11500. The tick
                // reposts itself only while the state is still PLAYING.
                long elapsed = SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
                showPosition((int) (state.getPosition() + elapsed * state.getPlaybackSpeed()));
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Removing the pending tick first keeps at most one tick queued.
            handler.removeCallbacks(tick);
            if (state == null) return;
            showPosition((int) state.getPosition());
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playing = true;
                handler.postDelayed(tick, TICK_MS);
            } else if (state.getState() == PlaybackStateCompat.STATE_STOPPED && playing) {
                playing = false;
                if (notifierListener != null) notifierListener.trackFinish();
            } else {
                playing = false;
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Without metadata the duration is 0, which gives a max of 0.
            long duration = metadata == null ? 0 : metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            setMax((int) duration);
            setProgress(0);
            if (notifierListener != null) notifierListener.setDuration(duration);
        }
    };

    public MediaSeekBar(Context context) {
        this(context, null);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener carries the seek on release; another call to
        // setOnSeekBarChangeListener would replace it.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The progress is in milliseconds, because max was set to the duration.
                if (mediaController != null) mediaController.getTransportControls().seekTo(getProgress());
            }
        });
    }

    public void setNotifierListener(MediaSeekNotifierListener notifierListener) {
        this.notifierListener = notifierListener;
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        // The old controller is detached first so it no longer moves this bar. Passing null
        // detaches the bar, and the next tick then stops because mediaController is null.
        if (this.mediaController != null) {
            this.mediaController.unregisterCallback(controllerCallback);
        }
        this.mediaController = mediaController;
        if (mediaController != null) {
            mediaController.registerCallback(controllerCallback);
            controllerCallback.onMetadataChanged(mediaController.getMetadata());
            controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
        }
    }

    private void showPosition(int position) {
        // While the user drags, only the listener hears the position, so the thumb stays under the
        // finger.
        if (!tracking) setProgress(position);
        if (notifierListener != null) notifierListener.updateProgress(position);
    }
}
