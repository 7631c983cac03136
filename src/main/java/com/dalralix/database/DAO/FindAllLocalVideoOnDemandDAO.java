/*
 * Pages through local_video, running a LIMIT/OFFSET query in the constructor and collecting the
 * cursor rows into a list of string maps.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindAllLocalVideoOnDemandDAO extends SQLFacade<Integer, List<Map<String, String>>> {

	public FindAllLocalVideoOnDemandDAO(int limit, int offset) {
		super();
		execute(limit, offset);
	}

	public void execute(int limit, int offset) {

		openDBReadable();
		// There is no ORDER BY: limit 10 with offset 20 skips the first 20 rows in SQLite's scan
		// order and returns up to 10.
		setSQLSentence("select * from local_video LIMIT " + limit + " OFFSET " + offset + ";");
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public List<Map<String, String>> prepareResult(Cursor c) throws SQLiteException {
		List<Map<String, String>> resultado = new ArrayList<Map<String, String>>();
		// Whatever cursorToList returns for each row position is appended. The list stays empty
		// when there are no rows.
		if (c.moveToFirst()) {
			do {
				resultado.addAll(SQLiteConverter.cursorToList(c));
			} while (c.moveToNext());
		}
		c.close();
		return resultado;
	}
}
