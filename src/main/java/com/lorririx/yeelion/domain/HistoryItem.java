package com.lorririx.yeelion.domain;

/**
 * A bookmark or a web history row (tables collection and webHistory). type is the webHistory
 * column (0 a visited page, 1 a search); the history lists also mark their last row with 2.
 */
public class HistoryItem {
	private String title;
	private String site;
	private String url;
	private int type;

	public HistoryItem() {
	}

	public HistoryItem(String title, String site, String url) {
		this.title = title;
		this.site = site;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
