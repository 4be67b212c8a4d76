/*
 * Tracks one byte span of a download with inclusive start and end offsets and the offset of the
 * last byte written, so that progress on the span can be resumed and measured. The constructors
 * set the starting state, advance and setCurrentPos move progress forward, and the length and
 * completion queries are worked out from the three offsets.
 */
package com.lorririx.smart.dl.domain;

/**
 * 下载的范围
 */
public class DownloadRange {

    public static final int UNSET_POS = -1;
    
    public static final int UNSET_LENGTH = -1;

    /**
     * 开始位置
     */
    private long startPos;

    /**
     * 结束位置
     */
    private long endPos;

    /**
     * 当前位置
     */
    private long currentPos;

    /**
     * An end of -1 marks the end as not yet known, and a current of -1 means nothing has been
     * written.
     */
    public DownloadRange() {
        startPos = 0;
        endPos = -1;
        currentPos = -1;
    }

    /**
     * Current equals end here, so a range built from a total starts out complete: a total of 10
     * gives 0..9 with current 9.
     */
    public DownloadRange(long total) {
        startPos = 0;
        endPos = total - 1;
        currentPos = total - 1;
    }

    /**
     * Current sits one before start, so nothing counts as downloaded yet: start 100 and end 199
     * give next 100, downloaded 0 and total 100.
     */
    public DownloadRange(long start, long end) {
        startPos = start;
        endPos = end;
        currentPos = start - 1;
    }

    public DownloadRange(long start, long end, long current) {
        startPos = start;
        endPos = end;
        currentPos = current;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public long getNextPos() {
        return currentPos + 1;
    }

    public long getDownloadedLength() {
        return currentPos - startPos + 1;
    }

    public long getTotalLength() {
        return endPos - startPos + 1;
    }

    /**
     * Clamps to end so the downloaded length never exceeds the total, while advance below does not
     * clamp.
     */
    public void setCurrentPos(long currentPos) {
    	
        if (currentPos > endPos) {
            this.currentPos = endPos;
        } else {
            this.currentPos = currentPos;
        }
    }

    public void advance(long step) {
        currentPos += step;
    }

    public boolean isComplete() {
        return currentPos >= endPos;
    }

    /**
     * Skipped when nothing has been written, which leaves the end unchanged.
     */
    public void limitEndToCurrent() {
        if (isCurrentValid()) {
            endPos = currentPos;
        }
    }

    public boolean isCurrentValid() {
        return currentPos >= 0;
    }

    @Override
    public String toString() {
        return "[startPos:" + startPos + ",currentPos:" + currentPos + ",endPos:" + endPos + "]";
    }

}
