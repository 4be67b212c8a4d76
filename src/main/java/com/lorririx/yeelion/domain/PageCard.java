/*
 * Serializable card description: ids, title, type, ordering and position values, a channel
 * reference, a list of PageCardChild channels and two content lists, one of flat ListChildItem
 * entries and one of rows of columns held by the nested WebRowItem. All fields are set through
 * plain setters. Cloning gives the copy its own channels list, but everything else stays shared
 * with the source.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PageCard implements Serializable, Cloneable {
    private static final long serialVersionUID = -7508462035440894230L;
    private int id;
    private String title;
    private String type;
    private int seq;
    private long lastMt;
    private int position;
    private int channelId;
    private int channelCardId;
    private String channelTitle;
    private String cardClass;
    /**
     * A string form of the channels list, stored separately; nothing here derives one from the
     * other.
     */
    private String channelsString;
    private ArrayList<PageCardChild> channels;
    /**
     * 列表数据
     */
    private ArrayList<ListChildItem> listChildItems;
    /**
     * 网页数据
     */
    private ArrayList<WebRowItem> rowItems;

    public ArrayList<ListChildItem> getListChildItems() {
        return listChildItems;
    }

    public void setListChildItems(ArrayList<ListChildItem> listChildItems) {
        this.listChildItems = listChildItems;
    }

    public ArrayList<WebRowItem> getRowItems() {
        return rowItems;
    }

    public void setRowItems(ArrayList<WebRowItem> rowItems) {
        this.rowItems = rowItems;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getLastMt() {
        return lastMt;
    }

    public void setLastMt(long lastMt) {
        this.lastMt = lastMt;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelCardId() {
        return channelCardId;
    }

    public void setChannelCardId(int channelCardId) {
        this.channelCardId = channelCardId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public ArrayList<PageCardChild> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<PageCardChild> channels) {
        this.channels = channels;
    }

    public String getCardClass() {
        return cardClass;
    }

    public void setCardClass(String cardClass) {
        this.cardClass = cardClass;
    }

    public String getChannelsString() {
        return channelsString;
    }

    public void setChannelsString(String channelsString) {
        this.channelsString = channelsString;
    }

    /**
     * One row whose ListChildItem entries are its columns; a PageCard keeps these rows in order in
     * rowItems.
     */
    public static class WebRowItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<ListChildItem> getColumnItems() {
            return columnItems;
        }

        public void setColumnItems(ArrayList<ListChildItem> columnItems) {
            this.columnItems = columnItems;
        }

        private ArrayList<ListChildItem> columnItems;
    }

    @Override
    public PageCard clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, so at this point the copy shares every list
        // with the source.
        PageCard pc = (PageCard) super.clone();
        // ArrayList.clone is shallow: the copy gets a new channels list holding the same
        // PageCardChild objects, so adding or removing channels on one card leaves the other
        // alone, while edits to a shared child show in both. channels must be non-null here or the
        // call throws NullPointerException, and the cast is unchecked.
        pc.setChannels((ArrayList<PageCardChild>) this.channels.clone());
        return pc;
    }

}
