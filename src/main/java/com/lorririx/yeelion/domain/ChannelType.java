/*
 * Serializable holder for one channel entry: its name, channel and types strings, four filter
 * lists of ClassifyItem with matching JSON strings, the chosen filter values, list indices and
 * display flags. The constructors chain, so each longer one first runs the shorter one and then
 * sets its own extra fields. Three of the selection getters replace a null or empty value with ""
 * and store it, so callers can use the result without a null check. Equality and hash depend on
 * only five fields, and clone copies a different subset, so a copy equals its source only when the
 * source's curIndex is 0.
 */
package com.lorririx.yeelion.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelType implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Filter option lists; each has a parallel JSON string field below, and nothing in this class
     * keeps a list and its string in step.
     */
    private ArrayList<ClassifyItem> styles;
    private ArrayList<ClassifyItem> areas;
    private ArrayList<ClassifyItem> years;
    private ArrayList<ClassifyItem> sort;
    private String stylesJson;
    private String areasJson;
    private String yearsJson;
    private String sortJson;
    private String name;
    private String channel;
    private boolean selected;
    private String types;
    private String searchCount;
    private String selectedStyles;
    private String selectedArea;
    private String selectedYears;
    private String selectedSort;
    private boolean defaultSelected;
    /**
     * 当前选中项目的在列表的index
     */
    private int curIndex;
    /**
     * 初次选中的index
     */
    private int defaultIndex;
    /**
     * Explicitly 0, which is also the int default; clone carries this value over to the copy.
     */
    private int verticalImg = 0;
    private boolean isWebLucky;
    private int id;
    private int count;
    private String recommend;
    private ArrayList<String> list;
    private String focus;

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public ChannelType() {

    }

    @Override
    public Object clone() {
        // Starts from the no-argument constructor, so every field not set below keeps its default:
        // the four lists, the JSON strings, the selected filter values, curIndex, defaultIndex,
        // id, count, list and focus come out null, zero or false in the copy.
        ChannelType ct = new ChannelType();
        ct.setName(name);
        ct.setChannel(channel);
        ct.setSelected(selected);
        ct.setTypes(types);
        ct.setSearchCount(searchCount);
        ct.setVerticalImg(verticalImg);
        ct.setWebLucky(isWebLucky);
        // Only references and primitive values are copied; the strings are immutable, so later
        // setter calls on the source do not reach the copy.
        ct.setRecommend(recommend);
        return ct;
    }

    public String getSelectedStyles() {
        // TextUtils.isEmpty is true for null and for zero length, so a null field is overwritten
        // with "" on the first read; this getter never returns null, but it does change the
        // object.
        if (TextUtils.isEmpty(selectedStyles)) {
            selectedStyles = "";
        }
        return selectedStyles;
    }

    public void setSelectedStyles(String selectedStyles) {
        this.selectedStyles = selectedStyles;
    }

    public String getSelectedArea() {
        if (TextUtils.isEmpty(selectedArea)) {
            selectedArea = "";
        }
        return selectedArea;
    }

    public void setSelectedArea(String selectedArea) {
        this.selectedArea = selectedArea;
    }

    public String getSelectedYears() {
        if (TextUtils.isEmpty(selectedYears)) {
            selectedYears = "";
        }
        return selectedYears;
    }

    public void setSelectedYears(String selectedYears) {
        this.selectedYears = selectedYears;
    }

    /**
     * Unlike the three getters above, this one returns the field as it was set, so it may be null.
     */
    public String getSelectedSort() {
        return selectedSort;
    }

    public void setSelectedSort(String selectedSort) {
        this.selectedSort = selectedSort;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public String getStylesJson() {
        return stylesJson;
    }

    public void setStylesJson(String stylesJson) {
        this.stylesJson = stylesJson;
    }

    public String getAreasJson() {
        return areasJson;
    }

    public void setAreasJson(String areasJson) {
        this.areasJson = areasJson;
    }

    public String getYearsJson() {
        return yearsJson;
    }

    public void setYearsJson(String yearsJson) {
        this.yearsJson = yearsJson;
    }

    public String getSortJson() {
        return sortJson;
    }

    public void setSortJson(String sortJson) {
        this.sortJson = sortJson;
    }

    public String getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(String searchCount) {
        this.searchCount = searchCount;
    }

    /**
     * Delegates to the empty constructor, which does nothing beyond the field initializers such as
     * verticalImg = 0.
     */
    public ChannelType(String name, String types) {
        this();
        this.name = name;
        this.types = types;
    }

    public ChannelType(String name, String types, boolean selected) {
        // Chains to the two-argument form; for example new ChannelType("a", "t", true) sets name
        // a, types t and selected true, and leaves channel and searchCount null.
        this(name, types);
        this.selected = selected;
    }

    public ChannelType(String name, String types, boolean selected, String searchCount,
                       String channel) {
        // Each level of the chain sets only its own extra fields, so the five-argument form ends
        // with name, types, selected, searchCount and channel all set.
        this(name, types, selected);
        this.searchCount = searchCount;
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public ArrayList<ClassifyItem> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<ClassifyItem> styles) {
        this.styles = styles;
    }

    public ArrayList<ClassifyItem> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<ClassifyItem> areas) {
        this.areas = areas;
    }

    public ArrayList<ClassifyItem> getYears() {
        return years;
    }

    public void setYears(ArrayList<ClassifyItem> years) {
        this.years = years;
    }

    public ArrayList<ClassifyItem> getSort() {
        return sort;
    }

    public void setSort(ArrayList<ClassifyItem> sort) {
        this.sort = sort;
    }

    /**
     * Static accessor for the serialization constant, which is always 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVerticalImg() {
        return verticalImg;
    }

    public void setVerticalImg(int verticalImg) {
        this.verticalImg = verticalImg;
    }

    public boolean isWebLucky() {
        return isWebLucky;
    }

    public void setWebLucky(boolean isWebLucky) {
        this.isWebLucky = isWebLucky;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints most fields but leaves out id and list.
        return "ChannelType [name=" + name + ", channel=" + channel + ", selected="
                + selected + ", types=" + types + ", searchCount=" + searchCount + ", styles=" + styles
                + ", areas=" + areas + ", years=" + years + ", sort=" + sort + ", stylesJson=" + stylesJson
                + ", areasJson=" + areasJson + ", yearsJson=" + yearsJson + ", sortJson=" + sortJson
                + ", selectedStyles=" + selectedStyles + ", selectedArea=" + selectedArea
                + ", selectedYears=" + selectedYears + ", selectedSort=" + selectedSort + ", defaultSelected="
                + defaultSelected + ", curIndex=" + curIndex + ", defaultIndex=" + defaultIndex
                + ", verticalImg=" + verticalImg + ", isWebLucky=" + isWebLucky + ", count=" + count
                + ", recommend=" + recommend + ", focus=" + focus + "]";
    }

    @Override
    public int hashCode() {
        // Mixes in the same five fields that equals compares (channel, curIndex, name, selected
        // and types, in that order), so equal objects get equal hashes; a null string adds 0.
        final int prime = 31;
        // For a default instance (all three strings null, curIndex 0, selected false), the steps
        // give 31, 961, 29791, 924758 and finally 28667498.
        int result = 1;
        result = prime * result + ((channel == null) ? 0 : channel.hashCode());
        result = prime * result + curIndex;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((types == null) ? 0 : types.hashCode());
        return result;
    }

    /**
     * Because selected and curIndex take part, changing either one after the object is placed in a
     * hash-based collection changes its hash, so remove the object before such a change and add it
     * back afterwards.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a ChannelType.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ChannelType other = (ChannelType) obj;
        // Each string field is compared null-safely: two nulls match, while a null and a non-null
        // do not.
        if (channel == null) {
            if (other.channel != null) {
                return false;
            }
        } else if (!channel.equals(other.channel)) {
            return false;
        }
        if (curIndex != other.curIndex) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (selected != other.selected) {
            return false;
        }
        if (types == null) {
            if (other.types != null) {
                return false;
            }
        } else if (!types.equals(other.types)) {
            return false;
        }
        return true;
    }
}
