/*
 * Inserts or replaces a playlist row in list and stamps created_at with the current time. The
 * constructor sets the sentence and runs execute at once, which opens the database, builds the
 * values, logs the image and inserts, closing the database in finally.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.dalralix.model.VideoPlayList;

import java.util.Date;

public class VideoPlayListInsertDAO extends SQLFacade<VideoPlayList, VideoPlayList> {

	/**
	 * There are ten columns and ten placeholders. values must keep this order.
	 */
	private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO list ( name " +
            ",image " +
            ",autor " +
            ",url " +
            ",editable " +
            ",created_at " +
            ",version " +
            ",count_item" +
			",type " +
			",fav " +
            ") VALUES ( " +
            "?, " +
            "?,"+
            "?, " +
            "?, " +
            "?, " +
            "?," +
            "?,"+
            "?,"+
            "?,"+
            "?);";
	
	public VideoPlayListInsertDAO(VideoPlayList list) {
        setSQLSentence(SQL_SENTENCE);
        execute(list);
	}

	/**
	 * The array holds the values in column order, so getAuthor fills autor and new Date() sits
	 * sixth for created_at. The log line runs before the insert, so a list is logged even if its
	 * insert then fails, and errors are only logged at info level.
	 */
	public void execute(VideoPlayList list) {
		try {
			openDB();

            Object[] values =  {list.getName(),
                    list.getImage(),
                    list.getAuthor(),
                    list.getUrl(),
                    list.getEditable(),
                    new Date(),
                    list.getVersion(),
                    list.getCountItem(),
                    list.getType(),
                    list.isFav()
            };
            // Log refuses a null message, so a list without an image is logged as "null".
            Log.d("InsertDAO -> lista ", String.valueOf(list.getImage()));

			runSentenceInsert(prepareStatement(values));
		} catch (Exception e) {
			Log.i("error", e.toString());
		} finally {
			closeDB();
		}
	}

	/**
	 * No cursor is read, so the result stays null.
	 */
	@Override
	public VideoPlayList prepareResult(Cursor cursor) throws SQLiteException {
		return null;
	}

}
