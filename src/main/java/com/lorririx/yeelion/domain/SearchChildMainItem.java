/*
 * Search result entry that wraps a single ContentSearchItem and takes its category code as a
 * constructor argument.
 */
package com.lorririx.yeelion.domain;

public class SearchChildMainItem extends SearchChildBaseItem {
	
	/**
	 * serialVersionUID*/
	private static final long serialVersionUID = -6103096539268438582L;
	
	/**
	 * The code is stored through setType without any check against the SEARCH_CHILD_TYPE
	 * constants.
	 */
	public SearchChildMainItem(int type){
		this.setType(type);
	}
	
	//私有参数
	private ContentSearchItem contentItem;
	
	public ContentSearchItem getContentItem() {
		return contentItem;
	}
	public void setContentItem(ContentSearchItem contentItem) {
		this.contentItem = contentItem;
	}

	
}
