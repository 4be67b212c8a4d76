/*
 * Wraps the image loading library's singleton for video posters and site thumbnails, and maps page
 * URLs to site keys and icons. initImageLoader must configure the singleton before the display
 * methods use it; buildDisplayOptions supplies the placeholder and caching settings that each
 * display call passes along. detectSite turns a URL's host into a site key from a resource list,
 * and getSiteIconRes maps such keys to drawable ids through a table filled on first use.
 * getFileName derives a file name from the last path segment of a link.
 */
package com.lorririx.yeelion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorririx.yeelion.R;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * 包封最常用的图片配置，针对普通网页中的缩略图配置实用性差
 */
public class ThumbnailLoader {
	private static final String TAG = "zzz";
	
	/**
	 * init image loader.
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Images larger than 720 by 1280 are scaled down before they are written to the disk
		// cache; the null argument means no extra processing of the saved bitmap.
		final int width = 720;    // 网页展示的视频海报的实际大小(宽高)未知, 这里给一个最大值
		final int height = 1280;
		
		/*
		 * 开启盘缓存模式,使用应用的缓存目录
		 */
		File cacheDir = StorageUtils.getCacheDirectory(context);
		
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below normal threads. Only
		// one decoded size per image is kept in memory, the memory cache may use 15 percent of the
		// app's available memory, and LIFO order starts the most recently queued request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheExtraOptions(width, height, null)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				
				.diskCache(new UnlimitedDiscCache(cacheDir)) //自定义缓存路径(永久缓存)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)   // 50 M
				.diskCacheFileCount(1000)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 后进先出
				.memoryCacheSizePercentage(15)
				.build(); 
		
		// Must run before displayPoster or displayWebsiteThumbnail, because the library's
		// singleton refuses to display images without a configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 通过传入的参数构建配置对象
	 * 
	 * @param cacheOnDisk
	 * @param imageRes
	 * @return
	 */
	public static DisplayImageOptions buildDisplayOptions(boolean cacheOnDisk, int imageRes) {
		// The same drawable is shown while loading, for a null or empty URI and on failure.
		// Resetting the view first clears any earlier picture from a reused view, and RGB_565
		// takes 2 bytes per pixel instead of 4, so a 720 by 1280 image needs about 1.8 MB rather
		// than 3.7 MB.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				// if uri is empty, or load failed, than show image res.
				.showImageForEmptyUri(imageRes)
				.showImageOnLoading(imageRes)
				.showImageOnFail(imageRes)

				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.imageScaleType(ImageScaleType.EXACTLY) 
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

		return options;
	}

	/**
	 * 用于展示海报图的配置
	 * 
	 * @param url
	 * @param posterView
	 */
	public static void displayPoster(String url, ImageView posterView) {
		DisplayImageOptions options = buildDisplayOptions(true, R.drawable.video_default_thumbnail);
		
		// 视频海报图
		if (null != url) {
			ImageLoader.getInstance().displayImage(url, posterView, options);
		}

		// Runs for every url, null included; for null the library shows the placeholder set
		// through showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(url, posterView, options);
	}

	/**
	 * 用于展示指定网站的缩略图的配置
	 * 
	 * @param url
	 * @param thumbnailView
	 */
	public static void displayWebsiteThumbnail(String url, ImageView thumbnailView) {
		DisplayImageOptions options = buildDisplayOptions(true, R.drawable.website_default_thumbnail);

		// 网站缩略图
		if (null != url) {
			ImageLoader.getInstance().displayImage(url, thumbnailView, options);
		}
		
		// As in displayPoster, a null url ends with the site placeholder drawable shown.
		ImageLoader.getInstance().displayImage(url, thumbnailView, options);
	}
	
	/**
	 * 根据drawableId拼装完整的uri
	 * @param drawableId
	 * @return
	 */
	public static String drawableUri(int drawableId) {
		return "drawable://" + drawableId;
	}
	
	/**
	 * 根据不同的网站设置不同的ICON
	 */
	// site : Icon id
	private static HashMap<String, Integer> siteIcons = null;

