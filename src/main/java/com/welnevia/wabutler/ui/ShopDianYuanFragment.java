/*
 * A fragment whose "key" argument decides between showing a coupon write-off history list and
 * hiding the list. For WRITEOFF_MAIN, each onResume first fills the list from the coupons cached
 * in the local database for the stored user and then requests CouponsUsedHistory. The callback
 * replaces that user's cached coupons with the server data and reloads the list from the database,
 * so rows always come from the local cache and the server only refreshes it. Tapping any row opens
 * WriteOffHistoryActivity.
 */
package com.welnevia.wabutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponsUsedHistory;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.adapter.WriteOffListAdapter;
import com.welnevia.wabutler.ui.coupons.WriteOffHistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopDianYuanFragment extends Fragment implements HttpRest.HttpClientCallback {
	private View view;
	private WriteOffListAdapter adapter;
	private ListView writeOffListview;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	/**
	 * The default is overwritten in onCreateView by the "key" argument, so the fragment must be
	 * created with arguments that hold it.
	 */
	private String type = Constant.MANAGEMENT_MAIN;
	private List<CouponDetail> dataList = new ArrayList<CouponDetail>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shoplog, container, false);
		sharePrefence = new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		type = getArguments().getString("key");
		initViews();
		return view;
	}
	@Override
	public void onResume() {
		// The cached list is shown at once, and the network response later replaces it.
		initCouponsUsedHistory();
		initDatas();
		super.onResume();
	}
	private void initDatas() {
		if(TextUtils.equals(type, Constant.WRITEOFF_MAIN)){
			//加载卡券使用历史
			CouponsUsedHistory getHistory = new CouponsUsedHistory(sharePrefence.getUserId(), 3, null);
			// Only WRITEOFF_MAIN fetches history; for other types nothing is requested.
			HttpRest.httpRequest(getHistory, this);
		}
	}
	private void initViews() {
		writeOffListview = (ListView) view.findViewById(R.id.writeoff_listview);
		// dataList is handed to the adapter once, and later refreshes change that same list in
		// place instead of assigning a new one.
		adapter = new WriteOffListAdapter(getActivity(), dataList, 0);
		if(TextUtils.equals(type, Constant.WRITEOFF_MAIN)){
			writeOffListview.setVisibility(View.VISIBLE);
			writeOffListview.setAdapter(adapter);
			writeOffListview.setOnItemClickListener(itemListener);
		}else if(TextUtils.equals(type, Constant.MANAGEMENT_MAIN)){
			writeOffListview.setVisibility(View.GONE);
		}
	}
	@Override
	public void callback(HttpParam param) {
		if(param instanceof CouponsUsedHistory){
			CouponsUsedHistory.Response response = (CouponsUsedHistory.Response) param.getResponse();
			// On success the user's cached coupons are deleted first, so records the server no
			// longer returns do not linger, and each returned record is then written.
			if(response.getCode() == 0){
				//删除所有数据
				dbUtils.deleteCoupon(sharePrefence.getUserId());
				//保存
				if(response.getData() != null && response.getData().size() > 0){
					for (int i=0; i<response.getData().size(); i++) {
						dbUtils.insertOrUpdateCoupon(response.getData().get(i), sharePrefence.getUserId());
					}
				}
			}else{
				// On failure the cache is left unchanged and the server message is shown.
				Toast.makeText(getActivity(), response.getMsg(), 0).show();
			}
			// Runs whatever the response code was, so the list always matches the database after a
			// response.
			initCouponsUsedHistory();
		}
	}
	
	private void initCouponsUsedHistory() {
		if(TextUtils.equals(type, Constant.WRITEOFF_MAIN)){
			// Cleared before reading so that calls from both onResume and callback do not
			// duplicate rows.
			dataList.clear();
			List<CouponDetail> list = dbUtils.queryCouponList(sharePrefence.getUserId());
			if(list != null && list.size() > 0){
				dataList.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The position is not used: every row opens the same history screen.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WriteOffHistoryActivity.class);
			getActivity().startActivity(intent);
		}
	};
}
