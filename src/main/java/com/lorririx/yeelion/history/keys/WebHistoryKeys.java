/*
 * String key constants, implicitly public, static and final, with one more key than
 * CollectionKeys: type.
 */
package com.lorririx.yeelion.history.keys;

public interface WebHistoryKeys {
	String webHistory = "webHistory";
	String site = "site";
	String title = "title";
	String url = "url";
	String dateTime = "dateTime";
	String type = "type";
}
