/*
 * Base for SQLite data-access classes. A subclass sets an SQL sentence and then takes one of two
 * paths. On the write path, openDB starts a transaction, prepareStatement compiles the sentence
 * and binds values, runSentenceInsert or runSentenceUpdate executes it, and closeDB commits. On
 * the read path, openDBReadable is followed by runSentence, which hands the query cursor to the
 * subclass's prepareResult and stores what it returns. The database handle, sentence, result and
 * count are shared fields, so the sentence and the open call must come before any statement or
 * query.
 */
package com.dalralix.database;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.dalralix.AnalyticsApplication;
import com.dalralix.util.Formats;

import java.io.IOException;
import java.util.Date;

public abstract class SQLFacade<TypeIn, TypeOut> implements SQLFacadeRemote<TypeIn, TypeOut, SQLiteStatement> {

    private SQLiteDatabase db;
    private String sentenceSQL;
    private TypeOut result;
    private int resultCount;

    @Override
    public void openDB() throws android.database.sqlite.SQLiteCantOpenDatabaseException {

        Context context = new AnalyticsApplication().getmContext();

        setDb(new DatabaseHandler(context).getWritableDatabase());
        // This non-exclusive transaction stays open until closeDB marks it successful and ends it,
        // so every write made through this handle is committed together.
        getDb().beginTransactionNonExclusive();
    }

    /**
     * Open DB in Read mode for queries
     *
     * @throws SQLiteCantOpenDatabaseException
     */
    @Override
    public void openDBReadable() throws SQLiteCantOpenDatabaseException {
        // No transaction is started here, so this pairs with closeDBReadable, which only closes
        // the handle.
        setDb(new DatabaseHandler(new AnalyticsApplication().getmContext()).getReadableDatabase());
    }

    @Override
    public SQLiteStatement prepareStatement(Object... params) {

        // SQLite placeholders are numbered from 1, so params[i] binds to slot i + 1. For example,
        // ("a", null, true) binds "a" to slot 1, NULL to slot 2 and 1 to slot 3.
        SQLiteStatement statement = getDb().compileStatement(getSQLSentence());

        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                // This matches the exact simple class name, so subclasses and unlisted types fall
                // through and leave their slot unbound. Decimals bind as REAL.
                switch (params[i].getClass().getSimpleName()) {
                    case "Date":
                        statement.bindString(i + 1, Formats.parseDateToStringUI((Date) params[i]));
                        break;
                    case "Integer":
                        // The Integer goes through its decimal text, so 42 becomes "42" and then
                        // 42L.
                        statement.bindLong(i + 1, Long.valueOf(params[i].toString()));
                        break;
                    case "ArrayList":
                        statement.bindBlob(i + 1, SQLiteConverter.arrayListToByte(params[i]));
                        break;
                    case "Boolean":
                        statement.bindLong(i + 1, ((Boolean) params[i]) ? 1 : 0);
                        break;
                    case "Long":
                        statement.bindLong(i + 1, ((Long) params[i]));
                        break;
                    case "Double":
                    case "Float":
                        statement.bindDouble(i + 1, ((Number) params[i]).doubleValue());
                        break;
                    case "String":
                        statement.bindString(i + 1, (String) params[i]);
                        break;
                    // Map types are stored as JSON text. If conversion throws IOException, the
                    // stack trace is printed and the slot stays unbound.
                    case "LinkedTreeMap":
                        try {
                            statement.bindString(i + 1, SQLiteConverter.mapTojson(params[i]));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "HashMap":
                        try {
                            statement.bindString(i + 1, SQLiteConverter.mapTojson(params[i]));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "LinkedHashMap":
                        try {
                            statement.bindString(i + 1, SQLiteConverter.mapTojson(params[i]));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // A null argument is bound as SQL NULL.
                statement.bindNull(i + 1);
            }
        }
        return statement;
    }

    @Override
    public void runSentence() throws SQLiteException {

        try {
            // rawQuery gets no selection arguments, so the sentence must already hold its values
            // inline. The cursor goes to the subclass's prepareResult. On SQLiteException the
            // handle is closed before the exception is rethrown.
            setResult(prepareResult(getDb().rawQuery(getSQLSentence(), null)));
        } catch (SQLiteException e) {
            getDb().close();
            throw e;
        }
    }

    @Override
    public void runSentenceInsert(SQLiteStatement statement) throws SQLiteException {
        statement.executeInsert();
        // Clearing the bindings lets the same compiled statement be rebound for the next row.
        statement.clearBindings();
    }

    @Override
    public void runSentenceUpdate(SQLiteStatement statement) throws SQLiteException {
        statement.execute();
        statement.clearBindings();
    }

    @Override
    public void closeDB() throws SQLiteException {

        // This commits everything done since openDB. Nothing here rolls the transaction back.
        getDb().setTransactionSuccessful();
        getDb().endTransaction();
        getDb().close();
    }

    /**
     * Close DB Readable
     *
     * @throws SQLiteException
     */
    @Override
    public void closeDBReadable() throws SQLiteException {
        getDb().close();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public String getSQLSentence() {
        return sentenceSQL;
    }

    public TypeOut getResult() {
        return result;
    }

    /**
     * This field changes only through setResultCount. Nothing in this class updates it after a
     * query.
     */
    public int getResultCount() {
        return resultCount;
    }

    public void setDb(SQLiteDatabase sqLiteDatabase) {
        this.db = sqLiteDatabase;
    }

    public void setSQLSentence(String sql) {
        this.sentenceSQL = sql;
    }

    public void setResult(TypeOut result) {
        this.result = result;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
