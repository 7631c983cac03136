/*
 * Fetches the five most recent items_rec_reprod rows, newest first by created_at, and converts
 * each one to a VideoRecentlyReproduced.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.VideoRecentlyReproduced;

import java.util.ArrayList;
import java.util.List;

public class FindVideoRecentlyReproducedDAO extends SQLFacade<Integer, List<VideoRecentlyReproduced>> {

	public FindVideoRecentlyReproducedDAO() {
		super();
		execute();
	}

	public void execute() {
		openDBReadable();
		// DESC together with LIMIT 5 keeps the latest five rows; with three rows in the table the
		// list has three entries, and with none it is empty.
		setSQLSentence("SELECT * FROM items_rec_reprod"
				+ " ORDER BY created_at DESC LIMIT 5");
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public List<VideoRecentlyReproduced> prepareResult(Cursor c) throws SQLiteException {
		List<VideoRecentlyReproduced> result = new ArrayList<VideoRecentlyReproduced>();
		if (c.moveToFirst()) {
			do {
				// Rows are added in cursor order, so the list stays sorted newest first.
				result.add(SQLiteConverter.cursorToVideoRecentlyReproduced(c));
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}
}
