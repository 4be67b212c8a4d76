/*
 * Edits the name and notice of the album passed in as the "album" extra and sends only the changed
 * fields to the server. postDate compares the trimmed inputs with the album, finishes at once when
 * nothing changed, and otherwise posts one update request. The reply is passed to MyHandler. On
 * success it calls updateSuccess, which copies the inputs into the album and returns it with
 * result code 1; on failure it shows a toast and leaves the screen open.
 */
package com.lorririx.yeelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.common.util.ToastUtils;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.view.ContainsEmojiEditText;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 *@ClassName: AlbumDetailModifyActivity
 *@PackageName: com.lorririx.yeelion.activity
 *@Description: 专辑修改界面Activity
 */
public class AlbumDetailModifyActivity extends SwipeBackActivity {
    // 服务器返回结果: 修改成功
    private static final int MODIFY_NEW_ALBUM_SUCCESS = 20001;
    // 服务器返回结果: 修改失败
    private static final int MODIFY_NEW_ALBUM_FAILED = 20002;
    /**
     * Passed in as the "album" extra. The name and notice fields are compared against it and
     * written back to it when the server has taken the change.
     */
    private Album album;
    private MyHandler mHandler;
    /**
     * Name input, limited to 25 characters in init.
     */
    private ContainsEmojiEditText name;
    /**
     * Notice input, limited to 50 characters in init.
     */
    private ContainsEmojiEditText notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail_modify);
        init();
    }

    /**
     * Fills both inputs from the album, so postDate reports a change only for text the user
     * actually edited.
     */
    private void init() {
        mHandler = new MyHandler(AlbumDetailModifyActivity.this);
        album = (Album) getIntent().getSerializableExtra("album");

        name = (ContainsEmojiEditText) findViewById(R.id.videolist_name_input);
        name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });   // 设置允许输入的最大的字数
        notice = (ContainsEmojiEditText) findViewById(R.id.videolist_notice_input);
        notice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

        ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.album_detail_modify_title));
        ((TextView) findViewById(R.id.modify_done_btn)).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_back_btn).setOnClickListener(mOnClickListener);

        // 初始化视图
        name.setText(album.getAname());
        notice.setText(album.getNotice());
        ImageView thumbnailPic = (ImageView) findViewById(R.id.videolist_thumbnail_pic);
        // Shows the album cover from its cover URL as a non-editable preview.
        ThumbnailLoader.displayPoster(album.getCover_url(), thumbnailPic);

        // mine 为 "1" 时专辑名称不可修改
        if ("1".equals(album.getMine())) {
            name.setEnabled(false);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.activity_back_btn) {
                // 返回键
                ActivityUtils.finishWithRightAnim(AlbumDetailModifyActivity.this);
            } else if (v.getId() == R.id.modify_done_btn) {
                // 确定按钮, 提交专辑和备注修改信息
                postDate();
            }
        }
    };

    /**
     * Offline, only a toast is shown and nothing is posted or changed.
     */
    private void postDate() {
        // 判断网络状态
        if (NetworkUtils.getNetworkLevel(this) == 0) {
            Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            // Counts the changed fields, 0 to 2. Only changed fields are appended. For example,
            // changing only the notice sends "uid=..&aid=..&notice=...".
            int updateAlbumInfoFlag = 0;
            String params = "uid=" + album.getOwner_id() + "&aid=" + album.getAid();
            String newName = name.getText().toString().trim();
            String newNotice = notice.getText().toString().trim();
            // A blank name is never sent, so the name cannot be cleared this way. A blank notice
            // can be sent to clear the notice.
            if (!TextUtils.isEmpty(newName) && !newName.toString().equals(album.getAname())) {
                updateAlbumInfoFlag = 1;
                params = params + "&aname=" + encodeParam(newName);
            }
            // If the album's notice is null, even an empty field counts as a change and adds
            // "&notice=".
            if (!newNotice.equals(album.getNotice())) {
                updateAlbumInfoFlag += 1;
                params = params + "&notice=" + encodeParam(newNotice);
            }
            // 根据updateAlbumInfoFlag是否大于0来提交服务器更新数据
            if (updateAlbumInfoFlag == 0) {
                // Nothing changed, so the screen closes without a request and without setting a
                // result.
                ActivityUtils.finishWithRightAnim(this);
            } else {
                AsyncHttpRequest.postAsync("http://api.example/glance/album/update/", params, new AsyncHttpRequest.ResultCallback() {
                    @Override
                    public void call(String result) {
                        // parseErrorMsg returning null is taken as success. Otherwise its message
                        // is shown as the failure text.
                        String error = CommonUtils.parseErrorMsg(result);
                        if (error == null) {
                            HandlerMessenger.sendMessage(mHandler, MODIFY_NEW_ALBUM_SUCCESS, result);
                        } else {
                            HandlerMessenger.sendMessage(mHandler, MODIFY_NEW_ALBUM_FAILED, error);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        HandlerMessenger.sendMessage(mHandler, MODIFY_NEW_ALBUM_FAILED, error);
                    }

                });
            }
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch is not expected to run.
     * This also keeps user text from breaking the parameter string.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 修改成功
     */
    private void updateSuccess() {
        // The album takes the new name and notice once the server has them.
        if (!TextUtils.isEmpty(name.getText().toString().trim())) {
            // Applies the same blank-name rule as postDate, so a blank field leaves the album's
            // old name in place.
            album.setAname(name.getText().toString().trim());
        }
        album.setNotice(notice.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("album", album);
        // Result code 1 with the updated album is how the caller receives the change.
        setResult(1, intent);
        finish();
    }

    /**
     * Holds the activity weakly and drops replies once it has been collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<AlbumDetailModifyActivity> thisLayout;

        MyHandler(AlbumDetailModifyActivity thiz) {
            thisLayout = new WeakReference<AlbumDetailModifyActivity>(thiz);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumDetailModifyActivity thiz = thisLayout.get();
            if (thiz == null) {
                return;
            }
            switch (msg.what) {
            case MODIFY_NEW_ALBUM_SUCCESS:
                thiz.updateSuccess();
                break;
            case MODIFY_NEW_ALBUM_FAILED:
                // On failure the screen stays open with the user's edits, so the done button can
                // be pressed again.
                ToastUtils.showToast(thiz, (String) msg.obj);
                break;
            default:
                break;
            }
        }
    }
}
