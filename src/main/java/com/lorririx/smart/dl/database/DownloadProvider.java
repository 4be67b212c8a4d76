/*
 * Exposes the download table through a ContentProvider on one URI, the table path under AUTHORITY.
 * Each of query, insert, update and delete matches the URI and works on the shared
 * DownloadDbHelper database. Each write then notifies the ContentResolver so that cursors returned
 * by query can reload. All four methods and applyBatch are synchronized on the provider.
 * applyBatch runs the framework's per-operation calls back into these methods inside one SQLite
 * transaction.
 */
package com.lorririx.smart.dl.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lorririx.smart.dl.database.DownloadItemMapper.Columns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 负责所有数据库操作
 */
public class DownloadProvider extends ContentProvider {

    /**
     * Must keep AUTHORITY as its authority and TABLE_NAME as its path, or uriMatcher rejects it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.lorririx.yeelion.download.simpleprovider/downloadtable");
    public static final String AUTHORITY = "com.lorririx.yeelion.download.simpleprovider";
    /**
     * getType returns this for every URI, matched or not.
     */
    public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.storm.download";

    private static final int MATCH_DOWNLOADS = 1;

    /**
     * Only the bare table URI is registered. A row URI, such as the one insert returns with an id
     * appended, does not match, so passing it to query, update or delete throws
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    private static HashMap<String, String> projectionMap;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, DownloadItemMapper.TABLE_NAME,
                MATCH_DOWNLOADS);

        // Every column maps to itself. With this map set, SQLiteQueryBuilder expands a null
        // projection to all of these columns and rejects any requested column that is missing from
        // it.
        projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns.ID, Columns.ID);
        projectionMap.put(Columns.DOWNLOAD_TYPE,
                Columns.DOWNLOAD_TYPE);
        projectionMap.put(Columns.DOWNLOAD_FILE_TYPE,
                Columns.DOWNLOAD_FILE_TYPE);
        projectionMap.put(Columns.DOWNLOAD_STATE,
                Columns.DOWNLOAD_STATE);
        projectionMap.put(Columns.LOCAL_FILE_PATH,
                Columns.LOCAL_FILE_PATH);
        projectionMap.put(Columns.TOTAL_SIZE,
                Columns.TOTAL_SIZE);
        projectionMap.put(Columns.DOWNLOADED_SIZE,
                Columns.DOWNLOADED_SIZE);
        projectionMap.put(Columns.HTTP_URL,
                Columns.HTTP_URL);

        projectionMap.put(Columns.CREATE_TIME,
                Columns.CREATE_TIME);
        projectionMap.put(Columns.TITLE,
                Columns.TITLE);
        projectionMap.put(Columns.RESUME_FLAG,
                Columns.RESUME_FLAG);
        projectionMap.put(Columns.SUPPORT_BREAK,
                Columns.SUPPORT_BREAK);
        projectionMap.put(Columns.APK_PACKAGE_NAME,
                Columns.APK_PACKAGE_NAME);
        projectionMap.put(Columns.ERROR_CODE,
                Columns.ERROR_CODE);
        projectionMap.put(Columns.PAUSE_REASON,
                Columns.PAUSE_REASON);
        projectionMap.put(Columns.APK_INSTALL_SIZE,
                Columns.APK_INSTALL_SIZE);
        projectionMap.put(Columns.APK_PACKAGE_SIZE,
                Columns.APK_PACKAGE_SIZE);
        projectionMap.put(Columns.APK_TYPE,
                Columns.APK_TYPE);
        projectionMap.put(Columns.APK_VERSIONCODE,
                Columns.APK_VERSIONCODE);
        projectionMap.put(Columns.APK_DESCRIPTION,
                Columns.APK_DESCRIPTION);
        projectionMap.put(Columns.APK_ICON_URL,
                Columns.APK_ICON_URL);
        projectionMap.put(Columns.APK_INSTALL_TYPE,
                Columns.APK_INSTALL_TYPE);
        projectionMap.put(Columns.APK_RETRY_COUNT,
                Columns.APK_RETRY_COUNT);

    }
    /**
     * The same helper instance that DownloadDbHelper.getInstance hands to every other caller in
     * the process.
     */
    private DownloadDbHelper dbHelper;

    /**
     * Always returns true; the database file is only opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        if (dbHelper == null) {
            dbHelper = DownloadDbHelper.getInstance(getContext());
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_TYPE;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOADS:
                qb.setTables(DownloadItemMapper.TABLE_NAME);
                qb.setProjectionMap(projectionMap);
                // Grouping and having are null, and a null selection returns every row.
                c = qb.query(dbHelper.getReadableDatabase(), projection,
                        selection, selectionArgs, null, null, sortOrder);
                // Ties the cursor to the requested URI so the notifyChange calls in the write
                // methods reach it.
                c.setNotificationUri(getContext().getContentResolver(), uri );
                return c;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOADS:
                long rowId = 0;
                // With CONFLICT_IGNORE a row that clashes on _id is skipped and -1 comes back,
                // which the check below turns into an SQLException, as it does for any other
                // failed insert.
                rowId = dbHelper.getWritableDatabase().insertWithOnConflict (DownloadItemMapper.TABLE_NAME, null, values,
		                SQLiteDatabase.CONFLICT_IGNORE);
                if (rowId > 0) {
                    // Observers are told about the new row URI, e.g. the table URI followed by /7,
                    // not the bare table URI.
                    Uri ul = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(ul, null);
                    return ul;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public synchronized int delete(Uri uri, String selection,
            String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOADS:
                // A null selection deletes every row, and observers are notified even when the
                // count is zero.
                count = dbHelper.getWritableDatabase().delete(
                        DownloadItemMapper.TABLE_NAME, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOADS:
                // A null selection updates every row; the count returned is the number of rows
                // changed.
                int count = dbHelper.getWritableDatabase().update(
                        DownloadItemMapper.TABLE_NAME, values, selection,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    /*
     * 重写该方法，在一个事务中执行批量操作。
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> oplist)
            throws OperationApplicationException {
        // The framework's applyBatch calls this provider's insert, update and delete for each
        // operation. Those calls get this same writable database on this thread, so they run
        // inside this transaction, and the reentrant lock lets the nested synchronized calls
        // proceed. If any operation throws, setTransactionSuccessful is skipped and endTransaction
        // rolls every operation back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(oplist);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
   
}
