/*
 * Stores and reads a browser's bookmarks (the collection table), favourite albums, web visit and
 * search history (webHistory) and play history (playHistory) in SQLite. One lazily created
 * instance uses the database manager from BaseDao. Each data method holds
 * DatabaseOpenHelper.dbLock while it opens the writable database, runs its statements and closes
 * the cursor and database in finally. Most save methods first update the row matching a key and
 * insert only when no row changed; the history saves then trim their table to a fixed size.
 * SQLExceptions are printed and swallowed, so readers return an empty or partial list, null or
 * false instead.
 */
package com.lorririx.yeelion.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.domain.PlayHistoryItem;

import java.util.ArrayList;

public class CollectionHistoryStore extends BaseDao {

	/**
	 * Cap on webHistory rows, enforced after every visit or search save; getWebHistory's "limit
	 * 0,30" reads the same number of rows.
	 */
	private static final int maxWebHistory = 30;
	/**
	 * Cap on playHistory rows, enforced in savePlayHistory and matched by the "limit 0,50" in
	 * getPlayHistory.
	 */
	private static final int maxPlayHistory = 50;
	private static CollectionHistoryStore instance;
	
	/**
	 * Synchronized on the class so two threads cannot each build an instance; keeping only the
	 * application context avoids holding on to a short-lived Activity.
	 */
	public synchronized static CollectionHistoryStore getInstance(Context context){		
		if(instance == null){
			instance = new CollectionHistoryStore(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Protected so callers go through getInstance while subclasses can still construct one.
	 */
	protected CollectionHistoryStore(Context context) {
		super(context);
	}
	/**
	 * 保存专辑收藏
	 */
	public void saveAlbum(Album album){
		if(album == null){
			return;
		}
		// Unlike the other save methods, this is a plain insert with no update-first step.
		synchronized (DatabaseOpenHelper.dbLock) {
			SQLiteDatabase database = databaseManager.getWritableDatabase();
			try{
				if(database != null){
					// If insert throws, setTransactionSuccessful is skipped and the endTransaction
					// in finally rolls the work back.
					database.beginTransaction();
					database.insert("albumCollection", null, RecordConverter.albumToValues(album));
					database.setTransactionSuccessful();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(database != null){
					database.endTransaction();
				}
				closeCursor(null);
				closeCursor(null);
				closeDatabase(database);
			}
		}
	}
	
	public ArrayList<Album> getAlbums(){
		ArrayList<Album> albums = null;
		synchronized (DatabaseOpenHelper.dbLock) {
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				albums = new ArrayList<Album>();
				database = databaseManager.getWritableDatabase();				
				// Sorted by id descending, so the highest id comes first in the list.
				cursor = database.query("albumCollection", null, null, null, null, null, "id  desc");
				while(cursor.moveToNext()){
					Album item = RecordConverter.albumFromCursor(cursor);
					albums.add(item);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
		}
		return albums;
	}
	
	public Album getAlbum(long aid){
		Album album = null;
		synchronized (DatabaseOpenHelper.dbLock) {
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				database = databaseManager.getWritableDatabase();
				// The numeric aid is bound as text; only the first matching row is read.
				cursor = database.query("albumCollection", null, "aid=?", new String[]{aid+""}, null, null, null);
				if(cursor.moveToFirst()){
					album = RecordConverter.albumFromCursor(cursor);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
		}
		return album;
	}
	
	public void deleteAlbum(long aid){
		synchronized (DatabaseOpenHelper.dbLock) {
			// Opened outside the try, so a failure to open the database reaches the caller instead
			// of being printed.
			SQLiteDatabase database = databaseManager.getWritableDatabase();	
			String[] whereArgs = {aid+""};
			database.beginTransaction();
			try {
				database.delete("albumCollection", "aid=?", whereArgs);
				database.setTransactionSuccessful();			
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeDatabase(database);
			}		
		}
	}
	
	public void deleteCollection(String url) { 
		synchronized (DatabaseOpenHelper.dbLock) {
			SQLiteDatabase database = databaseManager.getWritableDatabase();	
			database.beginTransaction();
			try {
				String sqlString = "delete from collection where  url = ?";
				// String.valueOf turns a null url into the text "null", so a null argument matches
				// only rows holding that literal text.
				database.execSQL(sqlString, new Object[]{String.valueOf(url)});
				database.setTransactionSuccessful();			
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeDatabase(database);
			}
		}
	}
	
	public boolean isCollected(String url) { 
		synchronized (DatabaseOpenHelper.dbLock) {
			SQLiteDatabase database = databaseManager.getWritableDatabase();	
			// The finally block still runs when the try returns true, so the transaction is ended
			// and the cursor and database are closed on both outcomes.
			database.beginTransaction();
			Cursor cursor = null;
			try {
				database = databaseManager.getWritableDatabase();	
				String[] whereArgs = {String.valueOf(url)};
				cursor = database.query("collection", null, "url=?", whereArgs, null, null, null);
				// True as soon as one row with this url exists; any number of matches gives the
				// same answer.
				if(cursor != null && cursor.moveToNext()){					
					return true;
				}
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeCursor(cursor);
				closeDatabase(database);
			}
			return false;
		}
	}
	
	public void clearAlbums(){
		synchronized (DatabaseOpenHelper.dbLock) {	
			SQLiteDatabase database = databaseManager.getWritableDatabase();	
			database.beginTransaction();
			try {
				// A null where clause deletes every row in albumCollection.
				database.delete("albumCollection", null, null);
				database.setTransactionSuccessful();			
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeDatabase(database);
			}
		}
	}
	
	public void deleteWebHistory(String url) { 
		synchronized (DatabaseOpenHelper.dbLock) {
			SQLiteDatabase database = databaseManager.getWritableDatabase();	
			database.beginTransaction();
			try {
				String sqlString = "delete from webHistory where  url = ?";
				// Removes every webHistory row whose url equals the argument, whatever its type.
				database.execSQL(sqlString, new Object[]{String.valueOf(url)});
				database.setTransactionSuccessful();			
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeDatabase(database);
			}
		}
	}
	
	/**
	 * 将webView上打开的html收藏
	 */
	public void saveCollection(HistoryItem collectionItem){
		if(collectionItem == null){
			return;
		}
		synchronized (DatabaseOpenHelper.dbLock) {			
			SQLiteDatabase database = databaseManager.getWritableDatabase();		
			try{
				if(database != null){
					database.beginTransaction();
					
					// A missing site is stored as an empty string, and the caller's item is
					// changed to match.
					if(collectionItem.getSite() == null){
						collectionItem.setSite("");
					}
					
					ContentValues values = new ContentValues();
					values.put("title", collectionItem.getTitle());
					values.put("site", collectionItem.getSite());
					values.put("url", collectionItem.getUrl());
					values.put("dateTime", System.currentTimeMillis());
					// update returns the number of rows changed; 0 means the url is not yet
					// bookmarked, so one row is inserted, otherwise the existing row gets the new
					// title, site and time.
					if(database.update("collection", values, "url = ?", new String[]{collectionItem.getUrl()}) == 0){
						String querySQLString = 
							"insert into collection(title,site,url,dateTime) values(?,?,?,?)" ;
						database.execSQL(querySQLString, new Object[] { collectionItem.getTitle(), collectionItem.getSite(), collectionItem.getUrl(), System.currentTimeMillis()});
					}					
					database.setTransactionSuccessful();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(database != null){
					database.endTransaction();
				}
				closeCursor(null);
				closeDatabase(database);
			}
		}
	}
	
	/**
	 * 保存Webview正在播放历史
	 */
	public void savePlayHistory(PlayHistoryItem item){
		synchronized (DatabaseOpenHelper.dbLock) {		
			if(item == null){
				return;
			}
			Cursor cursor = null;
			SQLiteDatabase database = databaseManager.getWritableDatabase();		
			try{
				if(database != null){
					database.beginTransaction();					
					// Play history is keyed on albumId plus seq: replaying the same episode
					// refreshes its row and time instead of adding another.
					ContentValues values = RecordConverter.playHistoryToValues(item);
					values.put("dateTime", System.currentTimeMillis());
					if(database.update("playHistory", values, "albumId = ? and seq = ? ", new String[]{item.getAlbumId(), item.getSeq()}) == 0){
						database.insert("playHistory", null, values); 
					}					
					// Counted inside the same transaction, so the row just inserted is included.
					cursor = database.rawQuery("select count(*) from playHistory",null);
					if(cursor.moveToFirst()){
						int count = cursor.getInt(0);
						// drop entries beyond the newest maxPlayHistory
						if(count > maxPlayHistory){
							// Keeps the newest maxPlayHistory rows by dateTime; with 53 rows the
							// subquery is "limit 50,3", selecting the three oldest ids, leaving
							// 50.
							String query = deleteFromSql + "playHistory"
							+ whereSql + "id in ("+"select id from playHistory" + 
							" order by dateTime desc limit "+maxPlayHistory+","+(count - maxPlayHistory)+")";						
							database.execSQL(query);
						}
					}
					database.setTransactionSuccessful();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(database != null){
					database.endTransaction();
				}
				closeCursor(null);
				closeCursor(cursor);
				closeDatabase(database);
			}
		}
	}
	
	/**
	 * Search entries are webHistory rows with type 1, keyed on title; they share the maxWebHistory
	 * cap with visit rows.
	 */
	public void saveSearchHistory(final String title){
		synchronized (DatabaseOpenHelper.dbLock) {		
			SQLiteDatabase database = databaseManager.getWritableDatabase();
			Cursor cursor = null;
			// With no database there is nothing to write, so the method returns after the same
			// cleanup the finally block does.
			if((database == null))
			{
				closeCursor(null);
				closeCursor(cursor);
				closeDatabase(database);
				return;
			}
			try{	
				database.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("title", title);
				values.put("type", 1);
				values.put("dateTime", System.currentTimeMillis());
				// Repeating a search only refreshes the dateTime of the existing type 1 row with
				// that title.
				if(database.update("webHistory", values, "title = ? and type = 1", new String[]{title}) == 0){
					String querySQLString = 
							"insert into webHistory(title,type,dateTime) values(?,?,?)" ;
					database.execSQL(querySQLString,
							new Object[] {title , 1,
									System.currentTimeMillis()});
				}					
				cursor = database.rawQuery("select count(*) from webHistory",null);
				if(cursor.moveToFirst()){
					int count = cursor.getInt(0);
					// drop entries beyond the newest maxWebHistory
					if(count > maxWebHistory){
						// Uses SQLite's built-in rowid as the row key; with 31 rows the subquery
						// is "limit 30,1", deleting just the oldest row.
						String query = deleteFromSql + "webHistory"
						+ whereSql + "rowid in ("+"select rowid from webHistory" + 
						" order by dateTime desc limit "+maxWebHistory+","+(count - maxWebHistory)+")";						
						database.execSQL(query);
					}
				}
				database.setTransactionSuccessful();
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(database != null){
					database.endTransaction();
				}
				closeCursor(null);
				closeCursor(cursor);
				closeDatabase(database);
			}
		}
	}
	
	/**
	 * 保存Webview访问历史
	 */
	public void saveWebHistory(HistoryItem historyItem){
		synchronized (DatabaseOpenHelper.dbLock) {		
			if(historyItem == null){
				return;
			}
			Cursor cursor = null;
			SQLiteDatabase database = databaseManager.getWritableDatabase();		
			try{
				if(database != null){
					database.beginTransaction();					
					if(historyItem.getSite() == null){
						historyItem.setSite("");
					}
					ContentValues values = new ContentValues();
					values.put("title", historyItem.getTitle());
					values.put("site", historyItem.getSite());
					values.put("url", historyItem.getUrl());
					// Type 0 marks a page visit; getWebHistory(0) filters on it to leave out
					// searches.
					values.put("type", 0);
					values.put("dateTime", System.currentTimeMillis());
					// Matched on url alone, so a revisit refreshes the row's title, site, type and
					// time.
					if(database.update("webHistory", values, "url = ?", new String[]{historyItem.getUrl()}) == 0){
						String querySQLString = 
								"insert into webHistory(title,site,url,type,dateTime) values(?,?,?,?,?)" ;
						database.execSQL(querySQLString,
								new Object[] {historyItem.getTitle(), historyItem.getSite(), historyItem.getUrl(), 0,
										System.currentTimeMillis()});
					}					
					cursor = database.rawQuery("select count(*) from webHistory",null);
					if(cursor.moveToFirst()){
						int count = cursor.getInt(0);
						// drop entries beyond the newest maxWebHistory
						if(count > maxWebHistory){
							// Selects the urls of rows ranked past maxWebHistory by newest
							// dateTime, then deletes every row whose url is in that set.
							String query = deleteFromSql + "webHistory"
							+ whereSql + "url in ("+"select url from webHistory" + 
							" order by dateTime desc limit "+maxWebHistory+","+(count - maxWebHistory)+")";						
							database.execSQL(query);
						}
					}
					database.setTransactionSuccessful();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(database != null){
					database.endTransaction();
				}
				closeCursor(null);
				closeCursor(cursor);
				closeDatabase(database);
			}
		}
	}
	
	/**
	 * 是否存在该书签
	 * @param url
	 */
	public boolean hasCollection(String url){
		synchronized (DatabaseOpenHelper.dbLock) {	
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				database = databaseManager.getWritableDatabase();
				cursor = database.rawQuery("select * from collection where url = ?", new String[]{String.valueOf(url)});
				// getCount forces the query to run; any count above zero means the bookmark
				// exists.
				if(cursor != null && cursor.getCount() > 0){
					return true;
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
			return false;
		}
	}
	
	public void clearWebHistory(){
		synchronized (DatabaseOpenHelper.dbLock) {		
			SQLiteDatabase database = databaseManager.getWritableDatabase();
			
			try{		
				// One unconditional statement empties webHistory, visits and searches alike,
				// without an explicit transaction.
				database.execSQL("delete from webHistory");
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeDatabase(database);
			}
		}
	}
	
	public ArrayList<HistoryItem> getCollections(){
		synchronized (DatabaseOpenHelper.dbLock) {		
			Cursor cursor = null;
			ArrayList<HistoryItem> mCollectionItems = null;
			SQLiteDatabase database = null;
			try{				
				mCollectionItems = new ArrayList<HistoryItem>();
				database = databaseManager.getWritableDatabase();	
			    // Newest bookmarks first; dateTime orders the list but is not copied into the
			    // items.
			    cursor = database.rawQuery("select * from collection order by dateTime desc",null);			
				HistoryItem item;
				while(cursor.moveToNext()){
					item = new HistoryItem();
					// Columns are looked up by name, so the table's column order does not matter.
					item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					item.setSite(cursor.getString(cursor.getColumnIndex("site")));
					item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					mCollectionItems.add(item);
				};
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
			return mCollectionItems;
		}
	}
	
	public ArrayList<HistoryItem> getWebHistory(int type){
		synchronized (DatabaseOpenHelper.dbLock) {		
			Cursor cursor = null;
			ArrayList<HistoryItem> mWebItems = null;
			SQLiteDatabase database = null;
			try{						
				mWebItems = new ArrayList<HistoryItem>();
				database = databaseManager.getWritableDatabase();		
				// Type 0 returns only page visits; any other value returns visits and searches
				// together, newest 30 in both cases.
				if(type == 0){
					cursor = database.rawQuery("select * from webHistory where type = 0 order by dateTime desc limit 0,30", null);				
				}else{
					cursor = database.rawQuery("select * from webHistory order by dateTime desc limit 0,30", null);
				}
				HistoryItem item;
				while(cursor.moveToNext()){
					item = new HistoryItem();
					item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					item.setSite(cursor.getString(cursor.getColumnIndex("site")));
					item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					item.setType(cursor.getInt(cursor.getColumnIndex("type")));
					mWebItems.add(item);
				};
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
			return mWebItems;
		}
	}
	
	public ArrayList<PlayHistoryItem> getPlayHistory(){
		synchronized (DatabaseOpenHelper.dbLock) {		
			Cursor cursor = null;
			ArrayList<PlayHistoryItem> PlayHistoryItems = null;			
			SQLiteDatabase database = null;
			try{				
				PlayHistoryItems = new ArrayList<PlayHistoryItem>();
				database = databaseManager.getWritableDatabase();	
			    // Newest 50 rows first, the same number savePlayHistory keeps.
			    cursor = database.rawQuery("select * from playHistory order by dateTime desc limit 0,50",null);		
				PlayHistoryItem item;
				while(cursor.moveToNext()){
					// RecordConverter maps each row to an item, the reverse of playHistoryToValues
					// used when saving.
					item = RecordConverter.playHistoryFromCursor(cursor);
					PlayHistoryItems.add(item);
				};
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeCursorAndDatabase(cursor, database);
			}
			return PlayHistoryItems;
		}
	}
	
	public void clearPlayHistory(){
		synchronized (DatabaseOpenHelper.dbLock) {		
			SQLiteDatabase database = databaseManager.getWritableDatabase();		
			try{		
				// Empties playHistory in one statement, leaving the table ready for new saves.
				database.execSQL("delete from playHistory");
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				closeDatabase(database);
			}	
		}
	}
	
	public void deletePlayHistory(String url){
		synchronized (DatabaseOpenHelper.dbLock) {		
			SQLiteDatabase database = databaseManager.getWritableDatabase();
			database.beginTransaction();
			try {
				// Deletes by the url column rather than by the albumId and seq key used when
				// saving, so every row for that url goes.
				String sqlString = "delete from playHistory where  url = ?";
				database.execSQL(sqlString, new Object[]{String.valueOf(url)});
				database.setTransactionSuccessful();			
			} catch (SQLException e) {
				e.printStackTrace();			
			} finally{
				database.endTransaction();
				closeDatabase(database);
			}
		}
	}
}
