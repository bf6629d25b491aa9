/*
 * Base type for SDK operations: execute runs one call and leaves its outcome in mRet for getRet to
 * read.
 */
package com.dorsaza.upos.sdk.action;

import com.dorsaza.upos.sdk.exception.CallServiceException;

public abstract class Action {
    protected Object mRet; //执行结果

    public abstract void execute(String key) throws CallServiceException;

    public Object getRet() {
        return mRet;
    }
}
