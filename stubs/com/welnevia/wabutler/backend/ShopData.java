/*
 * Part of the stand-in for the shop backend (see BackendServer): what the shop-side groups keep
 * beside Store's shops. Here: messages to a shop with their read state, and the sound the backend
 * names with digital-menu order messages. Messages come from outside the app; a run seeds them here.
 */
package com.welnevia.wabutler.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopData {
    /** read: "1" unread (not handled), "2" viewed, "3" read (handled). */
    public static class Message {
        public String msgId;
        public String shopId;
        public String msgType;
        public String title;
        public String content;
        public String read = "1";
        public String addTime;
        public String orderNo = "";
        public String tableId = "";
        public String orderId = "";
    }

    /** Where the reminder sound of menu orders is fetched from (a file host); none when null. */
    public volatile String menuAudio;
    final List<Message> messages = new ArrayList<>();
    private int nextMessageId = 1;

    // ---- seeding (tests and the start command) ----

    /** A message to the shop; returns its id. Menu messages (types 3-6) name their order. */
    public synchronized String addMessage(String shopId, String msgType, String title, String content,
                                          String orderNo, String tableId, String orderId) {
        Message message = new Message();
        message.msgId = String.valueOf(nextMessageId++);
        message.shopId = shopId;
        message.msgType = msgType;
        message.title = title;
        message.content = content;
        message.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        message.orderNo = orderNo == null ? "" : orderNo;
        message.tableId = tableId == null ? "" : tableId;
        message.orderId = orderId == null ? "" : orderId;
        messages.add(message);
        return message.msgId;
    }
}
