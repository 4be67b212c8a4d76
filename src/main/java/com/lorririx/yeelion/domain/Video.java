package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * One video of an Album, filled by gson from the album's "videos" entries (keys vid, vname,
 * page_url).
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	private String vid;
	private String vname;
	private String page_url;

	public String getVid() {
		return vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getPage_url() {
		return page_url;
	}
}
