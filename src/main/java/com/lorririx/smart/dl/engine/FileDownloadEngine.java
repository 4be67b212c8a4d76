/*
 * Downloads one HTTP file into a .download file, optionally split into byte ranges fetched in
 * parallel, and renames it to the final name once every range is done. start() checks the URL and
 * directory, then runs a FileInfoThread whose answer arrives in UrlInfoHandler.onResult. That
 * method builds the ranges, preallocates the file and launches up to threadCount
 * RangeDownloadEngines, queueing the rest. Each engine reports back through the DownloadObserver
 * methods: an end starts the next queued range or finishes the file, and an error cancels
 * everything. The range list is saved as JSON to a .ranges file on cancel, on each end and at most
 * every two seconds of progress, so a later start can resume from it.
 */
package com.lorririx.smart.dl.engine;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorririx.smart.dl.domain.DownloadRange;
import com.lorririx.smart.dl.engine.listener.DownloadListener2;
import com.lorririx.smart.dl.engine.listener.DownloadObserver;
import com.lorririx.smart.dl.engine.listener.TaskCallback;
import com.lorririx.smart.dl.thread.FileInfoThread;
import com.lorririx.smart.dl.util.DownloadConfig;
import com.lorririx.smart.dl.util.FileUtils;
import com.lorririx.smart.dl.util.LogHelper;
import com.lorririx.smart.dl.util.StorageUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloadEngine implements DownloadObserver, DownloadEngine {

	private static final String TAG = "FileDownloadEngine";

	/**
	 * Three helper files sit beside the target file: the .ranges JSON of saved progress, the
	 * .download file that all ranges write into, and a .down file that initRanges takes over as a
	 * partial download.
	 */
	private static final String RANGES_SUFFIX = ".ranges";

	private static final String DOWNLOAD_SUFFIX = ".download";

	private static final String DOWN_SUFFIX = ".down";

	/**
	 * 16384 bytes; calcRangeCount never splits a span into pieces smaller than this.
	 */
	private static final long MIN_BLOCK_SIZE = 16384L;

	private DownloadListener2 callback;

	private String url;
	/**
	 * Final URL from the probe; every range engine downloads from this, not from url.
	 */
	private String redirectedUrl;
	/**
	 * Passed to the probe thread on start and replaced by its answer, so a second start passes the
	 * last result.
	 */
	private boolean rangeSupported = true;
	/**
	 * Total length from the URL probe; it stays 0 until UrlInfoHandler.onResult runs.
	 */
	private int fileLength;

	private String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	private int threadCount = 1;
	private ArrayList<DownloadRange> ranges;
	private File partialFile = null;
	private File rangesFile = null;
	private File downloadFile;
	private File targetFile;
	private boolean cancelled;
	private String fileName = "";
	/**
	 * Makes onItemAdded forward to the callback only once.
	 */
	private boolean notified;
	private FileInfoThread downloadThread;
	private long lastProgressTime;
	/**
	 * Engines that have started and not yet reported an end; isAllRangesDone is true once this
	 * list is empty.
	 */
	private ArrayList<DownloadEngine> activeEngines;
	/**
	 * Unfinished ranges beyond threadCount, started one at a time as running engines end.
	 */
	private ArrayList<DownloadRange> pendingRanges;
	/**
	 * Set while onItemChanged saves; a call that sees it set skips saving.
	 */
	boolean progressBusy;


	/**
	 * A threadCount of 0 or less keeps the default of 1, and DownloadConfig can force 1; an empty
	 * userAgent keeps the built-in one, and an empty filePath falls back to StorageUtil's download
	 * directory. Only paths are set up here; nothing on disk is touched until start.
	 */
	public FileDownloadEngine(String url, String filePath, String name, int threadCount,
			String userAgent, DownloadListener2 callback) {
		this.url = url;
		if (threadCount > 0) {
			this.threadCount = threadCount;
		}
		if (!DownloadConfig.isMultiThreadSupported()) {
			this.threadCount = 1;
		}
		if (!TextUtils.isEmpty(userAgent)) {
			this.userAgent = userAgent;
		}
		if (TextUtils.isEmpty(filePath)) {
			filePath = StorageUtil.getDownloadDir();
			LogHelper.debug(TAG, " FileDownloadEngine 初始化时,下载路径未传入，采用默认" + filePath);
		} else {
			LogHelper.debug(TAG, "FileDownloadEngine 初始化时,下载路径 传入保存路径" + filePath);
		}
		this.callback = callback;
		fileName = name;
		String targetPath = filePath + "/" + name;
		targetFile = new File(targetPath);
		downloadFile = new File(targetPath + DOWNLOAD_SUFFIX);
		partialFile = new File(targetPath + DOWN_SUFFIX);
		rangesFile = new File(targetPath + RANGES_SUFFIX);
		ranges = new ArrayList<DownloadRange>();
		activeEngines = new ArrayList<DownloadEngine>();
		pendingRanges = new ArrayList<DownloadRange>();
	}

	/**
	 * Fails fast through the callback before any thread starts: a URL whose scheme is not http
	 * gives error id 3, and a parent directory that cannot be made gives 5. Otherwise a running
	 * probe thread is interrupted and replaced, and cancelled is cleared so the new probe's result
	 * is acted on.
	 */
	public void start() {
		LogHelper.debug(
			TAG,
			fileName + "开始下载，文件下载地址为 "
					+ url);
		if (!isHttpUrl(url)) {
			LogHelper.debug(TAG,fileName + "下载链接非法");
			callback.onItemUpdate(3, this);
			return;
		}
		if (!makeParentDirectory(downloadFile.getPath())) {
			LogHelper.debug(TAG,fileName + "下载 makeParentDirectory出错");
			callback.onItemUpdate(5, this);
			return;
		}

		try {
			if (downloadThread != null && downloadThread.isAlive()) {
				downloadThread.interrupt();
				downloadThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cancelled = false;
		// urlInfoListener is a field initializer, so it is already set here even though it is
		// declared at the end of the class.
		downloadThread = new FileInfoThread(rangeSupported, url, userAgent,
				urlInfoListener);
		downloadThread.start();
	}

	/**
	 * cancelled is set first so that onResult, startRanges and startRange all stop launching work;
	 * then the probe and every listed range engine are stopped, and the current progress is
	 * written to the .ranges file.
	 */
	public synchronized void cancel() {
		cancelled = true;
		try {
			if (downloadThread != null && downloadThread.isAlive()) {
				downloadThread.interrupt();
				downloadThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (DownloadEngine dlEngine : activeEngines) {
			dlEngine.cancel();
		}
		saveRanges(rangesFile, ranges);
	}

	/**
	 * Walks ranges in order, skipping complete ones, starting the first threadCount unfinished
	 * ones and queueing the rest in pendingRanges. For example, with threadCount 2 and three
	 * unfinished ranges, two engines start and the third waits.
	 */
	private synchronized void startRanges() {
		if (cancelled) {
			return;
		}
		boolean isActive = true;
		int activeCount = 0;
		for (DownloadRange range : ranges) {
			if (range.isComplete()) {
				continue;
			}
			isActive = false;
			if (activeCount >= threadCount) {
				pendingRanges.add(range);
				continue;
			}
			startRange(range);
			++activeCount;
		}
		// No range is unfinished, for example when a resumed download had already finished;
		// onItemRemoved then finds no engine and no queue, so it moves the file into place at
		// once.
		if (isActive) {
			onItemRemoved(this);
		}
	}

	private synchronized void startRange(DownloadRange range) {
		if (cancelled) {
			return;
		}
		LogHelper.debug(TAG,"FileDownloadEngine startDlRangeAsync 传给RangeDownloadEngine 下载存储  分段:" + range);
		RangeDownloadEngine downloadEngine = new RangeDownloadEngine(redirectedUrl, 
				downloadFile.getAbsolutePath(), range, userAgent, this);
		
		// Listed before it starts, so a cancel() always reaches it and its end finds it listed.
		addEngine(downloadEngine);
		downloadEngine.start();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// DownloadObserver
	//
	@Override
	public void onItemAdded(DownloadEngine engine) {
		// Only the first call reaches the callback; onResult calls callback.onItemAdded directly,
		// and this flag does not cover that call.
		if (!notified) {
			notified = true;
			if (callback != null) {
				callback.onItemAdded(this);
			}
		}
	}

	/**
	 * Runs when an engine reports that it has ended: the progress is saved, the engine is unlisted
	 * and its slot goes to the next queued range. Only when nothing is queued and no engine is
	 * listed is the .download file renamed to the target; a failed rename reports id 5. With three
	 * ranges and threadCount 2, the first end starts the third range, the second end finds one
	 * engine still listed, and the third end completes the file.
	 */
	@Override
	public synchronized void onItemRemoved(DownloadEngine engine) {
		saveRanges(rangesFile, ranges);
		removeEngine(engine);
		if (startNextPendingRange()) {
			// already remove engine, just start next
			LogHelper.debug(TAG, "range Download onComplete and continue to download another range");
		} else if (isAllRangesDone()) {
			LogHelper.debug(TAG, "all range Download complete");
			if (moveToTarget(downloadFile, rangesFile, targetFile)) {
				if (callback != null) {
					callback.onItemRemoved(this);
				}
			} else if (callback != null) {
				callback.onItemUpdate(5, this);
			}
		}
	}

	/**
	 * One range's error stops the whole download: cancel stops every engine and saves the ranges,
	 * then the same error id is passed on with this engine as the source. onResult also uses this
	 * path for its own failures.
	 */
	@Override
	public void onItemUpdate(int errorId, DownloadEngine engine) {
		LogHelper.debug(TAG,"range Download onError ");
		cancel();
		if (callback != null) {
			callback.onItemUpdate(errorId, this);
		}
	}

	/**
	 * Saves at most once per 2000 ms; since lastProgressTime starts at 0, the first call always
	 * saves, and calls inside the window return without saving.
	 */
	@Override
	public void onItemChanged(DownloadRange range, DownloadEngine engine) {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastProgressTime;
		if (interval > 2000 && !progressBusy) {
			progressBusy = true;
			lastProgressTime = currentTime;
			saveRanges(rangesFile, ranges);
			progressBusy = false;
		}
	}

	/**
	 * Sums the downloaded length of each range, so progress restored from the .ranges file is
	 * counted too.
	 */
	public long getDownloadedSize() {
		long size = 0;
		if (ranges != null) {
			for (DownloadRange range : ranges) {
				size += range.getDownloadedLength();
			}
		}
		return size;
	}

	public long getFileLength() {
		return fileLength;
	}

	public boolean isRangeSupported() {
		return rangeSupported;
	}

	/**
	 * Decides where to resume. Without range support the saved list is discarded and one range
	 * from 0 is built. With range support, a leftover .down file is renamed to .download and the
	 * bytes after its length are split up. Otherwise a saved .ranges list is reused; if it holds a
	 * single range while several threads are allowed, that range is cut with limitEndToCurrent and
	 * the remainder is re-split. With neither file, the whole length is split from 0.
	 */
	private void initRanges(long totalLength, boolean isRangeSupported) {
		long downloadedLength = 0;
		boolean reCreate = false;
		LogHelper.debug(TAG,"file Download initRanges start");
		if(threadCount<=0){
			threadCount = 1; 
		}
		if (!isRangeSupported) {
			rangesFile.delete();
			downloadedLength = 0;
			threadCount = 1;
			reCreate = true;
		} else {
			if (partialFile.isFile()) {
				// The .down file takes the place of any saved list, so the old .ranges file is
				// dropped before the new ranges are saved.
				rangesFile.delete();
				if (partialFile.renameTo(downloadFile)) {
					downloadedLength = downloadFile.length();
					DownloadRange currentRange = new DownloadRange(downloadedLength);
					if (currentRange.isCurrentValid()) {
						ranges.add(currentRange);
						reCreate = true;
					} else {
						reCreate = true;
					}
				} else {
					// The rename failed, so nothing from the .down file is kept and the split
					// starts at 0.
					downloadedLength = 0;
					reCreate = true;
				}
			} else {
				if (rangesFile.exists()) {
					ranges = readRanges(rangesFile);
					// An empty saved file gives null here, and one range over the whole file, 0 to
					// totalLength - 1, is used instead.
					if (ranges == null || ranges.isEmpty()) {
						ranges = new ArrayList<DownloadRange>();
						DownloadRange range1 = new DownloadRange(0, totalLength - 1);
						ranges.add(range1);
					}
					if (ranges.size() == 1 && threadCount > 1) {
						DownloadRange progressRange = ranges.get(0);
						if (progressRange.isCurrentValid()) {
							downloadedLength = progressRange.getDownloadedLength();
							progressRange.limitEndToCurrent();
						} else {
							ranges.remove(progressRange);
							downloadedLength = 0;
						}
						reCreate = true;
					}
				} else {
					reCreate = true;
				}
			}
		}
		if (reCreate) {
			createRanges(totalLength, threadCount, downloadedLength);
		}
		// Deleting the target lets the final rename succeed; the .down file's data, if any, has
		// already been moved to .download above.
		targetFile.delete();
		partialFile.delete();
		LogHelper.debug(TAG,"file Download initRanges end");
		LogHelper.debug(TAG,"下载存储 downloadrange 初始化完毕：" + ranges);
	}

	/**
	 * Splits the bytes from startPosition to totalLength - 1 into equal ranges, with the last one
	 * taking the remainder, appends them to ranges and saves. For example, totalLength 100000,
	 * rangeCount 3 and startPosition 40000 give rangeLength 60000 and three pieces of 20000:
	 * 40000-59999, 60000-79999 and 80000-99999.
	 */
	private void createRanges(long totalLength, int rangeCount, long startPosition) {
		long rangeLength = totalLength - startPosition;
		// Nothing is left to fetch, for example when a .down file is as long as the whole file;
		// only the existing list is saved.
		if (rangeLength <= 0) {
			saveRanges(rangesFile, ranges);
			return;
		}
		rangeCount = calcRangeCount(rangeLength, rangeCount);
		long length = rangeLength / rangeCount;
		for (long i = 0; i < rangeCount; ++i) {
			long startPos = i * length + startPosition;
			long endPos = 0;
			if (i < rangeCount - 1) {
				endPos = (i + 1) * length - 1 + startPosition;
			} else {
				endPos = rangeLength - 1 + startPosition;
			}
			DownloadRange range = new DownloadRange(startPos, endPos);
			ranges.add(range);
		}
		saveRanges(rangesFile, ranges);
	}

	/**
	 * The .ranges file is deleted only after a successful rename, so a failed move still leaves
	 * the progress to resume from.
	 */
	private boolean moveToTarget(File fromFile, File ranges, File toFile) {
		boolean result = false;
		if (fromFile.isFile() && fromFile.renameTo(toFile)) {
			ranges.delete();
			result = true;
		}
		return result;
	}

	/**
	 * Returns null when the file is null or reads as empty, and initRanges treats that like having
	 * no saved list.
	 */
	private synchronized ArrayList<DownloadRange> readRanges(File rangesFile) {
		ArrayList<DownloadRange> ranges = null;
		if (rangesFile != null) {
			String value = FileUtils.readFileToString(rangesFile);
			if (!TextUtils.isEmpty(value)) {
				ranges = parseRanges(value);
			}
		}
		return ranges;
	}

	private ArrayList<DownloadRange> parseRanges(String value) {
		// Parses Gson's array by hand. Each '}' closes one object, and the piece after the last
		// one is skipped. Each object must hold exactly three numbers that fit in an int.
		String[] rangeValues = value.split("[}]");
		ArrayList<DownloadRange> list = new ArrayList<DownloadRange>();
		for (int i = 0; i < rangeValues.length - 1; ++i) {
			String rangeValue1 = rangeValues[i];
			// Every piece after the first begins with the comma that separated two objects.
			if (rangeValue1.startsWith(",")) {
				rangeValue1 = rangeValue1.substring(1);
			}
			// Each number is read from just after the first ':' up to the next ',', or to the end
			// for the third; a piece like {"p":0,"q":99,"r":10 gives 0, 99 and 10.
			int startIndex = rangeValue1.indexOf(":") + 1;
			int endIndex = rangeValue1.indexOf(",");
			int startPos = Integer.parseInt(rangeValue1.substring(startIndex, endIndex));
			rangeValue1 = rangeValue1.substring(endIndex + 1);
			startIndex = rangeValue1.indexOf(":") + 1;
			endIndex = rangeValue1.indexOf(",");
			int endPos = Integer.parseInt(rangeValue1.substring(startIndex, endIndex));
			rangeValue1 = rangeValue1.substring(endIndex + 1);
			startIndex = rangeValue1.indexOf(":") + 1;
			int progress = Integer.parseInt(rangeValue1.substring(startIndex));
			list.add(new DownloadRange(startPos, endPos, progress));
		}
		return list;
	}

	/**
	 * Keeps each range at about 16384 bytes or more: a count of 1 stays 1, a span of 16384 bytes
	 * or less gets 1, and otherwise the count is the smaller of rangeCount and blockSize / 16384.
	 * For 30000 bytes and 4 threads this gives 1; for 100000 and 3 it gives 3, since 100000 /
	 * 16384 is 6.
	 */
	private  int calcRangeCount(long blockSize, int rangeCount) {
		if(rangeCount == 1){
			return rangeCount;
		}
		if(blockSize <= MIN_BLOCK_SIZE){
			 return 1;
		}
		int subCount = ((int)(blockSize/ MIN_BLOCK_SIZE));
		return subCount > rangeCount ? rangeCount:subCount;
	}

    /**
     * True only for a parseable URL whose scheme is http in any letter case; an empty, malformed
     * or other-scheme URL gives false.
     */
    private static boolean isHttpUrl(String url) {
	    boolean ret = false;
	    if (!TextUtils.isEmpty(url)) {
		try {
		    URL url1 = new URL(url);
		    if(url1.getProtocol().equalsIgnoreCase("http")){
			ret = true;
		    }
		} catch (MalformedURLException e) {
		}
	    }
	    return ret;
    	}
    

	/**
	 * True when the parent directory of filePath exists or is created; an empty path, a path with
	 * no parent or an exception gives false.
	 */
	private static boolean makeParentDirectory(String filePath) {
		boolean nResult = false;
		if (TextUtils.isEmpty(filePath)) {
			LogHelper.debug(TAG, "下载makeParentDirectory失败  midFilePath is empty:" + filePath);
			return nResult;
		}
		try {
			File mDir = new File(filePath);
			String parentDir = mDir.getParent();
			if (parentDir == null) {
				LogHelper.debug(TAG, "下载makeParentDirectory失败  parentDir is empty:" + parentDir);
				return nResult;
			}
			File parent = new File(parentDir);
			if (parent.exists() || parent.mkdirs()) {
				nResult = true;
			} else {
				LogHelper.debug(TAG, "下载makeParentDirectory失败  parentDir create fail " + parentDir+"parent.exists():"+parent.exists()+"parent.mkdirs():"+parent.mkdirs());
				return nResult;
			}
		} catch (Exception e) {
			LogHelper.debug(TAG, "下载makeParentDirectory失败"+e);
			e.printStackTrace();
		}
		return nResult;
	}

	/**
	 * Sets the .download file to the full length before any range writes into it, creating the
	 * file if needed; any exception gives false, which onResult turns into a storage error.
	 */
	private static boolean preallocateFile(String filePath, int length) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filePath, "rwd");
			file.setLength(length);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	private synchronized void removeEngine(DownloadEngine d) {
		activeEngines.remove(d);
	}

	private synchronized void addEngine(DownloadEngine d) {
		activeEngines.add(d);
	}

	/**
	 * Takes the oldest queued range; it returns false when the queue is empty so that
	 * onItemRemoved can check for completion.
	 */
	private synchronized boolean startNextPendingRange() {
		if (pendingRanges.size() > 0) {
			DownloadRange range = pendingRanges.get(0);
			pendingRanges.remove(0);
			startRange(range);
			return true;
		}
		return false;
	}

	private synchronized boolean isAllRangesDone() {
		return activeEngines.size() <= 0;
	}

	/**
	 * Turns the whole list into Gson JSON and hands it to FileUtils.writeStringToFile; it returns
	 * false when rangesFile is null or Gson throws.
	 */
	private synchronized boolean saveRanges(File rangesFile, ArrayList<DownloadRange> ranges) {
		boolean result = false;
		if (rangesFile != null) {
			Gson gson = new Gson();
			String data = null;
			try {
				data = gson.toJson(ranges);
			} catch (Exception e) {
				return result;
			}
			LogHelper.debug(TAG,"下载进度存储 ："+ ranges);
			FileUtils.writeStringToFile(rangesFile, data);
			result = true;
		}
		return result;
	}

	private class UrlInfoHandler implements TaskCallback {
	
		/**
		 * A result that arrives after cancel is dropped, so a stopped download does not restart.
		 * Otherwise the ranges are built and the file is preallocated before any engine starts. A
		 * failed preallocation reports 5 when external storage is not mounted, 4 when under
		 * 10485760 bytes (10 MiB) are free at the download path, and 5 otherwise.
		 */
		@Override
		public void onResult(int length, String allRedirectUrl, boolean isSupport) {
			if (cancelled) {
				return;
			}
			redirectedUrl = allRedirectUrl;
			fileLength = length;
			rangeSupported = isSupport;
			LogHelper.debug("support","下载FileDownloadEngine接收到onGetUrlInfoSuccess信息");
			initRanges(length, isSupport);
			boolean allocateResult = preallocateFile(downloadFile.getPath(), length);
			if (allocateResult) {
				// startRanges runs before the callback, so if every range was already complete,
				// the finish is reported before this added notice.
				startRanges();
				callback.onItemAdded(FileDownloadEngine.this);
			} else {
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					LogHelper.debug("FileDownloadEngine", "下载创建文件时发现sdcard不在了");
					onItemUpdate(5, FileDownloadEngine.this);
				} else if (StorageUtil.getAvailableBytes(downloadFile.getPath()) < 10485760L) {
					LogHelper.debug("FileDownloadEngine", "下载创建文件时发现sdcard剩余空间不足");
					onItemUpdate(4, FileDownloadEngine.this);
				} else {
					onItemUpdate(5, FileDownloadEngine.this);
				}
			}
		}
	
		/**
		 * A probe failure reports id 3 unless the download was cancelled first.
		 */
		@Override
		public void onFinished() {
			if (cancelled) {
				return;
			}
			LogHelper.debug("FileDownloadEngine", "下载FileDownloadEngine接收到onGetUrlInfoFailed信息");
			onItemUpdate(3, FileDownloadEngine.this);
		}
	}

	TaskCallback urlInfoListener = new UrlInfoHandler();
}
