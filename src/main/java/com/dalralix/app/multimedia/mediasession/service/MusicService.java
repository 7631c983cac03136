/*
 * Creates a MediaSessionCompat in onCreate, publishes its token, and drives one MediaPlayer at a
 * time through SessionCallback. onLoadChildren turns every song of every music bucket into
 * metadata and stores the metadata and the song in MultimediaReader under the song id; metadataAt
 * and prepare-from-id later read the metadata back from there. The queue, queueIndex,
 * preparedMetadata and mediaPlayer are shared by prepare, metadataAt and the callbacks. onPlay
 * starts the service and a foreground notification; pause, completion and stop leave the
 * foreground.
 */
package com.dalralix.app.multimedia.mediasession.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.dalralix.app.R;
import com.dalralix.app.multimedia.BucketImage;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.dalralix.util.MultimediaReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's songs in a media session. Its children are the songs MultimediaReader lists
 * (media id = MediaStore id), whose metadata and rows it hands to MultimediaReader. The session
 * keeps a queue; while playing, a notification leads back to MultimediaActivity on the song.
 */
public class MusicService extends MediaBrowserServiceCompat {

    /**
     * Every client gets this root, and onLoadChildren ignores parentId, so every subscription
     * receives the same song list.
     */
    private static final String ROOT_ID = "root";
    private static final String CHANNEL_ID = "music";
    private static final int NOTIFICATION_ID = 4121;

    private MediaSessionCompat session;
    private MediaPlayer mediaPlayer;
    private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
    /**
     * -1 means no queue position; skipping forward from -1 lands on 0.
     */
    private int queueIndex = -1;
    /**
     * The last value handed to prepare, null included; releasePlayer leaves it in place, so onPlay
     * can reload the same song after a stop.
     */
    private MediaMetadataCompat preparedMetadata;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MusicService");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(new SessionCallback());
        setSessionToken(session.getSessionToken());
        // Controllers see a NONE state before anything plays, rather than no state at all.
        setState(PlaybackStateCompat.STATE_NONE, 0);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        MultimediaReader reader = MultimediaReader.getInstance();
        for (BucketImage folder : reader.obtainBucketMusic(this)) {
            // Items come out bucket by bucket, in the order MultimediaReader returns them.
            for (BucketImage song : reader.obtainBucketMusic(this, folder)) {
                MediaMetadataCompat metadata = toMetadata(song);
                // Stored here so that queue positions and prepare-from-id can find the metadata
                // later by media id.
                reader.putMetadata(song.getId(), metadata);
                reader.putBucketMusic(song.getId(), song);
                items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    private static MediaMetadataCompat toMetadata(BucketImage song) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getDescr())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getDescr())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, song.getPath())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDurationMS())
                .build();
    }

    private void setState(int state, long position) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID)
                .setState(state, position, 1f)
                .build());
    }

    private long position() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Loads the song into a new player and publishes its metadata; true when it can play.
     */
    private boolean prepare(MediaMetadataCompat metadata) {
        // The old player is released first, and the metadata is published even when null, which
        // clears what clients show.
        releasePlayer();
        preparedMetadata = metadata;
        session.setMetadata(metadata);
        if (metadata == null) return false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished track reports STOPPED at its end position. stopForeground(false)
                // leaves the notification in place but no longer keeps the service in the
                // foreground.
                setState(PlaybackStateCompat.STATE_STOPPED, position());
                stopForeground(false);
            }
        });
        try {
            mediaPlayer.setDataSource(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            // prepare() is synchronous, so it blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            // Loaded but not started: PAUSED at 0 until onPlay.
            setState(PlaybackStateCompat.STATE_PAUSED, 0);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("MusicService", "no se pudo preparar la canción", e);
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR, 0);
            return false;
        }
    }

    private MediaMetadataCompat metadataAt(int index) {
        // An index outside the queue gives null, which makes prepare return false.
        if (index < 0 || index >= queue.size()) return null;
        return MultimediaReader.getInstance().getMetadata(queue.get(index).getDescription().getMediaId());
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.tab_musica), NotificationManager.IMPORTANCE_LOW));
        }
        // The "id" extra carries the media id so the activity opens on this song; CLEAR_TOP reuses
        // an instance already in the task.
        Intent open = new Intent(this, MultimediaActivity.class)
                .putExtra("id", preparedMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_note)
                .setContentTitle(preparedMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(preparedMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                .setContentIntent(PendingIntent.getActivity(this, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.getSessionToken()));
        // preparedMetadata is non-null here, because a player only exists after prepare has
        // received non-null metadata.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The queue item id is the description's hash code. Items are not checked for
            // duplicates, and the whole queue is republished after each add.
            queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            session.setQueue(queue);
        }

        @Override
        public void onPrepare() {
            // Prepares the first queue item only when nothing has been prepared yet; it does not
            // start playback.
            if (preparedMetadata == null && !queue.isEmpty()) {
                queueIndex = 0;
                prepare(metadataAt(0));
            }
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            queueIndex = -1;
            // The scan keeps the last match: with queue [a, b, a] and id a, queueIndex becomes 2.
            // An id that is not in the queue leaves -1, yet that song is still prepared.
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getDescription().getMediaId().equals(mediaId)) queueIndex = i;
            }
            prepare(MultimediaReader.getInstance().getMetadata(mediaId));
        }

        @Override
        public void onPlay() {
            // Without a player it prepares preparedMetadata or the queue item at max(queueIndex,
            // 0), and stops here if that fails. After onStop this reloads the same song from the
            // start.
            if (mediaPlayer == null && !prepare(preparedMetadata != null ? preparedMetadata : metadataAt(Math.max(queueIndex, 0)))) {
                return;
            }
            session.setActive(true);
            // Started, the service keeps playing when the screens leave the session.
            startService(new Intent(MusicService.this, MusicService.class));
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING, position());
            showNotification();
        }

        @Override
        public void onPause() {
            // A pause while nothing is playing changes nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED, position());
                stopForeground(false);
            }
        }

        @Override
        public void onStop() {
            // Unlike pause, stop drops the player and removes the notification, but
            // preparedMetadata and queueIndex stay.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED, 0);
            stopForeground(true);
        }

        @Override
        public void onSeekTo(long pos) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) pos);
                // The current state is read back from the session's own controller, so only the
                // position changes.
                setState(session.getController().getPlaybackState().getState(), pos);
            }
        }

        @Override
        public void onSkipToNext() {
            skipTo(queueIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            skipTo(queueIndex - 1);
        }

        private void skipTo(int index) {
            if (queue.isEmpty()) return;
            // The index wraps around the queue: with 3 items, next from 2 gives 0, and previous
            // from 0 gives (−1 + 3) % 3 = 2. From -1, previous gives (−2 + 3) % 3 = 1.
            queueIndex = (index + queue.size()) % queue.size();
            // onPlay is called directly, and only when the new song loaded.
            if (prepare(metadataAt(queueIndex))) onPlay();
        }
    }
}
