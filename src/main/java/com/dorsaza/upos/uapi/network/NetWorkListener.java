package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks delivered from the service, each tagged with the channel it concerns.
 */
public interface NetWorkListener extends IInterface{
	/**
	 * 连接建立
	 * @param channel 通道
	 * @throws RemoteException
	 */
	public void onConnected(int channel) throws RemoteException;
	/**
	 * 连接断开
	 * @param channel 通道
	 * @throws RemoteException
	 */
	public void onDisconnected(int channel) throws RemoteException;
	/**
	 * 接收数据
	 * @param channel 通道
	 * @param data 需要接收的数据信息
	 * @throws RemoteException
	 */
	public void onDataReceived(int channel, Bundle data) throws RemoteException;
	/**
	 * 网络错误
	 * @param channel 通道
	 * @throws RemoteException
	 */
	public void onError(int channel) throws RemoteException;
}
