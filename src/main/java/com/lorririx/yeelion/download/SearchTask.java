/*
 * Runs one keyword search on a background thread and reports the outcome on the main thread. run()
 * builds a paged search URL, fetches and parses the JSON into one of three result shapes, then
 * fetches a related-album list and attaches it to the result. Every outcome goes through
 * sendResult(), which posts a ResultMessage to a main-looper Handler that calls the listener.
 * cancel() and sendResult() share the handler and listener under one lock, so nothing new is
 * queued after a cancel and pending messages are dropped.
 */
package com.lorririx.yeelion.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorririx.smart.common.exception.CommonException;
import com.lorririx.smart.common.preferences.CommonPrefs;
import com.lorririx.smart.common.util.HttpUtil;
import com.lorririx.smart.play.config.PlayPrefs;
import com.lorririx.yeelion.callback.SearchListener;
import com.lorririx.yeelion.domain.ActorSearchItem;
import com.lorririx.yeelion.domain.ContentSearchItem;
import com.lorririx.yeelion.domain.SearchBaseItem;
import com.lorririx.yeelion.domain.SearchChildBaseItem;
import com.lorririx.yeelion.domain.SearchChildMainItem;
import com.lorririx.yeelion.domain.SearchChildOtherItem;
import com.lorririx.yeelion.domain.SearchNormalItem;
import com.lorririx.yeelion.domain.SearchStarItem;
import com.lorririx.yeelion.domain.SearchTagItem;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask extends Thread {
	/**
	 * Only when excludeTags is false does this value cause the type_f parameter to be left out of
	 * the search URL.
	 */
	public static final String TYPE_ALL = "0"; // 全部

	private Context context;

	private Handler handler;

	/**
	 * Guards handler and listener, which the worker thread reads in sendResult while another
	 * thread may clear them in cancel.
	 */
	private final Object lock = new Object();

	private SearchListener listener;

	private String keyword;

	private String searchType;

	/**
	 * Returned only in failure callbacks, so the caller can tell which search failed.
	 */
	private int searchId;

	private int offset;

	private boolean excludeTags;

	/**
	 * Set at the start of run and passed into every ResultMessage, so the reported cost covers
	 * both HTTP calls and the parsing.
	 */
	private long startTime;

	/**
	 * 每页限制结果数
	 */
	public static final int PAGE_LIMIT = 20;

	public static final int MSG_SUCCESS = 10;
	public static final int MSG_FAILED = 20;

	/**
	 * Copies the listener, item, code, id and start time at send time, so the static handler needs
	 * no reference back to the task.
	 */
	private static class ResultMessage {
		final SearchListener listener;
		final SearchBaseItem item;
		final int errorCode;
		final int searchId;
		final long startTime;

		ResultMessage(SearchListener listener, SearchBaseItem item,
				int errorCode, int searchId, long start) {
			this.listener = listener;
			this.item = item;
			this.errorCode = errorCode;
			this.searchId = searchId;
			this.startTime = start;
		}
	}

	/**
	 * Bound to the main looper, so the listener is called on the UI thread whichever thread posted
	 * the message.
	 */
	private static class ResultHandler extends Handler {
		ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			ResultMessage resultMsg = (ResultMessage) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (resultMsg.listener != null) {
					// Cost is measured at delivery, so it includes time spent waiting in the main
					// queue; for example, a start of 1000 and delivery at 1350 gives 350 ms.
					long costTime = System.currentTimeMillis()
							- resultMsg.startTime;

					resultMsg.listener.onSearchSuccess(resultMsg.item,
							costTime);
				}
				break;
			case MSG_FAILED:
				if (resultMsg.listener != null) {
					resultMsg.listener.onSearchFailed(resultMsg.errorCode,
							resultMsg.searchId);
				}
				break;
			}
		}
	}

	/**
	 * 搜索任务
	 * 
	 * @param searchType
	 *            搜索类别，"0" 为全部
	 */
	public SearchTask(Context context, String keyword, String searchType,
			int offset, SearchListener listener, int searchId,
			boolean excludeTags) {
		// Keeps the application context, so the running thread holds no Activity-level context.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.keyword = keyword;
		this.searchType = searchType;
		this.handler = new ResultHandler();
		this.searchId = searchId;
		this.offset = offset;
		this.excludeTags = excludeTags;
	}

	@Override
	public void run() {
		try {
			startTime = System.currentTimeMillis();
			String url = buildSearchUrl();

			String json = HttpUtil.httpGet(context, url);

			// Drops the first and last character before parsing; for example, "[{...}]" becomes
			// "{...}". A null or one-character response throws here and ends up in the generic
			// catch with code 6.
			String content = json.substring(1, json.length() - 1);
			SearchBaseItem result = parseSearchResult(content);

			// 专辑
			String url_album = buildAlbumUrl();
			// The album request runs only after the main parse has succeeded. A network exception
			// here fails the whole search, but JSON problems in the album data are absorbed by
			// parseAlbumList.
			String json_album = HttpUtil.httpGet(context, url_album);
			ArrayList<SearchChildBaseItem> list_album = parseAlbumList(json_album);

			// A null result means result_type_code was not 0, 1 or 2; it is reported with code 4,
			// the same code as a JSONException.
			if (result == null) {
				sendResult(MSG_FAILED, null, 4, startTime);
			} else {
				// Album list and count are set only when at least one album parsed, so an empty
				// list leaves the result's own values untouched.
				if (null != list_album && list_album.size() > 0) {
					result.setAlbumList(list_album);
					result.setAlbumCount(list_album.size());
				}

				sendResult(MSG_SUCCESS, result, 0, startTime);
			}
		} catch (SocketTimeoutException e) {
			sendResult(MSG_FAILED, null, 3, startTime);
		} catch (ConnectException e) {
			sendResult(MSG_FAILED, null, 1, startTime);
		} catch (JSONException e) {
			sendResult(MSG_FAILED, null, 4, startTime);
		} catch (CommonException e) {
			sendResult(MSG_FAILED, null, 5, startTime);
		} catch (Exception e) {
			sendResult(MSG_FAILED, null, 6, startTime);
		}
	}

	/**
	 * 组装搜索链接的url
	 * <p>
	 * query：关键字 type_f：搜索类别（全部时不传） limit：每页最多有多少条
	 * offset：从第几条开始 platf：平台 mtype：设备类型 no_tag：排除标签
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String buildSearchUrl() throws UnsupportedEncodingException {
		// There are three variants. With excludeTags, type_f is always sent (even "0") and
		// no_tag=1 is added; otherwise type_f is sent only for a type other than TYPE_ALL. The
		// keyword is UTF-8 URL-encoded, while searchType is inserted as is.
		String baseUrl = null;
		if (excludeTags) {
			baseUrl = "http://search.example/search.php?browser=1&query="
					+ URLEncoder.encode(keyword, "UTF-8")
					+ "&type_f="
					+ searchType
					+ "&limit="
					+ PAGE_LIMIT
					+ "&offset="
					+ offset
					+ "&platf=android&mtype="
					+ PlayPrefs.getInstance(context).getMtype() + "&no_tag=1";
		} else {

			if (TYPE_ALL.equals(searchType))
				baseUrl = "http://search.example/search.php?browser=1&query="
						+ URLEncoder.encode(keyword, "UTF-8")
						+ "&limit="
						+ PAGE_LIMIT
						+ "&offset="
						+ offset
						+ "&platf=android&mtype="
						+ PlayPrefs.getInstance(context).getMtype();
			else
				baseUrl = "http://search.example/search.php?browser=1&query="
						+ URLEncoder.encode(keyword, "UTF-8")
						+ "&type_f="
						+ searchType
						+ "&limit="
						+ PAGE_LIMIT
						+ "&offset="
						+ offset
						+ "&platf=android&mtype=" + PlayPrefs.getInstance(context).getMtype();

		}

		// The g parameter is appended to every variant.
		baseUrl += "&g=" + CommonPrefs.getInstance(context).getGParam();

		return baseUrl;
	}

	// 相关专辑->接口
	private String buildAlbumUrl() {
		// If encoding failed, the empty string would be returned and passed to the GET. UTF-8
		// support is required of every Java platform.
		String strAlbumUrl = "";

		try {
			strAlbumUrl = "http://search.example/glance/album/search/?aname="
					+ URLEncoder.encode(keyword, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return strAlbumUrl;
	}

	/**
	 * Each album becomes a main item of kind 6, with owner name and id stored in the areaL and
	 * total fields. One catch wraps the whole loop, so a malformed entry stops parsing but keeps
	 * the albums already added.
	 */
	private ArrayList<SearchChildBaseItem> parseAlbumList(String content) {
		ArrayList<SearchChildBaseItem> list = new ArrayList<SearchChildBaseItem>();

		try {
			JSONObject jsonObject = new JSONObject(content);

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			JSONObject obj;
			SearchChildMainItem mainItem;
			ContentSearchItem item;
			for (int i = 0; i < jsonArray.length(); i++) {

				obj = jsonArray.getJSONObject(i);
				mainItem = new SearchChildMainItem(6);
				item = new ContentSearchItem();

				item.setId(obj.getInt("aid"));
				item.setTitle(obj.getString("aname"));
				item.setCoverUrl(obj.getString("cover_url"));
				item.setLastSeq(obj.getString("video_count"));
				item.setAreaL(obj.getString("owner_name"));
				item.setTotal(obj.getInt("owner_id"));

				mainItem.setContentItem(item);
				list.add(mainItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析搜索结果
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	private SearchBaseItem parseSearchResult(String content)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		SearchBaseItem baseItem = null;
		// The code selects the shape: 0 gives a normal result with a series list, 1 a tag result
		// with a message, 2 a star result with an actor. Any other code leaves baseItem null.
		switch (jsonObject.getInt("result_type_code")) {
		case 0:
			baseItem = new SearchNormalItem();
			baseItem = fillBaseItem(baseItem, jsonObject, false);

			// 取series中的数据
			JSONArray jsonArray = jsonObject.getJSONArray("series");
			ArrayList<SearchChildBaseItem> list = new ArrayList<SearchChildBaseItem>();

			JSONObject obj;
			SearchChildMainItem mainItem;
			for (int i = 0; i < jsonArray.length(); i++) {
				obj = jsonArray.getJSONObject(i);
				switch (obj.getInt("type")) {
				case 1:// 电影
					mainItem = new SearchChildMainItem(1);
					mainItem.setContentItem(parseContentItem(obj, false));
					list.add(mainItem);
					break;
				case 2:// 电视剧
					mainItem = new SearchChildMainItem(2);
					mainItem.setContentItem(parseContentItem(obj, false));
					list.add(mainItem);
					break;
				case 3:// 动漫
					mainItem = new SearchChildMainItem(3);
					mainItem.setContentItem(parseContentItem(obj, false));
					list.add(mainItem);
					break;
				case 4:// 综艺
					mainItem = new SearchChildMainItem(4);
					mainItem.setContentItem(parseContentItem(obj, false));
					list.add(mainItem);
					break;
				// The next entry is taken as the second item whatever its own type. For example,
				// series types [1,5,7,2,9] give main(1), other(5,7), main(2), other(9) with no
				// second item.
				default:// 其他类型：每两项合为一组
					SearchChildOtherItem otherItem = new SearchChildOtherItem();
					otherItem.setFirstItem(parseContentItem(obj, false));
					// The pre-increment consumes the paired entry, so the loop's own i++ skips
					// past it.
					if (++i < jsonArray.length())
						otherItem.setSecondItem(parseContentItem(
								jsonArray.getJSONObject(i), false));
					list.add(otherItem);
					break;
				}
			}

			((SearchNormalItem) baseItem).setLucks(list);

			break;
		case 1:
			baseItem = new SearchTagItem();
			baseItem = fillBaseItem(baseItem, jsonObject, false);
			((SearchTagItem) baseItem).setMessage(jsonObject.getJSONObject(
					"result_type").getString("message"));

			break;
		case 2:
			baseItem = new SearchStarItem();

			// Passing true makes every result entry also read star_status.
			baseItem = fillBaseItem(baseItem, jsonObject, true);
			((SearchStarItem) baseItem).setMessage(jsonObject.getJSONObject(
					"result_type").getString("message"));
			// Actor data sits under result_type.actor. A missing key throws JSONException, which
			// run reports as code 4.
			JSONObject objActor = jsonObject.getJSONObject("result_type")
					.getJSONObject("actor");
			ActorSearchItem actorItem = new ActorSearchItem();
			actorItem.setId(objActor.getInt("id"));
			actorItem.setTitle(objActor.getString("title"));
			actorItem.setCover(objActor.getString("cover"));
			actorItem.setHomeplace(objActor.getString("homeplace"));
			actorItem.setHoroscope(objActor.getString("horoscope"));
			actorItem.setBirthday(objActor.getString("birthday"));
			actorItem.setIsWhiteList(objActor.getInt("is_whitelist"));
			((SearchStarItem) baseItem).setActor(actorItem);
			break;
		}

		return baseItem;
	}

	/**
	 * 填充通用数据
	 * 
	 * @param baseItem
	 * @param jsonObject
	 * @param isStar
	 * @throws JSONException
	 */
	private SearchBaseItem fillBaseItem(SearchBaseItem baseItem,
			JSONObject jsonObject, boolean isStar) throws JSONException {
		// Fills counts and the result list in place and returns the same object it received, so
		// callers can keep casting it to the subtype they created.
		baseItem.setCount(jsonObject.getInt("count"));
		baseItem.setMovieCount(jsonObject.getInt("movie_count"));
		baseItem.setEpisodeCount(jsonObject.getInt("episode_count"));
		baseItem.setCartoonCount(jsonObject.getInt("cartoon_count"));
		baseItem.setVarietyCount(jsonObject.getInt("variety_count"));
		JSONArray jsonArray = jsonObject.getJSONArray("result");
		ArrayList<SearchChildBaseItem> list = new ArrayList<SearchChildBaseItem>();

		// scrollCount is the raw entry count, not the size of the built list: five raw entries may
		// become four list items after pairing.
		baseItem.setScrollCount(jsonArray.length());
		JSONObject obj;
		SearchChildMainItem mainItem;
		for (int i = 0; i < jsonArray.length(); i++) {
			obj = jsonArray.getJSONObject(i);
			// Types 1–4 map to a main item of the same kind. Other types are paired two per group,
			// as in parseSearchResult.
			switch (obj.getInt("type")) {
			case 1:
				mainItem = new SearchChildMainItem(1);
				mainItem.setContentItem(parseContentItem(obj, isStar));
				list.add(mainItem);
				break;
			case 2:
				mainItem = new SearchChildMainItem(2);
				mainItem.setContentItem(parseContentItem(obj, isStar));
				list.add(mainItem);
				break;
			case 3:
				mainItem = new SearchChildMainItem(3);
				mainItem.setContentItem(parseContentItem(obj, isStar));
				list.add(mainItem);
				break;
			case 4:
				mainItem = new SearchChildMainItem(4);
				mainItem.setContentItem(parseContentItem(obj, isStar));
				list.add(mainItem);
				break;
			default:
				SearchChildOtherItem otherItem = new SearchChildOtherItem();
				otherItem.setFirstItem(parseContentItem(obj, isStar));

				if (++i < jsonArray.length())
					otherItem.setSecondItem(parseContentItem(
							jsonArray.getJSONObject(i), isStar));
				list.add(otherItem);
				break;
			}
		}

		baseItem.setResult(list);

		return baseItem;
	}

	/**
	 * 解析单条内容
	 * 
	 * @param obj
	 * @param isStar
	 * @return
	 * @throws JSONException
	 */
	private ContentSearchItem parseContentItem(JSONObject obj, boolean isStar)
			throws JSONException {
		// Every key read here is required, because getInt, getString and getJSONArray throw when a
		// key is missing. star_status is read only for star results.
		ContentSearchItem item = new ContentSearchItem();
		item.setId(obj.getInt("id"));
		item.setTotal(obj.getInt("total"));
		item.setClicks(obj.getInt("clicks"));
		item.setFinish(obj.getInt("finish"));
		item.setYear(obj.getInt("year"));
		item.setTitle(obj.getString("title"));
		item.setScore(obj.getDouble("score"));
		item.setDesc(obj.getString("desc"));
		item.setType(obj.getString("type"));
		item.setTypeL(obj.getString("type_l"));
		item.setStyleL(obj.getString("style_l"));
		item.setAreaL(obj.getString("area_l"));
		item.setLastSeq(obj.getString("last_seq"));
		if (isStar)
			item.setStarStatus(obj.getString("star_status"));

		JSONArray jsonArrayTemp = obj.getJSONArray("directors_name");
		ArrayList<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < jsonArrayTemp.length(); i++) {
			listTemp.add(jsonArrayTemp.getString(i));
		}
		item.setDirectors(listTemp);

		jsonArrayTemp = obj.getJSONArray("actors_name");
		listTemp = new ArrayList<String>();
		for (int i = 0; i < jsonArrayTemp.length(); i++) {
			listTemp.add(jsonArrayTemp.getString(i));
		}
		item.setActors(listTemp);
		item.setCoverUrl(obj.getString("cover_url"));
		item.setCoverSqr(obj.getString("cover_sqr"));
		jsonArrayTemp = obj.getJSONArray("has");
		listTemp = new ArrayList<String>();
		for (int i = 0; i < jsonArrayTemp.length(); i++) {
			listTemp.add(jsonArrayTemp.getString(i));
		}
		item.setHas(listTemp);
		jsonArrayTemp = obj.getJSONArray("sites");
		listTemp = new ArrayList<String>();
		for (int i = 0; i < jsonArrayTemp.length(); i++) {
			listTemp.add(jsonArrayTemp.getString(i));
		}
		item.setSites(listTemp);

		// The first site becomes the current one. When sites is empty, setCurStie is not called.
		if (null != listTemp && listTemp.size() > 0) {
			item.setCurStie(listTemp.get(0));
		}
		return item;
	}

	/**
	 * Removes every queued result and nulls the handler and listener, so a later sendResult posts
	 * nothing. It does not stop the thread or an HTTP call in progress.
	 */
	public void cancel() {
		synchronized (lock) {
			if (null != handler) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
			listener = null;
		}
	}

	/**
	 * 发送结果
	 * 
	 * @param what
	 * @param item
	 * @param errorCode
	 * @param start
	 *            搜索开始时间
	 */
	private SearchBaseItem sendResult(int what, SearchBaseItem item,
			int errorCode, long start) {
		// Holding the lock keeps cancel from running between the null check and the post. It
		// returns the item, or null if the task was cancelled.
		synchronized (lock) {
			if (null != handler) {
				Message msg = handler.obtainMessage(what, new ResultMessage(
						listener, item, errorCode, searchId, start));
				msg.sendToTarget();
			} else {
				item = null;
			}
		}

		return item;
	}
}
