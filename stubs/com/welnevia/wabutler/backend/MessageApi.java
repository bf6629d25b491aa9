/*
 * Part of the stand-in for the shop backend (see BackendServer): messages to a shop (1 system,
 * 2 activity, 3-6 digital-menu orders) with their read state (a list of menu orders comes with the
 * sound the reminder plays, obj: audio_file_path, audio_file_name; for several it plays the clip
 * served at download/audio/common/unhandlemsg.mp3), the SMS notices a shop sends its
 * members with its three templates and the dictionary of default templates, and the news list.
 */
package com.welnevia.wabutler.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MessageApi {
    private static final List<String> MENU_TYPES = Arrays.asList("3", "4", "5", "6");
    private static final int NOTICE_MAX_LENGTH = 70;

    private final Store store;
    private final ShopData data;

    public MessageApi(Store store) {
        this.store = store;
        this.data = store.shopData;
    }

    public void register(BackendServer server) {
        server.register("shop/messageListGet.json", this::messages);
        server.register("shop/messageStatusUpdate.json", this::markRead);
        server.register("shop/messageHandle.json", this::handle);
        server.register("common/getDict.json", this::dict);
        server.register("um/shopNoticeSampleGet.json", this::samples);
        server.register("um/shopNoticeSampleUpdate.json", this::updateSample);
        server.register("um/editNotice.json", this::sendNotice);
        server.register("um/shopUserNoticeGet.json", this::notices);
        server.register("information/sendInformationList.json", this::news);
        server.registerFile("download/audio/common/unhandlemsg.mp3", "audio/wav", unhandledClip());
    }

    /**
     * The clip the reminder plays for several waiting menu orders: a beep of 0.3 s (880 Hz, 16-bit
     * mono PCM at 8 kHz) in a WAV file, under the app's file name; a player tells it by its content.
     */
    private static byte[] unhandledClip() {
        byte[] pcm = new byte[4800];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * 880 * i / 8000) * 8000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                    AudioFileFormat.Type.WAVE, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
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
                    menu |= MENU_TYPES.contains(message.msgType);
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("msgId", message.msgId);
                    item.put("msgType", message.msgType);
                    item.put("title", message.title);
                    item.put("content", message.content);
                    item.put("read", message.read);
                    item.put("addTime", message.addTime);
                    list.add(0, item);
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

    private Reply markRead(ApiRequest request) {
        synchronized (data) {
            ShopData.Message message = message(request.get("msgId"));
            if (message == null) {
                return Reply.fail(2, "消息不存在");
            }
            message.read = "3";
        }
        return Reply.ok("");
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

    private Reply dict(ApiRequest request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] row : ShopData.DICTS.getOrDefault(request.text("type"), new ArrayList<String[]>())) {
            if (request.text("dictkey").isEmpty() || request.text("dictkey").equals(row[0])) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("dictkey", row[0]);
                item.put("dictlabel", row[1]);
                list.add(item);
            }
        }
        return Reply.ok("").data(list);
    }

    private Reply samples(ApiRequest request) {
        String shopId = request.get("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (data) {
            for (Map.Entry<String, String> sample : data.samples.getOrDefault(shopId, new LinkedHashMap<>()).entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("shopId", shopId);
                item.put("orderId", sample.getKey());
                item.put("content", sample.getValue());
                list.add(item);
            }
        }
        return Reply.ok("").data(list);
    }

    private Reply updateSample(ApiRequest request) {
        String shopId = request.get("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        if (!Arrays.asList("1", "2", "3").contains(request.text("orderId"))) {
            return Reply.fail(3, "模板不存在");
        }
        String content = request.text("content");
        if (content.isEmpty() || content.length() > NOTICE_MAX_LENGTH) {
            return Reply.fail(4, "模板内容须为1到" + NOTICE_MAX_LENGTH + "个字");
        }
        synchronized (data) {
            data.samples.computeIfAbsent(shopId, k -> new LinkedHashMap<>()).put(request.text("orderId"), content);
        }
        return Reply.ok("保存成功");
    }

    /** Records a batch of notices the app texted: tels ";"-separated, counts their number. */
    private Reply sendNotice(ApiRequest request) {
        String shopId = request.get("shopId");
        if (store.shop(shopId) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        String content = request.text("content");
        if (content.isEmpty() || content.length() > NOTICE_MAX_LENGTH) {
            return Reply.fail(3, "短信内容须为1到" + NOTICE_MAX_LENGTH + "个字");
        }
        int numbers = 0;
        for (String tel : request.text("tels").split(";")) {
            if (!tel.trim().isEmpty()) {
                if (!tel.trim().matches("1\\d{10}")) {
                    return Reply.fail(4, "手机号格式不正确：" + tel.trim());
                }
                numbers++;
            }
        }
        if (numbers == 0 || !String.valueOf(numbers).equals(request.text("counts"))) {
            return Reply.fail(5, "收件人数量不符");
        }
        ShopData.Notice notice = new ShopData.Notice();
        notice.shopId = shopId;
        notice.tels = request.text("tels");
        notice.content = content;
        notice.counts = request.text("counts");
        notice.time = ShopData.now();
        synchronized (data) {
            data.notices.add(notice);
        }
        return Reply.ok("发送成功");
    }

    private Reply notices(ApiRequest request) {
        String shopId = request.get("shopId");
        int[] page = MarketApi.page(request);
        if (store.shop(shopId) == null || page == null) {
            return Reply.fail(1, "参数错误");
        }
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (data) {
            for (ShopData.Notice notice : data.notices) {
                if (notice.shopId.equals(shopId)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("tels", notice.tels);
                    item.put("content", notice.content);
                    item.put("counts", notice.counts);
                    item.put("time", notice.time);
                    list.add(0, item);
                }
            }
        }
        return Reply.ok("").data(MarketApi.slice(list, page));
    }

    /**
     * News of the category (and those for every category), sorted descending by valid_time or by
     * click_count then valid_time; lastest_value is the last sort value already shown.
     */
    private Reply news(ApiRequest request) {
        String field = request.text("sort_field");
        if (!"valid_time".equals(field) && !"click_count".equals(field)) {
            return Reply.fail(2, "排序字段不正确");
        }
        int rows;
        try {
            rows = Integer.parseInt(request.text("row_num"));
        } catch (NumberFormatException e) {
            return Reply.fail(3, "参数错误");
        }
        DecimalFormat format = new DecimalFormat("00000000000");
        String cateId = request.text("cate_id");
        String after = request.text("lastest_value");
        List<Object[]> sorted = new ArrayList<>();
        synchronized (data) {
            for (ShopData.News item : data.news) {
                String key = "valid_time".equals(field) ? item.validTime : format.format(item.clickCount) + item.validTime;
                if ((item.cateId.isEmpty() || cateId.isEmpty() || item.cateId.equals(cateId))
                        && (after.isEmpty() || key.compareTo(after) < 0)) {
                    sorted.add(new Object[]{key, item});
                }
            }
        }
        sorted.sort(Comparator.comparing((Object[] entry) -> (String) entry[0]).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] entry : sorted.subList(0, Math.min(rows, sorted.size()))) {
            ShopData.News item = (ShopData.News) entry[1];
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("title", item.title);
            json.put("url", item.url);
            json.put("acc_url", item.accUrl);
            json.put("click_count", item.clickCount);
            json.put("valid_time", item.validTime);
            list.add(json);
        }
        return Reply.ok("").data(list).put("sort_field", field).put("row_num", list.size());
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
