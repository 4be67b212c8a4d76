/*
 * Maps a video source identifier string to a site icon URI or to a display name, using substring
 * tests in a fixed order where the first match wins. The two methods keep separate lists whose
 * tests and order differ. The icon lookup checks "imgo" only as a prefix and tests "bf-h5" before
 * the "bf-" prefix. The name lookup checks "imgo" anywhere in the string and tests "bf-" before
 * "xunlei", "wasu" and "imgo". A single input can therefore match differently in the two methods.
 */
package com.lorririx.smart.common.util;

import android.text.TextUtils;

import com.lorririx.smart.common.R;

public class SiteUtil {
	
	public static String getSiteIconUri(String site) {
		// The site argument must be non-null, because contains is called on it directly. Any value
		// that matches no test keeps the site_default icon.
		int drawableId = R.drawable.site_default;
	
		if (site.contains("cntv")) {
			drawableId = R.drawable.site_cntv;
		} else if (site.contains("letv")) {
			drawableId = R.drawable.site_letv;
		} else if (site.contains("m1905")) {
			drawableId = R.drawable.site_m1905;
		} else if (site.contains("netease")) {
			drawableId = R.drawable.site_netease;
		} else if (site.contains("pptv")) {
			drawableId = R.drawable.site_pptv;
		} else if (site.contains("qiyi")) {
			drawableId = R.drawable.site_qiyi;
		} else if (site.contains("sina")) {
			drawableId = R.drawable.site_sina;
		} else if (site.contains("sohu")) {
			drawableId = R.drawable.site_sohu;
		} else if (site.contains("tencent")) {
			drawableId = R.drawable.site_tencent;
		} else if (site.contains("tudou")) {
			drawableId = R.drawable.site_tudou;
		} else if (site.contains("youku")) {
			drawableId = R.drawable.site_youku;
		} else if (site.contains("funshion")) {
			drawableId = R.drawable.site_fun;
		} else if (site.contains("pps")) {
			drawableId = R.drawable.site_pps;
		} else if (site.contains("yinyuetai")) {
			drawableId = R.drawable.site_yinyuetai;
		} else if (site.contains("xunlei")) {
			drawableId = R.drawable.site_xunlei;
		} else if (site.contains("wasu")) {
			drawableId = R.drawable.site_wasu;
		} else if (site.contains("56")) {
			drawableId = R.drawable.site_56;
		} else if (site.contains("bf-h5")) {
			drawableId = R.drawable.site_bf;
		} else if (site.startsWith("imgo")) {
			drawableId = R.drawable.site_imgo;
		} else if (site.startsWith("bf-")) {
			drawableId = R.drawable.site_bf;
		}
		String uri = "drawable://" + drawableId;

		return uri;
	}

	public static String getSiteName(String from) {
		String name = "";
		// A null or empty input gives 其他, the same label as any unmatched value, so this method
		// accepts null where getSiteIconUri does not.
		if (TextUtils.isEmpty(from)) {
			name = "其他";
		} else if (from.contains("cntv")) {
			name = "CNTV";
		} else if (from.contains("letv")) {
			name = "乐视";
		} else if (from.contains("m1905")) {
			name = "m1905";
		} else if (from.contains("netease")) {
			name = "网易";
		} else if (from.contains("pptv")) {
			name = "PPTV";
		} else if (from.contains("qiyi")) {
			name = "爱奇艺";
		} else if (from.contains("sina")) {
			name = "新浪";
		} else if (from.contains("sohu")) {
			name = "搜狐";
		} else if (from.contains("tencent")) {
			name = "腾讯";
		} else if (from.contains("tudou")) {
			name = "土豆";
		} else if (from.contains("youku")) {
			name = "优酷";
		} else if (from.contains("funshion")) {
			name = "风行";
		} else if (from.contains("pps")) {
			name = "PPS";
		} else if (from.contains("yinyuetai")) {
			name = "音悦台";
		} else if (from.contains("56")) {
			name = "56";
		} else if (from.startsWith("bf-")) {
			name = "暴风";
        } else if (from.contains("xunlei")) {
			name = "迅雷";
		} else if (from.contains("wasu")) {
			name = "华数TV";
		} else if (from.contains("imgo")) {
			name = "芒果TV";
		} else {
			name = "其他";
		}
		return name;
	}

}
