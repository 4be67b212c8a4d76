/*
 * Serializable holder for one update description: version bounds, channel list, update type,
 * description texts and download URLs, set through plain setters and read back through getters;
 * toString lists every field for logging.
 */
package com.lorririx.yeelion.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int version;
	private int minVersion;
	private int maxVersion;
	private int toVersion;
	private String[] channelArray;
	/**
	 * UpdateView reads 0 and 3 as the normal page (3 without the title bar) and 1 as a forced
	 * update; only 0 is rate-limited by shouldShowDialog, and any other value shows no description
	 * page.
	 */
	private int type;
	private String descTitle;
	private String descHeader;
	/**
	 * UpdateView calls size() on this list while filling the dialog, so it must be set before an
	 * update dialog is shown.
	 */
	private ArrayList<String> descContentList;
	/**
	 * The only URL UpdateView downloads from when the user accepts the update.
	 */
	private String url;
	private String v5aUrl;
	private String v6aUrl;
	private String v7aUrl;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public int getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(int maxVersion) {
		this.maxVersion = maxVersion;
	}

	public int getToVersion() {
		return toVersion;
	}

	public void setToVersion(int toVersion) {
		this.toVersion = toVersion;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller also change this
	 * object.
	 */
	public String[] getChannelArray() {
		return channelArray;
	}

	public void setChannelArray(String[] channelArray) {
		this.channelArray = channelArray;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescTitle() {
		return descTitle;
	}

	public void setDescTitle(String descTitle) {
		this.descTitle = descTitle;
	}

	public String getDescHeader() {
		return descHeader;
	}

	public void setDescHeader(String descHeader) {
		this.descHeader = descHeader;
	}

	public ArrayList<String> getDescContentList() {
		return descContentList;
	}

	public void setDescContentList(ArrayList<String> descContentList) {
		this.descContentList = descContentList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getV5aUrl() {
		return v5aUrl;
	}

	public void setV5aUrl(String v5aUrl) {
		this.v5aUrl = v5aUrl;
	}

	public String getV6aUrl() {
		return v6aUrl;
	}

	public void setV6aUrl(String v6aUrl) {
		this.v6aUrl = v6aUrl;
	}

	public String getV7aUrl() {
		return v7aUrl;
	}

	public void setV7aUrl(String v7aUrl) {
		this.v7aUrl = v7aUrl;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the channel entries rather than the array's identity; the list
		// prints through its own toString.
		return "Update [version=" + version + ", minVersion=" + minVersion
				+ ", maxVersion=" + maxVersion + ", toVersion=" + toVersion
				+ ", channelArray=" + Arrays.toString(channelArray) + ", type="
				+ type + ", descTitle=" + descTitle + ", descHeader="
				+ descHeader + ", descContentList=" + descContentList
				+ ", url=" + url + ", v5aUrl=" + v5aUrl + ", v6aUrl=" + v6aUrl
				+ ", v7aUrl=" + v7aUrl + "]";
	}

}
