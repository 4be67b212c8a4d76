/*
 * Serializable base for one entry in a search result list; it carries only an integer type code,
 * which each subclass fills in from its constructor.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;

public class SearchChildBaseItem implements Serializable {
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;
	/**
	 * Codes for type. Values run 0 to 6 and then jump to 99 and 100, so they cannot be treated as
	 * a contiguous range or used directly as array indexes.
	 */
	public static final int SEARCH_CHILD_TYPE_ALL = 0;
	public static final int SEARCH_CHILD_TYPE_MOVIE = 1;
	public static final int SEARCH_CHILD_TYPE_TV = 2;
	public static final int SEARCH_CHILD_TYPE_CATOON = 3;
	public static final int SEARCH_CHILD_TYPE_VARIETY = 4;
	public static final int SEARCH_CHILD_TYPE_SERIES = 5;
	public static final int SEARCH_CHILD_TYPE_ALBUM = 6;
	public static final int SEARCH_CHILD_TYPE_OTHER = 99;
	public static final int SEARCH_CHILD_TYPE_TOTAL = 100;
	//私有参数
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	
}
