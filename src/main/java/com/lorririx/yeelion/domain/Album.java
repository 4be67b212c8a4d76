package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's album (片单). Filled by gson from the server's album JSON (keys aid, aname, notice,
 * cover_url, owner_id, owner_name, video_count, mine, videos), by RecordConverter from the
 * albumCollection table, and by hand. It travels in intents and bundles, hence Serializable.
 */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;
	private long aid;
	private String aname;
	private String notice;
	private String cover_url;
	private long owner_id;
	private String owner_name;
	/**
	 * Kept as a String, as the server sends it and the table stores it.
	 */
	private String video_count;
	/**
	 * "1" for the user's default album ("我的片单"), which keeps its name and is not deleted.
	 */
	private String mine;
	private ArrayList<Video> videos;
	/**
	 * The album recommended on the play page (glance/album/getR): its title, play page, cover,
	 * description, video count, type and the recommendation's headline.
	 */
	private String title;
	private String main_url;
	private String cover;
	private String desc;
	private String total_episode;
	private String type;
	private String recommendTitle;

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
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

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTotal_episode() {
		return total_episode;
	}

	public void setTotal_episode(String total_episode) {
		this.total_episode = total_episode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecommendTitle() {
		return recommendTitle;
	}

	public void setRecommendTitle(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}
}
