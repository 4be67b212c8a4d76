/*
 * Handles broadcasts from the GeTui push SDK and acts only on action 10001, which carries payload
 * bytes plus task and message ids. The receiver first sends feedback code 90001 for that task and
 * message. Only if that call returns true does it read the payload as JSON holding "type" and
 * "aid". When both fields are non-empty it records a click statistic. It then opens the album
 * screen for type "1" or the media album screen for type "2", tagged as coming from "push".
 */
package com.lorririx.yeelion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.StatUtil;

import org.json.JSONObject;

public class GeTuiMessageReceiver extends BroadcastReceiver {

	//专辑
	private final String albumType = "1";
	
	//媒体号
	private final String mediaAlbumType = "2";
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle bundle = intent.getExtras();

    	Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
    	
    	// Any action other than 10001 falls to the default branch and is ignored.
    	switch (bundle.getInt("action")) {

    	case 10001: // 透传消息数据
    		
    		// 获取透传(payload)数据
    		byte[] payload = bundle.getByteArray("payload");
    		
    		String taskid = bundle.getString("taskid");
    		String messageid = bundle.getString("messageid");
    		
	        // 第三方回执调用接口
	        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    		
    		// A failed feedback call drops the payload, so no screen opens even when the payload
    		// is valid.
    		if (result && payload != null) {
    			// Decodes with the platform default charset, so the sender's encoding must match
    			// it for non-ASCII text.
    			String data = new String (payload);

    			String type = null;
    			String aid = null;
    			
    			// getString throws when a key is absent, leaving type or aid null, so the check
    			// below returns early.
    			try {
					JSONObject jsonObject = new JSONObject(data);
					type = jsonObject.getString("type");
					aid = jsonObject.getString("aid");
				} catch (Exception e) {			
					e.printStackTrace();
				}
    			
    			if (TextUtils.isEmpty(type) || TextUtils.isEmpty(aid)) {
    				return;
				}
    			
    			//推送统计   click
    			StatUtil.onEvent(context, "getuipush_click");
    			Logger.logVerbose("xq", "计数  getuipush_click");
    			
				// The click statistic is already counted at this point, so a type other than "1"
				// or "2" is counted but opens nothing.
				if (albumType.equalsIgnoreCase(type)) {// 专辑
					Bundle albumBundle = new Bundle();
					albumBundle.putString("aid", aid);
					albumBundle.putString("fromTag", "push");

					Intent  albumIntent = new Intent(context,
							AlbumDetailActivity.class);

					// NEW_TASK is required because a receiver's context is not an Activity.
					albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					albumIntent.putExtras(albumBundle);
					context.startActivity(albumIntent);
				} else if (mediaAlbumType.equalsIgnoreCase(type)) {// 媒体号
					Bundle mediaAlbumsBundle = new Bundle();
					mediaAlbumsBundle.putString("mediaAlbumID", aid);
					mediaAlbumsBundle.putString("fromTag", "push");

					Intent mediaAlbumIntent = new Intent(context,
							MediaAlbumDetailActivity.class);

					mediaAlbumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mediaAlbumIntent.putExtras(mediaAlbumsBundle);
					context.startActivity(mediaAlbumIntent);
				}
    		}
    		break;
    		
    	default:
    		break;
        }
    }

}
