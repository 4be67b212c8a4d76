/*
 * Mutable width and height pair, in pixels, that ScreenSizeUtil.fillScreenSize fills after
 * orienting the values.
 */
package com.lorririx.smart.common.util;

public class ScreenSize {

	private int width;
	private int height;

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

}
