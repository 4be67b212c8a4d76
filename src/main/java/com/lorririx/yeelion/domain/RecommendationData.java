package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One plate (section) of the recommendation page, filled by gson from glance/plate/index "data"
 * entries (keys id, name, show_type, is_more, content). show_type "1" lays the items out as a
 * two-column grid, "2" as a list; is_more "1" offers the "more" page.
 */
public class RecommendationData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String show_type;
	private String is_more;
	private ArrayList<RecommendationItem> content;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShow_type() {
		return show_type;
	}

	public String getIs_more() {
		return is_more;
	}

	public ArrayList<RecommendationItem> getContent() {
		return content;
	}
}
