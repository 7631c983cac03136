/*
 * Writes the user row in table_usr, which holds the premium and subscription flags and the
 * subscription details. Building the object does the write at once: the constructor sets the
 * sentence and calls execute, which opens the database, runs the insert and closes it in finally.
 */
package com.dalralix.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalralix.database.SQLFacade;

public class InsertUserDAO extends SQLFacade<Boolean, Long> {

    private static final String SQL_SENTENCE = "INSERT OR REPLACE INTO table_usr ( _id , key_prmn , key_subs , " +
        "key_usr_id_cli_bt , key_usr_id_subs_bt , key_usr_status_subs_bt , key_usr_price_subs_bt , " +
        "key_usr_id_plan_subs_bt , key_usr_creat_date_subs_BT ) VALUES ( ? , ? ,?, ?, ?, ?, ?, ?, ? )";

    public InsertUserDAO(boolean premium, boolean subscribed,
        String usr_id_cli_bt,
        String usr_id_subs_bt,
        String usr_status_subs_bt,
        String  usr_price_subs_bt,
        String  usr_id_plan_subs_bt,
        String  usr_creat_date_subs_BT) {
        setSQLSentence(SQL_SENTENCE);
        execute(premium, subscribed, usr_id_cli_bt, usr_id_subs_bt,
           usr_status_subs_bt,
            usr_price_subs_bt,  usr_id_plan_subs_bt,usr_creat_date_subs_BT);
    }


    /**
     * The _id is always 1, so with INSERT OR REPLACE each call overwrites the same row instead of
     * adding one; two calls leave one row holding the second call's values. The other arguments
     * follow the column order of SQL_SENTENCE after _id, and failures are only logged at info
     * level.
     */
    public void execute( boolean premium, boolean subscribed, String usr_id_cli_bt, String usr_id_subs_bt,  String usr_status_subs_bt,
                         String  usr_price_subs_bt,      String  usr_id_plan_subs_bt, String  usr_creat_date_subs_BT) {
        try {
            openDB();
           runSentenceInsert(prepareStatement(1,premium, subscribed, usr_id_cli_bt, usr_id_subs_bt, usr_status_subs_bt, usr_price_subs_bt, usr_id_plan_subs_bt, usr_creat_date_subs_BT));
        } catch (Exception e) {
            Log.i("error", e.toString());
        } finally {
            closeDB();
        }
    }

    /**
     * No query is run, so no cursor is read and the result is null.
     */
    @Override
    public Long prepareResult(Cursor cursor) throws SQLiteException {
        return null;
    }
}
