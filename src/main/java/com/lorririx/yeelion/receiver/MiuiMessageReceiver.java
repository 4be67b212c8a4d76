/*
 * Receives Xiaomi push callbacks. Pass-through messages go only to the superclass handler.
 * Notification arrivals record a "xiaomipush_arrive" statistic. A notification click parses the
 * string from message.d() as JSON with "type" and "aid". If both are present it records a click
 * and opens the album screen for "1" or the media album screen for "2", tagged "fromTag" = "push".
 * After a "register" command result, it calls d.f with the app's version name.
 */
package com.lorririx.yeelion.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.StatUtil;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.e;
import com.xiaomi.mipush.sdk.f;

import org.json.JSONObject;

public class MiuiMessageReceiver extends PushMessageReceiver {
	
	//专辑
	private final String MESSAGE_TYPE_ALBUM = "1";
	
	//媒体号
	private final String MESSAGE_TYPE_MEDIA_ALBUM = "2";
	
	private final String TAG = "PushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, f message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, f message) {
        // Only the arrival statistic below is acted on here.
        message.d().toString();
        
        StatUtil.onEvent(context, "xiaomipush_arrive");
		Logger.logVerbose("xq", "计数  xiaomipush_arrive");
    }

    @Override
    public void onNotificationMessageClicked(Context context, f message) {
    	
    	
        String content = message.d();
        String aid = null;
        String type = null;
        
        // A missing key or malformed content makes getString throw, so type or aid stays null and
        // the method returns before counting.
        try {
			JSONObject jsonObject = new JSONObject(content);
			type = jsonObject.getString("type");
			aid = jsonObject.getString("aid");
		} catch (Exception e) {			
			e.printStackTrace();
		}
        
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(aid)) {
			return;
		}
        
        //推送统计   click
        StatUtil.onEvent(context, "xiaomipush_click");
        Logger.logVerbose("xq", "计数  xiaomipush_click");
       
    	// Comparison is case-insensitive, but both constants are digits, so it matches exactly
    	// like equals.
    	if (MESSAGE_TYPE_ALBUM.equalsIgnoreCase(type)) {// 专辑
    		Bundle albumBundle = new Bundle();
			albumBundle.putString("aid", aid);
			albumBundle.putString("fromTag", "push");

			Intent  albumIntent = new Intent(context,
					AlbumDetailActivity.class);

			albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			albumIntent.putExtras(albumBundle);
			context.startActivity(albumIntent);
		} else if (MESSAGE_TYPE_MEDIA_ALBUM.equalsIgnoreCase(type)) {// 媒体号
			Bundle mediaAlbumBundle = new Bundle();
			mediaAlbumBundle.putString("mediaAlbumID", aid);
			mediaAlbumBundle.putString("fromTag", "push");

			Intent mediaAlbumIntent = new Intent(context,
					MediaAlbumDetailActivity.class);

			// NEW_TASK lets the screen start from the receiver's non-Activity context.
			mediaAlbumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mediaAlbumIntent.putExtras(mediaAlbumBundle);
			context.startActivity(mediaAlbumIntent);
		}
    	
        // Content is logged only for clicks that passed the type and aid check; earlier returns
        // skip this log.
        Logger.logDebug(TAG, content);
        
    }

    @Override
    public void onCommandResult(Context context, e commandResult) {
    	String command = commandResult.a();
        // Every command name is logged, but only "register" triggers the extra call.
        if ("register".equals(command)) {
        	// The version name comes from CommonUtils.getVersionName, and the third argument is
        	// passed as null.
        	d.f(context, CommonUtils.getVersionName(context), null);
        }
        
        Logger.logDebug(TAG, command);
    }
}
