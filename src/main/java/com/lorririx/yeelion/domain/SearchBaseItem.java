/*
 * Serializable container for one page of search results: the result list, an album list, counts
 * per category and a type code. Every field is public and also has a getter and setter, so callers
 * may use either path. Subclasses such as SearchNormalItem set type in their constructor. Nothing
 * checks that type is one of the three constants declared here.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBaseItem implements Serializable {
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;
	/**
	 * Codes stored in type. SearchNormalItem always sets SEARCH_TYPE_NORMAL; the other two codes
	 * must be set by the caller.
	 */
	public static final int SEARCH_TYPE_NORMAL = 0;
	public static final int SEARCH_TYPE_TAG = 1;
	public static final int SEARCH_TYPE_STAR = 2;
	
	/** 跨滚动数量*/
	public int scrollCount;
	/** 搜索结果总数WithOut复选*/
	public int count;	
	/** (搜索结果)搜索结果List*/
	public ArrayList<SearchChildBaseItem> result;
	/** (搜索结果)链接专辑List*/
	public ArrayList<SearchChildBaseItem> albumList;
	/** (搜索结果)电影数量*/
	public int movieCount; 
	/** (搜索结果)电视剧数量*/
	public int episodeCount;
	/** (搜索结果)动漫数量*/
	public int cartoonCount;
	/** (搜索结果)综艺数量*/
	public int varietyCount;
	/** (搜索结果)搜索结果专辑数量*/
	public int albumCount;
	/** (搜索结果)搜索类型*/   
	public int type;
	
	public int getScrollCount() {
		return scrollCount;
	}
	public void setScrollCount(int scrollCount) {
		this.scrollCount = scrollCount;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show in this item; it is null
	 * until setResult is called or the field is assigned.
	 */
	public ArrayList<SearchChildBaseItem> getResult() {
		return result;
	}
	public void setResult(ArrayList<SearchChildBaseItem> result) {
		this.result = result;
	}
	/**
	 * Same as result: the list is shared rather than copied, and it may be null.
	 */
	public ArrayList<SearchChildBaseItem> getAlbumList() {
		return albumList;
	}
	public void setAlbumList(ArrayList<SearchChildBaseItem> albumList) {
		this.albumList = albumList;
	}
	public int getMovieCount() {
		return movieCount;
	}
	public void setMovieCount(int movieCount) {
		this.movieCount = movieCount;
	}
	public int getEpisodeCount() {
		return episodeCount;
	}
	public void setEpisodeCount(int episodeCount) {
		this.episodeCount = episodeCount;
	}
	public int getCartoonCount() {
		return cartoonCount;
	}
	public void setCartoonCount(int cartoonCount) {
		this.cartoonCount = cartoonCount;
	}
	public int getVarietyCount() {
		return varietyCount;
	}
	public void setVarietyCount(int varietyCount) {
		this.varietyCount = varietyCount;
	}
	public int getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * These static getters return the same values as the public constants, so either can be used.
	 */
	public static int getSearchTypeNormal() {
		return SEARCH_TYPE_NORMAL;
	}
	public static int getSearchTypeTag() {
		return SEARCH_TYPE_TAG;
	}
	public static int getSearchTypeStar() {
		return SEARCH_TYPE_STAR;
	}
}
