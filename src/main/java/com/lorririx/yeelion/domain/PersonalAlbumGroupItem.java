/*
 * Serializable group of albums under one group name, holding an AlbumLessParam list and a separate
 * Album list; the setters keep the given list references and the getters return them, with no
 * copying or null checks.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑分组item
 */
public class PersonalAlbumGroupItem implements Serializable {
	private static final long serialVersionUID = 6862135041469157668L;
	private String groupName;
	/**
	 * Neither list is created here, so both stay null until they are set.
	 */
	private ArrayList<AlbumLessParam> childAlbumListData;
	private ArrayList<Album> collectedChildAlbumListData;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<AlbumLessParam> getChildAlbumListData() {
		return childAlbumListData;
	}

	public void setChildAlbumListData(ArrayList<AlbumLessParam> childAlbumListData) {
		this.childAlbumListData = childAlbumListData;
	}

	public ArrayList<Album> getCollectedChildAlbumListData() {
		return collectedChildAlbumListData;
	}

	public void setCollectedChildAlbumListData(ArrayList<Album> collectedChildAlbumListData) {
		this.collectedChildAlbumListData = collectedChildAlbumListData;
	}
}
