/*
 * Sends playback and download requests to the right screen or external app, and supplies per-site
 * URL parameters and user agents for pages. siteParams is a static map filled lazily and shared by
 * init and getSiteParam; its entries come from a JSON object stored in AppPreferences or, when
 * none is stored, from a built-in table. Play requests choose between two in-app detail activities
 * based on stored CPU values, and history items choose between an external player, an album view
 * intent and plain playback. writeSiteContent fetches a page on a background task and writes it to
 * an OutputStream.
 */
package com.lorririx.yeelion.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.yeelion.OneBrowserApplication;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.activity.BlinkPlayDetailActivity;
import com.lorririx.yeelion.activity.PlayDetailsActivity;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.PlayHistoryItem;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PlayerLauncher {

    private static HashMap<String, String> siteCache;
    /**
     * Maps a site key from ThumbnailLoader.detectSite to the query fragment for that site; null
     * until the first initSiteParams call.
     */
    private static HashMap<String, String> siteParams;

    private static void initSiteParams(Context context) {
        // The map is reused rather than replaced, so a later call adds or overwrites entries but
        // never removes earlier keys.
        if (siteParams == null) {
            siteParams = new HashMap<String, String>();
        }

        try {
            String urlParams = AppPreferences.getInstance(context)
                    .getUrlParams();
            if (!TextUtils.isEmpty(urlParams)) {
                Logger.logInfo("WebViewUtils", "dev initParaMap=" + urlParams);
                // The stored value must be a flat JSON object of site key to string, e.g.
                // {"site1":"a=1"} maps site1 to a=1; a malformed string is caught below and keeps
                // whatever entries were already there.
                JSONObject json = new JSONObject(urlParams);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    siteParams.put(name, json.getString(name));
                }
            } else {
                // Built-in defaults, used only when no parameters are stored in preferences.
                siteParams.put("qiyi", "msrc=3_28_53");
                siteParams.put("pps", "from_partner");
                siteParams.put("sohu", "src=1018|0001&from=partner");
                siteParams.put("tudou", "tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ");
                siteParams.put("youku", "tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ");
                siteParams.put("mpptv", "rcc_id=wap_024");
                siteParams.put("pptv", "rcc_id=wap_024");
                siteParams.put("m1905", "__hz=YOUR_HZ_ID&api_source=partner_vodfilmadd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the per-site URL parameters ahead of the first page a screen opens.
     */
    public static void init(Context context) {
        initSiteParams(context);
    }

    public static String getSiteParam(Context context, String url) {
        // Loads lazily, so callers may skip init; an empty map also triggers a reload, for example
        // after a parse failure left it empty.
        if (siteParams == null || siteParams.isEmpty()) {
            initSiteParams(context);
        }

        String site = ThumbnailLoader.detectSite(
                OneBrowserApplication.getInstance(), url);
        // Returns null for an unknown site, for "other", and for a detected site with no entry in
        // the map.
        if (!TextUtils.isEmpty(site) && !"other".equals(site)) {
            return siteParams.get(site);
        }

        return null;
    }

    /**
     * Returns "" rather than null when there is no setting, the site is empty, the site is absent,
     * or parsing fails.
     */
    public static String getSiteUserAgent(Context context, String site) {
        String userAgent = "";
        try {
            String userAgentSetting = AppPreferences.getInstance(context)
                    .getBrowserUserAgent();
            if (!TextUtils.isEmpty(userAgentSetting)
                    && !TextUtils.isEmpty(site)) {
                // Expects an object keyed by site whose values hold a "ua" string, e.g.
                // {"site1":{"ua":"X"}} gives X for site1; a site entry without "ua" throws, is
                // caught, and leaves "".
                JSONObject obj = new JSONObject(userAgentSetting);
                if (obj != null && obj.has(site)) {
                    JSONObject siteObj = obj.getJSONObject(site);
                    userAgent = siteObj.getString("ua");
                    TextUtils.isEmpty(userAgent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }

    public static boolean hasDifferentPath(String parentUrl, String childUrl) {
        boolean result = false;
        try {
            // Only URLs on a recognised site (not empty or "other") can report a different path;
            // any other site returns false.
            String site = ThumbnailLoader.detectSite(
                    OneBrowserApplication.getInstance(), parentUrl);
            if (!TextUtils.isEmpty(site) && !"other".equals(site)) {
                // For site "56", a child URL carrying refer2=direct is never treated as a
                // different path.
                if (!"56".equals(site) || !childUrl.contains("refer2=direct")) {
                    URL url1 = new URL(childUrl);
                    String child_file = url1.getFile();
                    // Compares only URL.getFile(), the path plus query, ignoring case; a parent
                    // "/a?x=1" and a child "/a?x=2" differ, giving true, while an empty or "/"
                    // child file gives false.
                    if (!TextUtils.isEmpty(child_file) && !"/".equals(child_file) && !child_file.equalsIgnoreCase((new URL(parentUrl)).getFile())) {
                        result = true;
                    }
                }
            }
        } catch (MalformedURLException e) {
            // A malformed parent or child URL leaves the result false.
            e.printStackTrace();
        }
        return result;
    }

    public static void downloadVideo(Context context, String url, String pageInfo) {
        // Storage is checked before the network, so when both are missing only the unmounted toast
        // appears.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShortToastRes(context, R.string.sd_unmounted);
            return;
        } else if(!CommonUtils.isNetworkAvailable(context)) {
            ToastUtils.showShortToastRes(context, R.string.net_connect_error);
            return;
        }

        // The item is built from the page info and then prepared and started, in that order.
        DownloadItem downloadItem = CommonUtils.createDownloadItem(context, url, pageInfo, true);

        DownloadManager2.prepareDownload(context, downloadItem);
        DownloadManager2.startDownload(context, downloadItem);
    }

    public static void playVideo(Context context, String videoUrl, String title) {
        Intent intent;
        // Non-NEON devices use PlayDetailsActivity except for URLs that match the site substring
        // on the next line; NEON devices always get BlinkPlayDetailActivity.
        if (ActivityUtils.isNonNeonCpu(context)) {
            if (videoUrl.contains("youku")) {
                AppPreferences pref = AppPreferences.getInstance(context);
                String cpuType = pref.readString("cpu_architecture");
                Logger.logError("dbg", "cpuType is " + cpuType);
                // A cpu_architecture value that is null, shorter than 2 characters or exactly
                // "intel" falls back to PlayDetailsActivity; any other value, e.g. "arm", gets
                // BlinkPlayDetailActivity.
                if (cpuType == null || cpuType.length() < 2 || "intel".equals(cpuType)) {
                    intent = new Intent(context, PlayDetailsActivity.class);
                } else {
                    intent = new Intent(context, BlinkPlayDetailActivity.class);
                }
            } else {
                intent = new Intent(context, PlayDetailsActivity.class);
            }
        } else {
            intent = new Intent(context, BlinkPlayDetailActivity.class);
        }
        intent.putExtra("url", videoUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void playAlbum(Context context, String url, String title, Album value, String pageInfo) {
        Intent intent;
        // Chooses the activity the same way as playVideo.
        if (ActivityUtils.isNonNeonCpu(context)) {
            if (url.contains("youku")) {
                AppPreferences pref = AppPreferences.getInstance(context);
                String cpuType = pref.readString("cpu_architecture");
                Logger.logError("dbg", "cpuType is " + cpuType);
                if (cpuType == null || cpuType.length() < 2
                        || "intel".equals(cpuType)) {
                    intent = new Intent(context, PlayDetailsActivity.class);
                } else {
                    intent = new Intent(context, BlinkPlayDetailActivity.class);
                }
            } else {
                intent = new Intent(context, PlayDetailsActivity.class);
            }
        } else {
            intent = new Intent(context, BlinkPlayDetailActivity.class);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fromTag", pageInfo);
        Bundle bundle = new Bundle();
        // The album travels as a Serializable inside a nested Bundle stored under "album", so the
        // receiver unwraps "album" and then "albumData".
        bundle.putSerializable("albumData", value);
        intent.putExtra("album", bundle);
        context.startActivity(intent);
    }

    public static void openExternalVideo(Context mContext, String url, String title) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            // The VIEW action with the "video/p2p" type lets the system pick an external player
            // registered for it; any failure, including having no handler, is printed and ignored.
            intent.setDataAndType(uri, "video/p2p");
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("from", "kuaikan");
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAlbumIntent(Context context, String albumId, String channelType, String site, String seq, String has, String title) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The albumId goes after the "yeelion:" scheme, so the intent carries it both in the data
        // URI and in the extras.
        Uri uri = Uri.parse("yeelion:" + albumId);
        intent.setDataAndType(uri, "video/*");
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("channelType", channelType);
        bundle.putString("site", site);
        bundle.putString("title", title);

        // seq defaults to 1 when it is null or not a number; "12" gives 12, while "abc" gives 1.
        long lseq = 1;
        try {
            lseq = Long.parseLong(seq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putLong("seq", lseq);
        bundle.putString("has", has);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playHistoryItem(Context mContext, PlayHistoryItem item) {
        if (item.getPlayStyle() == 1) {
            if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().startsWith("storm://")) {
                PlayerLauncher.openExternalVideo(mContext, item.getUrl(), item.getTitle());

                return;
            }

            PlayerLauncher.openAlbumIntent(mContext, item.getAlbumId(), item.getChannelType(),
                    item.getSite(), item.getSeq(), item.getHas(), item.getTitle());
            return;
        }

        PlayerLauncher.playVideo(mContext, item.getUrl(), item.getTitle());
    }

    public static void writeSiteContent(String url, final OutputStream outputStream) throws IOException {
        // Closing the writer in the callback closes outputStream once the fetch finishes; this
        // method returns before any data is written.
        final PrintWriter writer = new PrintWriter(outputStream);
        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(String result) {
                writer.write(result);
                writer.close();
            }
        };

        new SiteContentFetchTask(url, callback).execute();
    }

    static class SiteContentFetchTask extends AsyncTask<Void, String, String> {
        private StringCallback callback;
        private String url;

        public SiteContentFetchTask(String url, StringCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            try {
                result = HttpUtils.httpGet(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A null result from a failed or interrupted fetch and an empty body both deliver "",
            // so the callback runs once per task, here on the background thread.
            if (TextUtils.isEmpty(result)) {
                callback.onResult("");
            } else {
                callback.onResult(result);
            }

            return result;
        }
    }

    /**
     * A single-method callback that hands a fetched page body to writeSiteContent's writer.
     */
    interface StringCallback {
        public void onResult(String result);
    }
}
