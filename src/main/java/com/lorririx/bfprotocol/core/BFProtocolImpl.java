/*
 * Connects Android callers to a NetworkCore. Outgoing calls are forwarded to NetworkCore, and its
 * integer status becomes a boolean where 0 means success. Incoming events arrive through
 * FriendNotify and ServiceNotify, which NetworkCore can reach once netWorkInit registers this
 * object. Those callbacks parse some payloads and post every event as a Message to MyHandler,
 * which calls the search listener or the connect listener on the Handler's thread. Directory
 * listings and shared info arrive in chunks ended by the text "NULL". Request methods clear the
 * buffers remoteDirInfoString and sharedInfoJson, and the callbacks fill them. netWorkDown also
 * drops the singleton.
 */
package com.lorririx.bfprotocol.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorririx.bfprotocol.listener.BFProtocolConnectListener;
import com.lorririx.bfprotocol.listener.BFProtocolSearchFriendListener;
import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.core.NetworkCore;
import com.lorririx.smart.domain.Friend;
import com.lorririx.smart.domain.RemoteFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BFProtocolImpl implements BFProtocol, NetworkCore.NetworkCallback { 
	private static final String TAG = "BFProtocolCore";
	
	/**
	 * Message ids shared with NetworkCore: FriendNotify and ServiceNotify receive them and
	 * MyHandler switches on them. An id with no case in MyHandler is posted and then ignored.
	 */
	private static final int STP_UI_NTFY_CLIENT_SEARCH_CURIP = 513;/**<  notify current search ip*/
	private static final int STP_UI_NTFY_CLIENT_SEARCH_END = 514;      /**<  current search is end*/
	private static final int STP_UI_NTFY_CLIENT_SEARCH_FOUND = 515;    /**<  notify current find remote devinfo*/
	private static final int STP_UI_NTFY_CLIENT_XLIV_CMDUMSG = 561;    /**<  notify client cmdumsg*/
	private static final int STP_UI_NTFY_SERVICE_XLIV_CMDUMSG = 560;   /**<  notify service cmdumsg*/
	private static final int STP_UI_NTFY_SERVICE_CONNECTION_LOGIN = 565;/**<  when client connect login*/
	private static final int STP_UI_NTFY_CONNECTION_START = 517;       /**<  notify connect start OK,uParam: aConnectionID,lParam:0*/
	private static final int STP_UI_NTFY_CONNECTION_STOP = 518;        /**<  notify connection stop OK,uParam:aConnectionID,lParam:aErr*/
	private static final int STP_UI_NTFY_CONNECTION_LOGIN = 519;       /**<  Connection_Login*/
	private static final int STP_UI_NTFY_CONNECTION_LOGIN_SUCCESS = 520;/**<  notify Connection_Login_Success*/
	private static final int STP_UI_NTFY_CONNECTION_LOGIN_FAILED = 521; /**<  notify Connection_Login_Failed*/
	private static final int STP_UI_NTFY_CONNECTION_CONFIRM = 522;      /**<  notify Connection_Confirm info*/
	private static final int STP_UI_NTFY_CONNECTION_READ_DIR = 529;     /**<  notify Connection_ReadDir info*/
	/**
	 * Local id, not sent by the core: FriendNotify uses it to pass each raw directory chunk
	 * separately from the parsed READ_DIR list.
	 */
	private static final int STP_UI_NTFY_CONNECTION_READ_DIR_JSON = 6363;     /**<  notify Connection_ReadDir info*/
	private static final int STP_UI_NTFY_CONNECTION_READ_MEDIAINFO = 530;/**<  notify Connection_GetMediaInfo*/
	private static final int STP_UI_NTFY_CONNECTION_READ_DRIVERINFO = 531;/**<  notify Connection_ADB_DriverInfo*/
	private static final int STP_UI_NTFY_CONNECTION_ADB_PERCENT = 532;    /**<  notify Connection_ADB_Percent*/
	private static final int STP_UI_NTFY_CONNECTION_ADB_PULL = 533;       /**<  notify Connection_ADB modify File name*/
	private static final int STP_UI_NTFY_CONNECTION_SHARED_INFO = 535;    /**<  notify friend SharedInfo*/
	
	/**
	 * Created lazily. netWorkDown resets it to null, so the next getInstance builds a fresh object
	 * with a new NetworkCore.
	 */
	private static BFProtocol instance;
	private Context context;
	private NetworkCore networkCore;
	private BFProtocolSearchFriendListener protocolListener;
	private BFProtocolConnectListener connectListener;
	private Handler handler;
	
	/**
	 * Only the first call's Context is kept; later calls return the existing object and ignore
	 * their argument. The constructor creates a Handler without a Looper argument, so the first
	 * call must run on a thread that has a Looper, and every listener callback later runs on that
	 * thread.
	 */
	public static BFProtocol getInstance(Context con){
		
		Logger.info(TAG, "BFProtocl getInstance start");
		if(instance == null){
			instance = new BFProtocolImpl(con);
		}
		Logger.info(TAG, "BFProtocl getInstance end");
		return instance;
	}
	
	/**
	 * Joins directory listing chunks in arrival order; it is null until the first chunk of a read
	 * arrives.
	 */
	private volatile String remoteDirInfoString;
	/**
	 * Joins shared info chunks for connectSharedInfo; ConnectionGetSharedInfo resets it.
	 */
	private String sharedInfoJson;
	private BFProtocolImpl(Context con){
		Logger.info(TAG, "BFProtoclImpl");
		networkCore = new NetworkCore();
		context = con;
		handler = new MyHandler(this);
	}
	/**
	 * Holds the impl through a weak reference so queued messages don't keep it alive; once it is
	 * collected, arriving messages are dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<BFProtocolImpl> thisLayout;
		MyHandler(BFProtocolImpl thisLayoutx){
			thisLayout = new WeakReference<BFProtocolImpl>(thisLayoutx);
		}
		@Override
		public void handleMessage(Message msg) {
			BFProtocolImpl impl = thisLayout.get();
			if(impl != null){
				// The casts rely on what the notify callbacks post. LOGIN_SUCCESS and SEARCH_FOUND
				// carry a parsed Friend, READ_DIR carries the list built by readRemoteDirInfo, and
				// the rest carry raw text or null. Ids with no case, such as
				// STP_UI_NTFY_CONNECTION_LOGIN, have no effect.
				switch(msg.what){
				case STP_UI_NTFY_CLIENT_SEARCH_FOUND:
					impl.findOneFriend(msg);
					break;
				case STP_UI_NTFY_CLIENT_SEARCH_END:
					impl.findFriendOver();
					break;
				case STP_UI_NTFY_CLIENT_SEARCH_CURIP:
					impl.onSearching(msg);
					break;
				case STP_UI_NTFY_CONNECTION_LOGIN_SUCCESS:
					impl.connectLoginSuccess((Friend) msg.obj);
					break;
				case STP_UI_NTFY_CONNECTION_READ_DIR:
					impl.connectReadDir((ArrayList<RemoteFile>) msg.obj);
					break;
				case STP_UI_NTFY_CONNECTION_READ_DIR_JSON:
					impl.connectReadDirJson((String)msg.obj);
					break;
					
				case STP_UI_NTFY_CONNECTION_READ_MEDIAINFO:
					impl.connectReadMediaInfo((String) msg.obj);
					break;
				case STP_UI_NTFY_CONNECTION_CONFIRM:
					impl.connectConfirm(msg.arg1, (String) msg.obj);
					break;
				case STP_UI_NTFY_CONNECTION_SHARED_INFO:
					impl.connectSharedInfo((String) msg.obj);
					break;
				case STP_UI_NTFY_CONNECTION_START:
					impl.connectStart(msg.arg1);
					break;	
				case STP_UI_NTFY_CONNECTION_STOP:
					impl.connectStop((String) msg.obj);
					break;		
				case STP_UI_NTFY_CONNECTION_LOGIN_FAILED:
					impl.connectLoginFailed();
					break;		
				case STP_UI_NTFY_CONNECTION_READ_DRIVERINFO:
					impl.connectReadDriverInfo((String) msg.obj);
					break;	
				case STP_UI_NTFY_CONNECTION_ADB_PERCENT:
					impl.connectADBPercent(msg.arg1);
					break;					
				case STP_UI_NTFY_CONNECTION_ADB_PULL:
					impl.connectADBPull(msg.arg1);
					break;						
				case STP_UI_NTFY_SERVICE_XLIV_CMDUMSG:				
					impl.onServiceReceiveMessage(msg.arg1, (String) msg.obj);
					break;
				case STP_UI_NTFY_CLIENT_XLIV_CMDUMSG:
					impl.onClientReceiveMessage(msg.arg1, (String) msg.obj);
					break;
				case STP_UI_NTFY_SERVICE_CONNECTION_LOGIN:
					impl.onServiceConnectLogin((String) msg.obj);
					break;
				}
			}
		}
	}
	
	/**目录信息分段到达，收到"NULL"时解析已拼接的内容并发送*/
	private void readRemoteDirInfo(int msgId, int msgValue, String msgStr) {
		Logger.debug(TAG,"readRemoteDirInfo MsgStr = "+msgStr);
		// Example: chunks "AB", "CD" and then "NULL" parse the text "ABCD". If no chunk came
		// before the terminator, the posted object is null. The buffer is not cleared here;
		// connectReadDir resets it before each request.
		if("NULL".equals(msgStr)){
			sendMsg(msgId, msgValue, parseRometeDir(remoteDirInfoString));
		}else{
			if(remoteDirInfoString == null ){
				remoteDirInfoString = msgStr;
			}else{
				remoteDirInfoString = remoteDirInfoString + msgStr;
			}
		}
	}
	
	private void sendMsg(int msgId, int msgValue, Object msgStr) {
		// Posting hands the event to MyHandler, so listeners run on the Handler's thread instead
		// of inside the NetworkCore callback.
		Message msg = handler.obtainMessage();
		msg.what = msgId;
		msg.arg1 = msgValue;
		msg.obj = msgStr;
		handler.sendMessage(msg);
	}
	
	/**friend json to friend object*/
	private Friend parseFriend(String msgStr){
		// Returns null if the text is not JSON or lacks the outer object. A missing inner field
		// stops the filling at that key, so a partly filled Friend is returned. A complete Friend
		// needs all nine keys.
		Friend friend = null;
		try {
			JSONObject jsonObject = new JSONObject(msgStr).getJSONObject("finf remote");
			friend = new Friend();
			friend.setDevName(jsonObject.getString("DEV NAME"));
			friend.setIpMask(jsonObject.getString("IP MASK"));
			friend.setMacAddr(jsonObject.getString("MAC ADDR"));
			friend.setOsName(jsonObject.getString("OS NAME"));
			friend.setPrivateIP(jsonObject.getString("PRIVATE IP"));
			friend.setPublicIP(jsonObject.getString("PUBLIC IP"));
			friend.setSharedPath(jsonObject.getString("SHARED PATH"));
			friend.setStringType(jsonObject.getString("string type"));
			friend.setUserID(jsonObject.getString("USER ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	/**搜索到一个设备*/
	private void findOneFriend(Message msg){
		// findFriends sets protocolListener; search events before any search are dropped.
		if(protocolListener != null){
			protocolListener.onSearchOneFriend((Friend) msg.obj);
		}
	}
	/**结束搜索*/
	private void findFriendOver(){
		if(protocolListener != null){
			protocolListener.onSearchOver();
		}
	}
	/**通知当前正在搜索的IP*/
	private void onSearching(Message msg){
		if(protocolListener != null){
			protocolListener.onSearching(msg.arg1, (String) msg.obj);
		}
	}

	
	@Override
	public String getDevIpMaskStr() {
		// Delegates to the capitalised variant, which reads Wi-Fi state through the stored Context
		// on each call.
		return GetDevIpMaskStr();
	}

	@Override
	public String getDevIpStr() {
		return GetDevIpStr();
	}

	@Override
	public String getDevMacAddr() {
		return GetDevMacAddr();
	}
	
	@Override
	public void setBFProtocolConnectListener(BFProtocolConnectListener connectListener) {
		this.connectListener = connectListener;
	}
	
	/**连接成功之后client向服务端发送指令*/
	@Override
	public boolean ConnectionSendCmdUMsg(String netHandle, String jCmdUMsg) {
		// Any nonzero code from the core becomes false.
		return networkCore.ConnectionSendCmdUMsg(netHandle,jCmdUMsg) == 0;
	}
	
	/**连接成功之后服务端向client发送指令*/
	@Override
	public boolean ServiceSendCmdUMsg(String netHandle, String jCmdUMsg) {
		return networkCore.ServiceSendCmdUMsg(netHandle,jCmdUMsg) == 0;
	}
	
	/**客户端收到指令消息*/
	public void onClientReceiveMessage(int netHandle, String jCmdUMsg){
		if(connectListener != null){
			connectListener.onClientReceiveMessage(netHandle, jCmdUMsg);
		}
	}
	/**服务端收到指令消息*/
	public void onServiceReceiveMessage(int netHandle, String jCmdUMsg){
		if(connectListener != null){
			connectListener.onServiceReceiveMessage(netHandle, jCmdUMsg);
		}
	}
	@Override
	public boolean ConnectionFind(String strKeyword) {
		return networkCore.ConnectionFind(strKeyword) == 0;
	}
	
	/**when client connect login之后调用，接受返回的JSON串*/
	 public void onServiceConnectLogin(String strFInfRemote) {
		 // Null or empty payloads are skipped; any other payload is parsed here on the Handler
		 // thread, so the listener may get a null or partial Friend.
		 if(strFInfRemote != null && !"".equals(strFInfRemote)){
			 if(connectListener != null){
				 connectListener.onServiceConnectLogin(parseFriend(strFInfRemote));
			 }
		 }
	}
	 
	/**
	 * Takes the first usable identifier in this order: device ID, then subscriber ID with the
	 * prefix "imsi", then ANDROID_ID with the prefix "androidId", otherwise a fixed fallback
	 * string. needGetAnotherId decides what counts as usable. netWorkInit sends the result as
	 * "USER ID".
	 */
	private String getImei(Context con) {
		// need <uses-permission
		// android:name="android.permission.READ_PHONE_STATE"></uses-permission>
		TelephonyManager mTelephonyMgr = (TelephonyManager) con
				.getSystemService(con.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		if (needGetAnotherId(imei)) {
			String imsi = mTelephonyMgr.getSubscriberId();
			if (needGetAnotherId(imsi)) {
				String androidId = android.provider.Settings.Secure.getString(con.getContentResolver(),   android.provider.Settings.Secure.ANDROID_ID);
				if (needGetAnotherId(androidId)) {
					return "000000000000000";
				} else {
					return "androidId" + androidId;
				}
			} else {
				return "imsi" + imsi;
			}
		}
		return imei;
	}
	
	private boolean needGetAnotherId(String id) {
		// Example: "000000" loses every '0', becomes empty and returns true; "0012" becomes "12"
		// and returns false; null and "" return true at once.
		if (TextUtils.isEmpty(id)) {
			return true;
		}
		id = id.replaceAll("0", "");
		if (TextUtils.isEmpty(id)) {
			return true;
		}
		return false;
	}
	
	private String getLocalIpAddress(Context con) {
	        // On any exception, such as a missing Wi-Fi service, it returns an error message
	        // instead of an address, so a caller cannot assume the text is a dotted quad.
	        try {
	                WifiManager wifiManager = (WifiManager)con.getSystemService(con.WIFI_SERVICE);
	                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	                int i = wifiInfo.getIpAddress();
	                return int2ip(i);
	        } catch (Exception ex) {
	                ex.printStackTrace();
	                return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
	        }
	}
	
	private String int2ip(int ipInt) {
        // The address holds the first octet in its low byte, so bytes are read from low to high:
        // 0x0100A8C0 gives 192.168.0.1.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
	}
	
	private static String getMacAddr(Context con) {
	 
			WifiManager wifiManager = (WifiManager)con.getSystemService(con.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        return  wifiInfo.getMacAddress();
	}
	 
	private static String getIPMask(Context con){		
	   WifiManager wifiManager = (WifiManager)con.getSystemService(con.WIFI_SERVICE);
	   DhcpInfo dhcpInfo =   wifiManager. getDhcpInfo();
	    return   long2ip(dhcpInfo.netmask);
	 }
	
	private static String long2ip(long ip){
		// Uses the same byte order as int2ip. The int netmask is widened to long and each byte is
		// masked, so 0x00FFFFFF gives 255.255.255.0.
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}
	
	@Override
	public boolean netWorkInit(String strSharedPath) { 
		// Registers this object before NetworkInit so that notifications raised during or after
		// init reach FriendNotify and ServiceNotify.
		networkCore.RegSrvListener(this);
		
		String strCurIP = getLocalIpAddress(context);
		String strIPMask = getIPMask(context);
		String strUserID = getImei(context);
		String strMacAddr = getMacAddr(context);
		// The JSON is built by hand. String.valueOf turns a null value into the text null before
		// quoting, so the core receives the string "null", not a JSON null.
		StringBuilder sb = new StringBuilder();
		// Values are inserted as quoted JSON strings.
		sb.append("{").append("\"stx shared path\":").append(JSONObject.quote(String.valueOf(strSharedPath)))
		.append(",").append("\"MAC ADDR\":").append(JSONObject.quote(String.valueOf(strMacAddr)))
		.append(",").append("\"PUBLIC IP\":").append(JSONObject.quote(String.valueOf(strCurIP)))
		.append(",").append("\"IP MASK\":").append(JSONObject.quote(String.valueOf(strIPMask)))
		.append(",").append("\"USER ID\":").append(JSONObject.quote(String.valueOf(strUserID)))
		.append(",").append("\"http config file\":").append(JSONObject.quote(String.valueOf(GetConfigPath())))
		.append("}");
		
		return networkCore.NetworkInit(sb.toString()) == 0;
	}
	/**搜索局域网内的设备*/
	@Override
	public boolean findFriends(String strMacAddr, String strPublicIP, BFProtocolSearchFriendListener protocolListener) {
		// Replaces any earlier listener; results of this search reach it through ServiceNotify and
		// MyHandler.
		this.protocolListener = protocolListener;
		return networkCore.FindFriends(strMacAddr, strPublicIP, 1) == 0;
	}
	/**停止搜索设备*/
	@Override
	public boolean stopFindFriends() {
		return networkCore.FindAbort() == 0;
	}
	/**建立连接池*/
	@Override
	public boolean connectFriend(String strUserID, NetworkCore.NetworkCallback cb) {
		// cb goes to NetworkCore with the new connection; connection events still flow through
		// FriendNotify on this object.
		return networkCore.ConnectionCreate(strUserID, cb) == 0;
	}
	
	@Override
	public boolean ConnectionConfirm(String netHandle, String strKeyword) {
		return networkCore.ConnectionConfirm(netHandle, strKeyword) == 0;
	}
	
	@Override
	public boolean ConnectionGetSharedInfo(String netHandle, int reqID) {
		int code = networkCore.ConnectionGetSharedInfo(netHandle, reqID);
		// Cleared after the request is sent, so the chunks that follow start a new buffer and
		// leftovers from an earlier request are dropped.
		sharedInfoJson = null;
		return code == 0;
	}
	
	private void connectSharedInfo(String jText){
		if(connectListener != null){
			// Chunks are joined until "NULL" arrives, and then the whole text goes to the
			// listener; with no earlier chunk the listener gets null. The buffer stays filled
			// after delivery, and nothing is buffered when no connect listener is set.
			if("NULL".equals(jText)){
				
				connectListener.onConnectSharedInfo(sharedInfoJson);
			}else{
				if(sharedInfoJson == null ){
					sharedInfoJson = jText;
				}else{
					sharedInfoJson = sharedInfoJson + jText;
				}
			}
		}
	}
	
	private void connectConfirm(int code,String strFInfRemote){
		if(connectListener != null){
			// Parsed on the Handler thread; friend may be null or partial, as in parseFriend.
			Friend friend = parseFriend(strFInfRemote);
			connectListener.onConnectConfirm(code, friend);
		}
	}
	
	private ArrayList<RemoteFile> parseRometeDir(String msgStr){
		// Returns null when no chunk arrived. On a JSON error the entries parsed before it are
		// kept and returned.
		if(msgStr == null)return null;
		ArrayList<RemoteFile> files = new ArrayList<RemoteFile>();
		try {
			JSONObject jsonObject = new JSONObject(msgStr);
			JSONArray jsonArray = jsonObject.getJSONArray("DIRS INFO");
			for (int i = 0; i < jsonArray.length(); i++) {
				RemoteFile file = new RemoteFile();
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				// Only the exact text FOLDER marks a directory; any other value makes a file.
				boolean isDir = "FOLDER".equals(jsonObject2.getString("FILE ATTR"));
				file.setDir(isDir);
				file.setFileSize(jsonObject2.getLong("file size"));
				file.setPath(jsonObject2.getString("PATH"));
				if(isDir){
					//dir has child files
					JSONArray jsonArray2 = jsonObject2.getJSONArray("FILE LIST");
					// Reads one level of children only: a child folder's own FILE LIST is not
					// read, so its file list stays unset.
					ArrayList<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						RemoteFile file2 = new RemoteFile();
						file2.setDir("FOLDER".equals(jsonObject3.getString("FILE ATTR")));
						file2.setFileSize(jsonObject3.getLong("file size"));
						file2.setPath(jsonObject3.getString("PATH"));
						remoteFiles.add(file2);
					}
					file.setFileList(remoteFiles);
				}
				files.add(file);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return files;
	}
	
	private void connectReadDirJson(String dirInfo){
		// Receives every raw chunk, including the "NULL" terminator, in the order FriendNotify
		// posts them.
		if(connectListener != null)
			connectListener.onConnectReadJsonDirSuccess(dirInfo);
	}
	
	private void connectReadDir(ArrayList<RemoteFile> files){
		if(connectListener != null)
			connectListener.onConnectReadDirSuccess(files);
	}
	
	private void connectReadMediaInfo(String strDirs){
		if(connectListener != null)
			connectListener.onConnectReadMediaInfoSuccess(strDirs);
	}
	private void connectADBPercent(int percent){
		if(connectListener != null)
			connectListener.onConnectADBPercent(percent);
	}
	private void connectADBPull(int percent){
		if(connectListener != null)
			connectListener.onConnectADBPull(percent);
	}
	/**发送登录信息给对方之后返回的错误信息，开始登录失败*/
	private void connectLoginFailed(){
		if(connectListener != null)
			connectListener.onConnectLoginFailed();
	}
	private void connectReadDriverInfo(String strDirs){
		// The string payload is not passed on; the listener only learns that the event happened.
		if(connectListener != null)
			connectListener.onConnectReadDriverInfo();
	}
	/**登录成功*/
	private void connectLoginSuccess(Friend fInfRemote){
		if(connectListener != null)
			connectListener.onConnectLoginSuccess(fInfRemote);
	}
	/**建立连接池之后调用*/
	private void connectStart(int netHandle){
		// netHandle is the msg.arg1 value from the notify callback.
		if(connectListener != null)
			connectListener.onConnectStart(netHandle);
	}
	/**关闭建立连接池之后回调*/
	private void connectStop(String strDirs){
		if(connectListener != null)
			connectListener.onConnectStop(strDirs);
	}
	
	@Override
	public boolean connectReadDir(String strPath, String strCookieHeader, int enumDirReadType) {
		// Reset before the request so chunks of an earlier listing are not put in front of this
		// one.
		remoteDirInfoString = null;
		int code = networkCore.ConnectionReadDir(strPath, strCookieHeader, enumDirReadType); 
		return code == 0;
	}
	
	@Override
	public boolean connectionGetMediaInfo(String nPath, String nCookieHeader) {
		return networkCore.ConnectionGetMediaInfo(nPath, nCookieHeader) == 0;
	}
	@Override
	public boolean connectionPull(String nPathSrc, String nPathDst, String nCookieHeader) {
		return networkCore.ConnectionPull(nPathSrc, nPathDst, nCookieHeader) == 0;
	}
	@Override
	public boolean connectionPush(String nPathSrc, String nPathDst, String nCookieHeader) {
		return networkCore.ConnectionPush(nPathSrc, nPathDst, nCookieHeader) == 0;
	}
	@Override
	public boolean stopConnectFriend(String strServHost) {
		return networkCore.ConnectionClose(strServHost) == 0;
	}
	@Override
	public boolean netWorkDown() {
		int code = networkCore.NetworkDone();
		// The singleton is dropped even when the core reports failure; the next getInstance
		// creates a new object and NetworkCore, which needs netWorkInit again.
		instance = null;
		return code == 0;
	}
	@Override
	public boolean isNetworkInited() {
		// A 0 from the core counts as initialized.
		return networkCore.NetworkIsInitialized() == 0;
	}
	@Override
	public boolean updateSharedPath(String strSharedPath) {
		return networkCore.UpdateSharedPath(strSharedPath) == 0;
	}
	@Override
	public boolean UpdateSharedInfo(String strSharedInfo) {
		return networkCore.UpdateSharedInfo(strSharedInfo) == 0;
	}
	@Override
	public String GetDevIpMaskStr() {
		return getIPMask(context);
	}
	@Override
	public String GetDevIpStr() {
		return getLocalIpAddress(context);
	}
	
	@Override
	public String GetDevMacAddr() {
		return getMacAddr(context);
	}
	@Override
	public String GetConfigPath() {
		// Builds the package's folder under the data directory as <data dir>/data/<package name>/
		// and appends the file name; netWorkInit sends the result as "http config file".
		String configPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
				+ File.separator + context.getPackageName() + File.separator;
		return configPath + "bhd_server_config.cgi" ;
	}
	
	@Override
	public int FriendNotify(int msgId, int msgValue, String msgStr) {
		// NetworkCore calls this for connection events. It returns 0 for every message and only
		// posts work to MyHandler.
		Logger.debug(TAG,"FriendNotify msgId = "+msgId+", MsgValue="+msgValue+", msgStr = "+msgStr);
		switch (msgId) {
		case STP_UI_NTFY_CONNECTION_LOGIN_SUCCESS:
			// The payload is parsed before posting so that MyHandler can cast obj to Friend.
			sendMsg(msgId, msgValue, parseFriend(msgStr));
			break;
		case STP_UI_NTFY_CONNECTION_SHARED_INFO:
			sendMsg(msgId, msgValue, msgStr);
			break;
		case STP_UI_NTFY_CONNECTION_READ_DIR:
			// The raw chunk is posted at once as READ_DIR_JSON and also added to the buffer. The
			// parsed list follows under READ_DIR only when the "NULL" chunk arrives.
			sendMsg(STP_UI_NTFY_CONNECTION_READ_DIR_JSON, msgValue, msgStr);
			readRemoteDirInfo(msgId, msgValue,msgStr);
			break;
		default:
			sendMsg(msgId, msgValue, msgStr);
			break;
		}
		return 0;
	}
	
	@Override
	public int ServiceNotify(int msgId, int msgValue, String msgStr) {
		Logger.debug(TAG,"ServiceNotify msgId = "+msgId+", MsgValue="+msgValue+", msgStr = "+msgStr);
		switch (msgId) {
		case STP_UI_NTFY_CLIENT_SEARCH_FOUND:
			// Only SEARCH_FOUND is parsed here, so each search hit reaches MyHandler as a Friend;
			// other ids pass their raw text.
			sendMsg(msgId, msgValue, parseFriend(msgStr));
			break;
		default:
			sendMsg(msgId, msgValue, msgStr);
			break;
		}
		return 0;
	}
}
