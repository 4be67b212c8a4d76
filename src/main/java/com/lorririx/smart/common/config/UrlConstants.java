/*
 * Gathers the addresses the app calls: update and APK download locations, and search, suggestion,
 * detail and playback endpoints on one search host, plus album, video, user and plate endpoints
 * under its glance path. Most are made by joining baseUrl with a path. Because every operand is a
 * constant, each result is a compile-time constant copied into the classes that use it, so
 * changing baseUrl means recompiling those classes.
 */
package com.lorririx.smart.common.config;

/**
 * 所有URL集中在这里
 */
public class UrlConstants {
    public static final String updateInfoUrl = "http://dl.videoapp.example/mobile/new_update.xml";

    public static final String downloadApkUrl = "http://wx.dl.videoapp.example/mobile/AndroidApp.apk";
    
    public static final String baseUrl = "http://so.videoapp.example";
    
    public static final String mainPageUrl = baseUrl + "/main.html";
    
    /**
     * Ends right after keyword=, so the caller appends the search term; everything after # is a
     * URL fragment and is not sent to the server.
     */
    public static final String searchKeywordPageUrl = baseUrl + "/search.html#/search?keyword=";
    
    public static final String searchDetailPageUrl = baseUrl + "/search.html#/search/detail/";
    
    public static final String searchUrl = baseUrl + "/search.php";
    /**
     * 联想词的地址
     */
    public static final String suggestUrl = baseUrl + "/suggest.php?";
    
    /**
     * Carries a full fixed query string, including count=8 and a callback parameter, so it is
     * complete without further parameters.
     */
    public static final String searchKeywordUrl = baseUrl + "/search_keyword.php?count=8&platf=android&ver=4.0.0&browser=1&callback=callback";
    
    public static final String mediaInfoUrl = "http://search.videoapp.example/minfo.php";
    
    public static final String detailUrl = baseUrl + "/detail.php";
    
    public static final String detailByIdUrl = detailUrl + "?id=";
    
    public static final String browserParam = "&browser=1";
    
    /**
     * Ends with ?, so parameters are appended with no leading &.
     */
    public static final String seqVideosUrl = baseUrl + "/get_seq_videos.php?";
    
    /**
     * Ends with aid=, leaving the value to be appended by the caller.
     */
    public static final String pageUrlsUrl = baseUrl + "/pageurls.php?aid=";
    
    public static final String playUrl = baseUrl + "/playurl.php";
    
    public static final String youkuAutoplayScriptUrl = baseUrl + "/autoplay/youku.js";
    
    /**
     * Builds on searchUrl to give .../search.php?browser=1&query=, with the query text appended
     * afterwards.
     */
    public static final String searchBrowserUrl = searchUrl + "?browser=1&query=";
    
    /**
     * Becomes .../suggest.php?query=, because suggestUrl already ends with ?.
     */
    public static final String suggestQueryUrl = suggestUrl + "query=";
    
    public static final String downloadPageUrl = baseUrl + "/download.html";
    
    public static final String layerAutoplayScriptUrl = baseUrl + "/autoplay/layer.js"; 
    
    /**
     * All album, video and user entries under /glance/ end with a slash, unlike albumGetRUrl and
     * plateIndexUrl below.
     */
    public static final String albumSearchUrl = baseUrl + "/glance/album/search/";
    public static final String albumInfoUrl = baseUrl + "/glance/album/info/";
    public static final String albumAddUrl = baseUrl + "/glance/album/add/";
    public static final String albumUpdateUrl = baseUrl + "/glance/album/update/";
    public static final String albumDeleteUrl = baseUrl + "/glance/album/del/";
    
    public static final String videoAddUrl = baseUrl + "/glance/video/add/";
    public static final String videoUpdateUrl = baseUrl + "/glance/video/update/";
    public static final String videoDeleteUrl = baseUrl + "/glance/video/del/";
    
    public static final String userAddUrl = baseUrl + "/glance/user/add/";
    public static final String userHomeUrl = baseUrl + "/glance/user/home/";
    public static final String userCollectUrl = baseUrl + "/glance/user/collect/";
    public static final String userCollectCancelUrl = baseUrl + "/glance/user/collect_cancel/";
    public static final String userUpdateUrl = baseUrl + "/glance/user/update/";
    
    public static final String domainConfigUrl = baseUrl + "/domain.json";
    
    public static final String navigationConfigUrl = baseUrl + "/navigation.json";
    
    /**
     * Sits on a separate API host, and no other entry in this class is derived from it.
     */
    public static final String apiBaseUrl = "http://api.videoapp.example/k/v1/";
    
    public static final String albumGetRUrl = baseUrl + "/glance/album/getR";
    
    public static final String plateIndexUrl = baseUrl + "/glance/plate/index";
    
    /**
     * Ends with ?, like seqVideosUrl, so query parameters follow directly.
     */
    public static final String plateMoreUrl = baseUrl + "/glance/plate/more?";
}
