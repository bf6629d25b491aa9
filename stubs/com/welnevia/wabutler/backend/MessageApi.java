/*
 * Part of the stand-in for the shop backend (see BackendServer): messages to a shop (1 system,
 * 2 activity, 3-6 digital-menu orders) with their read state. A list of menu orders comes with the
 * sound the reminder plays (obj: audio_file_path, audio_file_name).
 */
package com.welnevia.wabutler.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {
    private static final List<String> MENU_TYPES = Arrays.asList("3", "4", "5", "6");

    private final Store store;
    private final ShopData data;

    public MessageApi(Store store) {
        this.store = store;
        this.data = store.shopData;
    }

    public void register(BackendServer server) {
        server.register("shop/messageListGet.json", this::messages);
        server.register("shop/messageHandle.json", this::handle);
    }

    /** The messages of the account's shop of the given types ("1,2") and read state ("" for all), newest first. */
    private Reply messages(ApiRequest request) {
        Store.Account account = store.account(request.get("newAccountId"));
        if (account == null) {
            return Reply.fail(2, "账号不存在");
        }
        List<String> types = Arrays.asList(request.text("msgType").split(","));
        String read = request.text("read");
        List<Map<String, String>> list = new ArrayList<>();
        boolean menu = false;
        synchronized (data) {
            for (ShopData.Message message : data.messages) {
                if (message.shopId.equals(account.shopId) && types.contains(message.msgType)
                        && (read.isEmpty() || read.equals(message.read))) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("msgId", message.msgId);
                    item.put("msgType", message.msgType);
                    item.put("title", message.title);
                    item.put("content", message.content);
                    item.put("read", message.read);
                    item.put("addTime", message.addTime);
                    list.add(0, item);
                    menu |= MENU_TYPES.contains(message.msgType);
                }
            }
        }
        Reply reply = Reply.ok("").data(list);
        String audio = data.menuAudio;
        if (menu && audio != null) {
            Map<String, String> sound = new LinkedHashMap<>();
            sound.put("audio_file_path", audio);
            sound.put("audio_file_name", audio.substring(audio.lastIndexOf('/') + 1));
            reply.obj(sound);
        }
        return reply;
    }

    /** Takes up a digital-menu message (types 3-6) once; obj names its order. */
    private Reply handle(ApiRequest request) {
        Map<String, String> order = new LinkedHashMap<>();
        synchronized (data) {
            ShopData.Message message = message(request.get("msgId"));
            if (message == null || !MENU_TYPES.contains(message.msgType)) {
                return Reply.fail(2, "消息不存在");
            }
            if (!"1".equals(message.read)) {
                return Reply.fail(3, "该消息已处理");
            }
            message.read = "3";
            order.put("orderNo", message.orderNo);
            order.put("tableId", message.tableId);
            order.put("orderId", message.orderId);
        }
        return Reply.ok("处理成功").obj(order);
    }

    private ShopData.Message message(String msgId) {
        for (ShopData.Message message : data.messages) {
            if (message.msgId.equals(msgId)) {
                return message;
            }
        }
        return null;
    }
}
