/*
 * Serializable channel description with a title, a type number and name, a list of PageCard
 * entries, a search count, chosen filter strings and a selected flag. The constructors chain, so
 * each longer form first runs the shorter one. Its clone is a field-by-field copy, so the copy
 * shares the pageCards list and its cards with the source.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PageChannel implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private int channelCard;
	private int channelType;
	private String channelTypeName;
	private int directive;
	private long lastMt;
	private String searchCount;
	private String selectedStyles;
	private String selectedArea;
	private String selectedYears;
	private String selectedSort;
	/**
	 * A PageChannel and any clone made from it see this same list object.
	 */
	private ArrayList<PageCard> pageCards;
	/**有无数量标记**/
	private int count;
	 //当前二级频道是否被选中
	private boolean selected;

	public PageChannel() {
	}

	public PageChannel(String title, int channelType) {
		this();
		this.title = title;
		this.channelType = channelType;
	}

	/**
	 * For example, new PageChannel("t", 2, true) sets title t, channelType 2 and selected true;
	 * the other fields keep their defaults.
	 */
	public PageChannel(String title, int channelType, boolean selected) {
		this(title, channelType);
		this.selected = selected;
	}

	public PageChannel(String title, int channelType, boolean selected, String searchCount, String channelTypeName) {
		// Builds on the three-argument form, then adds searchCount and channelTypeName.
		this(title, channelType, selected);
		this.searchCount = searchCount;
		this.channelTypeName = channelTypeName;
	}

	/**
	 * Returns the stored value directly, so it can be null; the matching ChannelType getters
	 * substitute an empty string instead.
	 */
	public String getSelectedStyles() {
		return selectedStyles;
	}

	public void setSelectedStyles(String selectedStyles) {
		this.selectedStyles = selectedStyles;
	}

	public String getSelectedArea() {
		return selectedArea;
	}

	public void setSelectedArea(String selectedArea) {
		this.selectedArea = selectedArea;
	}

	public String getSelectedYears() {
		return selectedYears;
	}

	public void setSelectedYears(String selectedYears) {
		this.selectedYears = selectedYears;
	}

	public String getSelectedSort() {
		return selectedSort;
	}

	public void setSelectedSort(String selectedSort) {
		this.selectedSort = selectedSort;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getChannelTypeName() {
		return channelTypeName;
	}

	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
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

	public int getChannelCard() {
		return channelCard;
	}

	public void setChannelCard(int channelCard) {
		this.channelCard = channelCard;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getDirective() {
		return directive;
	}

	public void setDirective(int directive) {
		this.directive = directive;
	}

	public long getLastMt() {
		return lastMt;
	}

	public void setLastMt(long lastMt) {
		this.lastMt = lastMt;
	}

	public ArrayList<PageCard> getPageCards() {
		return pageCards;
	}

	public void setPageCards(ArrayList<PageCard> pageCards) {
		this.pageCards = pageCards;
	}

	@Override
	public Object clone() {
		// Starts as this, so if super.clone fails the method returns the same instance rather than
		// null; since the class implements Cloneable, Object.clone succeeds here.
		Object o = this;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// The exception is only printed, and execution falls through to return o.
			e.printStackTrace();
		}
		return o;
	}

}
