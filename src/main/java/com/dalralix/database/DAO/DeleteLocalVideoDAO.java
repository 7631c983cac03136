/*
 * Empties the local_video table with one unconditional DELETE, run as soon as the object is
 * created.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class DeleteLocalVideoDAO extends SQLFacade {
	
	public DeleteLocalVideoDAO() {
		super();
		execute();
	}

	public void execute() {
		openDB();
		setSQLSentence("DELETE FROM local_video;");
		getDb().execSQL(getSQLSentence());
		closeDB();
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
