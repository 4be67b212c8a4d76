/*
 * Extends the open helper with a single current database handle: openWritable or openReadable
 * stores a handle, and the query, insert, update and delete methods all run against it. One of the
 * open methods has to be called before any of them, because the handle starts out null. close
 * releases that handle.
 */
package com.lorririx.yeelion.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager extends DatabaseOpenHelper {

    private SQLiteDatabase database;

    protected DatabaseManager(Context context) {
        super(context);
    }

    /**
     * Opens the database so that it can be read from or written to.
     * 
     * @return Itself.
     * @throws SQLException
     */
    public DatabaseManager openWritable() throws SQLException {
        database = getWritableDatabase();
        return this;
    }

    /**
     * Opens the database for reading.
     * 
     * @return Itself.
     * @throws SQLException
     */
    public DatabaseManager openReadable() throws SQLException {
        database = getReadableDatabase();
        return this;
    }

    /**
     * Closes the database.
     */
    @Override
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);

    }

    /**
     * Returns true only when at least one row was deleted.
     */
    public boolean deleteRows(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs) > 0;
    }

    /**
     * Returns the new row ID, or -1 if SQLite reports an error.
     */
    public long insertRow(String table, String nullColumnHack,
            ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed.
     */
    public int updateRows(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }
}
