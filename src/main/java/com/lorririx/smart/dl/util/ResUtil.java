/*
 * Resolves a resource reference written as text, such as "R.drawable.icon", to its numeric id
 * through Resources.getIdentifier in the context's own package.
 */
package com.lorririx.smart.dl.util;

import android.content.Context;

public class ResUtil {

	/**
	 * The prefix picks the resource type and the text after the last dot is the name, so
	 * "R.string.app_name" looks up "app_name" of type string. An unknown prefix is logged and
	 * gives 0, as does a name getIdentifier cannot find. A null find throws.
	 */
	public static int getResId(Context context, String find) {
		int id = 0;
		String split = find
				.substring(find.lastIndexOf(".") + 1, find.length());
		LogHelper.debug("ResUtil", "getResId \t find " + find + "\t split:"
				+ split);
		if (find.startsWith("R.layout.")) {
			id = getLayoutId(context, split);
		} else if (find.startsWith("R.string.")) {
			id = getStringId(context, split);
		} else if (find.startsWith("R.drawable.")) {
			id = getDrawableId(context, split);
		} else if (find.startsWith("R.id.")) {
			id = getViewId(context, split);
		} else if (find.startsWith("R.color.")) {
			id = getColorId(context, split);
		} else if (find.startsWith("R.style.")) {
			id = getStyleId(context, split);
		} else {
			LogHelper.error("ResUtil", "getResId error\twhen find " + find);
		}
		return id;
	}

	/**
	 * The helpers differ only in the type string they pass to getIdentifier.
	 */
	private static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	private static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

	private static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	private static int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}

}
