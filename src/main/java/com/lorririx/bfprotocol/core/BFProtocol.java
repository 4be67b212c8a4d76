/*
 * Declares the operations of a LAN sharing client: network setup and teardown, device discovery,
 * connections, directory reads, file transfers and command messages. Each operation returns a
 * boolean success flag right away. Results that arrive later come through the listeners and the
 * NetworkCore.NetworkCallback passed in.
 */
package com.lorririx.bfprotocol.core;

import com.lorririx.bfprotocol.listener.BFProtocolConnectListener;
import com.lorririx.bfprotocol.listener.BFProtocolSearchFriendListener;
import com.lorririx.smart.core.NetworkCore;

public interface BFProtocol {
	
	/**
	 * 更新共享路径
	 * @param strSharedPath 共享路径
	 */
	boolean updateSharedPath(String strSharedPath);
	/**
	 * 获取本机子网掩码
	 */
	String getDevIpMaskStr();

	/**
	 * 获取本机IP地址
	 */
	String getDevIpStr();

	/**
	 * 获取mac地址
	 */
	String getDevMacAddr();
	
	/**
	 * 设置接受服务信息的监听器
	 */
	void setBFProtocolConnectListener(BFProtocolConnectListener connectListener);
	
	/**
	 * Sends command text over the connection named by netHandle, from the connecting side or from
	 * the serving side.
	 */
	boolean ConnectionSendCmdUMsg(String netHandle, String strUMsg);
	boolean ServiceSendCmdUMsg(String netHandle,String strUMsg);
	/**
	 * 进入局域网后获取有服务的手机昵称
	 */
	boolean ConnectionFind(String strKeyword);
	
	boolean UpdateSharedInfo(String strSharedInfo);
	boolean ConnectionGetSharedInfo(String netHandle,int iType);
	boolean ConnectionConfirm(String netHandle,String strKeyword);
	
	/**
	 * 初始化局域网所需端口
	 */
	boolean netWorkInit(String strSharedPath);
	/**
	 * 强制关闭局域网端口
	 */
	boolean netWorkDown();
	/**
	 * 判断网络是否被初始化
	 */
	boolean isNetworkInited();
	/**
	 * 获取局域网内所有有服务的设备
	 */
	boolean findFriends(String strMacAddr, String strPublicIP, BFProtocolSearchFriendListener protocolListener);
	/**
	 * 放弃搜索设备
	 */
	boolean stopFindFriends();
	/**
	 * 建立连接池
	 */
	boolean connectFriend(String cookie, NetworkCore.NetworkCallback callback);
	/**
	 * 平滑关闭连接管理器
	 */
	boolean stopConnectFriend(String cookie);
	
	/**
	 * cookie is passed through to the network core with the request. The listing, media info or
	 * transfer progress arrives later through the connect listener, not through the return value.
	 */
	boolean connectReadDir(String path, String cookie, int reqId);
	boolean connectionGetMediaInfo(String path, String cookie);
	boolean connectionPull(String localPath, String path, String cookie);
	boolean connectionPush(String localPath, String path, String cookie);
}
