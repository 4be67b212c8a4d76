/*
 * Drives one file download by handing a DownloadItem to a new FileDownloadEngine and passing
 * itself as that engine's listener. Thread count and user agent are fixed when each engine is
 * built, so set them before startDownload. Size and range queries read from the current engine and
 * fall back to defaults before one exists. Engine callbacks are relayed to the controller's own
 * listener.
 */
package com.lorririx.smart.dl.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.smart.dl.controller.callback.DownloadControllerListener;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.engine.DownloadEngine;
import com.lorririx.smart.dl.engine.FileDownloadEngine;
import com.lorririx.smart.dl.engine.listener.DownloadListener2;

public class DownloadControllerImpl implements DownloadController, DownloadListener2 {
    protected Context context;
    protected DownloadItem item;
    protected DownloadControllerListener listener;
    protected DownloadEngine task;
    private int threadCount = 1;
    /**
     * Sent when no user agent has been set; setUserAgent keeps this value when given null or empty
     * text.
     */
    protected String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    public DownloadControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(DownloadControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    @Override
    public int getThreadCount() {
        return this.threadCount;
    }

    @Override
    public DownloadItem getDownloadItem() {
        return this.item;
    }

    @Override
    public boolean startDownload(DownloadItem item) {
        String fileName;
        if (item == null || "".equals(item.getUrl())) {
            return false;
        }
        this.item = item;
        String fileName2 = item.getTitle();
        // Items with status 1 are saved under an .apk name: title "game" becomes "game.apk", while
        // "game.apk" stays unchanged.
        if (1 == item.getStatus() && !fileName2.endsWith(".apk")) {
            fileName = String.valueOf(fileName2) + ".apk";
        } else {
            fileName = fileName2;
        }
        // Each call builds a fresh engine and replaces the task field, so sizes and pause then
        // refer to this newest download.
        this.task = new FileDownloadEngine(item.getUrl(), item.getSavePath(), fileName, this.threadCount, this.userAgent, this);
        this.task.start();
        return true;
    }

    @Override
    public void pause() {
        if (this.task != null) {
            this.task.cancel();
        }
    }

    @Override
    public boolean isRangeSupported() {
        if (this.task == null) {
            // Before any download starts, range support is assumed.
            return true;
        }
        return this.task.isRangeSupported();
    }

    @Override
    public int getDownloadedSize() {
        // 0 until a download starts; otherwise the engine's count is cast to int.
        return this.task == null ? 0 : (int) this.task.getDownloadedSize();
    }

    @Override
    public int getTotalSize() {
        return this.task == null ? 0 : (int) this.task.getFileLength();
    }

    @Override
    public void onItemAdded(DownloadEngine task) {
        if (this.listener != null) {
            this.listener.onTaskStart(this);
        }
    }

    @Override
    public void onItemRemoved(DownloadEngine task) {
        if (this.listener != null) {
            this.listener.onTaskComplete(this);
        }
    }

    /**
     * Engine updates are relayed as task errors with the position passed through; with no listener
     * set, these events are dropped.
     */
    @Override
    public void onItemUpdate(int position, DownloadEngine task) {
        if (this.listener != null) {
            this.listener.onTaskError(position, this);
        }
    }
}
