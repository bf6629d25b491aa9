/*
 * Lists coupon redemption records in an AutoListView; both pull-to-refresh and load-more go
 * through loadData. loadData builds twelve CouponInfo entries, six named "0" followed by six named
 * "1", and replaces the adapter contents whichever load type is asked for. Each row shows fixed
 * texts and picks its status icon and colours by whether the entry's name is "1". A separate
 * Handler can take a page of results sent as msg.obj and either replace the rows or append to
 * them, advancing pageNum each time.
 */
package com.welnevia.wabutler.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class CouponsUsedListActivity extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, HttpRest.HttpClientCallback {

	private NavigationBarView navi;
	private AutoListView listView;
	private RelativeLayout layout;
	int loadType = 0;
	private OrderListAdapter adapter;// 适配器
	private TextView incomeText;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
	private UserInfo userInfo;
	/**
	 * Page counter: reset to 1 on a refresh, and raised by one each time handler applies a page.
	 */
	private int pageNum;
	private int rowNum;
	private String status = "";
	private Dialog loadingDialog;

	public List<CouponInfo> couponUsedLogList = new ArrayList<CouponInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_coupons_used_list);
		dbUtils = new DBUtils(this);
		sharePrefence = new UserSharePrefence(this);
		userInfo=dbUtils.queryUser(sharePrefence.getUserId());
		loadingDialog = Utils.createLoadingDialog(this);
		// Page size 10, starting from the first page.
		rowNum = 10;
		pageNum = 1;
		findView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		navi = (NavigationBarView) findViewById(R.id.mall_coupons_used_list_Navi);
		listView = (AutoListView) findViewById(R.id.mall_coupons_used_list_listview);
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		navi.getLeftBtn().setOnClickListener(listener);
		navi.getEditBtn().setVisibility(View.INVISIBLE);
	}

	private void initData() {
		// 统计数据
		loadData(0);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.nav_left:
					CouponsUsedListActivity.this.finish();
					break;
			}
		}
	};

	/**
	 * A message with what 1 reruns initData, that is, a full reload starting from page 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					initData();
					break;
				default:
					break;
			}
		}
	};

	// what 为 0 时刷新列表，为 1 时追加下一页
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj must be a List of CouponInfo and not null, since result.size() is read after
			// the switch.
			List<CouponInfo> result = (List<CouponInfo>) msg.obj;
			loadingDialog.dismiss();
			switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					adapter.clear();
					adapter.addAll(result);
					break;
				case 1:
					listView.onLoadComplete();
					adapter.addAll(result);
					break;
				default:
					break;
			}
			// Raised for both replace and append, so the next load asks for the following page.
			// For example, refresh gives page 1, then pageNum becomes 2 for the next load-more.
			pageNum++;
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void callback(HttpParam param) {

	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Type 0 resets pageNum to 1 and type 1 leaves it as is. Because the adapter is cleared and
	 * refilled either way, a load-more shows the same twelve rows again instead of appending.
	 */
	private void loadData(int loadType) {
		dbUtils.queryUser(sharePrefence.getUserId()).getUser_shop_id();
		if (loadType == 0) {
			pageNum = 1;
		}

		// 填充示例数据
		couponUsedLogList=new ArrayList<CouponInfo>();
		int i=0;
		for(i=0;i<6;i++){
			CouponInfo ci = new CouponInfo();
			ci.setCouponName("0");
			couponUsedLogList.add(ci);
		}
		for(i=0;i<6;i++){
			CouponInfo ci = new CouponInfo();
			ci.setCouponName("1");
			couponUsedLogList.add(ci);
		}

		// Both completion calls are made because this one method serves refresh and load-more, and
		// this ends whichever indicator is showing.
		listView.onRefreshComplete();
		listView.onLoadComplete();
		adapter.clear();
		adapter.addAll(couponUsedLogList);
		listView.setResultSize(couponUsedLogList.size());
		adapter.notifyDataSetChanged();
	}

	private class OrderListAdapter extends ArrayAdapter<CouponInfo> {
		private ViewHolder viewHolder;
		private LayoutInflater layoutInflater;

		public OrderListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		/**
		 * A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
		 * inflated and tagged. viewHolder is one adapter field overwritten on every call, so
		 * dealView must run right after it is set, within the same getView.
		 */
		private View createView(int position, View convertView) {
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.activity_mall_coupons_used_list_item, null);
				findListItemView(convertView);
				convertView.setTag(viewHolder);
			}
			dealView(position);
			return convertView;
		}

		private void findListItemView(View convertView) {
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mall_coupons_used_list_item_time);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.mall_coupons_used_list_item_price);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.mall_coupons_used_list_item_desc);
			viewHolder.operator = (TextView) convertView
					.findViewById(R.id.mall_coupons_used_list_item_operator);
			viewHolder.status = (ImageView) convertView
					.findViewById(R.id.mall_coupons_used_list_item_status);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.mall_coupons_used_list_item_layout);
		}

		@SuppressLint("NewApi")
		private void dealView(int position) {

			CouponInfo suc = getItem(position);
			viewHolder.time.setText("2015-11-11 12:50:30");
			viewHolder.price.setText("1000元");
			viewHolder.desc.setText("用户130****0000核销优惠券。");
			viewHolder.operator.setText("操作员：109999");
			if("1".equals(suc.getCouponName())){
				viewHolder.status.setImageResource(R.drawable.status_yijiesuan);
				viewHolder.price.setTextColor(getResources().getColor(R.color.textcolor_9));
				viewHolder.time.setTextColor(getResources().getColor(R.color.color_b2b2b2));
				viewHolder.desc.setTextColor(getResources().getColor(R.color.color_b2b2b2));
				viewHolder.operator.setTextColor(getResources().getColor(R.color.color_b2b2b2));
				viewHolder.layout.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
			}else{
				viewHolder.status.setImageResource(R.drawable.status_weijiesuan);
				viewHolder.price.setTextColor(getResources().getColor(R.color.bgcolor_00cccc));
				viewHolder.time.setTextColor(getResources().getColor(R.color.textcolor_9));
				viewHolder.desc.setTextColor(getResources().getColor(R.color.textcolor_9));
				viewHolder.operator.setTextColor(getResources().getColor(R.color.textcolor_9));
				viewHolder.layout.setBackgroundColor(getResources().getColor(R.color.white));
			}

		}

		private class ViewHolder {
			TextView time;
			TextView price;
			TextView desc;
			TextView operator;
			ImageView status;
			LinearLayout layout;
		}
	}

}
