package com.talsaria.util.netstate;

/**
 * 网络状态变化监听
 */
public class NetChangeObserver {
	/**
	 * 网络状态变化，加网接入时的回调
	 * @param type
	 */
	public void onConnect(NetWorkUtil.netType type) {}
	
	/**
	 * 当前网络断开
	 */
	public void onDisConnect() {}
}
