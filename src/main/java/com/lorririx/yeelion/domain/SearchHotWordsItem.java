/*
 * One titled group of hot-word strings. Lists of these groups are held by SearchHotWordsGroupItem.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHotWordsItem implements Serializable{
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;
	
	private String mTitle;
	private ArrayList<String> mHotWordsList;
	
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	/**
	 * The list is handed out as stored, so edits by the caller change this item; it is null until
	 * set.
	 */
	public ArrayList<String> getmHotWordsList() {
		return mHotWordsList;
	}
	public void setmHotWordsList(ArrayList<String> mHotWordsList) {
		this.mHotWordsList = mHotWordsList;
	}
	
	/**
	 * Returns this class's serialVersionUID, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
