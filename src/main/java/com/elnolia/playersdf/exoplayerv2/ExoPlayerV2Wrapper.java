/*
 * Wraps an ExoPlayer instance behind the IDFPlayer interface. The constructor builds the player,
 * attaches it to the given view and prepares a media source chosen by contentType, so the player
 * is ready to start as soon as the object exists. A fatal load error reaches the overridden event
 * logger, which calls informarErrorYSalir; that method dismisses any progress dialog, shows a
 * toast on the main thread and, two seconds later, calls the listener's finishWithError, at most
 * once because of the saliendo flag. An inner AsyncTask can poll the playback position and feed
 * its 1 or 0 result into the same error path.
 */
package com.elnolia.playersdf.exoplayerv2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnolia.playersdf.IDFPlayer;
import com.elnolia.playersdf.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;

import java.util.Timer;
import java.util.TimerTask;

public class ExoPlayerV2Wrapper implements IDFPlayer {

    private SimpleExoPlayer player;
    private Context ctx;
    private SimpleExoPlayerView simpleExoPlayerView;
    private String userAgent;
    private Uri urlVideo;
    private int contentType;
    private ProgressDialog pDialog;
    /**
     * Set to true the first time the error path runs; later errors then skip the toast and the
     * second finishWithError call.
     */
    private boolean saliendo = false;
    private ExoplayerWrapperListener listener;
    private EventLogger eventLogger;

    /**
     * The player is fully built and prepared before the constructor returns. Playback still waits
     * for startPlayer, because ExoPlayer's playWhenReady starts out false.
     */
    public ExoPlayerV2Wrapper(Context ctx, SimpleExoPlayerView simpleExoPlayerView, String userAgent, Uri urlVideo, int contentType, ExoplayerWrapperListener listener) {
        this.ctx = ctx;
        this.simpleExoPlayerView = simpleExoPlayerView;
        this.userAgent = userAgent;
        this.urlVideo = urlVideo;
        this.contentType = contentType;
        this.listener = listener;
        initializePlayer();
    }

