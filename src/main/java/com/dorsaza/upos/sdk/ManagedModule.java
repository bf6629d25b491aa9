/*
 * Gives SDK modules one optional hook for receiving an Android context.
 */
package com.dorsaza.upos.sdk;

import android.content.Context;

/**
 * Marks a module of the SDK. Modules that need a context take it through initContext.
 */
public interface ManagedModule {

    /**
     * Does nothing by default, so modules that need no context need no override.
     */
    default void initContext(Context context) {
    }
}
