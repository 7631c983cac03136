/*
 * Drives a MediaPlayer-based video panel over a playlist. selectItemMultimedia releases any
 * previous player and creates a new one for the chosen item. It then sizes the surface, carries
 * over the mute state, resets the time label and seek bar, and starts playback. play schedules a
 * Timer that runs every second on the UI thread. Each run updates the position display and, when
 * playback has stopped without a user pause, moves on to the next item. setItems must supply the
 * list before next or previous is used. The IPlayerHolderListener passed in is told about play,
 * pause and minimize.
 */
package com.dalralix.app.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalralix.app.R;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.playersdf.EPlayerDFType;
import com.elnolia.playersdf.PlayerDFHandler;
import com.elnolia.playersdf.VideoOrChannelDFParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerZonaMultimediaVideoHolder {
    /**
     * The delay and period of the progress timer, so the elapsed-time label and the end-of-track
     * check are only as fine as one second.
     */
    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;

    private View btnContraerViewArrow, rootView;
    private final Activity parent;

    private TextView txtStartVideo, txtEndVideo;

    private View btnPlayVideo, btnPauseVideo, btnImageNextVideo, btnImagePrevVideo, btnSoundOn, btnSoundOff, btnFullscreen;

    private TextView  txtVideoAlbum;

    /**
     * Separates a user pause from a track that simply ran out; finTrack depends on this.
     */
    private boolean onPause;

    private IPlayerHolderListener listener;

    private Timer updateTime;

    /**
     * The index in items of the current video; selectNext and selectPrev step from it.
     */
    private int position;

    private boolean playing;

    private long startTime, finalTime;

    private MediaPlayer mediaPlayer;
    private VideoSurfaceView surfaceViewVideo;
    private SurfaceHolder mSurfaceHolder;
    private SeekBar seekBarVideo;

    private List<BucketImage> items;

    private BucketImage bucketVideo;

    /**
     * Each selection moves the current path into the old one before recording the new path.
     */
    private String pathOldMultimediaPlaying = null;
    private String pathMultimediaPlaying = null;

    /**
     * Video output needs an existing surface, so the player is attached to the display when the
     * surface is created, not when the player is built.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(mSurfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("MA", "surfaceDestroyed");
        }
    };

    public PlayerZonaMultimediaVideoHolder(Activity parent, IPlayerHolderListener listener) {
        this.parent = parent;
        this.listener = listener;
        rootView = parent.findViewById(R.id.player_video_container);
        txtStartVideo = rootView.findViewById(R.id.startTextVideo);
        txtEndVideo = rootView.findViewById(R.id.endTextVideo);
        btnPlayVideo = rootView.findViewById(R.id.play_video);
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        btnPauseVideo = rootView.findViewById(R.id.pause_video);
        btnPauseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        btnImageNextVideo = rootView.findViewById(R.id.next_video);
        btnImageNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNext();
            }
        });
        btnImagePrevVideo = rootView.findViewById(R.id.prev_video);
        btnImagePrevVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPrev();
            }
        });
        btnSoundOn = rootView.findViewById(R.id.sound_on_video);
        btnSoundOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Muting sets both channel volumes to 0 and swaps the buttons. The visible button
                // therefore stores the mute state, which selectItemMultimedia reads for the next
                // player.
                if (mediaPlayer != null){
                    mediaPlayer.setVolume(0, 0);
                    btnSoundOn.setVisibility(View.GONE);
                    btnSoundOff.setVisibility(View.VISIBLE);
                }
            }
        });
        btnSoundOff = rootView.findViewById(R.id.sound_off_video);
        btnSoundOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null){
                    mediaPlayer.setVolume(1, 1);
                    btnSoundOff.setVisibility(View.GONE);
                    btnSoundOn.setVisibility(View.VISIBLE);
                }
            }
        });

        btnFullscreen = rootView.findViewById(R.id.fullscreen_video);
        btnFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current video to the external player along with its image, title and
                // current position, so playback can resume at the same point there; ads are turned
                // on unless the user is premium.
                VideoOrChannelDFParams videoDFParams = new VideoOrChannelDFParams();
                videoDFParams.playerDFType = EPlayerDFType.TV;
                videoDFParams.url = bucketVideo.getPath();
                videoDFParams.urlImageChannel = bucketVideo.getPathFileImage();
                videoDFParams.videoTitle = bucketVideo.getName();
                videoDFParams.showAds = !DatosUsuariosHandler.getInstance().isPremium(parent.getApplicationContext());
                videoDFParams.chainTracking = "local_video";
                videoDFParams.currentPosition = mediaPlayer.getCurrentPosition();
                videoDFParams.contentType = null;
                videoDFParams.userAgent = UtilsAppDF.getUserAgent(parent, parent.getResources().getResourceName(R.id.myApp));
                PlayerDFHandler.getInstance().play(parent, videoDFParams);
            }
        });

        surfaceViewVideo = rootView.findViewById(R.id.surface_view_video);
        mSurfaceHolder = surfaceViewVideo.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(callback);
        seekBarVideo = rootView.findViewById(R.id.seek_bar_video);
        seekBarVideo.setClickable(false);
        // Making the thumb invisible and the bar unclickable leaves it as a progress display only.
        // mutate() keeps this alpha change from reaching other views that share the same drawable
        // state.
        seekBarVideo.getThumb().mutate().setAlpha(0);
        btnContraerViewArrow  = rootView.findViewById(R.id.show_video_in_floating_player);
        btnContraerViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMinimize();
            }
        });
        txtVideoAlbum = rootView.findViewById(R.id.video_album);
    }

    public void selectItemMultimedia(BucketImage bucketVideo, int position) {
        this.bucketVideo = bucketVideo;
        this.position = position;
        this.pathOldMultimediaPlaying = this.pathMultimediaPlaying;
        this.pathMultimediaPlaying = bucketVideo.getPath();

        // The old player has to be stopped, released and its timer cancelled before mediaPlayer is
        // replaced.
        destroyPlayer();

        // MediaPlayer.create returns a player that is already prepared, so its size and duration
        // can be read right away.
        mediaPlayer = MediaPlayer.create(parent, Uri.parse(bucketVideo.getPath()));
        int heightVideo = mediaPlayer.getVideoHeight();
        int widthVideo = mediaPlayer.getVideoWidth();
        surfaceViewVideo.setVideoSize(widthVideo, heightVideo);
        btnSoundOn = rootView.findViewById(R.id.sound_on_video);
        btnSoundOff = rootView.findViewById(R.id.sound_off_video);
        // Copies the previous mute state to the new player, based on which sound button is
        // showing.
        if (btnSoundOn.getVisibility() == View.VISIBLE){
            mediaPlayer.setVolume(1, 1);
        }
        else{
            mediaPlayer.setVolume(0, 0);
        }

        btnPauseVideo.setVisibility(View.GONE);
        btnPlayVideo.setVisibility(View.VISIBLE);

        // Times are in milliseconds, and the seek bar's maximum is set to the duration so player
        // positions can be used directly as progress. Example: a 95000 ms video gives a maximum of
        // 95000.
        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();

        txtStartVideo.setText("00:00");
        txtEndVideo.setText(MultimediaUtils.getTimeFormat(finalTime));
        seekBarVideo.setMax((int) finalTime);
        seekBarVideo.setProgress((int)startTime);

        fillDatos();
        // play switches the buttons set above back to the playing state and restarts the timer.
        play();
    }

    public void play() {
        onPause = false;
        // Clears the thumbnail background that fillDatos set so it does not cover the video.
        surfaceViewVideo.setBackground(null);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setFormat(PixelFormat.OPAQUE);
        mediaPlayer.start();
        btnPlayVideo.setVisibility(View.GONE);
        btnPauseVideo.setVisibility(View.VISIBLE);
        // Started after mediaPlayer.start so the first tick already sees the player running.
        startUpdatingCallbackWithPosition();
        listener.onPlay(bucketVideo);
    }

    public void pause() {
        // Acts only when a player exists and is actually playing; otherwise onPause, the buttons
        // and the listener are left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            onPause = true;
            mediaPlayer.pause();
            btnPauseVideo.setVisibility(View.GONE);
            btnPlayVideo.setVisibility(View.VISIBLE);
            // Stopping the timer halts both progress updates and end-of-track detection while
            // paused; play schedules a new one.
            updateTime.cancel();
            listener.onPause(bucketVideo);
        }
    }

    public void selectNext() {
        // From the last index the next step wraps to 1, not 0. Example: with 5 items, position 4
        // goes to 1 and position 2 goes to 3.
        final int index = position + 1 == items.size() ? 1 : position + 1;
        this.selectItemMultimedia(items.get(index), index);
    }

    public void selectPrev() {
        int index = position;
        // From position 1 this wraps to the last index, and otherwise it steps back by one.
        // Example: with 5 items, position 1 goes to 4 and position 3 goes to 2.
        if (position - 1 == 0) {
            index = items.size() - 1;
        } else {
            --index;
        }
        this.selectItemMultimedia(items.get(index), index);
    }

    public void destroyPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            updateTime.cancel();
            // Setting this to null is what the sound buttons and isPlaying check to learn that no
            // player exists.
            mediaPlayer = null;
        }
    }

    private void fillDatos() {
        // The thumbnail is made synchronously from the file path. It is null when no frame can be
        // extracted, and in that case the background is left as it is.
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(bucketVideo.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if(bmThumbnail != null){
          surfaceViewVideo.setBackground(new BitmapDrawable(bmThumbnail));
        }
        txtVideoAlbum.setText(bucketVideo.getName());
    }

    public View getRootView() {
        return rootView;
    }

    private void startUpdatingCallbackWithPosition() {
        // When a track ends, selectNext and then play each start one, so the one still running
        // is stopped first.
        if (updateTime != null) {
            updateTime.cancel();
        }
        // Each call gets a fresh Timer, because a cancelled Timer cannot schedule again.
        updateTime = new Timer();
        updateTime.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on its own thread, so views and the player are touched only
                // through runOnUiThread, and nothing is posted once the activity is finishing.
                if (!parent.isFinishing()) {
                    parent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null){
                                    if (mediaPlayer.isPlaying()) {
                                        final int currentPosition = mediaPlayer.getCurrentPosition();
                                        txtStartVideo.setText(MultimediaUtils.getTimeFormat(currentPosition));
                                        seekBarVideo.setProgress(currentPosition);
                                    } else if (finTrack()) {
                                        selectNext();
                                        play();
                                    }
                            }
                        }
                    });
                }
            }
        }, PLAYBACK_POSITION_REFRESH_INTERVAL_MS, PLAYBACK_POSITION_REFRESH_INTERVAL_MS);
    }

    protected boolean finTrack(){
        // A player that never moved past position 0, or one the user paused, is not treated as
        // finished. Example: position 12000 with onPause false counts as the end of the track.
        return mediaPlayer.getCurrentPosition() > 0 && !onPause;
    }

    public void setItems(List<BucketImage> items) {
        this.items = items;
    }

    public boolean isPlaying() {
        // Reads the live player state instead of the onPause flag, and gives false when there is
        // no player.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
