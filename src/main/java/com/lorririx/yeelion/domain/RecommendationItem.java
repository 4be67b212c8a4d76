package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * One recommended entry, filled by gson from a plate's "content" and from glance/plate/more
 * "data" (keys type, album_id, uid, title, description, img_url, vcount). type "1" is a user
 * album (album_id with its owner uid), anything else a media album.
 */
public class RecommendationItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String album_id;
	private String uid;
	private String title;
	private String description;
	private String img_url;
	/**
	 * Number of videos of a user album.
	 */
	private String vcount;

	public String getType() {
		return type;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getVcount() {
		return vcount;
	}
}