    private void initializePlayer() {

        // Adaptive selection with mixed MIME types lets the player switch between video renditions
        // even when they use different codecs.
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setAllowVideoMixedMimeTypeAdaptiveness(true).build());
        // The logger keeps its normal logging through the super calls and also hooks fatal errors
        // into this wrapper's exit path.
        eventLogger = new EventLogger(trackSelector) {
            @Override
            public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int reason) {
                super.onTimelineChanged(eventTime, reason);
            }

            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
                //Si la carga falla del todo (el player ya no reintenta), informo y salgo
                informarErrorYSalir(0);
                // The error notice is started first, then the default logging of the error runs.
                super.onPlayerError(eventTime, error);
            }
        };

        // EXTENSION_RENDERER_MODE_PREFER makes any available extension renderers be tried before
        // the built-in decoders.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(ctx, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), trackSelector);
        player.addAnalyticsListener(eventLogger);
        // The view is bound before prepare so that the first decoded frames have a surface to
        // render into.
        simpleExoPlayerView.setPlayer(player);
        MediaSource mediaSource;
        // One data source factory, carrying userAgent on its requests, is shared by every branch
        // below.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(ctx, userAgent);

        // DASH and SmoothStreaming have their own sources; any other type but HLS goes through the
        // extractor-based progressive source.
        if (contentType == C.TYPE_DASH) {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(urlVideo));
        } else if (contentType == C.TYPE_SS) {
            mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(urlVideo));
        } else if (contentType != C.TYPE_HLS) {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Lets the TS extractor start from keyframes that are not IDR frames, so streams
            // without IDR frames can still be decoded.
            extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
            // For example, a contentType of C.TYPE_OTHER, such as a plain MP4 URL, ends up here.
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(urlVideo);
        } else {
            // HLS needs its data source wrapped in DefaultHlsDataSourceFactory before the HLS
            // source can use it.
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(dataSourceFactory));
            DefaultHlsExtractorFactory extractorFactory = new DefaultHlsExtractorFactory();
            mediaSource = factory.setExtractorFactory(extractorFactory).createMediaSource(urlVideo);
        }
        // Preparing starts loading. A load that fails for good then arrives through
        // eventLogger.onPlayerError.
        player.prepare(mediaSource);
    }

    /**
     * A resultado of 0 means failure. Any other value only closes the progress dialog.
     */
    private void informarErrorYSalir(Integer resultado) {
        // A failure while dismissing the dialog is printed and ignored, so the error notice below
        // still goes out.
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Si hay error, aviso al usuario y notifico al listener tras 2 segundos
        if (resultado == 0 && !saliendo) {
            saliendo = true;
            // Toasts need a looper thread. Posting to the main looper lets this method be called
            // from any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "No ha sido posible cargar el video", Toast.LENGTH_SHORT).show();
                }
            });
            // The 2000 ms delay leaves the short toast on screen before the listener ends things.
            // Timer runs the task on its own background thread, so finishWithError is called off
            // the main thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    listener.finishWithError();
                }
            }, 2000);

        }
    }

    // Espera a que la reproducción avance; devuelve 1 si lo hace, 0 si no
    private class GetIsBuffered extends AsyncTask<Integer, Void, Integer> {

        /**
         * 40 tries at 500 ms each gives a wait of about 20 seconds at most before giving up.
         */
        private final Integer THRESHOLD_RETRY = 40;
        Context context;
        private int retry;

        public GetIsBuffered(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the main thread, but it is shown only when its owner
            // activity exists and is not finishing. Otherwise it stays hidden, and the isShowing
            // check in informarErrorYSalir skips the dismiss.
            pDialog = new ProgressDialog(ctx);
            if (ctx instanceof Activity) {
                pDialog.setOwnerActivity((Activity) ctx);
            }
            if (pDialog.getOwnerActivity() != null && !pDialog.getOwnerActivity().isFinishing()) {
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage(ctx.getResources().getString(R.string.synchronizing));
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // A context that is not an Activity, or one that is finishing, returns 0 at once and
            // so triggers the error notice.
            if (ctx != null && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                try {
                    // A position below 1 ms means playback has not moved yet, and the loop ends at
                    // the first sign of progress. A player set to null by release throws
                    // NullPointerException here, which is turned into 0.
                    while (player.getCurrentPosition() < 1 && retry < THRESHOLD_RETRY) {
                        try {
                            Thread.sleep(500);
                            retry++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                } catch (NullPointerException e) {
                    return 0;
                }
            } else {
                return 0;
            }
            // For example, if the position is still 0 after the 40th sleep, retry equals 40 and
            // the result is a failure.
            if (retry >= THRESHOLD_RETRY) {
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer v) {
            super.onPostExecute(v);
            // A result of 0 shows the error and ends playback. A result of 1 only closes the
            // dialog.
            informarErrorYSalir(v);
        }
    }

    @Override
    public void setVolumeOff() {
        player.setVolume(0f);
    }

    @Override
    public void setVolumeOn() {
        player.setVolume(1f);
    }

    @Override
    public void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void startPlayer() {
        player.setPlayWhenReady(true);
    }

    /**
     * Must be the last call on this object, because player becomes null and every other method
     * would then throw NullPointerException.
     */
    @Override
    public void release() {
        player.release();
        player = null;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void forwardTo(long position) {
        // The offset is relative to the current position. At 10000 ms, forwardTo(5000) seeks to
        // 15000 ms, and a negative value seeks back.
        player.seekTo(player.getCurrentPosition() + position);
    }


    /**
     * Implemented by the host to close the playback screen after a load failure. It is called at
     * most once per wrapper.
     */
    public interface ExoplayerWrapperListener {
        void finishWithError();
    }
}
