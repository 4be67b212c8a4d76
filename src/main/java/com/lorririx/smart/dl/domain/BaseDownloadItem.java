/*
 * Holds the path, file size, download state and byte count shared by download items. getApkPath
 * turns null into an empty string, and DownloadItem parcels these fields and also writes its speed
 * text into this path.
 */
package com.lorririx.smart.dl.domain;

public class BaseDownloadItem implements java.io.Serializable {

	private static final String TAG = "DownloadItem";
	
	private String apkPath;

	private int fileSize;

	private int downloadState;

	protected int bytesDone;

	public BaseDownloadItem(){
		
	}
	
	public String getApkPath() {
		return apkPath == null ? "" : apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	
	public int getFileSize() {
		return fileSize;
	}

	public void setDownloadState(int downloadState){
		this.downloadState = downloadState;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	
	public int getBytesDone() {
		return bytesDone;
	}

	public void setBytesDone(int bytesDone) {
		this.bytesDone = bytesDone;
	}
}
