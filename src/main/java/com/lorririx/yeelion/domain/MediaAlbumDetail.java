package com.lorririx.yeelion.domain;

import java.util.ArrayList;

/**
 * A film or series album, filled by gson from detail.php "result" (keys id, title, desc,
 * cover_url, type, type_l, style_l, directors_name, actors_name, sites, has, finish, last_seq,
 * total). type is the channel (1 movie, 2 tv, 3 cartoon, 4 variety); has lists the episode
 * numbers; finish is 1 when the series is complete.
 */
public class MediaAlbumDetail {
	private String id;
	private String title;
	private String desc;
	private String cover_url;
	private int type;
	private String type_l;
	private String style_l;
	private ArrayList<String> directors_name;
	private ArrayList<String> actors_name;
	private ArrayList<String> sites;
	private ArrayList<Integer> has;
	private int finish;
	private String last_seq;
	private int total;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getType() {
		return type;
	}

	public String getType_l() {
		return type_l;
	}

	public String getStyle_l() {
		return style_l;
	}

	public ArrayList<String> getDirectors_name() {
		return directors_name;
	}

	public ArrayList<String> getActors_name() {
		return actors_name;
	}

	public ArrayList<String> getSites() {
		return sites;
	}

	public ArrayList<Integer> getHas() {
		return has;
	}

	public int getFinish() {
		return finish;
	}

	public String getLast_seq() {
		return last_seq;
	}

	public int getTotal() {
		return total;
	}
}
