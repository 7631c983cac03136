/*
 * Removes table_fav rows whose key_url_favorite equals the given url, running the DELETE in the
 * constructor on a writable open.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class DeleteItemsFavorite extends SQLFacade {
	
	public DeleteItemsFavorite(String url) {
		super();
		openDB();
		setSQLSentence("DELETE FROM table_fav WHERE key_url_favorite= '" + Utils.escapeTextForDB(url) + "';");
		getDb().execSQL(getSQLSentence());
		closeDB();
		Log.d("DeleteDAO -> fav ", url);
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
