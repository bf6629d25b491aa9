/*
 * Edits an existing sub-account for the keeper role. The screen is prefilled from the intent
 * extras sub_phone, sub_shopid and sub_shopname. The user can change the phone number and pick a
 * shop, and submit passes the old phone, new phone, shop and user id to the parent class's
 * upAddData with role "KEEPER". Shop choices come from the local database through DBUtils and are
 * shown in a SpinnerWindow. A pick is posted to mHandler, which copies the chosen ShopItem into
 * the label and into the static shop id and name fields. The inherited isRequest flag is set on
 * the first submit tap and cleared by any edit of the phone or the shop label.
 */
package com.welnevia.wabutler.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description:子账号管理-修改子账号--掌柜
 */
public class SubAccountDZActivity extends SubAccountUpdateFatherActivity {

    private DBUtils dbUtils;
    private UserSharePrefence sharePrefence;

    private RelativeLayout relativeLayout;
    private Button button;
    EditText hideEditText;
    private TextView textView;

    /**
     * Static, so these values are shared by every instance of this screen. onCreate overwrites
     * them from the intent, and a spinner pick overwrites them again before submit reads them.
     */
    private static String user_shop_id = "";
    private static String user_shop_name = "";
    /**
     * Index of the last spinner pick into shopList, where -1 means none yet, so the first pick
     * always differs and posts an update. Picking the same index as the previous pick posts
     * nothing.
     */
    private int selectPosition = -1;
    private SpinnerWindow spWindow;
    private List<ShopItem> shopList = new ArrayList<ShopItem>();

    private EditText inputPhoneNum;
    private NavigationBarView navigationBarView;

    private String userId;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread and may
     * update views. Message 1 assumes selectPosition indexes the same shopList that was shown in
     * the spinner.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                textView.setText(shopList.get(selectPosition).getShop_name());
                user_shop_id = shopList.get(selectPosition).getShop_id();
                user_shop_name = shopList.get(selectPosition).getShop_name();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtils = new DBUtils(this);
        sharePrefence = new UserSharePrefence(this);
        userId = sharePrefence.getUserId();
        // Seeds the selected shop with the shop the sub-account already has, so submitting without
        // opening the spinner keeps that shop.
        user_shop_id = getIntent().getStringExtra("sub_shopid");
        user_shop_name = getIntent().getStringExtra("sub_shopname");
        setContentView(R.layout.activity_add_sub_account_dz);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 导航栏
        navigationBarView = (NavigationBarView) findViewById(R.id.add_sub_account_dz_NavigationBarView);
        navigationBarView.setTitle("修改子账户");

        // The confirm field of the layout is hidden because editing needs only one phone entry.
        hideEditText = (EditText) findViewById(R.id.add_sub_account_dz_phonenum_confirm);
        hideEditText.setVisibility(View.GONE);
        relativeLayout = (RelativeLayout) findViewById(R.id.add_sub_account_dz_rl);

        inputPhoneNum = (EditText) findViewById(R.id.add_sub_account_dz_phonenum);
        inputPhoneNum.setText(getIntent().getStringExtra("sub_phone") + "");
        button = (Button) findViewById(R.id.add_sub_account_dz_btn);

        textView = (TextView) findViewById(R.id.add_sub_account_dz_store);
        // This prefill runs before the label watcher below is registered, so it does not clear
        // isRequest.
        textView.setText(getIntent().getStringExtra("sub_shopname") + "");

        // 点击返回
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any change to the phone number re-arms submission by clearing isRequest.
        inputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isRequest = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The label text changes when a shop is picked, which also re-arms submission.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isRequest = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 修改子账户
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Blocks repeated taps. The flag stays set after a validation failure as well, so
                // the user must edit a field before submit responds again.
                if (!isRequest) {
                    isRequest = true;
                } else {
                    return;
                }

                String ph = inputPhoneNum.getText().toString().trim();

                if (!StringUtils.isNotEmpty(ph)) {
                    Utils.ShowToast(SubAccountDZActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                    return;
                } else if (!Pattern.matches("^\\d{11}$", ph)) {
                    Utils.ShowToast(SubAccountDZActivity.this, "手机号不足11位", Toast.LENGTH_SHORT);
                    return;
                } else if (!StringUtils.isNotEmpty(textView.getText().toString().trim())) {
                    Utils.ShowToast(SubAccountDZActivity.this, "请选择店铺", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The original phone from the intent goes first, next to the new one. sub_id
                    // and owner_id are inherited fields, and the shop is taken from the static
                    // fields, not from the label text.
                    upAddData(getIntent().getStringExtra("sub_phone"), ph, sub_id, user_shop_id, user_shop_name, null, userId,
                            "KEEPER", owner_id);
                }
            }
        });

        // 选择店铺
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                shopList.clear();

                // The list is reloaded from the database on every open, so shops stored since the
                // last open appear.
                shopList = dbUtils.queryShopList(userId);
                if (shopList.isEmpty()) {
                    // When there are no local shops, a user with a non-empty waye account only
                    // gets a notice. Otherwise the shop login screen opens with from set to 1.
                    if (StringUtils.isNotEmpty(dbUtils.queryUser(userId).getWaye_account())) {
                        Utils.ShowToast(SubAccountDZActivity.this, "暂无我的店铺", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(SubAccountDZActivity.this, ShopLoginActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                } else {
                    showSpinnerPop(relativeLayout, shopList);
                }
            }
        });
    }

    /**
     * 店铺选择下拉框
     * 
     * @param view
     * @param list
     */
    private void showSpinnerPop(RelativeLayout view, final List<ShopItem> list) {

        int popWidth = (int) getResources().getDimension(R.dimen.width_2);
        int popHeight = (int) getResources().getDimension(R.dimen.width_2);
        int width = view.getWidth();
        int height;
        int visibleNum = 5;
        // At most five rows are sized into the popup. With 7 shops, visibleNum stays 5 and the
        // height is five item heights plus four gaps; with 2 shops it is two item heights plus one
        // gap.
        if (list.size() <= visibleNum) {
            visibleNum = list.size();
        }
        float itemHeight = getResources().getDimension(R.dimen.width_130);
        float itemInterval = getResources().getDimension(R.dimen.width_2);
        height = (int) (itemHeight * visibleNum + (visibleNum - 1) * itemInterval);
        // Closes any window still open from an earlier tap before spWindow is replaced.
        if (null != spWindow && spWindow.isOpen()) {
            spWindow.closePopupWindow();
        }

        // Names are added in list order, so a spinner position is also an index into list and
        // shopList.
        List<String> tempList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            tempList.add(list.get(i).getShop_name());
        }

        spWindow = new SpinnerWindow(SubAccountDZActivity.this, tempList, view, -popWidth, popHeight, width, height);
        spWindow.init();
        spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {

            @Override
            public void setDate(int position) {
                if (selectPosition != position) {
                    selectPosition = position;
                    // 当选择的取值与原取值不同时，发送消息更改表现的数值
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void setDismiss() {
            }
        });
        spWindow.openPopupWindow();
    }

}
