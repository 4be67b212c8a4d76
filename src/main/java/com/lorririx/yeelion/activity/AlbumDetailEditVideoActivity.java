/*
 * Lets the user reorder, rename, tick and delete the videos of the album passed in as the "album"
 * extra, then sends the result to the server. The adapter is built on album.getVideos(), so drags,
 * deletes and "select all" work on the album's own video list. Deleted videos are moved into
 * delList, and checkList holds the rows whose checkboxes are ticked. On "complete", postDate sends
 * up to two requests, one with the remaining videos in their new order and one with the deleted
 * ids, and counts them in pendingPosts. Replies reach MyHandler; once every posted request has
 * succeeded, the edited album is returned with result code 1, while any failure shows a toast and
 * finishes.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lorririx.smart.common.util.ToastUtils;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.Video;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.view.DraggableListView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@ClassName: AlbumDetailEditVideoActivity
 *@PackageName: com.lorririx.yeelion.activity
 *@Description: 专辑编辑界面Activity
 */
public class AlbumDetailEditVideoActivity extends SwipeBackActivity {
    // 服务器返回结果: 提交成功
    private static final int POST_SUCCESS = 20001;
    // 服务器返回结果: 提交失败
    private static final int POST_FAILED = 20002;
    /**
     * Read from the intent in init; its video list backs the adapter, and its owner id and aid go
     * into every request.
     */
    private Album album;
    /**
     * Ticked videos, filled by row checkbox clicks and by "select all", and emptied after each
     * delete.
     */
    private ArrayList<Video> checkList = new ArrayList<Video>();
    /**
     * Every video deleted on this screen so far; getDelVideoIdString turns it into the id string
     * that postDate sends.
     */
    private ArrayList<Video> delList = new ArrayList<Video>();
    private DraggableAdapter adapter;
    private MyHandler mHandler;
    // Requests sent by postDate whose success reply has not arrived yet.
    private int pendingPosts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail_edit_video);
        init();
    }

    /**
     * Runs after setContentView so the views exist, and reads the album before building the
     * adapter because the adapter's constructor needs album.getVideos().
     */
    private void init() {
        mHandler = new MyHandler(AlbumDetailEditVideoActivity.this);
        album = (Album) getIntent().getSerializableExtra("album");
        DraggableListView videoList = (DraggableListView) findViewById(R.id.album_detail_edit_video_list);

        // 获取DraggableListView的Adapter
        adapter = new DraggableAdapter();
        videoList.setAdapter(adapter);
        // 设置DraggableListView列表拖动的监听器
        videoList.setDropListener(onDrop);

        // 获取视图并设置视图监听器
        findViewById(R.id.album_detail_edit_video_list_item_delete).setOnClickListener(mOnClickListener);
        findViewById(R.id.album_detail_edit_video_list_item_complete).setOnClickListener(mOnClickListener);
        findViewById(R.id.album_detail_edit_activity_back_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.album_detail_edit_activity_all).setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // removeAll here and contains in getView both match videos with Video.equals.
            if (v.getId() == R.id.album_detail_edit_video_list_item_delete) {
                // 把选中的项目从主列表中删除
                album.getVideos().removeAll(checkList);
                // 添加已经删除的项目到删除列表中
                delList.addAll(checkList);
                // 重置选中列表
                checkList.clear();
                // 更新视图
                adapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.album_detail_edit_video_list_item_complete) {
                // Clearing focus makes a focused title EditText fire its focus listener, which
                // writes the typed name into its Video before getVideosJson reads the names.
                View focused = getCurrentFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                adapter.notifyDataSetChanged();
                // 提交数据
                postDate();
            } else if (v.getId() == R.id.album_detail_edit_activity_back_btn) {
                // 退出界面
                ActivityUtils.finishWithRightAnim(AlbumDetailEditVideoActivity.this);
            } else if (v.getId() == R.id.album_detail_edit_activity_all) {
                // 全选功能实现
                checkList.clear();
                checkList.addAll(album.getVideos());
                // Every video is now in checkList, so every row getView binds shows its checkbox
                // as checked.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 列拖动监听器
     */
    private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // ArrayAdapter.remove and insert change the list given to its constructor, so the new
            // order is the one getVideosJson numbers. Example: [A,B,C,D] with from 0 and to 2
            // becomes [B,C,A,D] after the remove and the insert.
            Video item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
        }
    };

    /**
     * 更新成功
     */
    private void updateSuccess() {
        // Hands the edited album back to the caller with result code 1. It runs only after every
        // pending request has succeeded.
        Intent intent = new Intent();
        intent.putExtra("album", album);
        setResult(1, intent);
        finish();
    }

    /**
     * Offline, only a toast is shown and nothing is sent. When there are no videos and no
     * deletions, no request is made and the screen stays open.
     */
    private void postDate() {
        // 判断网络状态
        if (NetworkUtils.getNetworkLevel(this) == 0) {
            Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            // 提交视频信息修改, 如果修改和删除操作同时进行, 在这里进行
            String videosJson = getVideosJson();
            // Both requests are counted here on the main thread before postDate returns, and
            // MyHandler runs on that same thread. So no reply can decrement the counter before
            // both increments are done.
            pendingPosts = 0;
            if (videosJson != null) {
                pendingPosts++;
                // uid=???&videos=[{"vid":"??", "name":"??", "aid":"??", "sort":"??"}]
                AsyncHttpRequest.postAsync("http://api.example/glance/video/update/", "uid=" + album.getOwner_id() + "&videos="
                        + encodeParam(videosJson), new AsyncHttpRequest.ResultCallback() {
                    @Override
                    public void call(String result) {
                        // parseErrorMsg returning null is taken as success. Otherwise its message
                        // becomes the failure text.
                        String error = CommonUtils.parseErrorMsg(result);
                        if (error == null) {
                            HandlerMessenger.sendMessage(mHandler, POST_SUCCESS, result);
                        } else {
                            HandlerMessenger.sendMessage(mHandler, POST_FAILED, error);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        HandlerMessenger.sendMessage(mHandler, POST_FAILED, error);
                    }

                });
            }

            // 提交删除视频ID, 如果修改和删除操作同时进行, 在这里进行
            String delVideoIdString = getDelVideoIdString();
            if (delVideoIdString != null) {
                pendingPosts++;
                // The aid goes in the parameters here, while the update request carries it inside
                // each video object.
                AsyncHttpRequest.postAsync("http://api.example/glance/video/del/", "uid=" + album.getOwner_id() + "&aid="
                        + album.getAid() + "&vids=" + encodeParam(delVideoIdString), new AsyncHttpRequest.ResultCallback() {
                    @Override
                    public void call(String result) {
                        String error = CommonUtils.parseErrorMsg(result);
                        if (error == null) {
                            HandlerMessenger.sendMessage(mHandler, POST_SUCCESS, result);
                        } else {
                            HandlerMessenger.sendMessage(mHandler, POST_FAILED, error);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        HandlerMessenger.sendMessage(mHandler, POST_FAILED, error);
                    }

                });
            }
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch is not expected to run. A
     * space, for example, is encoded as "+".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取待删除视频的ID串, 以逗号分隔
     * 
     * @return ID串, 没有待删除视频时为null
     */
    private String getDelVideoIdString() {
        // Example: deleted vids 3 and 7 build "3,7,", and removing the last character gives "3,7".
        // With nothing deleted it returns null, so no delete request is sent.
        if (delList != null && delList.size() >= 1) {
            StringBuffer sb = new StringBuffer();
            for (Video video : delList) {
                sb.append(video.getVid());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取video的JSON对象
     * 
     * @return JSON对象
     */
    private String getVideosJson() {
        // sort is each video's 1-based position in the current list, sent as a string like aid.
        // Example: after a drag to [B,C,A], B gets "1", C "2" and A "3".
        ArrayList<Video> videos = album.getVideos();
        if (videos != null && videos.size() >= 1) {
            JSONArray videosJson = new JSONArray();
            for (int i = 0; i < videos.size(); i++) {
                Video video = videos.get(i);
                JSONObject videoObject = new JSONObject();
                try {
                    videoObject.put("vid", video.getVid());
                    videoObject.put("name", video.getVname());
                    videoObject.put("aid", album.getAid() + "");
                    videoObject.put("sort", (i + 1) + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is added even if one of the puts above threw.
                videosJson.put(videoObject);
            }
            return videosJson.toString();
        }

        return null;
    }

    /**
     * 用于可拖动列表的Adapter
     */
    class DraggableAdapter extends ArrayAdapter<Video> {

        /**
         * Kept separately so getCount and getItem read the album's video list directly.
         */
        private ArrayList<Video> list;
        private LayoutInflater mInflater;

        public DraggableAdapter() {
            super(AlbumDetailEditVideoActivity.this, R.layout.album_detail_edit_video_list_item, album.getVideos());
            list = album.getVideos();
            mInflater = LayoutInflater.from(AlbumDetailEditVideoActivity.this);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Video getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return list == null || position >= list.size() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public @SuppressLint("InflateParams") View getView(int position, View convertView, ViewGroup arg2) {
            // Rows are recycled, so both listeners are set again on every bind. That way they
            // always point at the video now shown in that row.
            final Video video = list.get(position);
            if (video == null) {
                return null;
            }
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so the list attaches the row itself.
                convertView = mInflater.inflate(R.layout.album_detail_edit_video_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(video.getVname());

            // On losing focus, the trimmed title is stored in the video. A blank title stores null
            // instead.
            holder.titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String title = ((EditText) v).getText().toString().trim();
                        if (!TextUtils.isEmpty(title)) {
                            video.setVname(title);
                        } else {
                            video.setVname(null);
                        }
                    }
                }
            });
            // 根据选中列表设置选中
            holder.checkbox.setChecked(checkList.contains(video));
            // 设置checkbox的监听器
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setChecked during binding does not trigger this listener, so only the user's
                    // own clicks change checkList.
                    if (((CheckBox) v).isChecked()) {
                        checkList.add(video);
                    } else {
                        checkList.remove(video);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 列表的Item类, 利用缓存协助
     * 
     */
    static class ViewHolder {
        /**
         * Looked up once per inflated row and kept in the row's tag.
         */
        EditText titleView;
        CheckBox checkbox;

        ViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            titleView = (EditText) view.findViewById(R.id.album_detail_edit_video_list_item_title);
            // Titles are limited to 25 characters.
            titleView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });   // 设置允许输入的最大的字数
            checkbox = (CheckBox) view.findViewById(R.id.album_detail_edit_video_list_item_checkbox);
        }
    }

    /**
     * Holds the activity only weakly, so a closed screen can still be collected while requests are
     * pending. Replies that arrive after that are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<AlbumDetailEditVideoActivity> thisLayout;

        MyHandler(AlbumDetailEditVideoActivity thiz) {
            thisLayout = new WeakReference<AlbumDetailEditVideoActivity>(thiz);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumDetailEditVideoActivity thiz = thisLayout.get();
            if (thiz == null) {
                return;
            }
            switch (msg.what) {
            case POST_SUCCESS:
                // Only the last pending success finishes the screen. Example: with two requests
                // the count goes 2 to 1, which does nothing, then 1 to 0, which calls
                // updateSuccess.
                thiz.pendingPosts--;
                if (thiz.pendingPosts == 0) {
                    thiz.updateSuccess();
                }
                break;
            case POST_FAILED:
                // A failure of either request shows its message and finishes without setting a
                // result.
                ToastUtils.showToast(thiz, (String) msg.obj);
                thiz.finish();
                break;
            default:
                break;
            }
        }
    }

}
