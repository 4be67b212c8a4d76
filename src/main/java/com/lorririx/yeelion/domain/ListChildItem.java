/*
 * Serializable list entry with public mutable fields for an item's ids, title, cover images, link,
 * counters and flags, read and written directly rather than through accessors.
 */
package com.lorririx.yeelion.domain;

import com.lorririx.smart.common.domain.HomeShortVideoListItem;

import java.io.Serializable;

public class ListChildItem extends IChildItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int albumId;
	public long mid;

	/**
	 * Declares three ints at once; like the other numeric fields, they start at 0.
	 */
	public int id, total, channelType;
	public String category = null;
	public String desc = null;

	public String title = null;
	public String coverUrl = null;
	public String coverUrl_ver = null;
	public String url = null;
	public String template = null;
	/**
	 * Typed only as Object, so callers must know the actual type before casting.
	 */
	public Object extands;
	public String subtitle;
	/**
	 * 最后更新时间
	 */
	public long lastMt = 0L;
	public String path = null;
	public String type = null;
	public int finish;
	public String site;
	public float score;
	public long clicks;// 点击量
	/**
	 * 主角
	 */
	public String actors_name;
	public boolean isVIP;// vip标识
	public long duration;// 视音频时长
	public boolean isPersonLike;// 个人喜爱
	public boolean isRecommandAd;// 推荐广告
	public String songId;// 歌曲id
	public int lastSeq;// 最新集数
	public boolean isFocus;// 推荐标识
	public int danmaku = 0;// 弹幕
	public int barrage = 0;
	public int likes = 0;// 喜爱
	/**
	 * Each instance creates its own HomeShortVideoListItem up front, so this field is non-null
	 * unless it is reassigned.
	 */
	public HomeShortVideoListItem shortVideoItem = new HomeShortVideoListItem();
	public String hour = "";// 时间段
	public boolean shown = false;

	@Override
	public String toString() {
		// Prints a subset of the fields; the counters, the flags and the short video item are left
		// out.
		return "ListChildItem [id=" + id + ", title=" + title + ", total=" + total + ", coverUrl=" + coverUrl
				+ ", coverUrl_ver=" + coverUrl_ver + ", url=" + url + ", template=" + template + ", lastMt=" + lastMt
				+ ", path=" + path + ", category=" + category + ", type=" + type + ", channelType=" + channelType
				+ ", albumId=" + albumId + ", desc=" + desc + ", site=" + site + "]";
	}

}
