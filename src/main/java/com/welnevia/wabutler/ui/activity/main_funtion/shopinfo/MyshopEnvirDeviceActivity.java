/*
 * Toggles whether a shop offers wifi and parking. findViews binds the two toggles and, when a shop
 * id is stored, requests the shop. callback then turns each toggle on only when the server value
 * is exactly "1". Submit sends an update holding just the shop id and the two flags as "1" or "0",
 * and a successful update closes the screen. Both replies dismiss the loading dialog, and a
 * non-zero code shows the server message.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 *我的店铺的店铺环境与设备界面
 */
public class MyshopEnvirDeviceActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {


    private Button submit;
    private ToggleButton wifiTB;
    private ToggleButton parkTB;
    private UserSharePrefence sharePrefence;
    /**
     * Loading dialog, replaced on each request and dismissed in callback.
     */
    private Dialog dialog;
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshopenvirdeviceactivity);
        findViews();
    }
    private void findViews() {
        wifiTB = (ToggleButton) findViewById(R.id.wifi_tb);
        parkTB = (ToggleButton) findViewById(R.id.park_tb);
        submit = (Button) findViewById(R.id.enivr_submit);
        submit.setOnClickListener(this);

        sharePrefence = new UserSharePrefence(this);
        shopId = sharePrefence.getShopId();

        // With no stored shop id, nothing is loaded and the toggles keep their layout state.
        if(!TextUtils.isEmpty(shopId)){
            dialog = Utils.createLoadingDialog(MyshopEnvirDeviceActivity.this);
            dialog.show();
            HttpRest.httpRequest(new ShopGet(shopId), MyshopEnvirDeviceActivity.this);
        }
    }
    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.enivr_submit:
                Shop shop = new Shop();

                // Without a shop id, submit does nothing.
                if(!TextUtils.isEmpty(shopId)){
                    dialog = Utils.createLoadingDialog(MyshopEnvirDeviceActivity.this);
                    dialog.show();
                    shop.setShopId(shopId);

                    // A checked toggle is sent as 1 and an unchecked one as 0, the same codes
                    // callback reads.
                    shop.setWifi(wifiTB.isChecked()?"1":"0");
                    shop.setPark(parkTB.isChecked()?"1":"0");
                    HttpRest.httpRequest(new ShopUpdate(shop), MyshopEnvirDeviceActivity.this);
                }

                break;
        }
    }


    @Override
    public void callback(HttpParam param) {
        // Replies are told apart by request type. The dialog is dismissed before checking the
        // code, where 0 means success.
        if (param instanceof ShopUpdate) {
            ShopUpdate.Response response = (ShopUpdate.Response)param.getResponse();
            dialog.dismiss();
            if (response.getCode() == 0) {
                finish();
            } else {
                Utils.ShowToast(MyshopEnvirDeviceActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response)param.getResponse();
            dialog.dismiss();
            if (response.getCode() == 0) {
                Shop shopInfo = response.getObj();
                if (shopInfo != null) {

                    // TextUtils.equals accepts null, so a missing value, or any value other than
                    // "1", leaves the toggle off.
                    boolean isWifi = TextUtils.equals(shopInfo.getWifi(), "1");
                    boolean isPark = TextUtils.equals(shopInfo.getPark(), "1");
                    if(isWifi){
                        wifiTB.setChecked(true);
                    }else {
                        wifiTB.setChecked(false);
                    }

                    if(isPark){
                        parkTB.setChecked(true);
                    }else {
                        parkTB.setChecked(false);
                    }
                }
            } else {
                Utils.ShowToast(MyshopEnvirDeviceActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
}
