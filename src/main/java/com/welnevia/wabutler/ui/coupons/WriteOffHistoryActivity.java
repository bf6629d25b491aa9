/*
 * Lists the coupons the current user has written off, ten per page, and loads more when the list
 * footer is pulled. initDatas requests the page after the cursor lastest_value, which starts as
 * null for the first page. callback hands successful non-empty results to getResponseSuccess,
 * which sorts them, advances the cursor and appends or replaces rows in the adapter's list. The
 * isFootRefresh flag links these steps: onFooterRefresh sets it before loading, getResponseSuccess
 * then appends instead of clearing, and callback ends the footer animation and clears it.
 */
package com.welnevia.wabutler.ui.coupons;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponsUsedHistory;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.adapter.WriteOffListAdapter;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WriteOffHistoryActivity extends Activity implements HttpRest.HttpClientCallback, PullToRefreshView.OnFooterRefreshListener{

    private ListView listView;
    private NavigationBarView navView;
    private PullToRefreshView pullToRefreshView;
    private UserSharePrefence sharePrefence;
    private WriteOffListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is notified,
     * and it is never replaced.
     */
    private List<CouponDetail> dataList = new ArrayList<CouponDetail>(); 
    private Dialog dl;
    /**
     * Used time of the last row of the most recent non-empty page, sent as the paging cursor.
     */
    private String lastest_value = null;
    private boolean isFootRefresh = false;
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writeoff_history);
        // initViews must run first, since the request needs the share preference and the loading
        // dialog that it creates.
        initViews();
        initDatas();
    }

    private void initDatas() {
        CouponsUsedHistory getHistory = new CouponsUsedHistory(sharePrefence.getUserId(), 10, lastest_value);
        HttpRest.httpRequest(getHistory, this);
        if(!dl.isShowing()){
            dl.show();
        }
    }

    private void initViews() {
        dl = Utils.createLoadingDialog(this);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.writeoff_history_pulltorefresh);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnUp(false);
        sharePrefence = new UserSharePrefence(this);
        navView =(NavigationBarView) findViewById(R.id.writeoff_history_nav);
        navView.getLeftBtn().setOnClickListener(listener);
        listView = (ListView) findViewById(R.id.writeoff_history_listview);
        adapter = new WriteOffListAdapter(this, dataList, 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void callback(HttpParam param) {
        if(param instanceof CouponsUsedHistory ){
            CouponsUsedHistory.Response result = (CouponsUsedHistory.Response) param.getResponse();
            if(result.getCode() == 0){
                dl.dismiss();
                // An empty or missing page changes nothing, so the list and the cursor keep their
                // current values.
                if(result.getData() != null && result.getData().size() != 0){
                    getResponseSuccess(result);
                }
            }else{
                dl.dismiss();
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            if(isFootRefresh){
                pullToRefreshView.onFooterRefreshComplete();
            }
            // Cleared after every reply to this request type, success or not, so a later footer
            // pull can load again.
            isFootRefresh = false;
        }
    }
    
    /**
     * @param result 返回结果
     */
    private void getResponseSuccess(CouponsUsedHistory.Response result) {
        List<CouponDetail> tempList = result.getData();
        if (!(tempList == null || tempList.size() == 0)) {
            Log.i("getResponseSuccess", "---tempList.size()--"+tempList.size());
            Collections.sort(tempList);
            if(!isFootRefresh){
                dataList.clear();
            }
            // Taken after sorting and before filtering, so rows dropped below still move the
            // cursor past them.
            lastest_value = tempList.get(tempList.size()-1).getUsed_time();
            // Remembered before rows are added, so a footer load can return to the same scroll
            // position.
            int selectIndex = listView.getFirstVisiblePosition();
            for (CouponDetail myCoupon: tempList) {
                if(myCoupon.getCoupon_id() != null){
                    // Rows whose id is missing or is the literal text null are skipped.
                    if(!myCoupon.getCoupon_id().equals("null")){
                        dataList.add(myCoupon);
                    }
                }
            }
            //加载更多时，保持当前位置
            adapter.notifyDataSetChanged();
            if(isFootRefresh){
                listView.setSelection(selectIndex);
            }else{
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag drops pulls made while a page is already loading, so the same page is
                // not appended twice.
                if(!isFootRefresh){
                    isFootRefresh = true;
                    initDatas();
                }
            }
        }, 1000);
    }
}
