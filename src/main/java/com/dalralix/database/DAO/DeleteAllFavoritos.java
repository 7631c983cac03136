/*
 * Deletes every table_fav row whose relationvideo equals the given value. It uses a writable open
 * and a direct execSQL, so no cursor or result is produced.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class DeleteAllFavoritos extends SQLFacade {
	
	public DeleteAllFavoritos(String playlistUrl) {
		super();
		openDB();
		setSQLSentence("DELETE FROM table_fav WHERE relationvideo= '" + Utils.escapeTextForDB(playlistUrl) + "';");
		getDb().execSQL(getSQLSentence());
		closeDB();
		Log.d("DeleteFAVs", " asociados a list a -> "+playlistUrl);
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
