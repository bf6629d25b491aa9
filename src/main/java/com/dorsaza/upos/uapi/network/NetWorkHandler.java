package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for configuring the network and registering listeners. Each method maps to one
 * transaction code in NetWorkHandlerStub, so the method set and order must stay in step with the
 * stub and proxy.
 */
public interface NetWorkHandler extends IInterface{

	/**
	 * 配置网络连接参数
	 * @param configParams 网络参数
	 * @return
	 * @throws RemoteException
	 */
	public int configure(Bundle configParams) throws RemoteException;

	/**
	 * 注册指定通道监听者
	 * @param channel
	 * @param listener
	 * @return
	 * @throws RemoteException
	 */
	public boolean registerListener(int channel, NetWorkListener listener) throws RemoteException;

	/**
	 * 注销指定通道监听者
	 * @param channel
	 * @param listener
	 * @return
	 * @throws RemoteException
	 */
	public boolean unregisterListener(int channel, NetWorkListener listener) throws RemoteException;

	/**
	 * 建立网络连接
	 * @param host
	 * @param port
	 * @param listener
	 * @throws RemoteException
	 */
	public void connect(String host, int port, NetWorkListener listener) throws RemoteException;

	/**
	 * 设置网络状态监听器
	 * @param listener
	 * @throws RemoteException
	 */
	public void setListener(NetWorkListener listener) throws RemoteException;
	

	
}
