/*
 * Binds shop messages into list rows and lets the user handle actionable ones from the list. Each
 * row shows a message's title, time and content, and a handle button for types 3 to 6 whose read
 * value is "1". A click stores the row index and a loading dialog in shared fields, then sends a
 * MenuMessageHandle request with this adapter as the callback. The callback reads those fields
 * back, marks the item handled and requests the message list again. For types 3, 5 and 6 it then
 * opens MenuManageActivity on a page built from the response. When that list comes back empty, it
 * clears the pending-message preference and stops DigitalMenuService.
 */
package com.welnevia.wabutler.common.adapter.leftmenuadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MenuMessageHandle;
import com.welnevia.wabutler.common.api.MessageListGet;
import com.welnevia.wabutler.common.attr.ShopMessage;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;

public class MessageCenterAdater extends ArrayAdapter<ShopMessage> implements HttpRest.HttpClientCallback{

    // 上下文对象
    private Context context;
    private LayoutInflater layoutInflater;
    private ViewHolder viewHolder;
    private Dialog holdingDialog;
    private UserSharePrefence sharePrefence;

    /**
     * Index of the most recently clicked row, set in onClick before the request is sent and read
     * in callback to update that item and pick the page to open; a second click before the first
     * response replaces it.
     */
    private int currentPos;

    public MessageCenterAdater(Context context) {
        // Resource id 0 is never used for inflation because getView inflates its own row layout.
        super(context, 0);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        sharePrefence = new UserSharePrefence(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in the tag, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_message_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.message_listitem_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_listitem_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.message_listitem_content);
            viewHolder.line = (View) convertView.findViewById(R.id.message_listitem_line);
            viewHolder.handleBtn = (Button) convertView.findViewById(R.id.message_listitem_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A fresh listener is attached on every bind so a recycled button reports the position it
        // now shows, not the one it was inflated for.
        viewHolder.myClick = new MyClickListener(position);
        viewHolder.handleBtn.setOnClickListener(viewHolder.myClick);

        viewHolder.line.setVisibility(position >= getCount() ? View.GONE : View.VISIBLE);
        // Prefixing with "" turns each value into a string, so a null title, time or content is
        // displayed as the text "null".
        viewHolder.title.setText("" + getItem(position).getTitle());
        viewHolder.time.setText("" + getItem(position).getAddTime());
        viewHolder.content.setText("" + getItem(position).getContent());
        //如果消息为未处理消息要显示未处理字样，不然就隐藏
        if ((getItem(position).getMsgType().equals("3") || getItem(position).getMsgType().equals("4")
                || getItem(position).getMsgType().equals("5") || getItem(position).getMsgType().equals("6"))
                && getItem(position).getRead().equals("1")){
            // Example: type "4" with read "1" shows the button, while the same item after handling
            // (read "3") or any type outside 3 to 6 hides it.
            viewHolder.handleBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.handleBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof MenuMessageHandle) {
            MenuMessageHandle.Response response = (MenuMessageHandle.Response)param.getResponse();
            // Dismissed before the code is checked so the dialog closes on both success and
            // failure.
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                // Setting read to "3" makes the next bind fail the "1" check, so the refresh hides
                // this row's handle button.
                getItem(currentPos).setRead("3");
                notifyDataSetChanged();
                Utils.ShowToast(context, "已处理",0);
                // This request is answered through the MessageListGet branch below, which decides
                // whether the background service is still needed.
                HttpRest.httpRequest(new MessageListGet("", "3,4,5,6", "1", sharePrefence.getAccountId()), this);
                // Type 4 is marked handled but opens no page; types 3, 5 and 6 each replace the
                // menu screen and finish the hosting Activity, so the context must be an Activity
                // or the cast throws.
                if (getItem(currentPos).getMsgType().equals("3")) {
                    // Any open MenuManageActivity is finished and its static reference cleared
                    // first, so only the newly started one remains.
                    if (MenuManageActivity.instance != null) {
                        MenuManageActivity.instance.finish();
                        MenuManageActivity.instance = null;
                    }
                    Intent intent = new Intent(context, MenuManageActivity.class);
                    // Example: table id 7 and order id 12 give the table page URL followed by
                    // "?tableId=7&orderId=12".
                    intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgTableUrl() + "?tableId=" + response.getObj().getTableId() + "&orderId=" + response.getObj().getOrderId());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (getItem(currentPos).getMsgType().equals("5")) {
                    if (MenuManageActivity.instance != null) {
                        MenuManageActivity.instance.finish();
                        MenuManageActivity.instance = null;
                    }
                    Intent intent = new Intent(context, MenuManageActivity.class);
                    // Types 5 and 6 use the same confirm-order page and differ only in the type
                    // parameter, 20 here and 21 for type 6.
                    intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=20&orderNo=" + response.getObj().getOrderNo());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (getItem(currentPos).getMsgType().equals("6")) {
                    if (MenuManageActivity.instance != null) {
                        MenuManageActivity.instance.finish();
                        MenuManageActivity.instance = null;
                    }
                    Intent intent = new Intent(context, MenuManageActivity.class);
                    intent.putExtra("url", WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=21&orderNo=" + response.getObj().getOrderNo());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            } else {
                Utils.ShowToast(context, response.getMsg(), 0);
            }
        } else if (param instanceof MessageListGet) {
            MessageListGet.Response response = (MessageListGet.Response)param.getResponse();
            if (response.getCode() == 0) {
                // Only a non-null, empty list clears the flag; a null list or any remaining
                // message leaves the preference and the service untouched.
                if (response.getData() != null && response.getData().size() == 0) {
                    sharePrefence.setDigitalServiceHasMsg(false);
                    // The service is stopped only when it is reported as running.
                    if (Utils.isDigitalServiceWork(context)) {
                        Intent intent = new Intent(context, DigitalMenuService.class);
                        context.stopService(intent);
                    }
                }
            }
        }
    }

    private class MyClickListener implements View.OnClickListener {

        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // An item with an empty message id gets a toast and sends no request, so no dialog is
            // shown and currentPos keeps its old value.
            if (!TextUtils.isEmpty(getItem(position).getMsgId())) {
                // The position and dialog are stored before the request is sent because callback
                // reads both fields when the response arrives.
                currentPos = position;
                holdingDialog = Utils.createLoadingDialog(context);
                holdingDialog.show();
                HttpRest.httpRequest(new MenuMessageHandle(getItem(position).getMsgId()), MessageCenterAdater.this);
            } else {
                Utils.ShowToast(context, "数据信息为空", 0);
            }
        }
    }

    /**
     * 临时的数据结构
     */
    class ViewHolder {
        /**
         * Holds the listener created on the latest bind so it stays tied to the row view it was
         * attached to.
         */
        MyClickListener myClick;
        TextView title,time,content;
        Button handleBtn;
        View line;
    }
}
