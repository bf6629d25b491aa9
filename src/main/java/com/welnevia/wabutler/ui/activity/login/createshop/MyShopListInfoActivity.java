/*
 * Loads the current user's shops with one GetMyShopList request and splits the result into pending
 * invitations, shops the user belongs to and managed chain groups. Each list has its own adapter
 * and ListView. getAPIData shows a loading dialog and sends the request; callback clears all three
 * lists, refills them and calls showLists, which hides empty sections. getAPIData runs on create
 * and again on each onNewIntent. The create button checks the account's shop limit before opening
 * the create flow.
 */
package com.welnevia.wabutler.ui.activity.login.createshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.mainshopadapter.ChainStoreAdapter;
import com.welnevia.wabutler.common.adapter.mainshopadapter.ShopInvitedAdapter;
import com.welnevia.wabutler.common.adapter.mainshopadapter.ShopListAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.GetMyShopList;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.attr_ht.ManageGroupShop;
import com.welnevia.wabutler.common.attr_ht.MyShopListInfo;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的店铺列表：待处理的店铺邀请、可进入的店铺、管理的连锁店，以及创建新店铺
 */
public class MyShopListInfoActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBar titleBar;
    private LinearLayout invitedLL, shopLL, chainLL;
    private ListView invitedLV, shopLV, chainLV;
    private TextView emptyTV;
    private Button createBtn;
    private Dialog holdingDialog;
    private UserSharePrefence usp;
    private DBUtils dbUtils;

    /**
     * These list objects are handed to the adapters in initViews and afterwards only cleared and
     * refilled in place.
     */
    private List<Station> invitedList = new ArrayList<Station>();   // 邀请列表
    private List<Station> shopList = new ArrayList<Station>();      // 店铺列表
    private List<ManageGroupShop> chainList = new ArrayList<ManageGroupShop>(); // 连锁店列表
    private ShopInvitedAdapter invitedAdapter;
    private ShopListAdapter shopAdapter;
    private ChainStoreAdapter chainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoplistinfo);
        initViews();
        getAPIData();
    }

    private void initViews() {
        // usp and dbUtils are set here, before onCreate calls getAPIData, which needs usp.
        usp = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        titleBar = (NavigationBar) findViewById(R.id.myshoplist_title);
        invitedLL = (LinearLayout) findViewById(R.id.myshoplist_invited_ll);
        shopLL = (LinearLayout) findViewById(R.id.myshoplist_shop_ll);
        chainLL = (LinearLayout) findViewById(R.id.myshoplist_chain_ll);
        invitedLV = (ListView) findViewById(R.id.myshoplist_invited_lv);
        shopLV = (ListView) findViewById(R.id.myshoplist_shop_lv);
        chainLV = (ListView) findViewById(R.id.myshoplist_chain_lv);
        emptyTV = (TextView) findViewById(R.id.myshoplist_empty_tv);
        createBtn = (Button) findViewById(R.id.myshoplist_create_btn);

        titleBar.getTitle().setText(R.string.myshoplist_title);
        createBtn.setOnClickListener(this);

        invitedAdapter = new ShopInvitedAdapter(this, invitedList);
        shopAdapter = new ShopListAdapter(this, shopList);
        chainAdapter = new ChainStoreAdapter(this, chainList);
        invitedLV.setAdapter(invitedAdapter);
        shopLV.setAdapter(shopAdapter);
        chainLV.setAdapter(chainAdapter);
    }

    /**
     * 获取店铺列表（接受或拒绝邀请后由ShopInvitedAdapter再次调用以刷新）
     */
    public void getAPIData() {
        // An empty stored user id stops the load with a toast and sends no request; the lists keep
        // what they held.
        if (TextUtils.isEmpty(usp.getUserId())) {
            Utils.ShowToast(this, "用户信息获取失败", Toast.LENGTH_SHORT);
            return;
        }
        // A new dialog is created on each call, and callback dismisses whichever one holdingDialog
        // refers to.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        HttpRest.httpRequest(new GetMyShopList(usp.getUserId()), this);
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetMyShopList) {
            GetMyShopList.Response response = (GetMyShopList.Response) param.getResponse();
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                MyShopListInfo info = response.getObj();
                // All three lists are cleared before refilling, so an entry the server no longer
                // returns disappears. A null obj or null sub-list leaves that list empty.
                invitedList.clear();
                shopList.clear();
                chainList.clear();
                if (info != null) {
                    if (info.getRequestList() != null) {
                        invitedList.addAll(info.getRequestList());
                    }
                    if (info.getMyShopList() != null) {
                        shopList.addAll(info.getMyShopList());
                    }
                    if (info.getManageGroupList() != null) {
                        chainList.addAll(info.getManageGroupList());
                    }
                }
                showLists();
            } else {
                // On failure the lists and section visibility stay as they were after the last
                // successful load.
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private void showLists() {
        invitedLL.setVisibility(invitedList.isEmpty() ? View.GONE : View.VISIBLE);
        shopLL.setVisibility(shopList.isEmpty() ? View.GONE : View.VISIBLE);
        chainLL.setVisibility(chainList.isEmpty() ? View.GONE : View.VISIBLE);
        // For example, no invitations, two shops and no chains show only shopLL; all three empty
        // show only emptyTV.
        emptyTV.setVisibility(invitedList.isEmpty() && shopList.isEmpty() && chainList.isEmpty() ? View.VISIBLE : View.GONE);
        invitedAdapter.notifyDataSetChanged();
        shopAdapter.notifyDataSetChanged();
        chainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.myshoplist_create_btn) {
            // 店主身份(roleId "0")的店铺数不能超过账号可创建的店铺数
            HtUser htUser = dbUtils.queryHtUser(usp.getUserId());
            // Only loaded shops with roleId "0" count. Three shops, two of them "0", with
            // maxShopNum "2" give 2 >= 2 and block creation.
            int ownShopNum = 0;
            for (Station station : shopList) {
                if ("0".equals(station.getRoleId())) {
                    ownShopNum++;
                }
            }
            // A missing HtUser or a maxShopNum that Utils.isInteger rejects applies no limit, and
            // creation goes ahead; parseInt runs only after that check passes.
            if (htUser != null && Utils.isInteger(htUser.getMaxShopNum())
                    && ownShopNum >= Integer.parseInt(htUser.getMaxShopNum())) {
                Utils.ShowToast(this, "已达到可创建的店铺数量上限", Toast.LENGTH_SHORT);
            } else {
                startActivity(new Intent(this, CreateShopStep1Activity.class));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 创建店铺成功后回到本页面，重新获取列表
        getAPIData();
    }
}
