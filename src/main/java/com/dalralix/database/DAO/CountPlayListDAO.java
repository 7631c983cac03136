/*
 * Counts all rows of the list table, with the query run from the constructor.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;

public class CountPlayListDAO extends SQLFacade<Integer, Integer> {
	
	public CountPlayListDAO() {
		super();
		execute();
	}

	public void execute() {
		openDBReadable();
		setSQLSentence("SELECT _id FROM list;");
		runSentence();
		// Logs the count read back through getResult before the database is closed.
		Log.e("ERRRRR2",getResult()+"");
		closeDBReadable();
	}

	@Override
	public Integer prepareResult(Cursor c) throws SQLiteException {
		int rows = c.getCount();
		c.close();
		return rows;
	}
}
