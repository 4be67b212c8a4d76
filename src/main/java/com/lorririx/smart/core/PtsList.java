/*
 * Keeps a first-in, first-out queue of timestamps, each tagged with a running counter. It works
 * only when enabled at construction; when disabled, every method returns its default without
 * touching the list. When enabled, init must run before the other calls because it creates the
 * list, and release drops it again.
 */
package com.lorririx.smart.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PtsList {
	private final String tag = "ControlPlayer";
	private boolean enabled = false;
	private List<PtsInfo> infoList = null;
	private int index = 0;

	class PtsInfo {
		int index;
		long pts;
	}

	public PtsList(boolean enable) {
		enabled = enable;
	}

	private boolean isEnabled() {
		return enabled;
	}

	public int init() {
		int retCode = 0;

		if (isEnabled()) {
			infoList = new ArrayList<PtsInfo>();

			if (infoList == null) {
				retCode = -1;
			}
		}

		return retCode;
	}

	public int addInfo(long pts) {
		int retCode = 0;
		
		if (isEnabled()) {
			PtsInfo ptsInfo = new PtsInfo();
			// The counter is not reset by clear or release, so the tags keep rising.
			index++;
			ptsInfo.index = index;
			ptsInfo.pts = pts;

			Log.i(tag, "Add info idx: " + index + " pts " + pts);
			infoList.add(ptsInfo);
		}

		return retCode;
	}

	/**
	 * Returns and removes the oldest timestamp, or -1 when the queue is empty; when disabled, the
	 * argument comes back unchanged.
	 */
	public long pollPts(long pts) {
		if (isEnabled()) {
			if (infoList.isEmpty()) {
				pts = -1;
			} else {
				pts = infoList.get(0).pts;
				infoList.remove(0);
			}
		}

		return pts;
	}

	public int clear() {
		int retCode = 0;

		if (isEnabled()) {
			infoList.clear();
		}

		return retCode;
	}

	public int size() {
		int retCode = 0;

		if (!isEnabled()) {
			retCode = 0;
		} else {
			retCode = infoList.size();
		}

		return retCode;
	}

	public int release() {
		int retCode = 0;

		if (isEnabled()) {
			infoList = null;
		}

		return retCode;
	}
}
