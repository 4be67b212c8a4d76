package com.lorririx.yeelion.domain;

public class SearchTagItem extends SearchBaseItem {
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/**
	 * Fixes type to SEARCH_TYPE_TAG. message stays null until set.
	 */
	public SearchTagItem(){
		this.setType(SEARCH_TYPE_TAG);
	}

	//私有参数
	private String message;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	
}
