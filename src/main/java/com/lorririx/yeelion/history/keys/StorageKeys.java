/*
 * Groups string key constants into nested interfaces, one set of names for each kind of stored
 * record, plus three integer mode codes.
 */
package com.lorririx.yeelion.history.keys;

public class StorageKeys {
    /**
     * These key names mirror the properties of PlayHistoryItem.
     */
    public interface PlayHistoryKeys {
        public String playHistory = "playHistory";
        public String title = "title";
        public String site = "site";
        public String url = "url";
        public String seq = "seq";
        public String albumId = "albumId";
        public String channelType = "channelType";
        public String has = "has";
        public String playStyle = "playStyle";
        public String dateTime = "dateTime";
    }

    public interface AlbumCollectionKeys {
        public String albumCollection = "albumCollection";
        public String uid = "uid";
        public String name = "name";
        public String count = "count";
        public String aid = "aid";
        public String title = "title";
        public String url = "url";
    }

    /**
     * Plain int constants 0, 1 and 2; interface fields are implicitly static and final.
     */
    public interface ModeCodes {
        public int zeroCode = 0;
        public int oneCode = 1;
        public int twoCode = 2;
    }
}
