/*
 * Starts PrintGPService on every broadcast it receives, provided StringUtils.isPhone returns true
 * for the context; the intent's action is never checked.
 */
package com.welnevia.wabutler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.util.StringUtils;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(StringUtils.isPhone(context)) {
            context.startService(new Intent(context, PrintGPService.class));
        }
    }
}
