package com.lorririx.smart.common.util;

import com.lorririx.yeelion.util.ThumbnailLoader;

/**
 * Resource URIs for the image loader; the URI form is ThumbnailLoader's.
 */
public class ResourceUtils {

	/**
	 * "drawable://<id>", which Universal Image Loader loads from the app's resources.
	 */
	public static String drawableUri(int drawableId) {
		return ThumbnailLoader.drawableUri(drawableId);
	}
}
