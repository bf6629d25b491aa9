/*
 * Methods shared by the client proxy and the service stub, so callers use one type whether the
 * object is local or remote. Each method can throw RemoteException when the call crosses
 * processes, and each is sent under its own transaction code in EmvHandlerStub.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IEmvHandler
extends IInterface {
    public void setType(int type) throws RemoteException;

    public int initProcess(int mode, IOnEmvProcessListener listener) throws RemoteException;

    public int startProcess(IOnEmvProcessListener listener, int mode) throws RemoteException;

    public int startTransaction(Bundle params, IOnEmvProcessListener listener) throws RemoteException;

    public byte[] processData(byte[] input, int option) throws RemoteException;

    public int getStatus() throws RemoteException;

    public void setLanguage(String language) throws RemoteException;

    public int configure(Bundle config) throws RemoteException;

    public void setExtraParams(int type, Bundle params) throws RemoteException;

    public void setDebugEnabled(boolean enabled) throws RemoteException;

    public void setOfflineEnabled(boolean enabled) throws RemoteException;

    public void addAid(EmvAidPara aid) throws RemoteException;

    public void addCapk(EmvCapk capk) throws RemoteException;

    /**
     * Raw lists: across processes, the proxy rebuilds getAidList elements as EmvAidPara and
     * getCapks elements as EmvCapk.
     */
    public List getAidList() throws RemoteException;

    public List getCapks() throws RemoteException;

    public int loadAidList(List aids) throws RemoteException;

    public int loadCapkList(List capks) throws RemoteException;

    public int verifyData(byte[] input, byte[] reference) throws RemoteException;
}
