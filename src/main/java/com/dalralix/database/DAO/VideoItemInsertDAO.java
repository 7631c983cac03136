/*
 * Inserts or replaces video items in items, either one at a time or as a list. Both constructors
 * set the sentence and run the write at once, through execute or executeBulk. Both paths share
 * toObjectArray, which keeps the values in the column order of SQL_SENTENCE.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.dalralix.model.VideoItem;

import java.util.Date;
import java.util.List;

public class VideoItemInsertDAO extends SQLFacade<VideoItem, Long> {

    /**
     * There are eighteen columns and eighteen placeholders. A new column needs its placeholder and
     * its value in toObjectArray at the same position.
     */
    private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO items ( name " +
            ", idef " +
            ",cat " +
            ",image " +
            ",url " +
            ",isHost " +
            ",embed " +
            ",userAgent " +
            ",referer " +
            ",wiseplay " +
            ",image_uri " +
            ",created_at" +
            ",playInNatPlayer" +
            ",playerType" +
            ",webviewType" +
            ",noVisible" +
            ",urlType" +
            ",fav " +
            ") VALUES ( ?" +
            ", ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, " +
            "?" + ");";

    public VideoItemInsertDAO(VideoItem item) {
        setSQLSentence(SQL_SENTENCE);
        execute(item);
    }

    public VideoItemInsertDAO(List<VideoItem> item) {
        setSQLSentence(SQL_SENTENCE);
        executeBulk(item);
    }

    /**
     * The database is opened once for the whole list, and each item gets its own insert. An
     * exception on one item ends the loop, so the items after it are not inserted and the count is
     * not logged. An empty list inserts nothing and logs "0 items".
     */
    public void executeBulk(List<VideoItem> items) {
        try {
            openDB();
            for (VideoItem item : items) {
                runSentenceInsert(prepareStatement(toObjectArray(item)));
            }
            Log.d("InsertDAO -> items", items.size() + " items ");
        } catch (Exception e) {
            Log.i("error", e.toString());
        } finally {
            closeDB();
        }
    }

    /**
     * Position matters here: the list URL goes to idef, created_at gets the current time, and
     * isFav ends the array because fav is the last column.
     */
    private Object[] toObjectArray(VideoItem item) {
        return new Object[] {
                item.getName(),
                item.getListUrl(),
                item.getCategory(),
                item.getImageUrl(),
                item.getUrl(),
                item.getIsHost(),
                item.getIsEmbed(),
                item.getUserAgent(),
                item.getReferer(),
                item.getWisePlayEnabled(),
                item.getImageUri(),
                new Date(),
                item.getPlayInNativePlayer(),
                item.getPlayerType(),
                item.getWebviewType(),
                item.getNoVisible(),
                item.getUrlType(),
                item.isFav()
        };
    }

    /**
     * Follows the same path as executeBulk for one item, and the name is logged only after a
     * successful insert.
     */
    public void execute(VideoItem item) {
        try {
            openDB();
            runSentenceInsert(prepareStatement(toObjectArray(item)));
            Log.d("InsertDAO -> item", item.getName());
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
