/*
 * Removes a list row by url, then deletes by hand the rows in other tables keyed by that url. The
 * database is closed after the list DELETE and before the other delete objects are built, and each
 * of them opens and closes its own.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;
import com.elnolia.commons.util.Utils;

public class DeletePlayListDAO extends SQLFacade {
	
	/**
	 * Set in the constructor before execute runs, since execute reads it to decide on the
	 * favourites step.
	 */
	private boolean deleteFavoritos;
	
	/**
	 * Deletes the list row, then its items, categories and subcategories, in that order. Favorites
	 * go only when removeFavorite is true.
	 */
	public DeletePlayListDAO(String url, boolean removeFavorite) {
		super();
		
		this.deleteFavoritos = removeFavorite;
		execute(url);
	}

	public void execute(String url) {
		// A null url does nothing at all, not even the favourites delete.
		if(url!=null){
			
			openDB();
			setSQLSentence("DELETE FROM list WHERE url = '" + Utils.escapeTextForDB(url) + "' ;");
			getDb().execSQL(getSQLSentence());
			closeDB();
			Log.d("DeleteDAO -> playlist", url);
			// items and cat rows are matched on idef equal to the list url, while subcategories
			// are matched on parent_cat starting with it.
			new DeleteItemsByUrlDAO(url);
			new DeleteCategorysByUrlDAO(url);
			new DeleteSubCategorysByUrlDAO(url);
			
			if(deleteFavoritos){
				new DeleteAllFavoritos(url);
			}
		}
	}

	@Override
	public Object prepareResult(Cursor c) throws SQLiteException {
		return null;
	}
}