	/**
	 * 初始化map
	 */
	private static void initSiteIcons() {
		// Several keys share one drawable, such as the six resolution-tagged variants, and the
		// table includes "imgo", the key detectSite reports for "hunantv".
		siteIcons = new HashMap<String, Integer>();

		siteIcons.put("56", R.drawable.site_56);
		siteIcons.put("baofeng", R.drawable.site_bf);
		siteIcons.put("bf-1080", R.drawable.site_bf);
		siteIcons.put("bf-240", R.drawable.site_bf);
		siteIcons.put("bf-360", R.drawable.site_bf);
		siteIcons.put("bf-480", R.drawable.site_bf);
		siteIcons.put("bf-720", R.drawable.site_bf);
		siteIcons.put("bf-h5", R.drawable.site_bf);
		siteIcons.put("fun", R.drawable.site_fun);
		siteIcons.put("funshion", R.drawable.site_fun);
		siteIcons.put("mpptv", R.drawable.site_pptv);
		siteIcons.put("pptv", R.drawable.site_pptv);
		siteIcons.put("qiyi", R.drawable.site_qiyi);
		siteIcons.put("sina", R.drawable.site_sina);
		siteIcons.put("sohu", R.drawable.site_sohu);
		siteIcons.put("tencent", R.drawable.site_tencent);
		siteIcons.put("tudou", R.drawable.site_tudou);
		siteIcons.put("youku", R.drawable.site_youku);
		siteIcons.put("cntv", R.drawable.site_cntv);
		siteIcons.put("fenghuang", R.drawable.site_fenghuang);
		siteIcons.put("hunantv", R.drawable.site_imgo);
		siteIcons.put("imgo", R.drawable.site_imgo);
		siteIcons.put("letv", R.drawable.site_letv);
		siteIcons.put("m1905", R.drawable.site_m1905);
		siteIcons.put("pps", R.drawable.site_pps);
		siteIcons.put("xunlei", R.drawable.site_xunlei);
		siteIcons.put("wasu", R.drawable.site_wasu);
		siteIcons.put("yinyuetai", R.drawable.site_yinyuetai);
		siteIcons.put("netease", R.drawable.site_netease);
		siteIcons.put("ku6", R.drawable.site_cool);
		siteIcons.put("xigua", R.drawable.site_xigua);
	}

	/**
	 * 返回对应site的图标id
	 * @param site
	 * @return
	 */
	public static int getSiteIconRes(String site) {
		int res = 0;

		// 0 is returned for an empty or unknown key; Android never assigns 0 as a resource id, so
		// callers can test for it.
		if (TextUtils.isEmpty(site)) {
			return res;
		}

		// The table is built on the first lookup that has a non-empty key.
		if (siteIcons == null) {
			initSiteIcons();
		}

		if (siteIcons.containsKey(site)) {
			res = siteIcons.get(site);
		}

		return res;
	}
	
	/**
	 * 根据页面的url地址,判断页面的来源，主要若能辨识其域名
	 * 
	 * @return
	 */
	public static String detectSite(Context context, String url) {
		String site = "other";

		if (TextUtils.isEmpty(url)) {
			return site;
		}

		// R.array.site_list都是一些能够匹配的域名
		String[] sites = context.getResources().getStringArray(R.array.site_list);
		try {
			// A malformed URL throws here and the catch below returns "other".
			URL finalURL = new URL(url);
			String host = finalURL.getHost();

			for (String curSite : sites) {
				if (host.contains(curSite)) {
					// "hunantv" is reported as "imgo", the key that shares its icon in siteIcons.
					if ("hunantv".equals(curSite)) {
						site = "imgo";
					} else {
						site = curSite;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// set the default value "other";
			site = "other";
		}

		return site;
	}
	
	/**
	 * 从视频链接中获取其可配置的文件名字,失败时返回原链接
	 * 
	 * @param videoUrl
	 * @return
	 */
	public static String getFileName(String videoUrl) {
		String strName = null;
		
		try {
			strName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
			strName = strName.replace("*", "-");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null videoUrl throws in substring, leaves strName null, and so returns null.
		return ((strName == null) ?  videoUrl : strName);
	}
}
