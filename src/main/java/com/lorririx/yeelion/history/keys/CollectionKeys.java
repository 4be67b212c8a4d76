/*
 * String key constants; interface fields are implicitly public, static and final.
 */
package com.lorririx.yeelion.history.keys;

public interface CollectionKeys {
	String collection = "collection";
	String site = "site";
	String title = "title";
	String url = "url";
	String dateTime = "dateTime";
}
