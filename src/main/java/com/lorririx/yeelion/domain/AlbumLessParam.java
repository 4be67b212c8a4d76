/*
 * Serializable data holder for one album entry: five string fields and a selection flag, each
 * reached through a plain getter and setter with no checks, so any field may be null until it is
 * set.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * 专辑无参数
 */
public class AlbumLessParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String aname;
	private String video_count;
	private String mine;
	private String cover_url;
	/**
	 * Starts false and is the only field that is not a string; its accessors are named isSelected
	 * and setSelected rather than after the field itself.
	 */
	private boolean isSelected;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getVideo_count() {
		return video_count;
	}

	public void setVideo_count(String video_count) {
		this.video_count = video_count;
	}

	public String getMine() {
		return mine;
	}

	public void setMine(String mine) {
		this.mine = mine;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
