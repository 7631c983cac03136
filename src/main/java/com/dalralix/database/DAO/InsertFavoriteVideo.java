/*
 * Stores a video as a favorite in table_fav, where INSERT OR REPLACE overwrites any row that
 * clashes with it on a unique key. The constructor fixes the sentence once, and each call to
 * addVideoToFavorite opens the database, runs the insert and closes it again.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;

public class InsertFavoriteVideo extends SQLFacade {

    private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO table_fav ( key_url_favorite , " +
            "key_img_url_favorite , key_name_channel_favorite , relationvideo , key_is_embed , key_is_favorite ) " +
            "VALUES ( ? ,? ,? ,? ,? ,?)";

    public InsertFavoriteVideo() {
        setSQLSentence(SQL_SENTENCE);
    }

    /**
     * Booleans are bound as the text "true" or "false" through String.valueOf, so isEmbed true
     * stores "true", not 1. Errors are logged and swallowed, so the caller gets no signal.
     */
    public void addVideoToFavorite(String videoUrl, String channelImageUrl, String channelName, String relationVideo,
        boolean isEmbed, boolean isMyFavorite) {
        try {
            openDB();
            runSentenceInsert(prepareStatement(videoUrl, channelImageUrl, channelName, relationVideo, String.valueOf(isEmbed),
                String.valueOf(isMyFavorite)));
        } catch (Exception e) {
            Log.e("Error SQL", e.getMessage());
        } finally {
            closeDB();
        }
    }

    @Override
    public Object prepareResult(Cursor cursor) throws SQLiteException {
        return null;
    }
}
