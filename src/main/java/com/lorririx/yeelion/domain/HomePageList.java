/*
 * Serializable wrapper for two album lists, one of AlbumLessParam entries and one of Album
 * entries; the getters and setters store and return the given list references unchanged.
 */
package com.lorririx.yeelion.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageList implements Serializable {
	private static final long serialVersionUID = 645860033094158291L;
	private ArrayList<AlbumLessParam> albums;
	private ArrayList<Album> albums_collection;

	public ArrayList<AlbumLessParam> getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList<AlbumLessParam> albums) {
		this.albums = albums;
	}

	public ArrayList<Album> getAlbums_collection() {
		return albums_collection;
	}

	public void setAlbums_collection(ArrayList<Album> albums_collection) {
		this.albums_collection = albums_collection;
	}
}
