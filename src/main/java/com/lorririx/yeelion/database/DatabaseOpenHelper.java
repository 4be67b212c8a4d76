/*
 * Creates and migrates the app's SQLite file browser.db at schema version 4, with web history,
 * collection, play history and album collection tables. A fresh install runs createAllTables; an
 * upgrade applies the per-version steps from the stored version onward, and a downgrade rebuilds
 * the schema, discarding data in the tables it drops.
 */
package com.lorririx.yeelion.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorririx.yeelion.util.Logger;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "MySqliteOpenHelper";
    
    public static String dbLock = "db_lock";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, passing their
     * stored version as oldVersion.
     */
    private static int version = 4;
    
    public DatabaseOpenHelper(Context context)
    {
        super(context, "browser.db", null, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebug(TAG, "onUpgrade:oldVersion = "+oldVersion+" newVersion = "+newVersion);
        // each step falls through to apply all later migrations
        switch(oldVersion){
        case 1:
            addWebHistoryType(db);
        case 2:
            addPlayHistoryTable(db);
        case 3:
            addAlbumCollectionTable(db);
            break;
        default:
            dropAllTables(db);
            createAllTables(db);
            break;
        }
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebug(TAG, "onDowngrade:oldVersion = "+oldVersion+" newVersion = "+newVersion);
        dropAllTables(db);
        createAllTables(db);
    }
    
    private void addWebHistoryType(SQLiteDatabase db) {
        // Needed only for databases made at version 1, whose webHistory table predates the type
        // column that createAllTables now includes.
        String sql = "Alter table webHistory add column type INTEGER";
        db.execSQL(sql);
    }
    
    private void addPlayHistoryTable(SQLiteDatabase db) {
        createPlayHistoryTable(db);
    }
    
    private void addAlbumCollectionTable(SQLiteDatabase db) {
        createAlbumCollectionTable(db);
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on a database that already has some of
     * the tables leaves those tables as they are.
     */
    private void createAllTables(SQLiteDatabase db) {
        Logger.logDebug(TAG, "onCreateAllTables");
        db.execSQL("CREATE TABLE IF NOT EXISTS webHistory (id integer primary key autoincrement, title varchar, site varchar,url VARCHAR, type INTEGER, dateTime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS collection (id integer primary key autoincrement, title varchar, site varchar,url varchar, dateTime INTEGER)");
        createPlayHistoryTable(db);
        createAlbumCollectionTable(db);
    }
    
    private void createPlayHistoryTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS playHistory (id integer primary key autoincrement, title varchar, albumId varchar, channelType varchar, site varchar, url varchar, has varchar, seq varchar, playStyle INTEGER, dateTime INTEGER)";
        db.execSQL(sql);    
    }
    
    private void createAlbumCollectionTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS albumCollection (id integer primary key autoincrement, uid LONG, name varchar, count varchar, aid LONG, title varchar, url varchar)";
        db.execSQL(sql);
    }    
    
    private void dropAllTables(SQLiteDatabase db) {
        if(null != db) {
            db.execSQL("DROP TABLE IF EXISTS webHistory");
            db.execSQL("DROP TABLE IF EXISTS collection");
            db.execSQL("DROP TABLE IF EXISTS albumCollection");
        }
    }
}
