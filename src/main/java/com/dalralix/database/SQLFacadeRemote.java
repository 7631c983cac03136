package com.dalralix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

/**
 * The Statement parameter only types the insert and update methods. prepareStatement returns a
 * plain SQLiteStatement.
 */
public interface SQLFacadeRemote<TypeIn, TypeOut, Statement extends SQLiteStatement> {

    // open DB
    void openDB() throws SQLiteCantOpenDatabaseException;

    // open DB readable
    void openDBReadable() throws SQLiteCantOpenDatabaseException;

    // prepareStatement to bind Varaibles
    SQLiteStatement prepareStatement(Object... params);

    // Run query and store the result
    void runSentence() throws SQLiteException;

    // Sentence Insert
    void runSentenceInsert(Statement statement) throws SQLiteException;

    // Update
    void runSentenceUpdate(Statement statement) throws SQLiteException;

    // Close DB
    void closeDB() throws SQLiteException;

    /**
     * Pairs with openDBReadable. Unlike closeDB, it ends no transaction.
     */
    void closeDBReadable() throws SQLiteException;

    // Return List All Result Set
    TypeOut getResult();

    // Build the result from the cursor
    TypeOut prepareResult(Cursor cursor) throws SQLiteException;
}
