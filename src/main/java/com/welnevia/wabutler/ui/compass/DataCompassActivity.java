/*
 * Shows a dashboard of nine chart areas for the stored user: four site-visit line charts fed by
 * the year, month, week and day queries, a two-series publishing chart, a two-series used/received
 * multi-line chart, an eight-bar coupon chart and a coupon pie. On creation it shows a loading
 * dialog and resolves the user and shop ids from preferences and the local database. When a shop
 * id exists, it sends an HTTP request whose answer reaches callback. Chart data is loaded only
 * when a data-update broadcast arrives: dbRunnable queries on a worker thread, the handler stores
 * the results on the main thread, and addDatas1 to addDatas8 redraw every chart and dismiss the
 * loading dialog. Long-pressing a chart area lets the user store that area's index in one of four
 * banner slots in preferences.
 */
package com.welnevia.wabutler.ui.compass;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SumVisitcapacityGet;
import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class DataCompassActivity extends Activity implements
		View.OnClickListener, HttpRest.HttpClientCallback {

	private NavigationBarView compassBar;
	private ViewLineChart firstChart;
	private ViewLineChart secondChart;
	private ViewLineChart thirdChart;
	private ViewLineChart fourthChart;
	private ViewLineChart fifthChart;
	private ViewMultiLineChart sixthChart;
	private ViewBarChart seventhChart;
	private ViewPieChart eighthChart;
	private TextView visit_num;
	private DBUtils dbUtils;
	private String userId;
	private String shopId;
	private UserSharePrefence userSharePrefence;
	private SumVisitcapacityGet sumVisitcapacityGet;
	/**
	 * Loading dialog created and shown in initViews; only the handler's drawing pass dismisses it,
	 * so it stays up until the first data-update broadcast has been handled.
	 */
	private Dialog dl;
	/**
	 * Container for the visit-count text; it takes long-click index 0, while the eight charts take
	 * 1 to 8.
	 */
	private LinearLayout zero_chart;

	/**
	 * This receiver is the only place in this class that starts dbRunnable, so the charts are
	 * filled only after this action is broadcast. Each matching broadcast starts its own thread,
	 * and two quick broadcasts run two loads whose results are applied in arrival order.
	 */
	private BroadcastReceiver dataRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.welnevia.wabutler.service.data.update")) {
				new Thread(dbRunnable).start();
			}
		}
	};

	// Loads all chart data from the database off the UI thread, then notifies the handler.
	Runnable dbRunnable = new Runnable() {
		@Override
		public void run() {
			// Query results are held locally and applied to the fields on the handler's thread.
			// The lists are cleared before they are reassigned. When shopId is empty the four site
			// lists are not queried, so they stay empty and addDatas1 to addDatas4 draw their
			// all-zero fallback.
			final boolean hasShop = !TextUtils.isEmpty(shopId);
			final List<SiteVisit> firstList = hasShop ? dbUtils.querySiteYear(shopId) : null;
			final List<SiteVisit> secondList = hasShop ? dbUtils.querySiteMonth(shopId) : null;
			final List<SiteVisit> thirdList = hasShop ? dbUtils.querySiteWeek(shopId) : null;
			final List<SiteVisit> fourthList = hasShop ? dbUtils.querySiteDay(shopId) : null;
			// The "1" results go to the sum_ fields and the "0" results to the page_ fields;
			// addDatas5 and addDatas6 draw those as the first and second series of their charts.
			final List<ReleaseVariation> sumSend = dbUtils.queryReleaseVariation(userId, "1");
			final List<ReleaseVariation> pageSend = dbUtils.queryReleaseVariation(userId, "0");
			final List<RuVariation> sumMul = dbUtils.queryRuVariation(userId, "1");
			final List<RuVariation> pageMul = dbUtils.queryRuVariation(userId, "0");
			final CouponsAnalysis coupons = dbUtils.queryCouponsAnalysis(userId, "0");
			final List<ReceivedPie> pieList = dbUtils.queryCouponsPie(userId, "0");

			// The fields are assigned inside this posted task, not on the worker thread. myHandler
			// was created while the activity was being constructed, so it runs on the main thread,
			// where the drawing code also reads the fields.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					first_visitList.clear();
					second_visitList.clear();
					third_visitList.clear();
					fourth_visitList.clear();
					sum_sendList.clear();
					page_sendList.clear();
					sum_mulDataList.clear();
					page_mulDataList.clear();
					pieDataList.clear();

					if (hasShop) {
						first_visitList = firstList;
						second_visitList = secondList;
						third_visitList = thirdList;
						fourth_visitList = fourthList;
					}
					sum_sendList = sumSend;
					page_sendList = pageSend;
					sum_mulDataList = sumMul;
					page_mulDataList = pageMul;
					couponsAnalysis = coupons;
					pieDataList = pieList;

					// The message is queued after this task ends, so handleMessage sees fields
					// that are already assigned.
					myHandler.sendEmptyMessage(1);
				}
			});
		}
	};

	int i = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, which is the main
	 * thread here, so the drawing and the dialog dismissal run on the UI thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 triggers a redraw. The redraw is posted as another task, so all eight
			// charts update in one pass and the dialog is dismissed only after the last one.
			if (msg.what == 1) {
				post((new Runnable() {
					@Override
					public void run() {
						addDatas1();
						addDatas2();
						addDatas3();
						addDatas4();
						addDatas5();
						addDatas6();
						addDatas7();
						addDatas8();
						if (dl != null) {
							dl.dismiss();
						}
					}
				}));
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each chart uses a group of lists: the source rows as queried, then the y values and x labels
	 * rebuilt from them. The source lists are replaced by reference on every load, while the
	 * derived lists are cleared and refilled.
	 */
	private List<SiteVisit> first_visitList = new ArrayList<SiteVisit>();
	private List<Float> first_yearVisitList = new ArrayList<Float>();
	private List<String> first_horizontalList = new ArrayList<String>();

	private List<SiteVisit> second_visitList = new ArrayList<SiteVisit>();
	private List<Float> second_monthVisitList = new ArrayList<Float>();
	private List<String> second_horizontalList = new ArrayList<String>();

	private List<SiteVisit> third_visitList = new ArrayList<SiteVisit>();
	private List<Float> third_weekVisitList = new ArrayList<Float>();
	private List<String> third_horizontalList = new ArrayList<String>();

	private List<SiteVisit> fourth_visitList = new ArrayList<SiteVisit>();
	private List<Float> fourth_dayVisitList = new ArrayList<Float>();
	private List<String> fourth_horizontalList = new ArrayList<String>();

	private List<ReleaseVariation> sum_sendList = new ArrayList<ReleaseVariation>();
	private List<ReleaseVariation> page_sendList = new ArrayList<ReleaseVariation>();
	private List<Float> fifth_sum_sendYList = new ArrayList<Float>();
	private List<Float> fifth_page_sendYList = new ArrayList<Float>();
	private List<String> fifth_sum_horizontalList = new ArrayList<String>();
	private List<String> fifth_page_horizontalList = new ArrayList<String>();

	private List<RuVariation> sum_mulDataList = new ArrayList<RuVariation>();
	private List<RuVariation> page_mulDataList = new ArrayList<RuVariation>();

	private List<Float> sixth_sum_checkList = new ArrayList<Float>();
	private List<Float> sixth_sum_getList = new ArrayList<Float>();
	private List<String> sixth_sum_horizontalList = new ArrayList<String>();
	private List<Float> sixth_page_checkList = new ArrayList<Float>();
	private List<Float> sixth_page_getList = new ArrayList<Float>();
	private List<String> sixth_page_horizontalList = new ArrayList<String>();

	/**
	 * Null when the coupon query found nothing; addDatas7 then draws eight zero bars.
	 */
	private CouponsAnalysis couponsAnalysis;
	private List<Double> seventh_listBar = new ArrayList<Double>();

	private List<ReceivedPie> pieDataList = new ArrayList<ReceivedPie>();
	private List<Double> eighth_arcData = new ArrayList<Double>();
	private List<String> eighth_content = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datacompass);
		Intent intent = new Intent("com.welnevia.wabutler.service.waye.account.update");
		sendBroadcast(intent);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welnevia.wabutler.service.data.update");
		registerReceiver(dataRefreshReceiver, filter);
	}

	private void initViews() {
		// The dialog is shown before any data exists and covers the charts until the first redraw
		// completes.
		dl = Utils.createLoadingDialog(DataCompassActivity.this);
		dl.show();
		zero_chart = (LinearLayout) findViewById(R.id.zero_chart);
		visit_num = (TextView) findViewById(R.id.visit_num);
		compassBar = (NavigationBarView) findViewById(R.id.compass_Navi);
		compassBar.getLeftBtn().setOnClickListener(this);
		firstChart = (ViewLineChart) findViewById(R.id.first_chart);
		secondChart = (ViewLineChart) findViewById(R.id.second_chart);
		thirdChart = (ViewLineChart) findViewById(R.id.third_chart);
		fourthChart = (ViewLineChart) findViewById(R.id.fourth_chart);
		fifthChart = (ViewLineChart) findViewById(R.id.fifth_chart);
		sixthChart = (ViewMultiLineChart) findViewById(R.id.sixth_chart);
		seventhChart = (ViewBarChart) findViewById(R.id.seventh_chart);
		eighthChart = (ViewPieChart) findViewById(R.id.eighth_chart);

		// The integer given to each listener is the value saved to preferences when the user picks
		// a banner slot for that area.
		zero_chart.setOnLongClickListener(new ViewLongClickListener(0));
		firstChart.setOnLongClickListener(new ViewLongClickListener(1));
		secondChart.setOnLongClickListener(new ViewLongClickListener(2));
		thirdChart.setOnLongClickListener(new ViewLongClickListener(3));
		fourthChart.setOnLongClickListener(new ViewLongClickListener(4));
		fifthChart.setOnLongClickListener(new ViewLongClickListener(5));
		sixthChart.setOnLongClickListener(new ViewLongClickListener(6));
		seventhChart.setOnLongClickListener(new ViewLongClickListener(7));
		eighthChart.setOnLongClickListener(new ViewLongClickListener(8));

		dbUtils = new DBUtils(this);
		userSharePrefence = new UserSharePrefence(this);
		userId = userSharePrefence.getUserId();
		// shopId is set only when a user id is stored and its database row exists; otherwise it
		// stays null, and the site charts draw zeros and no HTTP request is made.
		if (!TextUtils.isEmpty(userId)) {
			if (dbUtils.queryUser(userId) != null) {
				shopId = dbUtils.queryUser(userId).getUser_shop_id();
			}
		}
		if (!TextUtils.isEmpty(shopId)) {
			// shopId is non-empty only if an earlier lookup of this same id returned a row, so
			// this lookup is expected to return a record with credentials.
			UserInfo userInfo = dbUtils.queryUser(userSharePrefence.getUserId());
			sumVisitcapacityGet = new SumVisitcapacityGet(shopId,
					userInfo.getWaye_account(), userInfo.getWaye_pw(), userSharePrefence.getWaYeToken(),
					userSharePrefence.getPublicSiteId());
			// The result arrives asynchronously in callback with this same SumVisitcapacityGet
			// object.
			HttpRest.httpRequest(sumVisitcapacityGet, this);
		}
	}
	

	/**
	 * Carries the chart-area index from 0 to 8 into showDeleteDialog.
	 */
	private class ViewLongClickListener implements View.OnLongClickListener {
		private int position;

		public ViewLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// When Utils.isFastDoubleClick returns true the press is ignored. Returning true in
			// every case consumes the long press, so no normal click follows it.
			if (!Utils.isFastDoubleClick()) {
				showDeleteDialog(position);
			}
			return true;
		}
	}

	/**
	 * Builds the y values from getSv and the x labels from getTimeline, one pair per row. With no
	 * shop or no rows it draws twelve zero points instead. The size check guards setData, and if
	 * it fails the chart keeps its previous data.
	 */
	private void addDatas1() {
		if (!TextUtils.isEmpty(shopId)) {
			first_yearVisitList.clear();
			first_horizontalList.clear();
			if (first_visitList != null && !(first_visitList.size() == 0)) {
				for (int i = 0; i < first_visitList.size(); i++) {
					first_yearVisitList.add(Float.valueOf(first_visitList
							.get(i).getSv()));
					first_horizontalList.add((first_visitList.get(i)
							.getTimeline()));
				}
				if (first_yearVisitList.size() == first_horizontalList.size()) {
					firstChart.setData(first_yearVisitList,
							first_horizontalList);
				}
				Log.d("lshi", "第一张数据罗盘有数据");
			} else {
				// The zero-padding branch covers i from 1 to 9, so the labels run "01" to "09",
				// then "10", "11", "12": twelve points in all.
				for (int i = 1; i < 13; i++) {
					first_yearVisitList.add(0f);
					if (i >= 1 && i <= 9) {
						first_horizontalList.add("0" + i);
					} else {
						first_horizontalList.add(i + "");
					}
				}
				firstChart.setData(first_yearVisitList, first_horizontalList);
				Log.d("lshi", "第一张数据罗盘数据为空");
			}
		} else {
			first_yearVisitList.clear();
			first_horizontalList.clear();
			for (int i = 1; i < 13; i++) {
				first_yearVisitList.add(0f);
				if (i >= 1 && i <= 9) {
					first_horizontalList.add("0" + i);
				} else {
					first_horizontalList.add(i + "");
				}
			}
			firstChart.setData(first_yearVisitList, first_horizontalList);
		}
	}

	/**
	 * Same steps as addDatas1 for the month rows; only the fallback axis differs.
	 */
	private void addDatas2() {
		if (!TextUtils.isEmpty(shopId)) {
			second_monthVisitList.clear();
			second_horizontalList.clear();
			if (second_visitList != null && !(second_visitList.size() == 0)) {
				for (int i = 0; i < second_visitList.size(); i++) {
					second_monthVisitList.add(Float.valueOf(second_visitList
							.get(i).getSv()));
					second_horizontalList.add((second_visitList.get(i)
							.getTimeline()));
				}
				if (second_monthVisitList.size() == second_horizontalList
						.size()) {
					secondChart.setData(second_monthVisitList,
							second_horizontalList);
				}
				Log.d("lshi", "第二张数据罗盘有数据");
			} else {
				// Steps of 3 give i = 3, 6, 9, ... 30, producing ten labels "03", "06", "09",
				// "12", ... "30"; only the first three need a leading zero.
				for (int i = 3; i < 32; i += 3) {
					second_monthVisitList.add(0f);
					if (i >= 1 && i <= 9) {
						second_horizontalList.add("0" + i);
					} else {
						second_horizontalList.add(i + "");
					}
				}
				secondChart.setData(second_monthVisitList, second_horizontalList);
				Log.d("lshi", "第二张数据罗盘数据为空");
			}
		} else {
			second_monthVisitList.clear();
			second_horizontalList.clear();
			for (int i = 3; i < 32; i += 3) {
				second_monthVisitList.add(0f);
				if (i >= 1 && i <= 9) {
					second_horizontalList.add("0" + i);
				} else {
					second_horizontalList.add(i + "");
				}
			}
			secondChart.setData(second_monthVisitList, second_horizontalList);
		}
	}

	/**
	 * Same steps as addDatas1 for the week rows, with setWeekVisible called before each setData on
	 * this chart.
	 */
	private void addDatas3() {
		if (!TextUtils.isEmpty(shopId)) {
			third_weekVisitList.clear();
			third_horizontalList.clear();
			if (third_visitList != null && !(third_visitList.size() == 0)) {
				for (int i = 0; i < third_visitList.size(); i++) {
					third_weekVisitList.add(Float.valueOf(third_visitList.get(
							i).getSv()));
					third_horizontalList.add((third_visitList.get(i)
							.getTimeline()));
				}
				if (third_weekVisitList.size() == third_horizontalList.size()) {
					thirdChart.setWeekVisible();
					thirdChart.setData(third_weekVisitList, third_horizontalList);
				}
				Log.d("lshi", "第三张数据罗盘有数据");
			} else {
				// The fallback has seven zero values paired with seven fixed weekday labels, so
				// the two lists stay the same size.
				for (int i = 0; i < 7; i++) {
					third_weekVisitList.add(0f);
				}
				third_horizontalList.add("一");
				third_horizontalList.add("二");
				third_horizontalList.add("三");
				third_horizontalList.add("四");
				third_horizontalList.add("五");
				third_horizontalList.add("六");
				third_horizontalList.add("日");
				thirdChart.setWeekVisible();
				thirdChart.setData(third_weekVisitList, third_horizontalList);
				Log.d("lshi", "第三张数据罗盘数据为空");
			}
		} else {
			third_weekVisitList.clear();
			third_horizontalList.clear();
			for (int i = 0; i < 7; i++) {
				third_weekVisitList.add(0f);
			}
			third_horizontalList.add("一");
			third_horizontalList.add("二");
			third_horizontalList.add("三");
			third_horizontalList.add("四");
			third_horizontalList.add("五");
			third_horizontalList.add("六");
			third_horizontalList.add("日");
			thirdChart.setWeekVisible();
			thirdChart.setData(third_weekVisitList, third_horizontalList);
		}
	}

	
	/**
	 * Same steps as addDatas1 for the day rows, with its own fallback axis.
	 */
	private void addDatas4() {
		if (!TextUtils.isEmpty(shopId)) {
			fourth_dayVisitList.clear();
			fourth_horizontalList.clear();
			if (fourth_visitList != null && !(fourth_visitList.size() == 0)) {
				for (int i = 0; i < fourth_visitList.size(); i++) {
					fourth_dayVisitList.add(Float.valueOf(fourth_visitList.get(
							i).getSv()));
					fourth_horizontalList.add((fourth_visitList.get(i)
							.getTimeline()));
				}
				if (fourth_dayVisitList.size() == fourth_horizontalList.size()) {
					fourthChart.setData(fourth_dayVisitList,
							fourth_horizontalList);
				}
				Log.d("lshi", "第四张数据罗盘有数据");
			} else {
				// Steps of 2 give i = 2, 4, ... 24, producing twelve labels "02", "04", "06",
				// "08", then "10" to "24".
				for (int i = 2; i < 25; i += 2) {
					fourth_dayVisitList.add(0f);
					if (i >= 1 && i <= 9) {
						fourth_horizontalList.add("0" + i);
					} else {
						fourth_horizontalList.add(i + "");
					}
				}
				fourthChart.setData(fourth_dayVisitList, fourth_horizontalList);
				Log.d("lshi", "第四张数据罗盘数据为空");
			}
		} else {
			fourth_dayVisitList.clear();
			fourth_horizontalList.clear();
			for (int i = 2; i < 25; i += 2) {
				fourth_dayVisitList.add(0f);
				if (i >= 1 && i <= 9) {
					fourth_horizontalList.add("0" + i);
				} else {
					fourth_horizontalList.add(i + "");
				}
			}
			fourthChart.setData(fourth_dayVisitList, fourth_horizontalList);
		}
	}

	/**
	 * Both series come from getPublished and getMonth_str. Real data is drawn only when both lists
	 * are non-null and non-empty; if either is missing, both series fall back to twelve zero
	 * points labelled "01" to "12", even if the other list has rows.
	 */
	private void addDatas5() {
		fifthChart.setToggleVisible(true);
		fifth_sum_sendYList.clear();
		fifth_sum_horizontalList.clear();
		fifth_page_sendYList.clear();
		fifth_page_horizontalList.clear();
		if (sum_sendList != null && sum_sendList.size() > 0 && page_sendList != null && page_sendList.size() > 0) {
			for (int i = 0; i < sum_sendList.size(); i++) {
				fifth_sum_sendYList.add(Float.valueOf(sum_sendList.get(i)
						.getPublished()));
				fifth_sum_horizontalList.add(sum_sendList.get(i).getMonth_str());
			}
			for (int i = 0; i < page_sendList.size(); i++) {
				fifth_page_sendYList.add(Float.valueOf(page_sendList.get(i)
						.getPublished()));
				fifth_page_horizontalList
						.add(page_sendList.get(i).getMonth_str());
			}
			// setData is skipped unless each series has as many values as labels; in that case the
			// chart keeps what it showed before.
			if (fifth_sum_sendYList.size() == fifth_sum_horizontalList.size()
					&& fifth_page_sendYList.size() == fifth_page_horizontalList
							.size()) {
				fifthChart.setData(fifth_sum_sendYList,
						fifth_sum_horizontalList, fifth_page_sendYList,
						fifth_page_horizontalList);
			}
			Log.d("lshi", "第五张数据罗盘有数据");
		} else {
			for (int i = 1; i < 13; i++) {
				fifth_sum_sendYList.add(0f);
				fifth_page_sendYList.add(0f);
				if (i >= 1 && i <= 9) {
					fifth_sum_horizontalList.add("0" + i);
					fifth_page_horizontalList.add("0" + i);
				} else {
					fifth_sum_horizontalList.add(i + "");
					fifth_page_horizontalList.add(i + "");
				}
			}
			fifthChart.setData(fifth_sum_sendYList, fifth_sum_horizontalList,
					fifth_page_sendYList, fifth_page_horizontalList);
			Log.d("lshi", "第五张数据罗盘数据为空");
		}
	}

	/**
	 * Each row gives two y values, getUsed and getReceived, plus a getTime_line label, for both
	 * the sum and page series. As in addDatas5, real data needs both source lists to be non-empty,
	 * otherwise all four series become zero.
	 */
	private void addDatas6() {
		sixthChart.setToggleVisible(true);
		sixth_sum_checkList.clear();
		sixth_sum_getList.clear();
		sixth_sum_horizontalList.clear();
		sixth_page_checkList.clear();
		sixth_page_getList.clear();
		sixth_page_horizontalList.clear();
		if (sum_mulDataList != null && sum_mulDataList.size() > 0 && page_mulDataList != null && page_mulDataList.size() > 0) {
			for (int i = 0; i < sum_mulDataList.size(); i++) {
				sixth_sum_checkList.add(Float.valueOf(sum_mulDataList.get(i)
						.getUsed()));
				sixth_sum_getList.add(Float.valueOf(sum_mulDataList.get(i)
						.getReceived()));
				sixth_sum_horizontalList.add(sum_mulDataList.get(i)
						.getTime_line());
			}
			for (int i = 0; i < page_mulDataList.size(); i++) {
				sixth_page_checkList.add(Float.valueOf(page_mulDataList.get(i)
						.getUsed()));
				sixth_page_getList.add(Float.valueOf(page_mulDataList.get(i)
						.getReceived()));
				sixth_page_horizontalList.add(page_mulDataList.get(i)
						.getTime_line());
			}
			// All four value lists must match their label list's length before setData runs;
			// otherwise the previous chart contents stay.
			if (sixth_sum_checkList.size() == sixth_sum_getList.size()
					&& sixth_sum_checkList.size() == sixth_sum_horizontalList
							.size()
					&& sixth_page_checkList.size() == sixth_page_getList.size()
					&& sixth_page_horizontalList.size() == sixth_page_getList
							.size()) {
				sixthChart.setData(sixth_sum_checkList, sixth_sum_getList,
						sixth_sum_horizontalList, sixth_page_checkList,
						sixth_page_getList, sixth_page_horizontalList);
			}
			Log.d("lshi", "第六张数据罗盘有数据");
		} else {
			// The same 3-step axis as addDatas2: ten points labelled "03" to "30", with four zero
			// series of equal length.
			for (int i = 3; i < 32; i += 3) {
				sixth_sum_checkList.add(0f);
				sixth_sum_getList.add(0f);
				sixth_page_checkList.add(0f);
				sixth_page_getList.add(0f);
				if (i >= 1 && i <= 9) {
					sixth_sum_horizontalList.add("0" + i);
					sixth_page_horizontalList.add("0" + i);
				} else {
					sixth_sum_horizontalList.add(i + "");
					sixth_page_horizontalList.add(i + "");
				}
			}
			sixthChart.setData(sixth_sum_checkList, sixth_sum_getList,
					sixth_sum_horizontalList, sixth_page_checkList,
					sixth_page_getList, sixth_page_horizontalList);
			Log.d("lshi", "第六张数据罗盘数据为空");
		}

	}

	
	/**
	 * Always passes exactly eight values in a fixed order: shop then trade receive rate, use rate,
	 * discount and realized price. If there is no analysis row, eight zeros keep the bar count
	 * unchanged.
	 */
	private void addDatas7() {
		seventh_listBar.clear();
		if (couponsAnalysis != null) {
			seventh_listBar.add(couponsAnalysis.getShopReceiverate());
			seventh_listBar.add(couponsAnalysis.getTradeReceiverate());
			seventh_listBar.add(couponsAnalysis.getShopUserate());
			seventh_listBar.add(couponsAnalysis.getTradeUserate());
			seventh_listBar.add(couponsAnalysis.getShopDiscount());
			seventh_listBar.add(couponsAnalysis.getTradeDiscount());
			seventh_listBar.add(couponsAnalysis.getShopRealizedprice());
			seventh_listBar.add(couponsAnalysis.getTradeRealizedprice());
			seventhChart.setData(seventh_listBar);
			Log.d("lshi", "第七张数据罗盘有数据");
		} else {
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventh_listBar.add(0.0);
			seventhChart.setData(seventh_listBar);
			Log.d("lshi", "第七张数据罗盘数据为空");
		}
	}

	
	/**
	 * Each slice value is getReceived cast to double, labelled by getType, in query order. With an
	 * empty or null list the chart is not updated and the derived lists are left as they were, so
	 * the previous slices stay visible.
	 */
	private void addDatas8() {
		if (pieDataList == null || pieDataList.size() == 0) {
			Log.d("lshi", "第八张数据罗盘数据为空");
		} else {
			eighth_arcData.clear();
			eighth_content.clear();
			for (int i = 0; i < pieDataList.size(); i++) {
				eighth_arcData.add((double) pieDataList.get(i).getReceived());
				eighth_content.add(pieDataList.get(i).getType());
				Log.d("lshi",
						"pieDataList.get(i).getReceived() = "
								+ pieDataList.get(i).getReceived());
				Log.d("lshi",
						"pieDataList.get(i).getType() = "
								+ pieDataList.get(i).getType());
			}
			eighthChart.setData(eighth_arcData, eighth_content);
			Log.d("lshi", "第八张数据罗盘有数据");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the navigation bar's left button is registered with this listener, and it closes
		// the activity.
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		}
	}

	/**
	 * Only SumVisitcapacityGet responses are handled. Code 0 shows the getVc value in visit_num
	 * and saves the returned csrf token for later requests. Any other code shows the server
	 * message, and if the stored account or password is empty it opens ShopLoginActivity with
	 * "from" set to 0.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof SumVisitcapacityGet) {
			SumVisitcapacityGet.Response resp = (SumVisitcapacityGet.Response) param.getResponse();
			if (resp.getCode() == 0) {
				visit_num.setText(resp.getVc() + "");
				userSharePrefence.setWaYeToken(resp.getCsrfToken());
			} else {
				Utils.ShowToast(DataCompassActivity.this, resp.getMsg(), 0);
				UserInfo userInfo = dbUtils.queryUser(userSharePrefence.getUserId());
				if (TextUtils.isEmpty(userInfo.getWaye_account()) || TextUtils.isEmpty(userInfo.getWaye_pw())) {
					Intent intent = new Intent();
					intent.setClass(DataCompassActivity.this,ShopLoginActivity.class);
					intent.putExtra("from", 0);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Opens a dialog with four choices; each writes the given chart-area index into a different
	 * banner slot in preferences and closes the dialog. Nothing is saved if the dialog is
	 * dismissed any other way.
	 */
	private void showDeleteDialog(final int position) {
		final Dialog dialog = new Dialog(this,
				R.style.MySmileDialog);
		dialog.setContentView(R.layout.banner_add_pos);
		TextView first_pos = (TextView) dialog.findViewById(R.id.first_pos);
		TextView sec_pos = (TextView) dialog.findViewById(R.id.sec_pos);
		TextView third_pos = (TextView) dialog.findViewById(R.id.third_pos);
		TextView fourth_pos = (TextView) dialog.findViewById(R.id.fourth_pos);

		first_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSharePrefence.setBannerFirstView(position);
				dialog.dismiss();
			}
		});
		sec_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSharePrefence.setBannerSecondView(position);
				dialog.dismiss();
			}
		});
		third_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSharePrefence.setBannerThirdView(position);
				dialog.dismiss();
			}
		});
		fourth_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSharePrefence.setBannerFourthView(position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver cannot start a data load for a
		// destroyed activity.
		unregisterReceiver(dataRefreshReceiver);
	}
}
