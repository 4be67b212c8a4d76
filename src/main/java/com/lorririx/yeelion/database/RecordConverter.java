/*
 * Maps between the app's domain objects and database rows: play-history items to and from the
 * playHistory columns, and albums to and from the albumCollection columns.
 */
package com.lorririx.yeelion.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.PlayHistoryItem;

public class RecordConverter {

	// 播放历史
	public static ContentValues playHistoryToValues(PlayHistoryItem item) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(item.getTitle())) {
			values.put("title", item.getTitle());
		}
		values.put("site", item.getSite());
		values.put("seq", item.getSeq());
		values.put("playStyle", item.getPlayStyle());		
		if (!TextUtils.isEmpty(item.getAlbumId())) {
			values.put("albumId", item.getAlbumId());
		}		
		if (!TextUtils.isEmpty(item.getUrl())) {
			values.put("url", item.getUrl());
		}
		if (!TextUtils.isEmpty(item.getChannelType())) {
			values.put("channelType", item.getChannelType());
		}		
		if (!TextUtils.isEmpty(item.getHas())) {
			values.put("has", item.getHas());
		}
		return values;
	}	
	
	/**
	 * Reads columns by name, so the cursor must contain all nine columns, dateTime included; it
	 * reads the current row only and does not move the cursor.
	 */
	public static PlayHistoryItem playHistoryFromCursor(Cursor cursor) {
		PlayHistoryItem item = new PlayHistoryItem();
		item.setSeq(cursor.getString(cursor.getColumnIndex("seq")));
		item.setSite(cursor.getString(cursor.getColumnIndex("site")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		item.setPlayStyle(cursor.getInt(cursor.getColumnIndex("playStyle")));		
		item.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
		item.setHas(cursor.getString(cursor.getColumnIndex("has")));
		item.setChannelType(cursor.getString(cursor.getColumnIndex("channelType")));	
		item.setDateTime(cursor.getLong(cursor.getColumnIndex("dateTime")));	
		return item;
	}
	
	//专辑收藏
	public static ContentValues albumToValues(Album item){
		ContentValues values = new ContentValues();
		 values.put("uid", item.getOwner_id());
		 values.put("aid", item.getAid());
		 values.put("name", item.getOwner_name());
		 values.put("count", item.getVideo_count());
		 values.put("title", item.getAname());
		 values.put("url", item.getCover_url());
		 return values;
	}
	public static Album albumFromCursor(Cursor cursor) {
		 Album item = new  Album();
		 item.setOwner_id(cursor.getLong(cursor.getColumnIndex("uid")));
		 item.setAid(cursor.getLong(cursor.getColumnIndex("aid")));
		 item.setAname(cursor.getString(cursor.getColumnIndex("title")));
		 item.setOwner_name(cursor.getString(cursor.getColumnIndex("name")));
		 item.setVideo_count(cursor.getString(cursor.getColumnIndex("count")));
		 item.setCover_url(cursor.getString(cursor.getColumnIndex("url")));
		 return item;
	}


}
