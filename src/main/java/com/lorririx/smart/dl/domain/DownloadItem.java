/*
 * Records one download task: its source URL and identifiers, save locations, byte counts,
 * progress, speed, and numeric codes for state, priority, retries and APK handling, on top of
 * BaseDownloadItem's path, size and state. Most string getters return "" or a default instead of
 * null, and getTitle caches a title derived from the URL. In equals, the status decides what
 * counts as the same item: the URL for some statuses, aid and seq for others. The item is parceled
 * through writeToParcel and readFromParcel, which share one fixed field order. updateSpeed turns
 * byte counts sampled between calls into a speed text stored as the base path.
 */
package com.lorririx.smart.dl.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorririx.smart.dl.util.LogHelper;
import com.lorririx.smart.dl.util.StorageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadItem extends BaseDownloadItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG2 = "DownloadItem";

	public static final String BIND_APK_TAG = "DownLoadBindApk";

	/**
	 * Defaults to 2, but both constructors overwrite it, from the argument or from the parcel;
	 * getStatus can report 4 instead, depending on the site.
	 */
	private int status = 2;

	private int fileType = 3;

	private String site;

	private String seq;

	private String aid;

	private String title;

	private long createTime; // 创建时间

	private String url;

	private String filePath;

	private String iconUrl;

	private String savePath;

	private String channelType; // 任务类型

	private int progress; // 任务进度

	private int speed;

	/**
	 * The byte count seen at the previous updateSpeed call, used as the baseline for the next
	 * rate.
	 */
	private int lastSize;

	private int totalBytes;

	private int downloadedSize;

	private int apkBound;

	private int downloadId;
	/**
	 * 下载模式
	 */
	private int downloadMode = 1;

	/**
	 * 优先级
	 */
	private int priority = -1;

	/** 标记 **/
	private int flag = 0;

	private int autoInstall;

	private int speedLimit = 0;

	/** 任务来源 **/
	private int sourceType;

	/** 设置是否需要更新速度 **/
	private boolean calculateRate;

	/** 应用名字 **/
	private String appName;

	/** 包名 **/
	private String packageName;

	/** 是否通知 **/
	private boolean notifiable = true;

	/** 最大速度 **/
	private int maxSpeed;

	/** 已经尝试下载的次数 **/
	private int attemptCount;

	private String fileName;

	/** 补充信息 **/
	private String extraData;

	/** apk 下载的类型 **/
	private int apkDownloadType;

	/**
	 * Defaults to 1, so isResumable is true until setResumable(false) is called.
	 */
	private int resumable = 1;

	private int apkInstallType;

	/** 额外的属性 **/
	private String extraInfo;

	/**
	 * ApkState
	 */
	private int apkState;

	/**
	 * 已经重试次数
	 */
	private int retryCount;

	/**
	 * 当前排序编号,用于排序
	 */
	private int sortIndex;

	/**
	 * 二次图标
	 */
	private String secondaryUrl;

	private int errorCode = -1;

	/** 子任务队列 **/
	private List<ChildDownloadItem> childItems;

	/**
	 * Constructor
	 */
	public DownloadItem(int status) {
		// Built this way, every other field keeps its initializer value, such as fileType 3,
		// downloadMode 1, priority -1 and resumable 1.
		setStatus(status);
	}

	public DownloadItem(Parcel in) {
		readFromParcel(in);
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = true;
		if (o != this) {
			if (!(o instanceof DownloadItem)) {
				equals = false;
			} else {
				DownloadItem item = (DownloadItem) o;
				// The argument's status, read through getStatus, picks the comparison, not this
				// item's status. Statuses 1 and 3 compare URLs, 2 and 4 compare aid and seq, and
				// any other status makes distinct objects unequal. Because the getters map null to
				// "", two items that both lack a URL match under status 1 or 3.
				switch (item.getStatus()) {
				case 1:
				case 3:
					equals = item.getUrl().equals(getUrl());
					break;
				case 2:
				case 4:
					if (item.getSeq() == null) {
						equals = false;
					} else if (!item.getAid().equals(getAid()) || !item.getSeq().equals(getSeq())) {
						equals = false;
					}
					break;
				default:
					equals = false;
				}
			}
		}
		return equals;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatus() {
		int state = status;
		// A site starting with "bf-" overrides the stored status with 4; for example, site "bf-x"
		// with status 1 reports 4. isDownloadable and toString read the raw field instead.
		if (site != null && site.startsWith("bf-")) {
			state = 4;
		}
		return state;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSite() {
		return site == null ? "" : site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSeq() {
		return seq == null ? "" : seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getAid() {
		return aid == null ? "" : aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		if (title == null) {
			if (url != null) {
				String[] strArray = url.split("/");
				title = strArray[strArray.length - 1];
			} else {
				title = "";
			}
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSavePath() {
		// Falls back to the storage download directory while no save path is set, without caching
		// it.
		return savePath == null ? StorageUtil.getDownloadDir() : savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<ChildDownloadItem> getChildItems() {
		return childItems;
	}

	public void setChildItems(List<ChildDownloadItem> childItems) {
		this.childItems = childItems;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getChannelType() {
		// A null channel type reads as "4".
		return channelType == null ? "4" : channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public int getDownloadMode() {
		return downloadMode;
	}

	public void setDownloadMode(int downloadMode) {
		this.downloadMode = downloadMode;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public String getAppName() {
		return appName == null ? "" : appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAttemptCount() {
		return attemptCount;
	}

	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}

	public void setIgnoredFlag(boolean need) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPackageName() {
		return packageName == null ? "" : packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isApkBound() {
		// Stored as an int so it can be parceled with writeInt; any positive value reads as bound.
		return apkBound > 0 ? true : false;
	}

	public void setApkBound(boolean apkBound) {
		this.apkBound = apkBound ? 1 : 0;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isNotifiable() {
		return notifiable;
	}

	public void setNotifiable(boolean notifiable) {
		this.notifiable = notifiable;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.site);
		dest.writeString(this.seq);
		dest.writeString(this.aid);
		dest.writeString(this.title);
		dest.writeString(this.channelType);
		dest.writeString(this.savePath);
		// getApkPath writes "" for a null path, so the path comes back as "" rather than null.
		dest.writeString(getApkPath());
		dest.writeString(this.url);
		dest.writeString(this.appName);
		dest.writeInt(this.apkDownloadType);
		dest.writeInt(this.resumable);
		dest.writeString(this.fileName);
		dest.writeString(this.filePath);

		dest.writeInt(this.getDownloadState());
		dest.writeInt(this.downloadId);
		dest.writeInt(this.totalBytes);
		dest.writeInt(this.downloadedSize);
		dest.writeInt(this.fileType);
		dest.writeInt(this.progress);
		dest.writeInt(this.getBytesDone());
		dest.writeInt(this.getFileSize());
		dest.writeInt(this.downloadMode);
		dest.writeLong(this.createTime);
		dest.writeInt(this.priority);
		dest.writeInt(this.speed);
		dest.writeInt(this.lastSize);
		dest.writeInt(this.status);
		dest.writeInt(this.sourceType);
		dest.writeInt(this.flag);
		dest.writeInt(this.speedLimit);
		dest.writeInt(this.attemptCount);
		dest.writeInt(this.apkBound);
		dest.writeString(this.extraData);
		dest.writeInt(this.autoInstall);
		dest.writeInt(this.apkState);
		dest.writeInt(this.errorCode);
		dest.writeString(this.packageName);
		dest.writeString(this.extraInfo);
		dest.writeString(this.iconUrl);
		dest.writeString(this.secondaryUrl);
		dest.writeInt(this.retryCount);
		dest.writeInt(this.sortIndex);
		dest.writeInt(this.apkInstallType);
		// Child items travel as a typed list and are read back with ChildDownloadItem.CREATOR.
		dest.writeTypedList(this.childItems);
	}

	private void readFromParcel(Parcel in) {
		this.site = in.readString();
		this.seq = in.readString();
		this.aid = in.readString();
		this.title = in.readString();
		this.channelType = in.readString();
		this.savePath = in.readString();
		this.setApkPath(in.readString());
		this.url = in.readString();
		this.appName = in.readString();
		this.apkDownloadType = in.readInt();
		this.resumable = in.readInt();
		this.fileName = in.readString();
		this.filePath = in.readString();
		this.setDownloadState(in.readInt());
		this.downloadId = in.readInt();
		this.totalBytes = in.readInt();
		this.downloadedSize = in.readInt();
		this.fileType = in.readInt();
		this.progress = in.readInt();
		this.setBytesDone(in.readInt());
		this.setFileSize(in.readInt());
		this.downloadMode = in.readInt();
		this.createTime = in.readLong();
		this.priority = in.readInt();
		this.speed = in.readInt();
		this.lastSize = in.readInt();
		this.status = in.readInt();
		this.sourceType = in.readInt();
		this.flag = in.readInt();
		this.speedLimit = in.readInt();
		this.attemptCount = in.readInt();
		this.apkBound = in.readInt();
		this.extraData = in.readString();
		this.autoInstall = in.readInt();
		this.apkState = in.readInt();
		this.errorCode = in.readInt();
		this.packageName = in.readString();
		this.extraInfo = in.readString();
		this.iconUrl = in.readString();
		this.secondaryUrl = in.readString();
		this.retryCount = in.readInt();
		this.sortIndex = in.readInt();
		this.apkInstallType = in.readInt();
		// A fresh list is created before reading, so readFromParcel never leaves childItems null.
		this.childItems = new ArrayList<ChildDownloadItem>();
		in.readTypedList(this.childItems, ChildDownloadItem.CREATOR);
	}

	/**
	 * Unparceling runs the field initializers first; readFromParcel then overwrites every parceled
	 * field.
	 */
	public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
		@Override
		public DownloadItem createFromParcel(Parcel in) {
			return new DownloadItem(in);
		}

		@Override
		public DownloadItem[] newArray(int size) {
			return new DownloadItem[size];
		}
	};

	/**
	 * 下载速度, KB/s
	 */
	public void updateSpeed() {
		// The rate is the whole KB gained since the previous call, by integer division; for
		// example, 3,000 new bytes gives 2. It matches the KB/s label only when calls come one
		// second apart.
		int currentSize = getBytesDone();
		int newRate = (currentSize - lastSize) / 1024;
		lastSize = currentSize;
		// A drop in bytes done gives 0 rather than a negative rate.
		if (newRate < 0) {
			newRate = 0;
		}
		if (calculateRate) {
			// A jump above ten times the last speed and above 1024 KB shows the last speed
			// instead; for example, speed 100 and newRate 2048 shows "100KB/s". The text is stored
			// through setApkPath, and only while calculateRate is set.
			if (newRate > speed * 10 && newRate > 1024) {
				setApkPath(new StringBuilder(String.valueOf(speed)).append("KB/s").toString());
			} else {
				setApkPath(new StringBuilder(String.valueOf(newRate)).append("KB/s").toString());
			}
		}
		// speed is updated even when the display kept the old value, so a spike becomes the
		// baseline for the next check.
		speed = newRate;
	}

	public boolean isCalculateRate() {
		return calculateRate;
	}

	public void setCalculateRate(boolean calculateRate) {
		this.calculateRate = calculateRate;
		LogHelper.info(TAG2, "setCalculateRateAble isCalculateRateAble = " + calculateRate + "  id = " + downloadId);
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public boolean isAutoInstall() {
		// Only the value 1 reads as true; setAutoInstall stores 1 or 0.
		return autoInstall == 1;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall ? 1 : 0;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getApkDownloadType() {
		return apkDownloadType;
	}

	public void setApkDownloadType(int apkDownloadType) {
		this.apkDownloadType = apkDownloadType;
	}

	public boolean isResumable() {
		return resumable == 1;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable ? 1 : 0;
	}

	public int getApkState() {
		return apkState;
	}

	public void setApkState(int apkState) {
		this.apkState = apkState;
	}
	
	public boolean isDownloadable() {
		// Reads the raw status field, so a "bf-" site that makes getStatus report 4 does not by
		// itself make the item downloadable.
		return this.status == 2 || this.status == 4;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSecondaryUrl() {
		return secondaryUrl;
	}

	public void setSecondaryUrl(String secondaryUrl) {
		this.secondaryUrl = secondaryUrl;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getApkInstallType() {
		return apkInstallType;
	}

	public void setApkInstallType(int apkInstallType) {
		this.apkInstallType = apkInstallType;
	}

	@Override
	public String toString() {
		// Statuses 2 and 4 print identifiers, status 1 prints the APK type codes, and any other
		// status falls back to Object.toString. The raw title field is printed, so a title that
		// was never derived shows as null.
		if (isDownloadable()) {
			return "DownloadItem [title=" + title + ", aid=" + aid + ", seq=" + seq + ", site=" + site
					+ ", channelType=" + channelType + ",downloadState=" + getDownloadState() + "]";
		} else if (status == 1) {
			return "DownloadItem [title=" + title + ",apkDownloadType=" + apkDownloadType + ",apkInstallType=" + apkInstallType + "]";
		} else {
			return super.toString();
		}
	}
}
