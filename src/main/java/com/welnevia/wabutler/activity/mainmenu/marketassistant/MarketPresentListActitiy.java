/*
 * Lists the shop's goods and hands the one the user taps back to the screen that started this one
 * for a result. Each onResume shows a loading dialog and requests the goods for the shop id read
 * in initViews. The callback closes the dialog, switches between the list and the empty layout,
 * and refills shopGoodsList before notifying the adapter. A tapped row is returned under the
 * "coupon_info" extra with RESULT_OK, and the screen then finishes.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.marketassistant.MarkerPresentListAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsGet;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MarketPresentListActitiy extends BaseActivity implements HttpRest.HttpClientCallback {
    private NavigationBarView titleBar; //标题
    private ListView maLV;  //礼品列表
    private LinearLayout emptyLayout;   //空礼品显示
	/* 后台数据 */
    private List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
    /**
     * Built over shopGoodsList in initViews; the callback refills that same list object and then
     * calls notifyDataSetChanged, and row clicks index into it by position.
     */
    private MarkerPresentListAdapter maAdapter;
    /**
     * Read once from UserSharePrefence in initViews and reused by every load in onResume.
     */
    private String shopId;
    //加载对话框
    private Dialog holding;

    @Override
    public void callback(HttpParam param) {
        // Only ShopGoodsGet replies are handled; any other request type is ignored.
        if (param instanceof ShopGoodsGet) {
            ShopGoodsGet.Response response = (ShopGoodsGet.Response) param.getResponse();
            // Dismissed before the code check so the dialog closes on both success and failure.
            holding.dismiss();
            // The list and empty layout are toggled only on success; on failure the views keep
            // their last state and only a toast is shown.
            if (response.getCode() == 0) {
                //礼品数量为0时显示
                if(response.getData().size()==0){
                    maLV.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }else{
                    maLV.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // Clearing before addAll replaces the rows, so the reload that runs on every
                // onResume does not duplicate them.
                shopGoodsList.clear();
                shopGoodsList.addAll(response.getData());
                maAdapter.notifyDataSetChanged();

            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketpresentlist);
        initViews();
        setListener();
    }

    /* 初始化 */
    private void initViews() {
        titleBar = (NavigationBarView) findViewById(R.id.ma_presentlist_title);
        maLV = (ListView) findViewById(R.id.ma_presentlist_lv);
        emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
        maAdapter = new MarkerPresentListAdapter(this,shopGoodsList);
        maLV.setAdapter(maAdapter);
        UserSharePrefence usp = new UserSharePrefence(this);
        shopId = usp.getShopId();

    }

    private void setListener() {
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //跳转到创建礼品页面
        titleBar.getEditBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MarketPresentListActitiy.this,
                        MarketPresentCreateActivity.class);
                startActivity(intent);
            }
        });
        //点击将选中礼品返回给上一页面
        maLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                // arg2 indexes shopGoodsList directly; the key "coupon_info" must match what
                // MarketShareCreateActivity reads in onActivityResult, and the cast throws
                // ClassCastException unless ShopGoods is Serializable.
                intent.putExtra("coupon_info", (Serializable) shopGoodsList.get(arg2));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Runs on first display and again whenever the user returns, for example after
     * MarketPresentCreateActivity finishes, so a newly created item shows up; a fresh loading
     * dialog is made each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        holding = Utils.createLoadingDialog(this);
        holding.show();
        //加载礼品列表
        HttpRest.httpRequest(new ShopGoodsGet(shopId,
                "14",
                "1",
                "2"),this);
    }
}
