package com.dorsaza.upos.uapi.card.mifare;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for Mifare block access. Results are ints that carry either an error code or a
 * success value, as each method's doc states.
 */
public interface M1CardHandler extends IInterface{

	/**
	 * 密钥验证
	 * @param keyType 密钥类型
	 * @param blockNo 数据块的块号
	 * @param passwd 密码
	 * @param uid 卡片的UID
	 * @return 错误码或0表示成功
	 * @throws RemoteException
	 */
	int authenticate(int keyType, int blockNo, byte[] passwd, byte[] uid)throws RemoteException;
	/**
	 * 读数据块
	 * @param blockNo 需要读取的块号
	 * @param data 用于保存读取的数据
	 * @return 错误码或读取的数据长度
	 * @throws RemoteException
	 */
	int readBlock(int blockNo, byte[] data)throws RemoteException;
	/**
	 * 写数据块
	 * @param blockNo 需要写入的块号
	 * @param data 需要写入的数据
	 * @return 错误码或0表示成功
	 * @throws RemoteException
	 */
	int writeBlock(int blockNo, byte[] data)throws RemoteException;
	/**
	 * 数据块数据增加指定的值
	 * @param keyType 密码类型
	 * @param blockNo 需要增加的块号
	 * @param pwd 密码
	 * @param value 需要增加的值
	 * @return 错误码或0表示成功
	 * @throws RemoteException
	 */
	int increment(int keyType, int blockNo, byte[] pwd, int value)throws RemoteException;
	/**
	 * 值块操作
	 * @param operateType 操作类型：0 加值，1 减值，2 恢复，3 转存
	 * @param blockNo 块号
	 * @param data 操作数据（加减值为4字节小端金额，恢复、转存为目标块号）
	 * @param dataLength 数据长度
	 * @return 错误码或0表示成功
	 * @throws RemoteException
	 */
	int operateBlock(int operateType, int blockNo, byte[] data, int dataLength)throws RemoteException;
	/**
	 * 密钥验证，同 authenticate
	 */
	default int authority(int keyType, int blockNo, byte[] passwd, byte[] uid)throws RemoteException{
		return authenticate(keyType, blockNo, passwd, uid);
	}
	
}
