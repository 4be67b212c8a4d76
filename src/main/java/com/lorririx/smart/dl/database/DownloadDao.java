/*
 * Reads and writes download records through the app's ContentResolver at
 * DownloadProvider.CONTENT_URI, and converts rows and items with DownloadItemMapper. One shared
 * instance is handed out. Every data method is synchronized on that instance, so calls from
 * different threads run one at a time. Rows are matched by the http_url column for updates and
 * deletes, and a lookup can also go by apk_package_name. Failures never reach the caller: they are
 * logged or printed, and the method returns a list, null or nothing.
 */
package com.lorririx.smart.dl.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Download item DAO, which manage down items data in database.
 */
public class DownloadDao {

	private static final String TAG = "DownloadDao";

	private static DownloadDao instance = null;

	private ContentResolver resolver;

	protected Context context;

	private DownloadDao(Context context) {
		this.resolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * The first caller's Context is kept for the life of the process; later calls ignore their
	 * argument and return the same instance.
	 */
	public static synchronized DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns every row, newest first by create_time. If the query or a mapping step throws, the
	 * error is logged and the items read so far are returned, so the result is never null.
	 */
	public synchronized ArrayList<DownloadItem> getAllDownloadItems() {
		Cursor cursor = null;
		ArrayList<DownloadItem> itemList = new ArrayList<DownloadItem>();
		try {
			cursor = resolver.query(DownloadProvider.CONTENT_URI, null, null,
					null, "create_time desc");
			while (cursor.moveToNext()) {
				itemList.add(DownloadItemMapper.fromCursor(cursor));
			}
		} catch (Exception e) {
			LogHelper.error(TAG,
					"下载 oncreate getAllDownloadItems error :" + e);
		} finally {
			closeCursor(cursor);
		}
		LogHelper.debug(TAG, "下载 oncreate 获取所有的下载项列表  itemList ="
				+ itemList);
		return itemList;

	}

	public synchronized void insertItem(DownloadItem item) {
		if (item == null) {
			return;
		}
		try {
			ContentValues values = DownloadItemMapper.toContentValues(item);
			// create_time is put after mapping so the row carries the value that
			// getAllDownloadItems sorts on; updateItem does not add it.
			values.put("create_time", item.getCreateTime());
			resolver.insert(DownloadProvider.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one update per item, each matching rows whose http_url equals that item's URL, and
	 * sends them all in one applyBatch call, which takes the authority string below rather than a
	 * URI. Any exception is printed and the method returns.
	 */
	public synchronized void updateItems(ArrayList<DownloadItem> itemList) {
		if (itemList == null) {
			return;
		}

		try {
			ArrayList<ContentProviderOperation> opts = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = null;
			for (Iterator<DownloadItem> i = itemList.iterator(); i.hasNext();) {
				DownloadItem item = i.next();
				builder = ContentProviderOperation
						.newUpdate(DownloadProvider.CONTENT_URI);
				builder.withSelection("http_url=?",
						new String[] { item.getUrl() });
				DownloadItemMapper.bindValues(builder, item);
				opts.add(builder.build());
			}
			resolver.applyBatch("com.lorririx.yeelion.download.simpleprovider", opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateItem(DownloadItem item) {
		if (item == null) {
			return;
		}
		try {
			String key = item.getUrl();
			String[] selectionArgs = new String[] { key };

			ContentValues values = DownloadItemMapper.toContentValues(item);
			resolver.update(DownloadProvider.CONTENT_URI, values,
					"http_url=?", selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void deleteItem(DownloadItem item) {
		if (item == null) {
			return;
		}
		try {
			String key = item.getUrl();
			String[] selectionArgs = new String[] { key };

			resolver.delete(DownloadProvider.CONTENT_URI,
					"http_url=?", selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no selection, the delete removes every row at CONTENT_URI.
	 */
	public synchronized void deleteAll() {
		try {
			resolver.delete(DownloadProvider.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first row whose apk_package_name matches. It returns null when none match or the
	 * query fails, and the cursor is closed in every case.
	 */
	public synchronized DownloadItem getItemByPackageName(String pkgName) {

		String[] args = new String[] { pkgName };
		Cursor c = null;
		try {
			c = resolver.query(DownloadProvider.CONTENT_URI, null,
					"apk_package_name = ?", args, null);
			DownloadItem item = c.moveToFirst() ? DownloadItemMapper
					.fromCursor(c) : null;
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

}
