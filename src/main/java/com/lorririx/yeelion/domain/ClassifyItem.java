package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * One option of a channel filter (a style, area, year or sort entry of ChannelType).
 */
public class ClassifyItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
