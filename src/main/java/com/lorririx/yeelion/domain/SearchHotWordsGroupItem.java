/*
 * Serializable holder for a hot-words screen: a list of SearchHotWordsItem groups, each a titled
 * list of words, plus a single default words string. Both fields start as null.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHotWordsGroupItem implements Serializable{
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;
	
	private ArrayList<SearchHotWordsItem> mHotWordsItemList;
	private String mDefaultWords;
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<SearchHotWordsItem> getmHotWordsItemList() {
		return mHotWordsItemList;
	}
	public void setmHotWordsItemList(ArrayList<SearchHotWordsItem> mHotWordsItemList) {
		this.mHotWordsItemList = mHotWordsItemList;
	}
	public String getmDefaultWords() {
		return mDefaultWords;
	}
	public void setmDefaultWords(String mDefaultWords) {
		this.mDefaultWords = mDefaultWords;
	}
	
	/**
	 * Returns this class's serialVersionUID, which is 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
