package com.lorririx.smart.domain;

import java.io.Serializable;

/**
 * One episode of a Drama: its part (episode number, or a text such as the theme song's), whether
 * it is the theme song, and its play state in the episode list.
 */
public class DramaItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Play state of an episode: New marks a newly added episode, NewAndHistory a new one that was
     * also played.
     */
    public enum PlayState {
        New, NewAndHistory
    }

    private String part;
    private boolean isThemeSong;
    private PlayState playState;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public boolean isThemeSong() {
        return isThemeSong;
    }

    public void setIsThemeSong(boolean isThemeSong) {
        this.isThemeSong = isThemeSong;
    }

    public PlayState getPlayState() {
        return playState;
    }

    @Override
    public DramaItem clone() throws CloneNotSupportedException {
        return (DramaItem) super.clone();
    }
}
