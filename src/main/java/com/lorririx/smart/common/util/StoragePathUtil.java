package com.lorririx.smart.common.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Roots of the storage volumes the app can use (internal shared storage first, then removable
 * cards), found through the app's external files folders: each is "<root>/Android/data/<package>/files".
 */
public class StoragePathUtil {

	private static final String APP_DATA_SEGMENT = "/Android/data/";

	public static ArrayList<String> getStoragePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		for (File dir : context.getExternalFilesDirs(null)) {
			// null for a volume that is not mounted now
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			int index = path.indexOf(APP_DATA_SEGMENT);
			if (index > 0) {
				paths.add(path.substring(0, index));
			}
		}
		return paths;
	}
}
