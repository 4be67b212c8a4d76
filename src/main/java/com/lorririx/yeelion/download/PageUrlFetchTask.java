/*
 * Fetches the page URLs for one album, sequence number and site on a background thread, parses the
 * JSON reply into SearchResultPageUrlItem objects and hands them to an optional PageUrlListener.
 * The listener has to be set before execute for onStart to fire, because onPreExecute checks it
 * once. fetchPageUrls returns a list on success and null on any failure, and deliverResults turns
 * null into onError and a list into onSuccess, each after onFinish.
 */
package com.lorririx.yeelion.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorririx.smart.common.exception.CommonException;
import com.lorririx.smart.common.util.HttpUtil;
import com.lorririx.yeelion.domain.SearchResultPageUrlItem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageUrlFetchTask extends AsyncTask<String, Void, ArrayList<SearchResultPageUrlItem>> {

    private Activity activity;
    private PageUrlListener listener;

    private String albumId;
    private String seq;
    private String site;

    /**
     * Holds the most recently parsed list, the same object fetchPageUrls returns.
     */
    private ArrayList<SearchResultPageUrlItem> pageUrlItems;

    public PageUrlFetchTask(Activity activity, String aid, String seq, String site){
        this.activity = activity;
        this.albumId = aid;
        this.seq = seq;
        this.site = site;
    }

    public void setListener(PageUrlListener listener){
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart();
    }

    @Override
    protected ArrayList<SearchResultPageUrlItem> doInBackground(String... params) {
        return fetchPageUrls(params);
    }

    @Override
    protected void onPostExecute(ArrayList<SearchResultPageUrlItem> result) {
        deliverResults(result);
    }

    /**
     * Yields null when the reply is empty or the literal [], when status is not 1, or when any
     * request or parsing exception is caught. A missing key in any single entry drops the whole
     * list. An empty result array gives an empty list, which counts as success.
     */
    protected ArrayList<SearchResultPageUrlItem> fetchPageUrls(String... params) {
        ArrayList<SearchResultPageUrlItem> result = null;
        try {
            // The constructor values go into the query unencoded in aid, seq, site order; for
            // example, 12, 3 and x give aid=12&seq=3&site=x.
            String url = String.format("http://search.example/pageurls.php?aid=%s&seq=%s&site=%s", albumId, seq, site);
            
            String resultStr = HttpUtil.getContent(activity, url);
            // Trimming makes a reply of [] surrounded by whitespace count as no results as well.
            if (!TextUtils.isEmpty(resultStr) && !TextUtils.isEmpty(resultStr) && !"[]".equals(resultStr.trim())) {
                JSONObject jsonObject = new JSONObject(resultStr);
                int status = jsonObject.getInt("status");
                if (status == 1) { // status为1为成功
                    JSONArray svJson = jsonObject.getJSONArray("result");
                    if (svJson != null) {
                        pageUrlItems = new ArrayList<SearchResultPageUrlItem>();
                        // Items keep the order the server sent them in.
                        for (int i = 0; i < svJson.length(); i++) {
                            JSONObject subJson = svJson.getJSONObject(i);
                            SearchResultPageUrlItem item = new SearchResultPageUrlItem();
                            item.setAid(subJson.getString("album_id"));
                            item.setId(subJson.getString("id"));
                            item.setPage_url(subJson.getString("page_url"));
                            item.setSeq(subJson.getString("seq"));
                            item.setSite(subJson.getString("site"));
                            item.setTitle(subJson.getString("title"));
                            pageUrlItems.add(item);
                        }
                        result = pageUrlItems;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CommonException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResults(final ArrayList<SearchResultPageUrlItem> result){
        if(listener != null){
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this callback at
            // once rather than queueing it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                    if(result == null){
                        listener.onError();
                    }else{
                        listener.onSuccess(result);
                    }
                }
            });
        }
        super.onPostExecute(result);
    }

    public interface PageUrlListener{
        /**
         * Called from onPreExecute on the UI thread before the request is sent.
         */
        void onStart();
        
        /**
         * 结束分集搜索
         *
         */
        void onFinish();

        /**
         * 搜索成功,并且有结果
         *
         * @param pageUrlItems 每一集的搜索结果
         */
        void onSuccess(ArrayList<SearchResultPageUrlItem> pageUrlItems);

        /**
         * 搜索失败
         *
         */
        void onError();
    }

}
