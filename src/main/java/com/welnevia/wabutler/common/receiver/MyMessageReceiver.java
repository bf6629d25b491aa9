/*
 * Handles push messages and notifications: message payloads are parsed from JSON into MsgInfo and
 * routed by show_type to a dialog, a toast, vibration, sound, a looping-reminder service or a
 * logout sequence. Sound for show_type "5" goes through one static MediaPlayer and a static
 * pending counter, so alerts queued across messages play back to back. A notification whose
 * "ticker" is "3" fetches shop details through HttpRest, and callback later stores them using the
 * saved context. Opening a notification leads to the message center only while the shop login flag
 * is set.
 */
package com.welnevia.wabutler.common.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.attr.AudioPlay;
import com.welnevia.wabutler.common.attr.MsgInfo;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.service.PrintNewLandService;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageCenterActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义接收消息的BroadcastReceiver。
 * 当有通知和消息到来时，会分别回调 onNotification 和 onMessage 方法。
 */
public class MyMessageReceiver extends MessageReceiver implements
        HttpRest.HttpClientCallback {
    /**
     * Refreshed at the start of every push callback; callback reads it after the HTTP request
     * completes, so it holds whichever context arrived last.
     */
    private Context context;

    /**
     * Display handling runs only for non-empty content while getMessageReceiverWork is true; the
     * logout check further down parses the content again and runs regardless of that flag, so a
     * show_type "9" still logs out a device whose receiver work flag is off.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        this.context = context;
        UserSharePrefence sp = new UserSharePrefence(context);
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(cPushMessage.getContent())
                && sp.getMessageReceiverWork()) {
            MsgInfo msgInfo = gson.fromJson(cPushMessage.getContent(),
                    MsgInfo.class);
            // Messages with no show_type, or content that parses to null, are ignored here.
            if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getShow_type())) {
                // 确定类型
                if (msgInfo.getShow_type().equals("1")) {
                    createSingleBtnDialog(context, msgInfo.getMsg_data());
                } else if (msgInfo.getShow_type().equals("2")) {
                    Utils.ShowToast(context, msgInfo.getMsg_data(),
                            Toast.LENGTH_SHORT);
                } else if (msgInfo.getShow_type().equals("3")) {
                    Utils.ShowToast(context, msgInfo.getMsg_data(),
                            Toast.LENGTH_SHORT);
                    // For type "3", msg_code selects which preference gates the sound: "1" needs
                    // getChuzhiCardRemind, "2" needs getGestureCouponRemind; the toast above shows
                    // either way.
                    if (msgInfo.getMsg_code().equals("1")) {
                        if (sp.getChuzhiCardRemind()) {

                            Log.d("AudioPlayReceiveMsg", "1");
                            AudioPlay.getInstance().playSound(
                                    msgInfo.getAudioFilePath(),
                                    msgInfo.getAudioFileName());
                        }
                    } else if (msgInfo.getMsg_code().equals("2")) {
                        if (sp.getGestureCouponRemind()) {

                            Log.d("AudioPlayReceiveMsg", "2");
                            AudioPlay.getInstance().playSound(
                                    msgInfo.getAudioFilePath(),
                                    msgInfo.getAudioFileName());
                        }
                    }
                } else if (msgInfo.getShow_type().equals("4")) {

                    // Only msg_code "3" to "6" react; any other code under type "4" does nothing.
                    if (msgInfo.getMsg_code().equals("3")
                            || msgInfo.getMsg_code().equals("4")
                            || msgInfo.getMsg_code().equals("5")
                            || msgInfo.getMsg_code().equals("6")) {
                        // 已经开启了数字餐牌画面提醒
                        if (Utils.isDigitalServiceWork(context)) {
                            // When Utils.isDigitalServiceWork reports true, the alert is given at
                            // once as toast plus a one-second vibration, with sound only if
                            // getDigitalMenuRemind is set.
                            Utils.ShowToast(context, msgInfo.getMsg_data(),
                                    Toast.LENGTH_SHORT);
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            vibrator.vibrate(1000);

                            if (sp.getDigitalMenuRemind()) {

                                Log.d("AudioPlayReceiveMsg", "3,4,5,6");
                                AudioPlay.getInstance().playSound(
                                        msgInfo.getAudioFilePath(),
                                        msgInfo.getAudioFileName());
                            }

                        } else {
                            // Otherwise the reminder is handed to DigitalMenuService, passing
                            // getRemindPeriod as "circle_time" for the service to repeat.
                            Intent i = new Intent(context,
                                    DigitalMenuService.class);
                            // 循环提醒
                            i.putExtra("circle_time",
                                    msgInfo.getRemindPeriod());
                            context.startService(i);
                        }
                    }
                } else if (msgInfo.getShow_type().equals("5")) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        // 以音乐通道播放
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        //- 播完後如果還有接續在等播放的特別加一段間隔，再重複播放
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Each completed play consumes one pending alert; if more remain,
                                // it waits 500 ms on the callback thread and restarts the same
                                // prepared player, looping until the count reaches zero.
                                pendingPlayCount--;
                                if (pendingPlayCount > 0) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    mp.start();
                                }

                            }

                        });

                        AssetFileDescriptor fileDescriptor = context.getResources()
                                                                    .openRawResourceFd(R.raw.mention);
                        try {
                            // The raw resource is read through its offset and length within the
                            // package file, and the descriptor is closed once the player holds the
                            // data source.
                            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                                      fileDescriptor.getStartOffset(),
                                                      fileDescriptor.getLength());
                            fileDescriptor.close();
                            mediaPlayer.prepare();
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        } catch (IOException e) {

                            // 加载提示音失败
                            mediaPlayer = null;
                        }
                    }
                    // Worked example: three messages arriving during one play give count 3;
                    // completions bring it to 2 and 1, each replaying, and the third completion
                    // reaches 0 and stops, so every message is heard once.
                    pendingPlayCount++;
                    // Only the first pending alert starts playback; later ones just raise the
                    // count and are replayed by the completion listener.
                    if ((pendingPlayCount == 1) && (!mediaPlayer.isPlaying())) {
                        mediaPlayer.start();
                    }
                } else if (msgInfo.getShow_type().equals("6")) {
                    // Type "6" acts only for msg_code "1" with non-empty text, and unlike types
                    // "3" and "4" plays sound without checking any reminder preference.
                    if (msgInfo.getMsg_code().equals("1")) {
                        if (!TextUtils.isEmpty(msgInfo.getMsg_data())) {
                            Utils.ShowToast(context, msgInfo.getMsg_data(), Toast.LENGTH_SHORT);
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(1000);
                            Log.d("AudioPlayReceiveMsg", "6");

                            AudioPlay.getInstance().playSound(msgInfo.getAudioFilePath(),
                                                              msgInfo.getAudioFileName());
                        }
                    }
                }

            }
        }

        //执行注销逻辑
        if (!TextUtils.isEmpty(cPushMessage.getContent())) {
            MsgInfo msgInfo = gson.fromJson(cPushMessage.getContent(),
                                            MsgInfo.class);
            if (msgInfo != null && "9".equals(msgInfo.getShow_type())) {
                //关闭数字的服务
                if (Utils.isDigitalServiceWork(context)) {
                    context.stopService(new Intent(context,
                                                   DigitalMenuService.class));

                }
                if (StringUtils.isAppAvilible(context, "com.newland.kla")
                        || StringUtils.isAppAvilible(context, "com.newland.caishen")
                        || StringUtils.isAppAvilible(context, "com.newland.icauth")
                        || StringUtils.isAppAvilible(context, "com.newland.authorityapp")) {
                    context.stopService(new Intent(context, PrintNewLandService.class));
                }
                if (StringUtils.isPhone(context)) {
                    context.stopService(new Intent(context, PrintGPService.class));
                }
                //清除登录状态
                sp.setMessageReceiverWork(false);
                // The shop id is not cleared here, so sp.getShopId still returns it when the
                // emergency URL is built below.
                sp.setDigitalServiceHasMsg(false);
                sp.setShopLogin(false);
                sp.setUserId("");
                sp.setAccountId("");
                sp.setPrintList("");

                //清除数据库里面的信息
                DBUtils dbUtils = new DBUtils(context);
                dbUtils.deleteAllShopInfo();
                dbUtils.deleteAllAccount();
                dbUtils.deleteAllStation();
                //直接调入紧急公告
                Intent intent = new Intent(context, MenuManageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context,
                // and CLEAR_TASK drops any activities already in that task so the user lands only
                // on this page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Built on Constant.WEB_URL, not WelneviaUrlHelper, with the retained shop id as
                // query parameter.
                String url = Constant.WEB_URL+"/web/emergency/index.html?shopId="+sp.getShopId();
                intent.putExtra("url",url);
                intent.putExtra("hide_title", true);
                context.startActivity(intent);
                return;
            }

        }

    }

    /**
     * Only the "ticker" entry of extraMap matters; with no such entry ticker stays "" and nothing
     * happens.
     */
    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        // 处理推送通知
        this.context = context;
        UserSharePrefence sp = new UserSharePrefence(context);
        String ticker = "";
        Iterator iter = extraMap.keySet().iterator();
        while (iter.hasNext()) {

            String key = (String) iter.next();
            if ("ticker".equals(key)) {
                ticker = extraMap.get(key);
            }

        }
        // Values "0", "1" and "2" are accepted but do nothing; only "3" triggers a ShopGet
        // request, and only when a shop id is stored, with the result arriving in callback.
        if (ticker.equals("0")) {

        } else if (ticker.equals("1")) {

        } else if (ticker.equals("2")) {

        } else if (ticker.equals("3")) {
            if (!TextUtils.isEmpty(sp.getShopId())) {
                HttpRest.httpRequest(new ShopGet(sp.getShopId()), this);
            }

        }
    }

    @Override
    public void onNotificationOpened(Context context, String title,
                                     String summary, String extraMap) {
        // 打开通知后进入消息中心
        this.context = context;
        UserSharePrefence sp = new UserSharePrefence(context);
        // Nothing opens unless getShopLogin is true, so once the logout sequence in onMessage
        // clears it, tapped notifications are ignored.
        if (sp.getShopLogin()) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {

        this.context = context;
        super.onNotificationRemoved(context, messageId);
    }

    /**
     * Reuses the two-button layout as a one-button notice: cancel is hidden, the title shows the
     * message text and OK just cancels the dialog.
     */
    private void createSingleBtnDialog(final Context context, String value) {

        final Dialog dialog = new Dialog(context, R.style.MySmileDialog);
        dialog.setContentView(R.layout.twobtndialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        // A receiver context has no activity window, so the dialog gets an overlay window type:
        // TYPE_TOAST on API 19 and above, TYPE_SYSTEM_ALERT below.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCancelable(true);
        dialog.show();
        TextView title = (TextView) dialog.findViewById(R.id.title_dialog);
        Button okButton = (Button) dialog.findViewById(R.id.sure_dialog);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_dialog);
        cancelButton.setVisibility(View.GONE);
        title.setText(value);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Static so the one player and its pending count persist across receiver instances and
     * messages; both are touched only from the show_type "5" branch and its completion listener.
     */
    private static MediaPlayer mediaPlayer;
    private static int pendingPlayCount;

    /**
     * Handles the ShopGet reply requested from onNotification: code 0 stores the returned shop
     * under the saved user and shop ids, any other code shows the server message as a toast.
     */
    @Override
    public void callback(HttpParam param) {

        if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            if (response.getCode() == 0) {
                Shop shop = response.getObj();
                UserSharePrefence sp = new UserSharePrefence(context);
                DBUtils dbUtils = new DBUtils(context);
                dbUtils.insertOrUpdateShopInfo(sp.getUserId(), sp.getShopId(), shop);
            } else {
                Utils.ShowToast(context, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

}
