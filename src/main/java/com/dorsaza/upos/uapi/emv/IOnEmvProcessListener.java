/*
 * Callbacks a client hands to initProcess, startProcess or startTransaction; only the listener's
 * binder is sent, and OnEmvProcessListenerStub.onTransact turns each incoming code back into one
 * of these calls.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IOnEmvProcessListener
extends IInterface {
    public void onProgress(String message, int current, int total) throws RemoteException;

    public void onInput(String name, String value) throws RemoteException;

    public void onCandidateList(List candidates, boolean flag) throws RemoteException;

    public void onDataReady(Bundle data) throws RemoteException;

    public void onResult(boolean success, int code) throws RemoteException;

    public void onEvent(int eventType, Bundle data) throws RemoteException;

    public void onMessage(String message) throws RemoteException;

    public void onError(String error) throws RemoteException;

    /**
     * The status travels as a single byte, read with readByte.
     */
    public void onStatusChanged(byte status) throws RemoteException;

    public void onTagData(String tag, String value) throws RemoteException;
}
