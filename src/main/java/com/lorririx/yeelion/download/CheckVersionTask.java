/*
 * Checks a fixed remote XML manifest for an app update on a background thread and reports the
 * outcome to an UpdateListener on the main thread. doInBackground passes through checkInBackground
 * to checkUpdate, which fetches and parses the manifest and walks its entries. Each entry is
 * stored in the updateInfo field so matchVersion and matchChannel can test it against the
 * installed version code and channel. The integer result code returned from the background reaches
 * onPostExecute, and dispatchResult maps it to one listener callback. The manualCheck flag chooses
 * between range-and-channel matching and an automatic rule that ignores channels.
 */
package com.lorririx.yeelion.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.update.UpdateInfo;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.StormUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CheckVersionTask extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = "CheckVersionThread";
    /**
     * Result codes carried from doInBackground to dispatchResult; any other value reaches no
     * listener callback.
     */
    private static final int RESULT_UPDATE = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_NO_UPDATE = 2;
    private UpdateListener listener;
    /**
     * Written by checkUpdate on the background thread and read by dispatchResult after
     * onPostExecute. It holds the first matching manifest entry, or the last entry examined when
     * none matched.
     */
    private UpdateInfo updateInfo;
    private Context context;
    /**
     * True selects the min/max version range plus channel rules; false selects the automatic rule
     * that compares against the entry's target version, and channels are not checked.
     */
    private boolean manualCheck;

    public CheckVersionTask(Context context, UpdateListener listener, boolean manualCheck) {
        this.manualCheck = manualCheck;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... url) {
        return checkInBackground(url);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        dispatchResult(integer);
    }

    /**
     * The url arguments passed to execute are ignored, because the manifest address is fixed
     * inside checkUpdate.
     */
    protected Integer checkInBackground(String url[]) {
        return checkUpdate();
    }

    protected void dispatchResult(Integer result) {
        // The Integer is auto-unboxed, so a value outside the three codes falls through without
        // any callback.
        switch (result){
            case RESULT_UPDATE:
                listener.onUpdateFound(updateInfo);
                break;
            case RESULT_NO_UPDATE:
                listener.onNoUpdate();
                break;
            case RESULT_ERROR:
                listener.onCheckFailed();
                break;
        }
        super.onPostExecute(result);
    }

    public int checkUpdate() {
        // Starts as the error code, so any exception below returns RESULT_ERROR. That includes a
        // missing active network and a failed request or parse.
        int ret = RESULT_ERROR;
        String url = "http://dl.vendor.example/mobile/new_update.xml";
        HttpClient httpClient = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            String netState = cm.getActiveNetworkInfo().getExtraInfo();
            Logger.logInfo(TAG, "run, netState:" + netState);

            BasicHttpParams params = new BasicHttpParams();
            // Timeouts are in milliseconds: 20 s to connect and 30 s waiting for data.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setStaleCheckingEnabled(params, true);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            httpClient = new DefaultHttpClient(params);

            // 3gwap 网络下通过代理访问
            if ("3gwap".equals(netState)) {
                // When the active network's extra info reads 3gwap, requests go through this fixed
                // proxy as the default route.
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                httpClient.getParams().setParameter("http.route.default-proxy", proxy);
            }
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResp = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResp.getEntity();
            InputStream instream = httpEntity.getContent();
            ArrayList<UpdateInfo> updateInfos = StormUtils.parseUpdateXml(instream);

            boolean foundUpdate = false;
            // Stops at the first entry that passes both checks. updateInfo must be assigned before
            // the match methods run, because they read the field and not a parameter.
            for (int i = 0; i < updateInfos.size() && !foundUpdate; i++) {
                updateInfo = updateInfos.get(i);
                if (updateInfo != null) {
                    boolean versionHit = matchVersion(manualCheck);
                    boolean channelHit = matchChannel(manualCheck);
                    if (versionHit && channelHit) {
                        Logger.logDebug("update", "versionHit&&channelHit all hit");
                        foundUpdate = true;
                    }
                }
            }
            if (foundUpdate && (updateInfo != null)) {
                AppPreferences pref = AppPreferences.getInstance(context);
                int updateVersionInSp = pref.getUpdateVersion();
                int newApkVersion = updateInfo.getVersion();
                // Only a newer advertised version resets the stored check counter and records that
                // version. For example, stored 30 and manifest 31 give count 0 and stored 31,
                // while a manifest of 30 leaves both untouched.
                if (newApkVersion > updateVersionInSp) {
                    pref.setCheckUpdateCount(0);
                    pref.setUpdateVersion(newApkVersion);
                }
                // The entity is consumed on both branches, before the connection manager is shut
                // down in finally.
                httpEntity.consumeContent();
                ret = RESULT_UPDATE;                                            //检测到对应渠道apk了
            } else {
                httpEntity.consumeContent();
                ret = RESULT_NO_UPDATE;
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "is error");
            if (!manualCheck) {
            }
        } finally {
            if (httpClient != null) {
                // Runs on success and failure alike, releasing the client's connections whenever
                // the client was created.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return ret;
    }

    private boolean matchChannel(boolean manualUpdate) {
        // Defaults to true, so automatic checks never filter by channel.
        boolean channelHit = true;
        if (manualUpdate) {                                                        //现在只处理手动更新xml升级的
            String curUmengChannel = StormUtils.getUmengChannel(context); //当前渠道
            String[] updateChannelArray = updateInfo.getChannelArray();
            if (updateChannelArray == null) {             //没对应渠道，不升降
                channelHit = false;
            } else {
                // A single entry of all, in any letter case, matches every channel and returns
                // early.
                if ((updateChannelArray.length == 1) && "all".equalsIgnoreCase(updateChannelArray[0])) {
                    channelHit = true;
                    Logger.logDebug("update", "channelHit channel is " + curUmengChannel);
                    return channelHit;
                }
                channelHit = false;
                //如果能匹配到该渠道，则表示升级，发布出去
                for (int i = 0; i < updateChannelArray.length && !channelHit; i++) {
                    String tmpChannel = updateChannelArray[i];
                    // Compares without regard to case against each listed channel, and the loop
                    // ends at the first match.
                    if (curUmengChannel.equalsIgnoreCase(tmpChannel)) {
                        channelHit = true;
                        Logger.logDebug("update", "channelHit channel is " + curUmengChannel);
                    }
                }
            }
        }
        return channelHit;
    }

    private boolean matchVersion(boolean manualUpdate) {
        boolean versionHit = true;
        int curVersionCode = StormUtils.getVersionCode(context); //当前版本号
        if (manualUpdate) {                                            //现在只处理手动更新xml升级的
            int minVersionCode = updateInfo.getMinVersion(); //最小版本
            int maxVersionCode = updateInfo.getMaxVersion(); //最大版本
            // The range is inclusive: with min 10 and max 20, codes 10 through 20 hit and 21
            // misses.
            versionHit = curVersionCode >= minVersionCode && curVersionCode <= maxVersionCode;
            if (versionHit) {
                Logger.logDebug("update", "versionHit curVersionCode is " + curVersionCode);
            }
        } else {                                                  //全量自动升级的
            // A current version code of 0 never updates. Otherwise the entry applies only when it
            // targets a higher code, for example current 40 with target 41, and the hit also sets
            // the entry's type to 3.
            if (curVersionCode != 0 && curVersionCode < updateInfo.getToVersion()) {               //如果没取到当前版本号就不升级
                versionHit = true;
                updateInfo.setType(3);
                Logger.logDebug("update", "versionHit curVersionCode is " + curVersionCode);
            } else {
                versionHit = false;
            }
        }
        return versionHit;
    }

    /**
     * Callbacks invoked by dispatchResult on the main thread, one per completed check.
     */
    public interface UpdateListener {

        void onUpdateFound(UpdateInfo info);

        void onCheckFailed();

        void onNoUpdate();
    }
}
