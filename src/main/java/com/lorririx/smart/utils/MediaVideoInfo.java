package com.lorririx.smart.utils;

/**
 * A video stream of the media the native player opened. The native core creates these for
 * PlayerCore.GetMediaVideoInfo with the no-argument constructor and fills the fields width,
 * height (pixels) and aspect (the aspect code the core also passes to C2JChangeSurfaceSize) by
 * name; the player updates the size when the core reports a new one.
 */
public class MediaVideoInfo {

    private int width;
    private int height;
    private int aspect;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAspect() {
        return aspect;
    }
}
