/*
 * Counts the rows of the cat table whose idef column equals the given value, running the query as
 * soon as the object is built.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class CountCategoryByPlayListDAO extends SQLFacade<Integer, Integer> {


	public CountCategoryByPlayListDAO(String idef) {
		super();
		execute(idef);
	}

	public void execute(String idef) {
		openDBReadable();
		setSQLSentence("SELECT _id FROM cat where idef = '" + Utils.escapeTextForDB(idef) + "';");
		runSentence();
		closeDBReadable();
	
	}

	@Override
	public Integer prepareResult(Cursor c) throws SQLiteException {
		// Only the row count is kept, so getCount is read before the cursor is closed; no matching
		// rows gives 0.
		int rows = c.getCount();
		c.close();
		return rows;
	}
}
