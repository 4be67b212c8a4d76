/*
 * Search result entry whose type is always SEARCH_CHILD_TYPE_OTHER at construction; it holds up to
 * two ContentSearchItem values, each null until its setter is called.
 */
package com.lorririx.yeelion.domain;

public class SearchChildOtherItem extends SearchChildBaseItem {
	
	/**
	 * serialVersionUID*/
	private static final long serialVersionUID = -2319517016224374266L;
	
	/**
	 * The type is fixed here, so callers never pass it in. It can still be changed later through
	 * setType.
	 */
	public SearchChildOtherItem(){
		this.setType(SEARCH_CHILD_TYPE_OTHER);
	}
	
	//私有参数
	private ContentSearchItem firstItem;
	private ContentSearchItem secondItem;
	
	public ContentSearchItem getFirstItem() {
		return firstItem;
	}
	public void setFirstItem(ContentSearchItem firstItem) {
		this.firstItem = firstItem;
	}
	public ContentSearchItem getSecondItem() {
		return secondItem;
	}
	public void setSecondItem(ContentSearchItem secondItem) {
		this.secondItem = secondItem;
	}

	
}
