/*
 * Edits a shop's address, phone, sale figure and description. onCreate binds the views, then
 * initDatas reads the shop id from user preferences, shows the shop name from the local database
 * and, when an id exists, requests the shop from the server. Submit builds a Shop that holds only
 * the id and the four text fields and sends it as an update. Both replies arrive at callback: a
 * load fills the inputs, a successful update closes the screen, and a non-zero code shows the
 * server message. Each request shows the loading dialog, and callback dismisses it.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;

/**
 *我的店铺的基本信息界面
 */
public class MyshopBaseInfoActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {


    /**
     * Editable inputs: the server reply fills them, and save reads them back.
     */
    private InputEditText buildingAdd;
    private InputEditText shopPhone;
    private InputEditText saleNum;
    private EditText desc;
    private Button submit;
    /**
     * Local record read from the database; only its shop name is shown.
     */
    private Shop shopInfo;
    private String shopId;
    private TextView shopName;
    private DBUtils dbUtils;
    private UserSharePrefence sharePrefence;
    /**
     * Loading dialog, replaced on each new request and dismissed in callback.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshopbaseinfoactivity);
        // The views and helpers must exist before initDatas, which reads preferences and writes to
        // the views.
        findViews();
        initDatas();
    }

    private void findViews() {
        shopName = (TextView) findViewById(R.id.shop_name);
        buildingAdd = (InputEditText) findViewById(R.id.place_building);
        shopPhone = (InputEditText) findViewById(R.id.place_phone);
        saleNum = (InputEditText) findViewById(R.id.place_salenum);
        desc = (EditText) findViewById(R.id.desc);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
    }


    private void initDatas() {
        shopId = sharePrefence.getShopId();
        // The shop name comes from the local database, keyed by user id and shop id. The other
        // fields wait for the server reply.
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),shopId);
        shopName.setText(shopInfo.getShopName());

        // With no stored shop id, nothing is requested and the inputs stay empty.
        if(!TextUtils.isEmpty(shopId)){
            dialog = Utils.createLoadingDialog(MyshopBaseInfoActivity.this);
            dialog.show();
            HttpRest.httpRequest(new ShopGet(shopId), MyshopBaseInfoActivity.this);
        }

    }


    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.submit:
                save();
                break;
        }
    }


    //保存修改信息
    private void save() {
        String address = buildingAdd.getText().toString().trim();
        String phone = shopPhone.getText().toString().trim();
        String sale = saleNum.getText().toString().trim();
        String intro = desc.getText().toString().trim();

        Shop shop = new Shop();
        // Without a shop id, submit does nothing: no dialog and no request.
        if(!TextUtils.isEmpty(shopId)){
            dialog = Utils.createLoadingDialog(MyshopBaseInfoActivity.this);
            dialog.show();
            shop.setShopId(shopId);


            // An empty field is sent as a single space instead of being left unset. The load path
            // trims it, so it shows as empty again. The same rule holds for the next three fields.
            if(!TextUtils.isEmpty(address)){
                shop.setAddrSign(address);
            }else {
                shop.setAddrSign(" ");
            }
            if(!TextUtils.isEmpty(phone)){
                shop.setTel(phone);
            }else {
                shop.setTel(" ");
            }
            if(!TextUtils.isEmpty(sale)){
                shop.setPrice(sale);
            }else
            {
                shop.setPrice(" ");
            }

            if(!TextUtils.isEmpty(intro)){
                shop.setIntro(intro);
            }else
            {
                shop.setIntro(" ");
            }
            //向服务器发出修改请求
            HttpRest.httpRequest(new ShopUpdate(shop), MyshopBaseInfoActivity.this);
        }

    }

    @Override
    public void callback(HttpParam param) {
        // Replies are told apart by request type. Both branches dismiss the dialog before checking
        // the code, where 0 means success.
        if (param instanceof ShopUpdate) {
            ShopUpdate.Response response = (ShopUpdate.Response)param.getResponse();
            dialog.dismiss();
            if (response.getCode() == 0) {
                finish();
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response)param.getResponse();
            dialog.dismiss();
            if (response.getCode() == 0) {
                Shop shopInfo = response.getObj();
                // On success, a null shop object leaves the inputs as they are.
                if (shopInfo != null) {
                    // Trimming turns the single space that save sends for a blank field back into
                    // empty text.
                    buildingAdd.setText(shopInfo.getAddrSign().trim());
                    shopPhone.setText(shopInfo.getTel().trim());
                    saleNum.setText(shopInfo.getPrice().trim());
                    desc.setText(shopInfo.getIntro().trim());
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
}
