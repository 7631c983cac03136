/*
 * Removes a row from table_usr at construction time: the constructor calls execute, which opens
 * the database, runs the DELETE and closes it again.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class DeleteUserDAO extends SQLFacade {
	
	public DeleteUserDAO() {
		super();
		execute();
	}

	public void execute() {
		openDB();
		// Only the row with _id 1 is removed.
		setSQLSentence("DELETE FROM table_usr WHERE _id = 1 ;");
		getDb().execSQL(getSQLSentence());
		closeDB();
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
