/*
 * Builds javascript: URL snippets for a web view: one reads the address of a page's video poster
 * image, the other reports whether the page holds a video. Both first reduce the page URL to a
 * site key through getSiteName's substring checks, then pick a per-site CSS selector or fall back
 * to a default. Each snippet reports through the page-side window.yeelion bridge, calling
 * getString with the found value or hasVideoTag, and calls nothing when the element is missing.
 */
package com.lorririx.yeelion.util;

public class SiteScripts {
	/**
	 * 获取用于得到海报图地址的js代码
	 */
	public static String getPosterScript(String url) {
		// Default selector, also used unchanged for the first site key, whose branch below is
		// empty.
		String script = "javascript:(function(){var img = document.querySelector('.x-video-poster > img');"
				+ "if(img){window.yeelion.getString(img.src)}" + "})();";

		// getSiteName runs again for each comparison; an unrecognised key, including "error" for a
		// null or short URL, reaches the final else. Two branches pass a CSS backgroundImage
		// value, which arrives as a url(...) string rather than a bare address, and one reads the
		// poster attribute of the first video element.
		if (getSiteName(url).equals("youku")) {
		} else if (getSiteName(url).equals("tudou")) {
			// script用于获取tudou海报地址
			script = "javascript:(function(){var img = document.querySelector('.poster > img');"
					+ "if(img){window.yeelion.getString(img.src)}" + "})();";

		} else if (getSiteName(url).equals("iqiyi")) {
			// script用于获取iqiyi海报地址
			script = "javascript:(function(){var img = document.querySelector('#player-poster > img');"
					+ "if(img){window.yeelion.getString(img.src)}" + "})();";
		} else if (getSiteName(url).equals("bilibili")) {
			// script用于获取bilibili海报地址
			script = "javascript:(function(){var img = document.querySelector('.load-layer > img');"
					+ "if(img){window.yeelion.getString(img.src)}" + "})();";
		} else if (getSiteName(url).equals("56")) {
			// script用于获取56海报地址
			script = "javascript:(function(){var img = document.querySelector('#cover_m_player');"
					+ "if(img){window.yeelion.getString(img.style.backgroundImage)}" + "})();";
		} else if (getSiteName(url).equals("hanjucc")) {
			// script用于获取hanjucc海报地址
			script = "javascript:(function(){var img = document.querySelector('.load-layer > img');"
					+ "if(img){window.yeelion.getString(document.querySelector('.poster').style.backgroundImage)}" + "})();";
		} else if (getSiteName(url).equals("qianmo")) {
			// script用于获取qianmo海报地址
			script = "javascript:(function(){var videos = document.querySelectorAll('video');"
					+ "if(videos.length > 0){window.yeelion.getString(videos[0].poster);}" + "})();";
		} else {
			/*
			 * 不是我们想要的海报站点，就不用取海报了.
			 */
			script = "posterisnotneeded";
		}

		// For unlisted sites this is the marker string "posterisnotneeded", not a javascript: URL,
		// so callers must compare against it before loading the script.
		return script;
	}
	/**
	 * 获取用于检测当前页内容的js代码
	 */
	public static String getVideoTagScript(String url) {
		// Default check: any video element in the top-level document counts. The site branches
		// instead look inside an iframe's document or only test that a player element exists.
		String script = "javascript:(function(){var videos = document.querySelectorAll('video');" +
				"if(videos.length > 0){window.yeelion.hasVideoTag()}" + "})();";
		// Unlike getPosterScript there is no marker result; every unlisted site gets the default
		// script. Reading iframe.contentWindow.document works only for a same-origin frame; a
		// cross-origin or missing iframe makes the page script throw before hasVideoTag is called.
		if (getSiteName(url).equals("pptv")) {
			// script用于检测pptv页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('#m_player > iframe');var videos = iframe.contentWindow.document.querySelectorAll('video');if(videos.length>0){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("acfun")) {
			// script用于检测acfun页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('#player');if(iframe){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("kktv5")) {
			// script用于检测kktv页面是否有视频
			script = "javascript:(function(){var video = document.querySelector('#videoPlayer');if(video){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("xxdm")) {
			// script用于检测xxdm页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('.playbox> iframe');var videos = iframe.contentWindow.document.querySelectorAll('video');if(videos.length>0){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("dm530")) {
			// script用于检测dm530页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('.player > iframe');if(iframe){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("58dm.com")) {
			// script用于检测58dm页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('#player > iframe');if(iframe){window.yeelion.hasVideoTag();}})();" ;
		} else if (getSiteName(url).equals("tzmp4")) {
			// script用于检测tzmp4页面是否有视频
			script = "javascript:(function(){var iframe = document.querySelector('#cciframe');if(iframe){window.yeelion.hasVideoTag();}})();" ;
		}

		return script;
	}
	
	/**
	 * 根据url的值而获取其站点名称值
	 * 
	 * @param url
	 * @return
	 */
	private static String getSiteName(String url) {
		// "error" is returned both for unusable input and for one listed domain, so that domain
		// gets the fallback in both script builders.
		String siteName = "error";

		// Null or two-character input returns "error" without any matching.
		if (url == null || url.length() <= 2) {
			return siteName;
		}
		
		// Plain substring tests in a fixed order, with the first match winning; a URL containing
		// two listed domains, even in its query string, takes the key of whichever is tested
		// first.
		if (url.contains("youku.com")) {
			siteName = "youku";
		} else if (url.contains("iqiyi.com")) {
			siteName = "iqiyi";
		} else if (url.contains("tudou.com")) {
			siteName = "tudou";
		} else if (url.contains("acfun.tv")) {
			siteName = "acfun";
		} else if (url.contains("bilibili.com")) {
			siteName = "bilibili";
		} else if (url.contains("zjstv.com")) {
			siteName = "error";	
		} else if (url.contains("56.com")) {
			siteName = "56";	
		}  else if (url.contains("hanjucc.com")) {
			siteName = "hanjucc";	
		} else if (url.contains("pptv.com")) {
			siteName = "pptv";	
		}else if (url.contains("acfun.tv")) {
			siteName = "acfun";	
		}else if (url.contains("xxdm.org")) {
			siteName = "xxdm";	
		}else if (url.contains("kktv5.com")) {
			siteName = "kktv5";	
		}else if (url.contains("dm530.com")) {
			siteName = "dm530";	
		}else if (url.contains("58dm.com")) {
			siteName = "58dm.com";	
		}else if (url.contains("qianmo.com")) {
			siteName = "qianmo";	
		}else if (url.contains("tzmp4.com")) {
			siteName = "tzmp4";	
		}

		// Keys must equal the strings the script builders compare against; note that one key keeps
		// its ".com" suffix.
		return siteName;
	}
}
