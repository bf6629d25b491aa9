/*
 * A ViewPager adapter that presents an effectively endless carousel cycling through adList, where
 * index 0 shows a visit count and index 1 shows a line chart. The constructor resolves the current
 * user's shop id from shared preferences and the local database. If a shop id is found, it sends a
 * SumVisitcapacityGet request with this adapter as the callback. The callback stores the returned
 * count, writes it into the TextView captured when the count page was built, and saves the
 * returned token. On a nonzero code it toasts the message, and opens ShopLoginActivity when the
 * stored account or password is empty.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SumVisitcapacityGet;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.view.datacompass.ViewLineSubChart;

import java.util.ArrayList;
import java.util.List;

public class BannerSubAdapter extends PagerAdapter implements HttpRest.HttpClientCallback{

	/**
	 * Only the size and the entries at indices 0 and 1 are used: the size sets the cycle length of
	 * the carousel, and each entry is handed to the matching page builder.
	 */
	private List<Integer> adList = new ArrayList<Integer>();
	private Context context;
	/**
	 * Holds the count TextView from the most recent getView1 inflation, and callback writes into
	 * this one view.
	 */
	private TextView visit_num;
	/**
	 * Last visit count received, 0 until a successful response; getView1 shows it so that a page
	 * rebuilt after the response shows the fetched value.
	 */
	private int visitNum = 0;
	private SumVisitcapacityGet sumVisitcapacityGet;
	private DBUtils dbUtils;
	private UserSharePrefence userSharePrefence;
	
	private String userId;
	private String shopId;
	/**
	 * Chart series queried with key "1"; they feed the check_sum lists in getView2. The other
	 * list, queried with key "0", feeds the check_num lists.
	 */
	private List<RuVariation> sum_mulDataList = new ArrayList<RuVariation>();
	private List<RuVariation> page_mulDataList = new ArrayList<RuVariation>();

	public BannerSubAdapter(Context context, List<Integer> adList) {
		this.adList = adList;
		this.context = context;
		dbUtils = new DBUtils(context);
		userSharePrefence = new UserSharePrefence(context);
		userId = userSharePrefence.getUserId();
		// The shop id is looked up only when a stored user id exists and the database has a record
		// for it; otherwise shopId stays null, no request is sent and the count stays 0.
		if(!TextUtils.isEmpty(userId)){
			if(dbUtils.queryUser(userId) != null){
				shopId = dbUtils.queryUser(userId).getUser_shop_id();
			}
		}
		if(!TextUtils.isEmpty(shopId)){
			UserInfo userInfo = dbUtils.queryUser(userId);
			// The request carries the shop id, the stored account and password, the saved token
			// and the public site id.
			sumVisitcapacityGet = new SumVisitcapacityGet(shopId,userInfo.getWaye_account(),
					userInfo.getWaye_pw(),userSharePrefence.getWaYeToken(),userSharePrefence.getPublicSiteId());
			HttpRest.httpRequest(sumVisitcapacityGet, this);
		}
	}

	@Override
	public int getCount() {
		// Returning Integer.MAX_VALUE lets the pager scroll practically without end;
		// instantiateItem folds each position back onto adList with a modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the View itself, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (adList.size()!=0) {
			// Example: with two entries, position 7 gives 7 % 2 = 1, which builds the chart page.
			// The negative check keeps the index within 0..size-1.
			position = position % adList.size();
			if (position < 0) {
				position = position + adList.size();
			}
			// Only indices 0 and 1 have page layouts.
			if(position == 0){
				view = getView1(adList.get(position));
			}else if(position == 1){
				view = getView2(adList.get(position));
			}
			container.addView(view);
		}
		return view;
	}
    // 轮播图1
	private View getView1(int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.banner_sub_item_sum, null);
		visit_num = (TextView)view.findViewById(R.id.visit_num);
		visit_num.setText(visitNum + "");
		return view;
	}
	// 轮播图2
	private View getView2(int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.banner_sub_item_chart, null);
		ViewLineSubChart viewLineSubChart = (ViewLineSubChart)view.findViewById(R.id.sub_chart);
		List<Float> check_sumList = new ArrayList<Float>();
		List<Float> check_numList = new ArrayList<Float>();
		List<String> check_sumHorizontalList = new ArrayList<String>();
		List<String> check_numHorizontalList = new ArrayList<String>();
		
		// Both series are queried again on every build, so a recreated chart page shows the latest
		// stored data.
		sum_mulDataList = dbUtils.queryRuVariation(userId,"1");
		page_mulDataList = dbUtils.queryRuVariation(userId,"0");
		// Real data is charted only when both series are non-empty; otherwise the branch below
		// draws a zero placeholder.
		if(sum_mulDataList != null && sum_mulDataList.size() > 0 
				&& page_mulDataList != null && page_mulDataList.size() > 0){
			for (int i = 0; i < sum_mulDataList.size(); i++) {
				check_sumList.add((float)sum_mulDataList.get(i).getUsed());
				check_sumHorizontalList.add(sum_mulDataList.get(i).getTime_line());
			}
			for (int i = 0; i < page_mulDataList.size(); i++) {
				check_numList.add((float)page_mulDataList.get(i).getUsed());
				check_numHorizontalList.add(page_mulDataList.get(i).getTime_line());
			}
			if(check_sumList.size() == check_sumHorizontalList.size() && check_numList.size() == check_numHorizontalList.size()){
				// Hides the empty state and enables the toggle, then passes the sum series
				// followed by the page series, each with its time labels.
				viewLineSubChart.setEmptyGone();
				viewLineSubChart.setToggleVisible(true);
				viewLineSubChart.setData(check_sumList, check_sumHorizontalList,check_numList,check_numHorizontalList);
			}
		}else{
			viewLineSubChart.setEmptyGone();
			viewLineSubChart.setToggleVisible(true);
			// The placeholder uses i = 3, 6, …, 30, giving ten zero points labelled "03", "06",
			// "09", "12" … "30". Single-digit values get a leading zero.
			for (int i = 3; i < 32; i = i + 3) {
				check_sumList.add(0.0f);
				check_numList.add(0.0f);
				if(i >= 1 && i <= 9){
					check_sumHorizontalList.add("0"+i);
					check_numHorizontalList.add("0"+i);
				}else{
					check_sumHorizontalList.add(i + "");
					check_numHorizontalList.add(i + "");
				}
			}
			viewLineSubChart.setData(check_sumList, check_sumHorizontalList,check_numList,check_numHorizontalList);
		}
		return view;
	}

	@Override
	public void callback(HttpParam param) {
		// Only SumVisitcapacityGet responses are handled.
		if (param instanceof SumVisitcapacityGet) {
			SumVisitcapacityGet.Response response = (SumVisitcapacityGet.Response)param.getResponse();
			// Code 0 means success: the count is shown and the returned token replaces the stored
			// one for later requests.
			if(response.getCode() == 0){
				visitNum = response.getVc();
				visit_num.setText(visitNum + "");
				userSharePrefence.setWaYeToken(response.getCsrfToken());
			}else{
				Utils.ShowToast(context, response.getMsg(), Toast.LENGTH_SHORT);
				// The user record is read again here so the login screen, with extra "from" = 0,
				// opens only when the stored account or password is empty.
				UserInfo userInfo = dbUtils.queryUser(userSharePrefence.getUserId());
				if(!TextUtils.isEmpty(userInfo.getWaye_account()) && !TextUtils.isEmpty(userInfo.getWaye_pw())){
				}else{
					Intent mIntent = new Intent();
					mIntent.setClass(context, ShopLoginActivity.class);
					mIntent.putExtra("from", 0);
					context.startActivity(mIntent);
				}
			}
		}
	}
}
