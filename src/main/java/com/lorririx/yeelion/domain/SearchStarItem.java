package com.lorririx.yeelion.domain;

public class SearchStarItem extends SearchBaseItem {
	
	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/**
	 * Fixes type to SEARCH_TYPE_STAR. message and actor stay null until set.
	 */
	public SearchStarItem(){
		this.setType(SEARCH_TYPE_STAR);
	}

	//私有参数
	private String message;
	private ActorSearchItem actor;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public ActorSearchItem getActor() {
		return actor;
	}
	public void setActor(ActorSearchItem actor) {
		this.actor = actor;
	}

	
}
