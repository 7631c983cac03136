/*
 * Deletes cat rows whose parent_cat starts with the given url, using a LIKE prefix pattern.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class DeleteSubCategorysByUrlDAO extends SQLFacade {
	
	public DeleteSubCategorysByUrlDAO(String url) {
		super();
		execute(url);
	}

	public void execute(String url) {
		openDB();
		// The trailing % makes this a prefix match: for url "a/b", the parent_cat values "a/b" and
		// "a/b/c" are both deleted.
		setSQLSentence("DELETE FROM cat WHERE parent_cat LIKE '" + Utils.escapeTextForDB(url) + "%' ;");
		getDb().execSQL(getSQLSentence());
		closeDB();
		Log.d("DeleteDAO -> subcateg", url);
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
