/*
 * Reads the first row of table_usr as an InfoUsuario, with the query run in the constructor.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dalralix.database.SQLFacade;
import com.dalralix.database.SQLiteConverter;
import com.dalralix.model.InfoUsuario;

public class FindUserDAO extends SQLFacade<Integer, InfoUsuario> {

	public FindUserDAO() {
		super();
		execute();
	}

	public void execute() {
		
		openDBReadable();
		setSQLSentence("select * from table_usr LIMIT 1;");
		runSentence();
		closeDBReadable();
		setResult(getResult());
	}

	@Override
	public InfoUsuario prepareResult(Cursor c) throws SQLiteException {

		// An empty table yields null rather than an empty object, so callers need to check for it.
		InfoUsuario resultado = null;
		if (c.moveToFirst()) {
			resultado = SQLiteConverter.cursorToInfoUsuario(c);
		}
		c.close();
		return resultado;
	}
}
