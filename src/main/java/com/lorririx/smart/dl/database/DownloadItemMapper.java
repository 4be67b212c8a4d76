/*
 * Holds the table and column names that the database helper and the provider share, and converts a
 * DownloadItem to and from a row. fromCursor builds an item from the current cursor row,
 * bindValues fills a ContentProviderOperation builder for batches, and toContentValues fills
 * ContentValues for a single insert or update. Many column names do not describe the field they
 * store. The three methods use the same field-to-column pairing, though, so a value written by
 * either writer comes back into the same setter in fromCursor. A new field must be added to all
 * three methods, to the table and to the projection map.
 */
package com.lorririx.smart.dl.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.lorririx.smart.dl.domain.DownloadItem;

/**
 * 转换为数据库操作所需结构体格式
 */
public class DownloadItemMapper {
    /**
     * Used both as the SQL table name and as the only path segment the provider's UriMatcher
     * accepts.
     */
    public static final String TABLE_NAME = "downloadtable";
    public static final String DB_NAME = "download.db";

    /**
     * Each name here is a column created in DownloadDbHelper.createTable and listed in the
     * provider's projection map, so a rename must reach both.
     */
    public interface Columns {
        public static final String ID = "_id";// INTEGER PRIMARY KEY
                                              // AUTOINCREMENT,
        public static final String DOWNLOAD_TYPE = "download_type";// INTEGER,
        public static final String DOWNLOAD_FILE_TYPE = "download_file_type";// INTEGER,
        public static final String DOWNLOAD_STATE = "download_state";// INTEGER,
        public static final String LOCAL_FILE_PATH = "local_file_path";// VARCHAR,
        public static final String TOTAL_SIZE = "total_size";// INTEGER,
        public static final String DOWNLOADED_SIZE = "downloaded_size";// INTEGER,
        public static final String HTTP_URL = "http_url";// VARCHAR,
        public static final String CREATE_TIME = "create_time";// INTEGER
        public static final String TITLE = "title";// VARCHAR
        public static final String ERROR_CODE = "error_code";// INTEGER
        public static final String RESUME_FLAG = "resume_flag";// INTEGER
        public static final String PAUSE_REASON = "pause_reason";// INTEGER
        public static final String SUPPORT_BREAK = "support_break";// INTEGER
        public static final String APK_PACKAGE_NAME = "apk_package_name";// VARCHAR

        public static final String APK_DESCRIPTION = "apk_description";//varchar
        public static final String APK_ICON_URL = "apk_icon_url";//varchar
        public static final String APK_PACKAGE_SIZE = "apk_package_size";
        public static final String APK_INSTALL_SIZE = "apk_install_size";
        public static final String APK_TYPE = "apk_type";
        public static final String APK_VERSIONCODE = "apk_versioncode";
        public static final String APK_INSTALL_TYPE = "apk_install_type";
        public static final String APK_RETRY_COUNT = "apk_retry_count";
    }

    /**
     * Reads the row the cursor already points at, so the caller must move the cursor first.
     * getColumnIndex gives -1 for a column that is not in the result, so the query must return
     * every column named here, as a null projection through the provider does.
     */
    public static DownloadItem fromCursor(Cursor cursor) {
        // DOWNLOAD_FILE_TYPE goes to the constructor; both writers fill this column from
        // getStatus.
        DownloadItem item = new DownloadItem(cursor.getInt(cursor
                .getColumnIndex(Columns.DOWNLOAD_FILE_TYPE)));

        item.setCreateTime(cursor.getLong(cursor
                .getColumnIndex(Columns.CREATE_TIME)));
        item.setFileSize(cursor.getInt(cursor
                .getColumnIndex(Columns.DOWNLOADED_SIZE)));
        item.setPriority(cursor.getInt(cursor
                .getColumnIndex(Columns.ERROR_CODE)));
        item.setDownloadState(cursor.getInt(cursor
                .getColumnIndex(Columns.DOWNLOAD_STATE)));
        item.setFileType(cursor.getInt(cursor
                .getColumnIndex(Columns.DOWNLOAD_TYPE)));
        item.setSavePath(cursor.getString(cursor
                .getColumnIndex(Columns.LOCAL_FILE_PATH)));
        item.setUrl(cursor.getString(cursor.getColumnIndex(Columns.HTTP_URL)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(Columns.TITLE)));
        // TOTAL_SIZE holds bytesDone, and DOWNLOADED_SIZE, read above, holds fileSize; both
        // writers store them the same way round.
        item.setBytesDone(cursor.getInt(cursor
                .getColumnIndex(Columns.TOTAL_SIZE)));
        item.setFlag(cursor.getInt(cursor.getColumnIndex(Columns.RESUME_FLAG)));
        item.setSpeedLimit(cursor.getInt(cursor
                .getColumnIndex(Columns.SUPPORT_BREAK)));
        item.setErrorCode(cursor.getInt(cursor
                .getColumnIndex(Columns.PAUSE_REASON)));
        item.setPackageName(cursor.getString(cursor
                .getColumnIndex(Columns.APK_PACKAGE_NAME)));
        // APK_DESCRIPTION holds the icon URL and APK_ICON_URL holds extraInfo, matching both
        // writers.
        item.setIconUrl(cursor.getString(cursor
                .getColumnIndex(Columns.APK_DESCRIPTION)));
        item.setExtraInfo(cursor.getString(cursor
                .getColumnIndex(Columns.APK_ICON_URL)));
        // The following columns hold, in order, retryCount, sortIndex, apkDownloadType,
        // secondaryUrl (in the VARCHAR APK_VERSIONCODE), apkInstallType and sourceType.
        item.setRetryCount(cursor.getInt(cursor
                .getColumnIndex(Columns.APK_PACKAGE_SIZE)));
        item.setSortIndex(cursor.getInt(cursor
                .getColumnIndex(Columns.APK_INSTALL_SIZE)));
        item.setApkDownloadType(cursor.getInt(cursor
                .getColumnIndex(Columns.APK_TYPE)));
        item.setSecondaryUrl(cursor.getString(cursor
                .getColumnIndex(Columns.APK_VERSIONCODE)));
        item.setApkInstallType(cursor.getInt(cursor
                .getColumnIndex(Columns.APK_INSTALL_TYPE)));
        item.setSourceType(cursor.getInt(cursor
                .getColumnIndex(Columns.APK_RETRY_COUNT)));

        return item;
    }

