/*
 * Declares JNI entry points for a native networking layer; this class loads no library itself.
 * Callers set up the native side with NetworkInit, open per-account connections with
 * ConnectionCreate, and tear down with ConnectionClose and NetworkDone. The NetworkCallback passed
 * to ConnectionCreate or RegSrvListener lets native code ask for the config path and the device's
 * MAC, IP and netmask strings, and report friend or service notifications.
 */
package com.lorririx.smart.core;

public class NetworkCore {
    /**
     * Implemented on the Java side and handed to native code, which then calls back into it.
     */
    public interface NetworkCallback {
        public String GetConfigPath();
        public String GetDevMacAddr();
        public String GetDevIpStr();
        public String GetDevIpMaskStr();

        public int FriendNotify(int notify_type, int error_code, String userName);
        public int ServiceNotify(int notify_type, int error_code, String account);
    }

    /**
     * Every method below is native; its int result comes straight from the native side, which
     * defines what each value means.
     */
    public native int NetworkInit(String cfg_path);
    public native int NetworkDone();
    public native int NetworkIsInitialized();

    public native int ConnectionFind(String acount);
    /**
     * The callback given here answers the native side's queries and receives its notifications for
     * this connection.
     */
    public native int ConnectionCreate(String account, NetworkCallback callback);
    public native int ConnectionClose(String acount);

    public native int ConnectionConfirm(String account, String account_pwd);

    public native int ConnectionReadDir(String account, String path, int flags);
    public native int ConnectionGetMediaInfo(String account, String file_path);

    public native int ConnectionGetSharedInfo(String account, int user_id);
    public native int ConnectionPull(String account, String remote_path, String local_path);
    public native int ConnectionPush(String account, String local_path, String remote_path);

    public native int ConnectionSendCmdUMsg(String account, String url_arg);
    public native int ServiceSendCmdUMsg(String dev_guid, String url_arg);

    public native int FindFriends(String remote_ip, String remote_query, int winthread_id);
    public native int FindAbort();
    public native int RegSrvListener(NetworkCallback callback);
    public native int UpdateSharedInfo(String url);
    public native int UpdateSharedPath(String username);
}
