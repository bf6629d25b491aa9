/*
 * Stand-in for the Umeng share SDK's UMShareAPI. No share platform screen is ever opened (see
 * ShareAction), so there is no result of one to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /**
     * The context is neither kept nor used here, unlike the share SDK, whose get(context) also
     * sets the SDK up with the context it is given.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
