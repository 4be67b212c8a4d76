/*
 * Downloads image URLs one at a time through a process-wide singleton, saving each to an MD5-named
 * file in the app's image directory and notifying registered listeners on completion. enqueue puts
 * a URL at the head of the pending list, and startNext launches a task only when none is running.
 * Each task's completion callback removes its URL, clears currentTask and starts the next one, so
 * the most recently queued URL goes next.
 */
package com.lorririx.yeelion.download;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.lorririx.yeelion.util.FileUtils;

import java.util.ArrayList;

public class DownloadManager2 {
    private static DownloadManager2 instance = null;
    private ArrayList<String> pendingUrls = new ArrayList();
    private ArrayList<DownloadListener2> listeners = new ArrayList();
    private ImageDownloadTask currentTask;
    private Md5FileNameGenerator fileNameGenerator;

    private DownloadManager2() {
    }

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }

        return instance;
    }

    public synchronized void enqueue(String url) {
        // A URL stays in pendingUrls until its download completes, so queueing one that is pending
        // or in progress again is ignored.
        if (!this.pendingUrls.contains(url)) {

            this.pendingUrls.add(0, url);
            this.startNext();
        }

    }

    private synchronized void startNext() {
        if (this.currentTask == null && this.pendingUrls.size() > 0) {
            String url = (String) this.pendingUrls.get(0);

            if (this.fileNameGenerator == null) {
                this.fileNameGenerator = new Md5FileNameGenerator();
            }

            // The MD5 name depends only on the URL, so repeat downloads of one URL land on the
            // same path.
            String localPath = new StringBuilder(String.valueOf(FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/.image/"))).append(this.fileNameGenerator.generate(url)).toString();
            this.currentTask = new ImageDownloadTask(url, localPath) {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onComplete(String url, String localFile, boolean success) {
                    // Iterates over a copy, so a listener can add or remove itself during the
                    // callback without a concurrent-modification error.
                    for (DownloadListener2 listener : new ArrayList<DownloadListener2>(DownloadManager2.this.listeners)) {
                        listener.onComplete(url, localFile, success);
                    }
                    // Removed by value rather than by index, since newer URLs may have been
                    // inserted ahead of it while it ran.
                    DownloadManager2.this.pendingUrls.remove(url);
                    DownloadManager2.this.currentTask = null;
                    // Starting the next download from here keeps the one-at-a-time chain going
                    // without any outside trigger.
                    DownloadManager2.this.startNext();
                }
            };
            this.currentTask.execute(new Void[0]);
        }

    }

    public void addListener(DownloadListener2 listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(DownloadListener2 listener) {
        this.listeners.remove(listener);
    }

    public void release() {
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }

        if (this.currentTask != null) {
            this.currentTask.cancel(true);
            this.currentTask = null;
        }

        // Clearing the static instance makes the next getInstance build a fresh manager with new
        // lists.
        instance = null;
    }

    public interface DownloadListener2 {
        void onStart();

        void onProgress(long current, long total);

        void onComplete(String url, String localFile, boolean success);
    }
}
