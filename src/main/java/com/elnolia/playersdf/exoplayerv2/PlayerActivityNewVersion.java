package com.elnolia.playersdf.exoplayerv2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnolia.playersdf.R;
import com.elnolia.playersdf.VideoOrChannelDFParams;
import com.elnolia.playersdf.tracking.HttpPostTrackingUrlTask;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Full-screen player. Takes "videoParams", or the floating player's data URI with its extras
 * (content_type, userAgent, content_name, current_position as text).
 */
public class PlayerActivityNewVersion extends Activity {

    private ExoPlayerV2Wrapper playerDF;
    private VideoOrChannelDFParams videoParams;
    private boolean errorOnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_new_version);

        videoParams = (VideoOrChannelDFParams) getIntent().getSerializableExtra("videoParams");
        if (videoParams == null) {
            videoParams = fromFloatingPlayer(getIntent());
        }
        int contentType = videoParams.contentType != null && videoParams.contentType != -1
                ? videoParams.contentType
                : PreWatchVideoItemActivity.inferContentType(Uri.parse(videoParams.url), "");

        ((TextView) findViewById(R.id.video_name)).setText(videoParams.videoTitle);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SimpleExoPlayerView exoplayer = findViewById(R.id.exoplayer);
        playerDF = new ExoPlayerV2Wrapper(this, exoplayer, videoParams.userAgent, Uri.parse(videoParams.url), contentType,
                new ExoPlayerV2Wrapper.ExoplayerWrapperListener() {
                    @Override
                    public void finishWithError() {
                        errorOnPlay = true;
                        finish();
                    }
                });
        if (videoParams.currentPosition > 0) {
            playerDF.forwardTo(videoParams.currentPosition);
        }
    }

    private static VideoOrChannelDFParams fromFloatingPlayer(Intent intent) {
        VideoOrChannelDFParams params = new VideoOrChannelDFParams();
        params.url = intent.getDataString();
        params.contentType = intent.getIntExtra("content_type", -1);
        params.userAgent = intent.getStringExtra("userAgent");
        params.videoTitle = intent.getStringExtra("content_name");
        params.urlImageChannel = intent.getStringExtra("url_imagen_channel");
        params.showAds = intent.getBooleanExtra("show_banner", true);
        params.trackingId = intent.getStringExtra("tracking_id");
        params.trackingUrl = intent.getStringExtra("tracking_url");
        String position = intent.getStringExtra("current_position");
        params.currentPosition = position == null || position.isEmpty() ? 0 : Long.parseLong(position);
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerDF.startPlayer();
        // As the preview: a restart on each resume and an end on each pause, when tracked.
        if (videoParams.trackingId != null) {
            new HttpPostTrackingUrlTask(null, videoParams.trackingUrl, PreWatchVideoItemActivity.getJsonRestartTracking(videoParams.trackingId)).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerDF.pausePlayer();
        if (videoParams.trackingId != null) {
            new HttpPostTrackingUrlTask(null, videoParams.trackingUrl, PreWatchVideoItemActivity.getJsonEndTracking(videoParams.trackingId, errorOnPlay)).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerDF.release();
    }
}
