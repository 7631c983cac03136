/*
 * Deletes the cat rows whose idef equals the given url through a writable open and execSQL;
 * DeletePlayListDAO calls it when removing a list.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class DeleteCategorysByUrlDAO extends SQLFacade {
	
	public DeleteCategorysByUrlDAO(String url) {
		super();
		execute(url);
	}

	public void execute(String url) {
		openDB();
		setSQLSentence("DELETE FROM cat WHERE idef = '" + Utils.escapeTextForDB(url) + "' ;");
		getDb().execSQL(getSQLSentence());
		closeDB();
		Log.d("DeleteDAO -> categ", url);

	}


	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
