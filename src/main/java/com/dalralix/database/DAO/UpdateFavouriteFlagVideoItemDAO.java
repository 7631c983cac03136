/*
 * Sets the fav flag of one row in items, chosen by _id, and the constructor runs it at once.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class UpdateFavouriteFlagVideoItemDAO extends SQLFacade<Integer, Integer>{
	
	public UpdateFavouriteFlagVideoItemDAO(int _id, boolean isFav){
		execute(_id, isFav);
	}

	private void execute(int _id, boolean isFav) {
		openDB();

        setSQLSentence("UPDATE items SET fav = ? " +
                    " WHERE _id = ? ;");
		
		// The flag is stored as the text "1" or "0", so isFav true writes "1". It comes before _id
		// to match the SET-then-WHERE placeholder order.
		runSentenceUpdate(prepareStatement(isFav ? "1" : "0", _id));
		closeDB();
	}

	@Override
	public Integer prepareResult(Cursor cursor) throws SQLiteException {
		return null;
	}
	
}
