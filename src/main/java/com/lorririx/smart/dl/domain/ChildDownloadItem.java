/*
 * Describes one sub-download of a DownloadItem, with its URL, paths, sizes, display title and
 * order. It is both Serializable and Parcelable. The Parcelable path goes through writeToParcel
 * and readFromParcel, which must list the fields in the same order. The directory is derived
 * lazily from the file path, and completion is judged by comparing downloaded and total sizes.
 */
package com.lorririx.smart.dl.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorririx.smart.dl.util.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ChildDownloadItem implements Parcelable, Serializable {
	private static final long serialVersionUID = 4501073546148522226L;

	/**
	 * Rebuilds an item by running the field initializers and then readFromParcel, so fields that
	 * are not parceled come back at their defaults.
	 */
	public static final Parcelable.Creator<ChildDownloadItem> CREATOR = new Parcelable.Creator<ChildDownloadItem>() {
		@Override
		public ChildDownloadItem createFromParcel(Parcel in) {
			return new ChildDownloadItem(in);
		}

		@Override
		public ChildDownloadItem[] newArray(int size) {
			return new ChildDownloadItem[size];
		}
	};

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_FLAGGED = 1;

	/**
	 * Stays at -1 until setState or unparceling assigns a value.
	 */
	private int state = -1;

	private String url;

	private int sequence;

	private String dirPath;

	private String coverUrl;

	private int rate;

	private String filePath;

	private String title; // 显示的集标题

	private String fileName; // 保存的文件名

	private int order; // 显示的集的序号

	/**
	 * Defaults to true and is not parceled, so an unparceled item always comes back checked.
	 */
	private boolean checked = true;

	/**
	 * Not parceled, so an unparceled item has null children.
	 */
	private ArrayList<DownloadRange> children;

	private int totalSize;

	private int downloadedSize;

	public ChildDownloadItem() {
	}

	public ChildDownloadItem(Parcel in) {
		readFromParcel(in);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public ArrayList<DownloadRange> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<DownloadRange> children) {
		this.children = children;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static int getTypeNormal() {
		return TYPE_NORMAL;
	}

	public static int getTypeFlagged() {
		return TYPE_FLAGGED;
	}

	/**
	 * Caches the directory part of filePath on first use; for example, "/sdcard/dl/ep1.mp4"
	 * becomes "/sdcard/dl" when the separator is '/'. With neither path set, the storage download
	 * directory is returned each time and is not cached.
	 */
	public String getDirPath() {
		if (dirPath == null) {
			if (filePath == null) {
				return StorageUtil.getDownloadDir();
			}

			dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		}
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The raw dirPath field is written rather than getDirPath, so a null directory stays null
		// and is derived again after unparceling.
		dest.writeInt(state);
		dest.writeString(url);
		dest.writeInt(sequence);
		dest.writeString(dirPath);
		dest.writeString(coverUrl);
		dest.writeInt(rate);
		dest.writeInt(totalSize);
		dest.writeInt(downloadedSize);
		dest.writeInt(order);
		dest.writeString(title);
		dest.writeString(fileName);
		dest.writeString(filePath);
	}

	private void readFromParcel(Parcel in) {
		state = in.readInt();
		url = in.readString();
		sequence = in.readInt();
		dirPath = in.readString();
		coverUrl = in.readString();
		rate = in.readInt();
		totalSize = in.readInt();
		downloadedSize = in.readInt();
		order = in.readInt();
		title = in.readString();
		fileName = in.readString();
		filePath = in.readString();
	}

	/**
	 * Compares the sizes exactly, so a new item with both sizes at 0 counts as completed, while a
	 * downloaded size above the total does not.
	 */
	public boolean isCompleted() {
		return getDownloadedSize() == getTotalSize();
	}
}
