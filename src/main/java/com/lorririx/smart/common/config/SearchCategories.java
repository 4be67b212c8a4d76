/*
 * Holds two fixed strings naming search categories, hot search and other.
 */
package com.lorririx.smart.common.config;

/** 搜索类型 */

public class SearchCategories {
public static final String hotSearchCategory = "hotsearch";
public static final String otherCategory = "other";
}
