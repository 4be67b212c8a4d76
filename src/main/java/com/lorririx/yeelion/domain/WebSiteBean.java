package com.lorririx.yeelion.domain;

import java.io.Serializable;

/**
 * A site of the browser home page, filled by gson from the website configuration (keys name,
 * icon, site_url, site_code).
 */
public class WebSiteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;
	private String site_url;
	private String site_code;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getSite_url() {
		return site_url;
	}

	public String getSite_code() {
		return site_code;
	}
}
