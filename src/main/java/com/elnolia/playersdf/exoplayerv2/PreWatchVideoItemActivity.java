/*
 * Plays a video passed in through the intent's "videoParams" extra in a preview screen. Before any
 * playback it decides from the premium check whether a Facebook interstitial is loaded. onCreate
 * reads the parameters and wires the buttons, the ad and the cast session. onStart builds the
 * player, onResume starts it, onPause pauses it and onDestroy releases it. Tracking posts are sent
 * on each resume and pause. The redirectPlayer flag is set whenever playback is handed to the
 * full-screen player or the floating window, and onStop then skips the interstitial.
 */
package com.elnolia.playersdf.exoplayerv2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.cast.CastyPlayer;
import com.elnolia.commons.cast.MediaData;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.playersdf.IDFPlayer;
import com.elnolia.playersdf.PlayerDFHandler;
import com.elnolia.playersdf.R;
import com.elnolia.playersdf.VideoOrChannelDFParams;
import com.elnolia.playersdf.exoplayerv2.floating.FloatingPlayerWindow;
import com.elnolia.playersdf.tracking.HttpPostTrackingUrlTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta actividad se utiliza para mostrar publicidad de facebook
 * en caso de que el usuario no tenga la versión premium.
 */

public class PreWatchVideoItemActivity extends FragmentActivity {

    private static final String TAG = PreWatchVideoItemActivity.class.getSimpleName();
    private static final long TWENTY_SECONDS = 20 * 1000;
    /**
     * Set by the full-screen and floating-player hand-offs just before finish(), so that onStop
     * does not show the interstitial over the next player.
     */
    private boolean redirectPlayer;
    private Timer showPublicidadTimer;
    private Timer timerAdsBanner;
    private TextView videoName;
    private IDFPlayer playerDF;
    private LinearLayout mAdView;
    private TextView endTextVideo;
    private TextView startTextVideo;
    private InterstitialAd interstitialAd;

