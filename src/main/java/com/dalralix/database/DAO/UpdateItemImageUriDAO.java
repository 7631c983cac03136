/*
 * Sets image_uri of the items row whose _id matches, and creating the object performs the update.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;

public class UpdateItemImageUriDAO extends SQLFacade<Integer, Integer>{

	public UpdateItemImageUriDAO(int _id, String imageUri) {
		execute(_id, imageUri);
	}

	public void execute(int _id, String imageUri) {
		openDB();
		setSQLSentence("UPDATE items SET image_uri = ? " +
                    " WHERE _id = ? ;");
		// imageUri comes before _id because the SET placeholder precedes the WHERE one. An _id
		// matching no row updates nothing.
		runSentenceUpdate(prepareStatement(imageUri, _id));
		closeDB();
	}

	@Override
	public Integer prepareResult(Cursor cursor) throws SQLiteException {
		return null;
	}
	
}
