/*
 * Owns the SQLite file behind the download list. The first getInstance call builds one shared
 * helper. The framework calls onCreate when the file is first created, and it builds the single
 * table from the column names in DownloadItemMapper. The provider then reads and writes through
 * this helper. The schema is at version one and onUpgrade does nothing, so raising the version
 * leaves existing tables as they are.
 */
package com.lorririx.smart.dl.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作
 */

public class DownloadDbHelper extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by every caller; the context from the first getInstance call is the one handed to the
	 * superclass.
	 */
	private static DownloadDbHelper instance = null;
	private DownloadDbHelper(Context context) {
		super(context, DownloadItemMapper.DB_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so two threads racing on the first call cannot build two helpers.
	 */
	public static synchronized DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context);
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * Every column name comes from DownloadItemMapper.Columns, which keeps the table, the mapper
	 * and the provider's projection map in step; SQLite gives the VARCHAR columns text affinity,
	 * and IF NOT EXISTS makes a repeated call harmless.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ")
		.append(DownloadItemMapper.TABLE_NAME).append("(")
		.append(DownloadItemMapper.Columns.ID)
		.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append(DownloadItemMapper.Columns.DOWNLOAD_TYPE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.DOWNLOAD_FILE_TYPE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.DOWNLOAD_STATE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.LOCAL_FILE_PATH)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.TOTAL_SIZE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.DOWNLOADED_SIZE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.HTTP_URL)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.CREATE_TIME)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.TITLE)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.RESUME_FLAG)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.SUPPORT_BREAK)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_PACKAGE_NAME)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.PAUSE_REASON)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.ERROR_CODE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_INSTALL_SIZE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_PACKAGE_SIZE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_TYPE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_VERSIONCODE)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.APK_DESCRIPTION)
		.append(" VARCHAR, ")
		.append(DownloadItemMapper.Columns.APK_INSTALL_TYPE)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_RETRY_COUNT)
		.append(" INTEGER, ")
		.append(DownloadItemMapper.Columns.APK_ICON_URL)
		.append(" VARCHAR ").append(")");

		db.execSQL(sb.toString());
	}
	
	/**
	 * Empty, so raising DATABASE_VERSION without adding code here changes no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	protected void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * Skips null and already closed cursors, so it can sit in a finally block after any query.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
