package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One title of a search result, filled by SearchTask from the search JSON. Album search rows
 * reuse it: id is the aid, title the aname, lastSeq the video count, areaL the owner name and
 * total the owner id. curStie and sitePosition hold the site the user picked from sites.
 */
public class ContentSearchItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int total;
	private int clicks;
	private int finish;
	private int year;
	private double score;
	private String title;
	private String desc;
	private String type;
	private String typeL;
	private String styleL;
	private String areaL;
	private String lastSeq;
	private String coverUrl;
	private String coverSqr;
	private String starStatus;
	private ArrayList<String> directors;
	private ArrayList<String> actors;
	private ArrayList<String> has;
	private ArrayList<String> sites;
	private String curStie;
	private int sitePosition;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeL(String typeL) {
		this.typeL = typeL;
	}

	public String getStyleL() {
		return styleL;
	}

	public void setStyleL(String styleL) {
		this.styleL = styleL;
	}

	public String getAreaL() {
		return areaL;
	}

	public void setAreaL(String areaL) {
		this.areaL = areaL;
	}

	public String getLastSeq() {
		return lastSeq;
	}

	public void setLastSeq(String lastSeq) {
		this.lastSeq = lastSeq;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setCoverSqr(String coverSqr) {
		this.coverSqr = coverSqr;
	}

	public String getStarStatus() {
		return starStatus;
	}

	public void setStarStatus(String starStatus) {
		this.starStatus = starStatus;
	}

	public void setDirectors(ArrayList<String> directors) {
		this.directors = directors;
	}

	public ArrayList<String> getActors() {
		return actors;
	}

	public void setActors(ArrayList<String> actors) {
		this.actors = actors;
	}

	public ArrayList<String> getHas() {
		return has;
	}

	public void setHas(ArrayList<String> has) {
		this.has = has;
	}

	public ArrayList<String> getSites() {
		return sites;
	}

	public void setSites(ArrayList<String> sites) {
		this.sites = sites;
	}

	public String getCurStie() {
		return curStie;
	}

	public void setCurStie(String curStie) {
		this.curStie = curStie;
	}

	public int getSitePosition() {
		return sitePosition;
	}

	public void setSitePosition(int sitePosition) {
		this.sitePosition = sitePosition;
	}
}