    private View volumeOnButton;
    private View volumeOffButton;
    private View fullscreenVideo;
    private String urlImagenChannel;
    private String chainTracking;
    private VideoOrChannelDFParams videoParams;
    private Casty casty;
    private TextView txtTitleParent;
    /**
     * Set only by the player's finishWithError callback. onPause reads it to report status "2"
     * instead of "1".
     */
    private boolean errorOnPlay;
    /**
     * Always overwritten in onCreate, either by the explicit type from the parameters or by one
     * inferred from the URL.
     */
    private int contentType = C.TYPE_HLS;
    /**
     * Decided once in onCreate from the premium check and copied into videoParams.showAds, so the
     * players launched from here receive the same choice.
     */
    private boolean showAds = true;
    /**
     * The resume position taken from the parameters. onResume consumes it once and then resets it
     * to 0.
     */
    private long currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_watch_video_item);

        // The extras are read only here; onNewIntent does not re-read them, so a later intent does
        // not change the video being played.
        this.videoParams = (VideoOrChannelDFParams) getIntent().getSerializableExtra("videoParams");

        currentPosition = videoParams.currentPosition;

        // A null or -1 content type means "not given". In that case the type is inferred from the
        // URL's last path segment, because the extension passed is empty.
        if (this.videoParams.contentType != null && videoParams.contentType != -1) {
            contentType = videoParams.contentType;
        } else {
            contentType = inferContentType(Uri.parse(videoParams.url), "");
        }

        showAds = !DatosUsuariosHandler.getInstance().isPremium(this);
        videoParams.showAds = showAds;

        this.chainTracking = videoParams.chainTracking;

        videoName = findViewById(R.id.video_name);

        // Only premium users see the video title; for other users the text view keeps its layout
        // value.
        if (DatosUsuariosHandler.getInstance().isPremium(getApplicationContext())) {
            videoName.setText(videoParams.videoTitle);
        }

        txtTitleParent = findViewById(R.id.parent_titulo);
        // A null chainTracking is shown as "Url Externa".
        txtTitleParent.setText(chainTracking == null ? "Url Externa" : chainTracking);


        volumeOnButton = findViewById(R.id.sound_on_video);
        // The two volume buttons swap visibility so that only the one for the next action is
        // shown. Both use playerDF, which onStart has already built before the user can tap.
        volumeOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeOffButton.setVisibility(View.VISIBLE);
                volumeOnButton.setVisibility(View.GONE);
                playerDF.setVolumeOff();
            }
        });

        volumeOffButton = findViewById(R.id.sound_off_video);
        volumeOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeOffButton.setVisibility(View.GONE);
                volumeOnButton.setVisibility(View.VISIBLE);
                playerDF.setVolumeOn();
            }
        });

        fullscreenVideo = findViewById(R.id.fullscreen_video);
        fullscreenVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectPlayer = true;
                // Stores the live position in the shared parameters so the full-screen player
                // resumes where the preview stopped.
                videoParams.currentPosition = playerDF.getCurrentPosition();
                PlayerDFHandler.getInstance().play(PreWatchVideoItemActivity.this, videoParams);
                finish();
            }
        });

        findViewById(R.id.show_video_in_floating_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawing over other apps needs explicit permission only from API 23 on. The
                // request code must match the check in onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(PreWatchVideoItemActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, FloatingPlayerWindow.MY_PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW);
                    } else {
                        launchFloatingPlayer();
                    }
                } else {
                    // API doesn't support, so start without permission
                    launchFloatingPlayer();
                }
            }
        });

        if (showAds) {
            // Every callback only logs. Showing the ad is left to onStop, once isAdLoaded reports
            // true.
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }
            };

            interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();
        } else {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }

        //iniciamos casty
        casty = Casty.create(this)
                .withMiniController();

        // When a cast session connects, the current URL is sent to the receiver and this screen
        // closes.
        MediaRouteButton mMediaRouteButton = findViewById(R.id.media_route_button);
        casty.setUpMediaRouteButton(mMediaRouteButton);
        casty.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
            @Override
            public void onConnected() {
                CastyPlayer castyPlayer = casty.getPlayer();

                // The app name is used as the cast subtitle, and the channel image as the poster.
                MediaData mediaData = createMediaData(
                        getResources().getString(R.string.app_name),
                        videoParams.url, videoParams.videoTitle, videoParams.urlImageChannel);

                castyPlayer.loadMediaAndPlay(mediaData);
                finish();
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * Shared by the floating-player button and by onActivityResult, once the overlay permission is
     * confirmed. It sets redirectPlayer and saves the position before the service starts.
     */
    private void launchFloatingPlayer() {
        redirectPlayer = true;
        videoParams.currentPosition = playerDF.getCurrentPosition();

        // Each extra is copied one by one from videoParams for the window service. The position
        // goes as a string, so 15000 ms becomes "15000".
        startService(new Intent(this, FloatingPlayerWindow.class)
                .setData(Uri.parse(videoParams.url))
                .putExtra("url_imagen_channel", videoParams.urlImageChannel)
                .putExtra("content_type", videoParams.contentType)
                .putExtra("origin", videoParams.origin)
                .putExtra("referer", videoParams.referer)
                .putExtra("userAgent", videoParams.userAgent)
                .putExtra("content_name", videoParams.videoTitle)
                .putExtra("show_banner", videoParams.showAds)
                .putExtra("current_position", "" + videoParams.currentPosition)
                .putExtra("tracking_id", videoParams.trackingId)
                .putExtra("tracking_url", videoParams.trackingUrl)
        );

        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent, which keeps later getIntent() calls current; the
        // playing video is untouched.
        setIntent(intent);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The player is built on the first onStart, so onResume can always call it, and it is
        // released in onDestroy.
        if (playerDF == null) {
            initializeExoplayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerDF.startPlayer();
        // A position of 0 means play from the start without seeking. The seek is relative and
        // the paused player keeps its place, so it is made on the first resume only.
        if (currentPosition > 0) {
            playerDF.forwardTo(currentPosition);
            currentPosition = 0;
        }
        // A restart record is posted on every resume, including the first one, as long as a
        // tracking id was supplied.
        if (videoParams.trackingId != null) {
            new HttpPostTrackingUrlTask(null, videoParams.trackingUrl, getJsonRestartTracking(videoParams.trackingId)).execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerDF != null) {
            playerDF.pausePlayer();
        }
        // Each pause posts an end record. For example, finishWithError sets errorOnPlay and then
        // calls finish(), so the pause that follows reports status "2".
        if (videoParams.trackingId != null) {
            new HttpPostTrackingUrlTask(null, videoParams.trackingUrl, getJsonEndTracking(videoParams.trackingId, errorOnPlay)).execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (showPublicidadTimer != null) {
            showPublicidadTimer.cancel();
        }

        // The interstitial appears when the user leaves this screen any other way, such as back or
        // home. It does so only for non-premium users and only if the ad finished loading.
        if (showAds && !redirectPlayer) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is set to null after release, so a new onStart on the same instance would
        // build a new one.
        if (playerDF != null) {
            playerDF.release();
            playerDF = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Builds a body such as
     * {"functionality":"end_tracking_object","tracking_id":"abc","status_id":"1"}. Each key is
     * added once to a fresh object, so accumulate acts like put. A JSONException is printed, and
     * whatever keys were already added are still returned.
     */
    static String getJsonEndTracking(String trackingId, boolean errorOnPlay) {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("functionality", "end_tracking_object");
            object.accumulate("tracking_id", trackingId);
            object.accumulate("status_id", errorOnPlay ? "2" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Same shape as the end record, but without status_id; the caller checks that trackingId is
     * non-null before calling.
     */
    static String getJsonRestartTracking(String trackingId) {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("functionality", "restart_tracking_object");
            object.accumulate("tracking_id", trackingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * The wrapper gets the user agent, the URL and the content type chosen in onCreate. Its error
     * callback is the only place errorOnPlay is set.
     */
    private void initializeExoplayer() {
        SimpleExoPlayerView exoplayer = findViewById(R.id.exoplayer);
        playerDF = new ExoPlayerV2Wrapper(this, exoplayer, videoParams.userAgent, Uri.parse(videoParams.url), contentType,
                new ExoPlayerV2Wrapper.ExoplayerWrapperListener() {
                    @Override
                    public void finishWithError() {
                        errorOnPlay = true;
                        finish();
                    }
                });
    }

    /**
     * Takes a View so its signature fits a layout click handler. Finishing runs the normal onPause
     * tracking and the onStop interstitial check.
     */
    public void onNavBackwards(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the permission is checked again directly. If the user left it
        // denied, nothing is launched.
        if (requestCode == FloatingPlayerWindow.MY_PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    launchFloatingPlayer();
                }
            }
        }
    }

    /**
     * Create the MediaData to cast
     *
     * @param subtitle   Subtitle
     * @param mediaUrl   Url of the media file
     * @param title      Title
     * @param urlPicture Url of the poster picture
     * @return The MediaData of the video
     */
    private MediaData createMediaData(String subtitle, String mediaUrl, String title,
                                            String urlPicture) {

        // Always sent as buffered movie content. Only the MIME type varies with the URL.
        return new MediaData.Builder(mediaUrl)
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType(getType(mediaUrl))
                .setMediaType(MediaData.MEDIA_TYPE_MOVIE)
                .setTitle(title)
                .setSubtitle(subtitle)
                .addPhotoUrl(urlPicture)
                .build();
    }

    /**
     * Only a URL ending exactly in ".mp4" is treated as MP4, and everything else is sent as HLS.
     * For example, "…/a.mp4?token=1" does not end in ".mp4" and is sent as
     * "application/x-mpegurl".
     */
    private String getType(String mediaUrl) {
        if (mediaUrl.endsWith(".mp4")) return "video/mp4";
        if (mediaUrl.endsWith(".m3u8")) return "application/x-mpegurl";
        return "application/x-mpegurl";
    }

    /**
     * Makes a best guess to infer the type from a media {@link Uri} and an optional overriding file
     * extension.
     *
     * @param uri           The {@link Uri} of the media.
     * @param fileExtension An overriding file extension.
     * @return The inferred type.
     */
    public static int inferContentType(Uri uri, String fileExtension) {
        // A non-empty extension wins and gets a leading dot, so "m3u8" becomes ".m3u8". Otherwise
        // "…/live/index.m3u8" yields "index.m3u8" for ExoPlayer's suffix-based guess.
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

}
