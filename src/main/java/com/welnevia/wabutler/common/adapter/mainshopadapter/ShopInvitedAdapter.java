/*
 * Lists shop invitations, one row per Station, each with a message naming the shop and offered
 * role plus accept and reject buttons. Either button sends an AcceptInvited request for that
 * shop's account id, with "1" for accept and "2" for reject, while a loading dialog stays open. On
 * success, if the locally stored user has a mobile number and an unencrypted password, it logs in
 * again with a push or fallback device id. It then asks the hosting MyShopListInfoActivity to
 * reload its data through getAPIData. The dialog field is shared between the click handler and
 * both callback branches, which close it.
 */
package com.welnevia.wabutler.common.adapter.mainshopadapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.AcceptInvited;
import com.welnevia.wabutler.common.api_ht.Login;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;

import java.util.List;

/**
 * 类别：被邀请进入的店铺适配器
 */

public class ShopInvitedAdapter extends BaseAdapter implements HttpRest.HttpClientCallback {

    /**
     * Typed as the concrete activity rather than Context so the login callback can call its
     * getAPIData method.
     */
    private MyShopListInfoActivity context;
    private List<Station> dataList;//数据
    private LayoutInflater inflater;
    private Holder holder;
    /**
     * Created on each accept or reject click and closed in callback, either after AcceptInvited if
     * no re-login follows, or after Login.
     */
    private Dialog holdDialog;//加载dialog
    private UserSharePrefence usp;
    private DBUtils dbUtils;
    /**
     * Loaded once in the constructor from the database by the stored user id; it may be null,
     * which makes a successful accept skip the re-login.
     */
    private HtUser htUser;



    public ShopInvitedAdapter(MyShopListInfoActivity c, List<Station> list) {
        this.context = c;
        this.dataList = list;
        inflater = LayoutInflater.from(c);
        usp = new UserSharePrefence(c);
        dbUtils = new DBUtils(c);
        htUser = dbUtils.queryHtUser(usp.getUserId());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Station getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_shopinvited, null);
            holder.infoTV = (TextView) convertView.findViewById(R.id.invited_info_tv);
            holder.acceptBtn = (Button) convertView.findViewById(R.id.invited_accept_btn);
            holder.rejectBtn = (Button) convertView.findViewById(R.id.invited_reject_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // One listener serves both buttons and tells them apart by view id in onClick.
        holder.myListener = new MyListener(position);
        holder.acceptBtn.setOnClickListener(holder.myListener);
        holder.rejectBtn.setOnClickListener(holder.myListener);
        // An empty role name is shown as 【未知】 in place of the role.
        if (!TextUtils.isEmpty(getItem(position).getRoleName())) {
            holder.infoTV.setText(getItem(position).getShopName() + "，邀请您担任店铺的" + "【"+getItem(position).getRoleName()+"】");
        } else {
            holder.infoTV.setText(getItem(position).getShopName() + "，邀请您担任店铺的【未知】");
        }

        return convertView;
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof AcceptInvited) {
            AcceptInvited.Response response = (AcceptInvited.Response) param.getResponse();
            if (response.getCode() == 0) {
                // The dialog stays open through the login request here and is closed only when the
                // Login response arrives.
                if (htUser != null && !TextUtils.isEmpty(htUser.getMobile()) && !TextUtils.isEmpty(htUser.getPasswordNotEncrypt())) {
                    //更新新的店铺id刷新数据
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    String deviceId;
                    // The push service's device id is preferred; when the service is missing or
                    // returns an empty id, the id from Utils is used.
                    if (pushService != null && !TextUtils.isEmpty(pushService.getDeviceId())) {
                        deviceId = pushService.getDeviceId();
                    } else {
                        deviceId = Utils.getUniqueDeviceId(context);
                    }
                    HttpRest.httpRequest(new Login(htUser.getMobile(), htUser.getPasswordNotEncrypt(), "1", deviceId), this);
                } else {
                    // Without stored credentials the dialog is closed and no reload runs.
                    holdDialog.dismiss();
                }
            } else {
                holdDialog.dismiss();
                Utils.ShowToast(context, response.getMsg(), 0);
            }
        } else if (param instanceof Login) {
            Login.Response response = (Login.Response)param.getResponse();
            // Closed before the code is checked so it goes away on both login success and failure.
            holdDialog.dismiss();
            if (response.getCode() == 0) {
                // Reloads the activity's shop data after a successful login, which is how the
                // accepted or rejected invitation reaches the list.
                context.getAPIData();//从新获取数据
            } else {
                Utils.ShowToast(context, response.getMsg(), 0);
            }
        }
    }


    private class MyListener implements View.OnClickListener {
        private int pos;

        public MyListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks that Utils treats as a fast double click, so one tap sends one
            // request.
            if (Utils.isFastDoubleClick()) {
                return;//如果快速点击
            }
            // Without an account id no request is built, no dialog is opened, and only a toast is
            // shown.
            if (TextUtils.isEmpty(getItem(pos).getAccountId())) {//容错
                Utils.ShowToast(context, "对方店铺信息为空", 0);
                return;
            }
            if (view.getId() == R.id.invited_accept_btn) {//接受
                holdDialog = Utils.createLoadingDialog(context);
                holdDialog.show();
                HttpRest.httpRequest(new AcceptInvited(getItem(pos).getAccountId(), "1"), ShopInvitedAdapter.this);
            } else if (view.getId() == R.id.invited_reject_btn) {//拒绝
                holdDialog = Utils.createLoadingDialog(context);
                holdDialog.show();
                HttpRest.httpRequest(new AcceptInvited(getItem(pos).getAccountId(), "2"), ShopInvitedAdapter.this);
            }

        }
    }

    /**
     * Per-row cache of the message view, both buttons and the listener they share.
     */
    private class Holder {
        TextView infoTV;//信息
        Button acceptBtn, rejectBtn;//接受按钮 和 拒绝按钮
        MyListener myListener;
    }
}
