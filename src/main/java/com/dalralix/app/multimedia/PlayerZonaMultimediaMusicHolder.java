/*
 * Binds the audio player panel's views and forwards user actions to an
 * IControllsViewMusicListener. The constructor finds the views under the container and wires their
 * clicks. Play and pause toggle the two buttons and then notify the listener, while next, previous
 * and the collapse arrow go straight to the listener. selectItemMultimedia records the current
 * item, fills in artwork and text, and can start playback. Elapsed and total time text is pushed
 * in from outside. registerListener has to be called before any button is pressed or play or pause
 * runs, because those calls use the listener with no null check.
 */
package com.dalralix.app.multimedia;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralix.app.R;
import com.squareup.picasso.Picasso;

public final class PlayerZonaMultimediaMusicHolder {
    private View btnContraerViewArrow, rootView;
    private final Activity parent;

    private TextView txtStart, txtEnd;

    private ImageView btnPlay, btnPause, btnImageNext, btnImagePrev, audioImage;

    private TextView audioTitle, audioAlbum;

    /**
     * Starts false, so isPlaying reports true before any play or pause call.
     */
    private boolean onPause;

    private IControllsViewMusicListener listener;

    private BucketImage bucketAudio;

    public PlayerZonaMultimediaMusicHolder(Activity parent) {
        this.parent = parent;
        rootView = parent.findViewById(R.id.player_audio_container);
        txtStart = rootView.findViewById(R.id.startText);
        txtEnd = rootView.findViewById(R.id.endText);
        btnPlay = rootView.findViewById(R.id.imageView2);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        btnPause = rootView.findViewById(R.id.imageView3);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        btnImageNext = rootView.findViewById(R.id.imageNext);
        btnImageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.selectNext();
            }
        });
        btnImagePrev = rootView.findViewById(R.id.imagePrevious);
        btnImagePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.selectPrev();
            }
        });
        btnContraerViewArrow  = rootView.findViewById(R.id.contraer_view_arrow);
        btnContraerViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.minimize();
            }
        });
        audioImage = rootView.findViewById(R.id.audio_image);
        audioTitle = rootView.findViewById(R.id.audio_title);
        audioAlbum = rootView.findViewById(R.id.audio_album);
    }

    public void registerListener(IControllsViewMusicListener listener){
        this.listener = listener;
    }

    /**
     * The item is stored and playback requested even when fillDatos returns early, so the panel
     * keeps its previous text and image.
     */
    public void selectItemMultimedia(BucketImage bucketAudio, boolean play) {
        this.bucketAudio = bucketAudio;
        fillDatos(bucketAudio.getPath(), bucketAudio.getName(), bucketAudio.getDescr(), bucketAudio.getId());
        if(play)
            play();
    }

    public void play() {
        sincronizeButtonsInPlay();
        listener.play(bucketAudio);
    }

    /**
     * Changes only the flag and button visibility, without notifying the listener, so it can
     * mirror a playback state that changed elsewhere.
     */
    public void sincronizeButtonsInPlay() {
        onPause = false;
        btnPlay.setVisibility(View.GONE);
        btnPause.setVisibility(View.VISIBLE);
    }

    public void pause() {
        sincronizeButtonsInPause();
        listener.pause();
    }

    public void sincronizeButtonsInPause() {
        onPause = true;
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }

    public void fillDatos(String stringUri, String title, String album, String id) {
        // Paths ending in .opus skip the whole update: no artwork, title or album is set.
        if (stringUri.endsWith(".opus")){
            return;
        }
        final Uri uri = ContentUris.withAppendedId(Uri.parse(stringUri), Long.valueOf(id));
        // Picasso loads the image asynchronously into audioImage and shows the music-note drawable
        // if the load fails.
        Picasso.get()
                .load(uri)
                .error(R.drawable.ic_music_note)
                .into(audioImage);
        audioTitle.setText(title);
        audioAlbum.setText(album);
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isPlaying() {
        return !onPause;
    }

    public void updateProgress(String startTime) {
        txtStart.setText(startTime);
    }

    public void setDuration(String finalTime) {
        txtEnd.setText(finalTime);
    }

    public void nextTrack() {
        // performClick runs the next button's own click listener, so this reaches
        // listener.selectNext.
        btnImageNext.performClick();
    }
}
