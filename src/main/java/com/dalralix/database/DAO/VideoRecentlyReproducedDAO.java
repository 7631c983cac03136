/*
 * Records a played video in items_rec_reprod, with the current time as created_at. Creating the
 * object performs the insert, because the constructor sets the sentence and calls the private
 * execute. Fields are read straight from the VideoRecentlyReproduced passed in.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.dalralix.model.VideoRecentlyReproduced;

import java.util.Date;

public class VideoRecentlyReproducedDAO extends SQLFacade<VideoRecentlyReproduced, Long> {


    private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO items_rec_reprod (" +
            " created_at " +
            ",url " +
            ",embed " +
            ",userAgent "+
            ",referer "+
            ",playInNatPlayer " +
            ") VALUES (" +
            " ?, ?, ?, ?, ?, ?" +
            ");";

    public VideoRecentlyReproducedDAO(VideoRecentlyReproduced vr){
        setSQLSentence(SQL_SENTENCE);
        execute(vr);
    }

    /**
     * The order must match the columns created_at, url, embed, userAgent, referer,
     * playInNatPlayer, which is why new Date() comes first.
     */
    private Object[] toObjectArray(VideoRecentlyReproduced vr) {
        return new Object[] {
                new Date(),
                vr.url,
                vr.embed,
                vr.userAgent,
                vr.referer,
                vr.playInNativePlayer
        };
    }

    /**
     * The url is logged only after the insert succeeds. Any failure is logged at info level, and
     * the database is still closed.
     */
    private void execute(VideoRecentlyReproduced vr) {
        try {
            openDB();
            runSentenceInsert(prepareStatement(toObjectArray(vr)));
            Log.d("recent reprod -> item ", vr.url);
        } catch (Exception e) {
            Log.i("error", e.toString());
        } finally {
            closeDB();
        }
    }

    @Override
    public Long prepareResult(Cursor cursor) throws SQLiteException {
        return null;
    }

}
