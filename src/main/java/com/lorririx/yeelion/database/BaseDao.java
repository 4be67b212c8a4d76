/*
 * Abstract base for data-access classes: each subclass gets its own DatabaseManager, SQL keyword
 * fragments for building query strings, and helpers that close cursors and database handles while
 * tolerating null.
 */
package com.lorririx.yeelion.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
    protected Context context = null;

    protected DatabaseManager databaseManager = null;

    /**
     * Each fragment carries its own spaces, so concatenation yields valid SQL, e.g. selectAllSql +
     * webHistory + orderBySql + dateTime + descSql gives SELECT * FROM webHistory ORDER BY
     * dateTime DESC.
     */
    protected String selectAllSql = "SELECT * FROM ";

    protected String orderBySql = " ORDER BY ";

    protected String descSql = " DESC";

    protected String ascSql = " ASC";

    protected String whereSql = " WHERE ";

    protected String selectSql = "SELECT ";

    protected String fromSql = " FROM ";

    protected String andSql = " AND ";

    protected String deleteFromSql = "DELETE FROM ";

    protected BaseDao(Context context) {
        this.databaseManager = new DatabaseManager(context);
        this.context = context;
    }

    public void releaseManager() {
        if (databaseManager != null) {
            databaseManager.close();
        }
    }

    protected void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    public void closeCursor(Cursor cur) {
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
    }

    protected void closeCursorAndDatabase(Cursor cur, SQLiteDatabase db) {
        closeCursor(cur);
        closeDatabase(db);
    }


}