    /**
     * Uses the same pairing as toContentValues and also writes CREATE_TIME. Neither writer sets
     * _id, so an insert gets a new AUTOINCREMENT id. Building the operation is left to the caller.
     */
    public static void bindValues(
            ContentProviderOperation.Builder builder,
            DownloadItem downloadItem) {
        builder.withValue(Columns.DOWNLOAD_TYPE, downloadItem.getFileType());
        // status is stored in DOWNLOAD_FILE_TYPE, the column that fromCursor passes to the
        // DownloadItem constructor.
        builder.withValue(Columns.DOWNLOAD_FILE_TYPE, downloadItem.getStatus());
        builder.withValue(Columns.DOWNLOAD_STATE, downloadItem.getDownloadState());
        builder.withValue(Columns.LOCAL_FILE_PATH, downloadItem.getSavePath());
        builder.withValue(Columns.TOTAL_SIZE, downloadItem.getBytesDone());
        builder.withValue(Columns.DOWNLOADED_SIZE, downloadItem.getFileSize());
        builder.withValue(Columns.HTTP_URL, downloadItem.getUrl());
        builder.withValue(Columns.CREATE_TIME, downloadItem.getCreateTime());
        builder.withValue(Columns.TITLE, downloadItem.getTitle());
        builder.withValue(Columns.RESUME_FLAG, downloadItem.getFlag());
        builder.withValue(Columns.SUPPORT_BREAK,
                downloadItem.getSpeedLimit());
        builder.withValue(Columns.ERROR_CODE, downloadItem.getPriority());
        builder.withValue(Columns.PAUSE_REASON, downloadItem.getErrorCode());
        builder.withValue(Columns.APK_PACKAGE_NAME, downloadItem.getPackageName());
        builder.withValue(Columns.APK_DESCRIPTION, downloadItem.getIconUrl());
        builder.withValue(Columns.APK_ICON_URL, downloadItem.getExtraInfo());
        builder.withValue(Columns.APK_PACKAGE_SIZE, downloadItem.getRetryCount());
        builder.withValue(Columns.APK_INSTALL_SIZE, downloadItem.getSortIndex());
        builder.withValue(Columns.APK_TYPE, downloadItem.getApkDownloadType());
        builder.withValue(Columns.APK_VERSIONCODE, downloadItem.getSecondaryUrl());
        builder.withValue(Columns.APK_INSTALL_TYPE, downloadItem.getApkInstallType());
        builder.withValue(Columns.APK_RETRY_COUNT, downloadItem.getSourceType());
    }

    /**
     * Leaves out CREATE_TIME, unlike bindValues, so an update built from these values keeps the
     * stored time and an insert leaves that column NULL.
     */
    public static ContentValues toContentValues(DownloadItem downloadItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.DOWNLOAD_TYPE, downloadItem.getFileType());
        values.put(Columns.DOWNLOAD_FILE_TYPE, downloadItem.getStatus());
        values.put(Columns.DOWNLOAD_STATE, downloadItem.getDownloadState());
        values.put(Columns.LOCAL_FILE_PATH, downloadItem.getSavePath());
        values.put(Columns.TOTAL_SIZE, downloadItem.getBytesDone());
        values.put(Columns.DOWNLOADED_SIZE, downloadItem.getFileSize());
        values.put(Columns.HTTP_URL, downloadItem.getUrl());
        values.put(Columns.TITLE, downloadItem.getTitle());
        values.put(Columns.RESUME_FLAG, downloadItem.getFlag());
        values.put(Columns.SUPPORT_BREAK, downloadItem.getSpeedLimit());
        values.put(Columns.ERROR_CODE, downloadItem.getPriority());
        values.put(Columns.PAUSE_REASON, downloadItem.getErrorCode());
        values.put(Columns.APK_PACKAGE_NAME, downloadItem.getPackageName());
        values.put(Columns.APK_DESCRIPTION, downloadItem.getIconUrl());
        values.put(Columns.APK_ICON_URL, downloadItem.getExtraInfo());
        values.put(Columns.APK_PACKAGE_SIZE, downloadItem.getRetryCount());
        values.put(Columns.APK_INSTALL_SIZE, downloadItem.getSortIndex());
        values.put(Columns.APK_TYPE, downloadItem.getApkDownloadType());
        values.put(Columns.APK_VERSIONCODE, downloadItem.getSecondaryUrl());
        values.put(Columns.APK_INSTALL_TYPE, downloadItem.getApkInstallType());
        values.put(Columns.APK_RETRY_COUNT, downloadItem.getSourceType());
        return values;
    }

}
