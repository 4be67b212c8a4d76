package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * The person a star search found, filled by SearchTask from result_type.actor (keys id, title,
 * cover, homeplace, horoscope, birthday, is_whitelist).
 */
public class ActorSearchItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String cover;
	private String homeplace;
	private String horoscope;
	private String birthday;
	/**
	 * 1 when the actor is on the white list.
	 */
	private int isWhiteList;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getHomeplace() {
		return homeplace;
	}

	public void setHomeplace(String homeplace) {
		this.homeplace = homeplace;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getIsWhiteList() {
		return isWhiteList;
	}

	public void setIsWhiteList(int isWhiteList) {
		this.isWhiteList = isWhiteList;
	}
}
