package com.lorririx.yeelion.domain;

/**
 * One episode page of a search result, filled by PageUrlFetchTask from pageurls.php (keys
 * album_id, id, page_url, seq, site, title).
 */
public class SearchResultPageUrlItem {
	private String aid;
	private String id;
	private String page_url;
	private String seq;
	private String site;
	private String title;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
