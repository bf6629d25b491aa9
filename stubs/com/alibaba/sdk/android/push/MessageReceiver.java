/*
 * Stand-in for the Alibaba cloud push SDK's receiver. A push arrives here as a broadcast with the
 * action ACTION and the extras "type" ("message", "notification", "opened" or "removed"),
 * "messageId", "title", "content", "extraMap" (a JSON object of strings) and "summary"; the
 * matching callback is then called, as the SDK would on a delivered push.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String messageId = intent.getStringExtra("messageId");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        Map<String, String> extraMap = new HashMap<String, String>();
        String extra = intent.getStringExtra("extraMap");
        if (extra != null) {
            extraMap = new Gson().fromJson(extra, new TypeToken<Map<String, String>>() {}.getType());
        }
        if ("message".equals(type)) {
            onMessage(context, new CPushMessage(messageId, title, content));
        } else if ("notification".equals(type)) {
            onNotification(context, title, intent.getStringExtra("summary"), extraMap);
        } else if ("opened".equals(type)) {
            onNotificationOpened(context, title, intent.getStringExtra("summary"), extra);
        } else if ("removed".equals(type)) {
            onNotificationRemoved(context, messageId);
        }
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }
}
