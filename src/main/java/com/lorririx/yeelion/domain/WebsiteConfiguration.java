/*
 * Holds two lists of WebSiteBean: recommended sites and discovery sites. Each list is stored and
 * returned as given, without copying or null checks, and both are null until their setters run.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 浏览器首页网址配置信息
 */
public class WebsiteConfiguration implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field names use underscores, so the getter and setter names keep them too, as in
	 * getRecommend_web_site.
	 */
	private ArrayList<WebSiteBean> recommend_web_site;    //荐片网站
	private ArrayList<WebSiteBean> discovery_web_site;    //发现网站

	public ArrayList<WebSiteBean> getRecommend_web_site() {
		return recommend_web_site;
	}
	public void setRecommend_web_site(ArrayList<WebSiteBean> recommend_web_site) {
		this.recommend_web_site = recommend_web_site;
	}
	public ArrayList<WebSiteBean> getDiscovery_web_site() {
		return discovery_web_site;
	}
	public void setDiscovery_web_site(ArrayList<WebSiteBean> discovery_web_site) {
		this.discovery_web_site = discovery_web_site;
	}
}
