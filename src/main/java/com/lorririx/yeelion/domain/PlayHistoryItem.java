/*
 * Serializable record of one played item: album id, channel type, title, site, link, sequence, a
 * has value, a play style number and a timestamp. The eight-argument constructor fills every field
 * except the timestamp through the setters, and the timestamp is set separately with setDateTime.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;

public class PlayHistoryItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 6542587654586214775L;

    private String title;
    private String url;
    private String site;
    private String channelType;
    private String albumId;
    /**
     * Stored as a string like the ids, so any numeric comparison has to parse it first.
     */
    private String seq;
    private String has;
    /**
     * Boxed Long, so it stays null until setDateTime is called; unboxing a null value into a long
     * throws NullPointerException.
     */
    private Long datetime;
    private int playStyle;

    public PlayHistoryItem() {

    }

    /**
     * The parameter order differs from the field order: albumId and channelType come first, then
     * title, site, url, seq, has and playStyle.
     */
    public PlayHistoryItem(String albumId, String channelType, String title, String site, String url, String seq, String has, int playStyle) {
        this.setTitle(title);
        this.setAlbumId(albumId);
        this.setChannelType(channelType);
        this.setHas(has);
        this.setSite(site);
        this.setUrl(url);
        this.setSeq(seq);
        this.setPlayStyle(playStyle);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getHas() {
        return has;
    }

    public void setHas(String has) {
        this.has = has;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getPlayStyle() {
        return playStyle;
    }

    public void setPlayStyle(int playStyle) {
        this.playStyle = playStyle;
    }

    public Long getDateTime() {
        return datetime;
    }

    public void setDateTime(Long datetime) {
        this.datetime = datetime;
    }
}
