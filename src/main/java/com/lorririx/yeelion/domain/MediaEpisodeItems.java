package com.lorririx.yeelion.domain;

import java.util.ArrayList;

/**
 * One group of the episode list on the media album page: the episode numbers and the header
 * text. An expandable group shows only its first episodes until it is opened.
 */
public class MediaEpisodeItems {
	private String type;
	private String seriesIndex;
	private String totalCount;
	private String name;
	private ArrayList<Integer> episodes;
	private boolean expandable;

	public void setType(String type) {
		this.type = type;
	}

	public void setSeriesIndex(String seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Integer> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(ArrayList<Integer> episodes) {
		this.episodes = episodes;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}
}
