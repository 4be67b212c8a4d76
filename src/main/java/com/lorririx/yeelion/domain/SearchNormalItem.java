/*
 * SearchBaseItem subclass whose type is always SEARCH_TYPE_NORMAL at construction. It adds a
 * separate lucks list of child items, which is null until set.
 */
package com.lorririx.yeelion.domain;

import java.util.ArrayList;

public class SearchNormalItem extends SearchBaseItem {
	
	public SearchNormalItem(){
		this.setType(SEARCH_TYPE_NORMAL);
	}

	//私有参数
	private ArrayList<SearchChildBaseItem> lucks;
	
	public ArrayList<SearchChildBaseItem> getLucks() {
		return lucks;
	}
	public void setLucks(ArrayList<SearchChildBaseItem> lucks) {
		this.lucks = lucks;
	}

	
}
