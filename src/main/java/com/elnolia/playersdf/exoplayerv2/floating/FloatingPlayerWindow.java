/*
 * Runs a movable video player in a system overlay window that stays on screen above other apps.
 * onCreate inflates the layout, wires the play, pause, fullscreen and exit buttons, and adds the
 * window at once. Each later start reads the video and tracking details from the intent, rebuilds
 * the player from them, starts it, seeks to any saved position, and posts a restart tracking
 * message. exit() is the single way out: it stops the service, removes the window and posts an end
 * message whose status depends on errorOnPlay, while onDestroy releases the player.
 */
package com.elnolia.playersdf.exoplayerv2.floating;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elnolia.playersdf.IDFPlayer;
import com.elnolia.playersdf.R;
import com.elnolia.playersdf.exoplayerv2.ExoPlayerV2Wrapper;
import com.elnolia.playersdf.exoplayerv2.PlayerActivityNewVersion;
import com.elnolia.playersdf.tracking.HttpPostTrackingUrlTask;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingPlayerWindow extends IntentService {
    public final static int MY_PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW = 221;

    private WindowManager wm;
    private View rootView;
    private View playButton;
    private View pauseButton;
    private View fullscreenButton;
    private View exitButton;
    /**
     * Built by initializeExoplayer on every start and released before it is replaced and in
     * onDestroy; the button handlers assume it exists.
     */
    private IDFPlayer playerDF;
    private String urlImagenChannel;
    private int contentType;
    private Uri urlVideo;
    private String userAgent;
    private String content_name;
    private String currentPosition;
    private boolean showAds;
    private RelativeLayout controlsRoot;
    /**
     * Set only by the wrapper's error callback; it makes the end tracking message report status
     * "2" instead of "1".
     */
    private boolean errorOnPlay;
    private String chainTracking;
    private String trackingId;
    private String trackingUrl;

    public FloatingPlayerWindow() {
        // onStartCommand is overridden without calling super, so intents are handled there on the
        // main thread and never reach onHandleIntent.
        super("");
    }

    public FloatingPlayerWindow(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int windowType;
        // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // No parent is given because the window manager, not a view group, will host this view.
        rootView = LayoutInflater.from(this).inflate(R.layout.floating_player, null);

        exitButton = rootView.findViewById(R.id.btn_exit_window);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        playButton = rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the button for the opposite action stays visible, so the two always
                // alternate.
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
               playerDF.startPlayer();
            }
        });

        pauseButton = rootView.findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playerDF.pausePlayer();
            }
        });

        fullscreenButton = rootView.findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current state to the full-screen activity, passing the position as a
                // string because onStartCommand reads it back as one. FLAG_ACTIVITY_NEW_TASK is
                // needed to start an activity from a service context.
                Intent intent = new Intent(FloatingPlayerWindow.this, PlayerActivityNewVersion.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(urlVideo)
                        .putExtra("url_imagen_channel", urlImagenChannel)
                        .putExtra("content_type", contentType)
                        .putExtra("userAgent", userAgent)
                        .putExtra("content_name", content_name)
                        .putExtra("current_position", playerDF.getCurrentPosition()+"")
                        .putExtra("show_banner", showAds)
                        .putExtra("tracking_id", trackingId)
                        .putExtra("tracking_url", trackingUrl);

                FloatingPlayerWindow.this.startActivity(intent);
                // Closing the overlay also sends the end tracking message, since the activity now
                // carries on playback.
                FloatingPlayerWindow.this.exit();
            }
        });

        controlsRoot = rootView.findViewById(R.id.controls_root);

        // The window is 800 by 500 pixels. Because it is not focusable, key input and touches
        // outside it still go to the app behind.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                800, 500,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT );

        wm.addView(rootView, params);

        // Dragging moves the floating window; a touch down toggles the controls
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object that was passed to addView, so a drag changes the window's
            // real position.
            private WindowManager.LayoutParams updateParams = params;
            int x, y;
            float touchedX, touchedY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Records the window origin and finger position at the start of a gesture so
                    // each move is measured from there. For example, with the window at x=100 and
                    // a touch at rawX=300, a move to rawX=350 puts the window at x=150.
                    x = updateParams.x;
                    y = updateParams.y;

                    touchedX = event.getRawX();
                    touchedY = event.getRawY();

                    // Runs on every touch down, including one that starts a drag.
                    toggleControlsVisibility();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reports the tap as a click so accessibility services see it.
                    view.performClick();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateParams.x = (int) (x + (event.getRawX() - touchedX));
                    updateParams.y = (int) (y + (event.getRawY() - touchedY));
                    wm.updateViewLayout(rootView, updateParams);
                }

                return true;
            }
        });
    }

    private void toggleControlsVisibility() {
        boolean isVisible = controlsRoot.getVisibility() == View.VISIBLE;
        if (isVisible) {
            controlsRoot.setVisibility(View.GONE);
        } else {
            controlsRoot.setVisibility(View.VISIBLE);
        }
    }

    public static int inferContentType(Uri uri, String extension) {
        // A non-empty extension takes precedence and gets a leading dot: "m3u8" becomes ".m3u8".
        // Otherwise the URI's last path segment is used, so the URI must not be null when the
        // extension is empty.
        String lastPathSegment = !TextUtils.isEmpty(extension) ? ("." + extension) : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    private void initializeExoplayer() {
        SimpleExoPlayerView exoplayerView = rootView.findViewById(R.id.exoplayer);

        // The wrapper uses the fields set in onStartCommand. If playback fails, the callback marks
        // the error and closes the window, so end tracking reports failure.
        playerDF = new ExoPlayerV2Wrapper(this, exoplayerView,
                userAgent,
                urlVideo,
                contentType, new ExoPlayerV2Wrapper.ExoplayerWrapperListener() {
            @Override
            public void finishWithError() {
                errorOnPlay = true;
                exit();
            }
        });
    }

    private void exit() {
        // After stopSelf the service is destroyed and onDestroy releases the player; the window
        // still has to be removed here.
        stopSelf();
        wm.removeView(rootView);

        if (trackingId != null) {
            new HttpPostTrackingUrlTask(null,trackingUrl,getJsonEndTracking()).execute();
        }
    }

    private String getJsonEndTracking() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("functionality", "end_tracking_object");
            json.accumulate("tracking_id", trackingId);
            // "2" marks a playback error and "1" a normal close.
            json.accumulate("status_id", errorOnPlay?"2":"1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private String getJsonRestartTracking() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("functionality", "restart_tracking_object");
            json.accumulate("tracking_id", trackingId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /*-------------------------------------------------------------------------------------------------
    ----------------------------------------------SERVICE---------------------------------------------
    -------------------------------------------------------------------------------------------------*/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system gets a null intent. With nothing to play,
        // it removes the window added in onCreate and stops.
        if (intent == null) {
            exit();
        } else {
            urlVideo = intent.getData();
            userAgent = intent.getStringExtra("userAgent");
            currentPosition = intent.getStringExtra("current_position");

            content_name = intent.getStringExtra("content_name");
            // The content type may arrive as an int or as a string, with -1 meaning no int was
            // found. Then the string is treated as a file extension. If it is missing too, the
            // URI's last path segment decides the type.
            int contentTypeFromIntent = intent.getIntExtra("content_type", -1);
            if (contentTypeFromIntent == -1) {
                String type = intent.getStringExtra("content_type");
                contentType = intent.getIntExtra("content_type", FloatingPlayerWindow.inferContentType(urlVideo, type));
            } else {
                contentType = contentTypeFromIntent;
            }

            urlImagenChannel = intent.getStringExtra("url_imagen_channel");
            // The banner flag defaults to true when the extra is missing.
            showAds = intent.getBooleanExtra("show_banner", true);
            chainTracking = intent.getStringExtra("chainTracking");

            trackingId = intent.getStringExtra("tracking_id");
            trackingUrl = intent.getStringExtra("tracking_url");

            // The wrapper is built from the fields read above, so it must come after them. A
            // player left by an earlier start is released first.
            if (playerDF != null) {
                playerDF.release();
            }
            initializeExoplayer();
            playerDF.startPlayer();

            // A missing, empty or "0" position starts playback from the beginning. Any other value
            // must parse as an integer, or Integer.valueOf throws.
            if (currentPosition != null && !currentPosition.isEmpty() && !currentPosition.equals("0")) {
                playerDF.forwardTo(Integer.valueOf(currentPosition));
            }

            // A restart message is posted on every start that carries a tracking id.
            if (trackingId != null) {
                new HttpPostTrackingUrlTask(null,trackingUrl,getJsonRestartTracking()).execute();
            }
        }

        // Asks the system to recreate the service after it is killed; that restart is the
        // null-intent case handled above.
        return Service.START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        // Can still be null when the service stopped through the null-intent path before any
        // player was built.
        if (playerDF != null) {
            playerDF.release();
            playerDF = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
