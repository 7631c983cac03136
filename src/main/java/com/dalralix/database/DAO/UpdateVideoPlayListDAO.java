/*
 * Renames a row in list and sets its fav flag in one update, chosen by _id, and the constructor
 * performs it.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class UpdateVideoPlayListDAO extends SQLFacade<Integer, Integer>{
	
	public UpdateVideoPlayListDAO(int _id, String name, boolean isFav){
		execute(_id, name, isFav);
	}

	private void execute(int _id, String name, boolean isFav) {
		openDB();
        setSQLSentence(
                "UPDATE list SET name = ?, " +
                        " fav = ? " +
                        " WHERE _id = ? ;");
		
		// Values follow the placeholder order name, fav, _id, and the flag becomes "1" or "0".
		// Renaming to "News" as a favorite binds "News", then "1", then the id.
		runSentenceUpdate(prepareStatement(name, isFav ? "1" : "0", _id));
		
		closeDB();
	}

	@Override
	public Integer prepareResult(Cursor cursor) throws SQLiteException {
		return null;
	}
	
}
