/*
 * Reacts to connectivity broadcasts by comparing the active network's type and connected state
 * with the pair DownloadPrefs saved on the previous broadcast. It then saves the new pair and
 * pauses or resumes downloads through DownloadManager2, depending on the transition. Resume is
 * called with 1 for Wi-Fi and 4 for mobile. Pause is called with 4 when the link is lost and with
 * 1 when Wi-Fi gives way to mobile.
 */
package com.lorririx.smart.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorririx.smart.dl.prefs.DownloadPrefs;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.dl.util.LogHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private final String TAG = "NetworkChangeReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadPrefs downloadPrefs = DownloadPrefs.getInstance(context);
		int lastNetworkType = downloadPrefs.getNetworkType();
		int lastNetworkStatus = downloadPrefs.getNetworkStatus();
		LogHelper.debug(TAG, "下载网络情况 lastNetworkType:"+lastNetworkType+"lastNetworkStatus:"+lastNetworkStatus);
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
		// A value of -1 for both means there is no active network; otherwise status is 1 when
		// connected and 0 when not.
		int currentNetworkType = -1, currentNetworkStatus = -1;
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			currentNetworkType = activeNetworkInfo.getType();
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(currentNetworkType);
			if(networkInfo.isConnected() ){
				currentNetworkStatus = 1;
			}else{
				currentNetworkStatus = 0;
			}
		}
		LogHelper.debug(TAG, "下载网络情况 currentNetworkType:"+currentNetworkType+"currentNetworkStatus:"+currentNetworkStatus);
		// The new state is saved before the comparison, so the next broadcast is judged against
		// this one even when nothing is done now.
		downloadPrefs.setNetworkType(currentNetworkType);
		downloadPrefs.setNetworkStatus(currentNetworkStatus);
		// Repeated broadcasts with the same type and status change nothing.
		if (lastNetworkType == currentNetworkType && lastNetworkStatus == currentNetworkStatus) {
			LogHelper.debug(TAG, "下载网络情况 :网络情况未发生变化");
		}else{
			// With no network before, only a connected Wi-Fi or mobile link resumes downloads; any
			// other type or a disconnected status only logs.
			if (lastNetworkType == -1) {
				//原本无网络
				if(currentNetworkType == ConnectivityManager.TYPE_WIFI && currentNetworkStatus == 1){
					LogHelper.debug(TAG, "下载网络情况 :之前没有网络连接，现在切换到无线");
					DownloadManager2.resumeDownloads(context,1);
				}else if(currentNetworkType == ConnectivityManager.TYPE_MOBILE && currentNetworkStatus == 1){
					LogHelper.debug(TAG, "下载网络情况 :之前没有网络连接，现在切换到3G");
					DownloadManager2.resumeDownloads(context,4);
				}else{
					//即没有以前的网络连接，也通过当前的接口也没有网络连接
					LogHelper.debug(TAG, "下载网络情况 :之前没有网络连接，现在仍无网络");
				}
				
			}else{
				//原本有网络
				if(currentNetworkType == -1){
					LogHelper.debug(TAG, "下载网络情况 :现在无网络");
					//现在断开了所有网络连接，暂停下载
					DownloadManager2.pauseDownloads(context,4);
				}else if(lastNetworkType == ConnectivityManager.TYPE_WIFI && currentNetworkType == ConnectivityManager.TYPE_MOBILE){
					// For example, a saved Wi-Fi with status 1 and a current mobile link with
					// status 1 calls pauseDownloads(context, 1) instead of resuming. Type pairs
					// other than the Wi-Fi and mobile ones below match no branch and leave
					// downloads as they are.
					if(currentNetworkStatus == 1){
						LogHelper.debug(TAG, "下载网络情况 :无线连接切换为3G");
						DownloadManager2.pauseDownloads(context,1);
					}else{
						LogHelper.debug(TAG, "下载网络情况 :3G网络下，但网络未连接");
						//现在3G接口断了，暂停下载
						DownloadManager2.pauseDownloads(context,4);
					}
					
				}else if(lastNetworkType == ConnectivityManager.TYPE_WIFI && currentNetworkType == ConnectivityManager.TYPE_WIFI){
					if(currentNetworkStatus == 1){
						LogHelper.debug(TAG, "下载网络情况 :无线网络已恢复");
						//无线网络恢复，恢复下载
						DownloadManager2.resumeDownloads(context,1);
					}else{
						LogHelper.debug(TAG, "下载网络情况 :无线连接断开了");
						//现在无线断开了，暂停下载
						DownloadManager2.pauseDownloads(context,4);
					}
					
				}else if(lastNetworkType == ConnectivityManager.TYPE_MOBILE && currentNetworkType == ConnectivityManager.TYPE_WIFI){
					// Nothing happens while the Wi-Fi link is not yet connected. The saved state
					// becomes Wi-Fi with status 0, so a later broadcast with status 1 resumes
					// through the Wi-Fi to Wi-Fi branch.
					LogHelper.debug(TAG, "下载网络情况 :3G切换为无线网络");
					//3G切换为无线网络，已连接时恢复下载
					if(currentNetworkStatus == 1){
						DownloadManager2.resumeDownloads(context,1);
					}
				}else if(lastNetworkType == ConnectivityManager.TYPE_MOBILE && currentNetworkType == ConnectivityManager.TYPE_MOBILE){
					if(currentNetworkStatus == 1){
						LogHelper.debug(TAG, "下载网络情况 :3G网络已恢复");
						//3G网络恢复，恢复下载
						DownloadManager2.resumeDownloads(context,4);
					}else{
						LogHelper.debug(TAG, "下载网络情况 :3G连接断开了");
						//现在3G断开了，暂停下载
						DownloadManager2.pauseDownloads(context,4);
					}
					
				}
			}
		}
	}
}
