/*
 * Inserts into local_video through a single placeholder, and the constructor runs the insert right
 * away.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalVideoInsertDAO extends SQLFacade<List<Map<String, String>>, List<Map<String, String>>> {

	private static final String SQL_SENTENCE = "INSERT INTO local_video ( video ) VALUES ( ? );";

	public LocalVideoInsertDAO(List<Map<String, String>> videos) {
		setSQLSentence(SQL_SENTENCE);
		execute(videos);
	}

	/**
	 * The whole list goes to prepareStatement as one argument for the one video placeholder, so
	 * its conversion into a column value happens there. The database is closed in finally even
	 * when the insert throws.
	 */
	public void execute(List<Map<String, String>> videos) {
		try {
			openDB();
            runSentenceInsert(prepareStatement(videos));
		} catch (Exception e) {
			Log.i("error", e.toString());
		} finally {
			closeDB();
		}
	}

	/**
	 * Returns an empty list rather than null, since no cursor is read.
	 */
	@Override
	public List<Map<String, String>> prepareResult(Cursor cursor) throws SQLiteException {
		return new ArrayList<Map<String, String>>();
	}

}
