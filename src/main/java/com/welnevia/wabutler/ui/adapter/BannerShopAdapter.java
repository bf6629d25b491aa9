/*
 * Supplies a ViewPager with an endless carousel of shop statistics pages. The constructor finds
 * the current shop through the stored user id and the local database. For each type-0 entry in the
 * page list it starts a visit-total request. callback stores that result so the current summary
 * view and any later one show it. instantiateItem maps the pager's growing position onto the
 * page-type list, and getView builds the page for that type: type 0 is the visit summary, and
 * types 1 to 8 each fill one of four chart views from database queries, with zero-filled
 * placeholder series when data is absent.
 */
package com.welnevia.wabutler.ui.adapter;

import android.annotation.SuppressLint;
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
import com.welnevia.wabutler.ui.compass.ViewBarChart;
import com.welnevia.wabutler.ui.compass.ViewLineChart;
import com.welnevia.wabutler.ui.compass.ViewMultiLineChart;
import com.welnevia.wabutler.ui.compass.ViewPieChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the pager adapter and as the HTTP callback for the visit-total request it sends
 * itself, so the response reaches the same object that owns the summary TextView.
 */
public class BannerShopAdapter extends PagerAdapter implements HttpRest.HttpClientCallback {
	private DBUtils dbUtils;
	private Context context;
	private String shopId;
	private UserInfo info;
	private String userId;
	/**
	 * Last visit total received, starting at 0. It is copied into every newly inflated summary
	 * view, so pages built after the response show the fetched count.
	 */
	private int visitNum = 0;
	/**
	 * Summary TextView from the most recently inflated type-0 page. It stays null until such a
	 * page is inflated, and callback checks for that before updating it.
	 */
	private TextView visit_num;
	private SumVisitcapacityGet sumVisitcapacityGet;
	private UserSharePrefence userSharePrefence;
	/**
	 * Page types in display order. The constructor replaces this list with its argument, and each
	 * value picks the layout in getView.
	 */
	private List<Integer> adList = new ArrayList<Integer>();
	private List<RuVariation> sum_mulDataList = new ArrayList<RuVariation>();
	private List<RuVariation> page_mulDataList = new ArrayList<RuVariation>();
	private CouponsAnalysis couponsAnalysis;
	/**
	 * Shared by chart types 1 to 4. Each of them overwrites this field with the result of its own
	 * query before building its series.
	 */
	private List<SiteVisit> visitList = new ArrayList<SiteVisit>();
	private List<ReleaseVariation> sum_sendList = new ArrayList<ReleaseVariation>();
	private List<ReleaseVariation> page_sendList = new ArrayList<ReleaseVariation>();
	private List<ReceivedPie> pieDataList = new ArrayList<ReceivedPie>();

	/**
	 * Resolves the shop before any page is built. shopId comes from the user row for the stored
	 * user id, and info is loaded only when that shop id is non-empty. Then one visit-total
	 * request is sent for each 0 in mList, with this adapter as callback, so two zeros send two
	 * requests.
	 */
	public BannerShopAdapter(Context mContext, List<Integer> mList) {
		this.adList = mList;
		this.context = mContext;
		dbUtils = new DBUtils(mContext);
		userSharePrefence = new UserSharePrefence(context);

		userId = userSharePrefence.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			// queryUser runs twice here, once as the null check and once to read the shop id.
			if (dbUtils.queryUser(userId) != null) {
				shopId = dbUtils.queryUser(userId).getUser_shop_id();
			}
		}
		if (!TextUtils.isEmpty(shopId)) {
			info = dbUtils.queryUser(userSharePrefence.getUserId());
		}
		// Only type 0 starts network work here; the other types read the database when their page
		// is built.
		for (int i : mList) {
			switch (i) {
			case 0:
				sumVisitcapacityGet = new SumVisitcapacityGet(shopId, info.getWaye_account(), info.getWaye_pw(),
						userSharePrefence.getWaYeToken(), userSharePrefence.getPublicSiteId());
				HttpRest.httpRequest(sumVisitcapacityGet, this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports a practically unbounded count so the pager can keep scrolling; instantiateItem folds
	 * each position back onto adList.
	 */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	/**
	 * instantiateItem returns the page view itself as the key, so comparing identity is enough.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * The object is the same view that instantiateItem added to the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Example: with 9 page types, position 20 gives 20 % 9 = 2, so the page for adList.get(2) is
	 * shown. With an empty list nothing is added and null is returned as the key.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (adList.size() != 0) {
			int mPosition = position % adList.size();
			// Maps a negative remainder into range, e.g. -1 % 9 = -1 becomes 8.
			if (mPosition < 0) {
				mPosition = mPosition + adList.size();
			}
			view = getView(adList.get(mPosition));
			container.addView(view);
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private View getView(int position) {
		View view = null;
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.banner_sub_item_sum, null);
			// Kept in a field so callback can update the count if the response arrives after this
			// page is inflated.
			visit_num = (TextView) view.findViewById(R.id.visit_num);
			visit_num.setText(visitNum + "");
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.banner_content, null);
			ViewLineChart singleLineChart = (ViewLineChart) view.findViewById(R.id.singleline_style);
			ViewMultiLineChart mullineChart = (ViewMultiLineChart) view.findViewById(R.id.multiline_style);
			ViewBarChart barChart = (ViewBarChart) view.findViewById(R.id.bar_style);
			ViewPieChart pieChart = (ViewPieChart) view.findViewById(R.id.pie_style);
			/**
			 * 本年网站访问量变化
			 */
			if (position == 1) {
				singleLineChart.setVisibility(View.VISIBLE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> yearVisitList = new ArrayList<Float>();
				List<String> horizontalList = new ArrayList<String>();
				// Without a shop id no query runs, and the same twelve-month zero series as for an
				// empty result is drawn.
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					visitList = dbUtils.querySiteYear(shopId);
					if (visitList == null || visitList.size() <= 0) {
						singleLineChart.setBottomEmptyGone();
						singleLineChart.setMargin_viewVisible(true);
						singleLineChart.setUnit("月");
						// Placeholder axis: i runs from 1 to 12, giving labels 01 to 09 and then
						// 10, 11, 12, each with value 0.
						for (int i = 1; i < 13; i++) {
							yearVisitList.add(0f);
							if (i >= 1 && i <= 9) {
								horizontalList.add("0" + i);
							} else {
								horizontalList.add(i + "");
							}
						}
						singleLineChart.setData(yearVisitList, horizontalList);
					} else {
						// Values are the sv counts and labels the timeline strings, in query
						// order, one point per row.
						for (int i = 0; i < visitList.size(); i++) {
							yearVisitList.add((float) (visitList.get(i).getSv()));
							horizontalList.add(visitList.get(i).getTimeline());
						}
						// setData runs only when both lists have equal length; otherwise only
						// visibility and the title change.
						if (yearVisitList.size() == horizontalList.size()) {
							singleLineChart.setBottomEmptyGone();
							singleLineChart.setMargin_viewVisible(true);
							singleLineChart.setUnit("月");
							singleLineChart.setData(yearVisitList, horizontalList);
						}
					}
				} else {
					singleLineChart.setBottomEmptyGone();
					singleLineChart.setMargin_viewVisible(true);
					singleLineChart.setUnit("月");
					for (int i = 1; i < 13; i++) {
						yearVisitList.add(0f);
						if (i >= 1 && i <= 9) {
							horizontalList.add("0" + i);
						} else {
							horizontalList.add(i + "");
						}
					}
					singleLineChart.setData(yearVisitList, horizontalList);
				}
				singleLineChart.setTitle("本年网站访问量变化趋势");
			}
			/**
			 * 近一个月网站访问量变化
			 */
			else if (position == 2) {
				singleLineChart.setVisibility(View.VISIBLE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> monthVisitList = new ArrayList<Float>();
				List<String> horizontalList = new ArrayList<String>();
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					visitList = dbUtils.querySiteMonth(shopId);
					if (visitList == null || visitList.size() == 0) {
						singleLineChart.setBottomEmptyGone();
						singleLineChart.setMargin_viewVisible(true);
						singleLineChart.setUnit("日");
						int count = 0;
						// After each step the loop variable becomes (count + 1) * 3: 3, 6, 9 ...
						// 30, and 33 ends the loop. That gives ten zero points labelled 03, 06,
						// 09, 12 ... 30.
						for (int i = 3; i < 32;) {
							monthVisitList.add(0f);
							if (i >= 1 && i <= 9) {
								horizontalList.add("0" + i);
							} else {
								horizontalList.add(i + "");
							}
							count++;
							i = (count + 1) * 3;
						}
						singleLineChart.setData(monthVisitList, horizontalList);
					} else {
						for (int i = 0; i < visitList.size(); i++) {
							monthVisitList.add((float) (visitList.get(i).getSv()));
							horizontalList.add(visitList.get(i).getTimeline());
						}
						if (monthVisitList.size() == horizontalList.size()) {
							singleLineChart.setBottomEmptyGone();
							singleLineChart.setMargin_viewVisible(true);
							singleLineChart.setUnit("日");
							singleLineChart.setData(monthVisitList, horizontalList);
						}
					}
				} else {
					singleLineChart.setBottomEmptyGone();
					singleLineChart.setMargin_viewVisible(true);
					singleLineChart.setUnit("日");
					int count = 0;
					for (int i = 3; i < 32;) {
						monthVisitList.add(0f);
						if (i >= 1 && i <= 9) {
							horizontalList.add("0" + i);
						} else {
							horizontalList.add(i + "");
						}
						count++;
						i = (count + 1) * 3;
					}
					singleLineChart.setData(monthVisitList, horizontalList);
				}
				singleLineChart.setTitle("近一个月网站访问量变化趋势");
			}
			/**
			 * 本周网站访问量变化
			 */
			else if (position == 3) {
				singleLineChart.setVisibility(View.VISIBLE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> weekVisitList = new ArrayList<Float>();
				List<String> horizontalList = new ArrayList<String>();
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					visitList = dbUtils.querySiteWeek(shopId);
					if (visitList == null || visitList.size() == 0) {
						singleLineChart.setBottomEmptyGone();
						singleLineChart.setMargin_viewVisible(true);
						// The week variant shows the weekday row and hides the unit instead of
						// setting one.
						singleLineChart.setWeekVisible();
						singleLineChart.setUnitGone();
						// Placeholder: seven zero values matched to the seven weekday labels added
						// below.
						for (int i = 0; i < 7; i++) {
							weekVisitList.add(0f);
						}
						horizontalList.add("一");
						horizontalList.add("二");
						horizontalList.add("三");
						horizontalList.add("四");
						horizontalList.add("五");
						horizontalList.add("六");
						horizontalList.add("日");
						singleLineChart.setData(weekVisitList, horizontalList);
					} else {
						for (int i = 0; i < visitList.size(); i++) {
							weekVisitList.add((float) (visitList.get(i).getSv()));
							horizontalList.add(visitList.get(i).getTimeline());
						}
						if (weekVisitList.size() == horizontalList.size()) {
							singleLineChart.setBottomEmptyGone();
							singleLineChart.setMargin_viewVisible(true);
							singleLineChart.setWeekVisible();
							singleLineChart.setUnitGone();
							singleLineChart.setData(weekVisitList, horizontalList);
						}
					}
				} else {
					singleLineChart.setBottomEmptyGone();
					singleLineChart.setMargin_viewVisible(true);
					singleLineChart.setWeekVisible();
					singleLineChart.setUnitGone();
					for (int i = 0; i < 7; i++) {
						weekVisitList.add(0f);
					}
					horizontalList.add("一");
					horizontalList.add("二");
					horizontalList.add("三");
					horizontalList.add("四");
					horizontalList.add("五");
					horizontalList.add("六");
					horizontalList.add("日");
					singleLineChart.setData(weekVisitList, horizontalList);
				}
				singleLineChart.setTitle("本周网站访问量变化趋势");
			}
			/**
			 * 今日网站访问变化
			 */
			else if (position == 4) {
				singleLineChart.setVisibility(View.VISIBLE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> dayVisitList = new ArrayList<Float>();
				List<String> horizontalList = new ArrayList<String>();
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					visitList = dbUtils.querySiteDay(shopId);
					if (visitList == null || visitList.size() == 0) {
						singleLineChart.setBottomEmptyGone();
						singleLineChart.setMargin_viewVisible(true);
						singleLineChart.setUnit("时");
						int count = 0;
						// Same stepping as the month chart with factor 2: i takes 2, 4 ... 24 and
						// 26 ends the loop, so there are twelve zero points labelled 02 to 24.
						for (int i = 2; i < 25;) {
							dayVisitList.add(0f);
							if (i >= 1 && i <= 9) {
								horizontalList.add("0" + i);
							} else {
								horizontalList.add(i + "");
							}
							count++;
							i = (count + 1) * 2;
						}
						singleLineChart.setData(dayVisitList, horizontalList);
					} else {
						for (int i = 0; i < visitList.size(); i++) {
							dayVisitList.add((float) (visitList.get(i).getSv()));
							horizontalList.add(visitList.get(i).getTimeline());
						}
						if (dayVisitList.size() == horizontalList.size()) {
							singleLineChart.setBottomEmptyGone();
							singleLineChart.setMargin_viewVisible(true);
							singleLineChart.setUnit("时");
							singleLineChart.setData(dayVisitList, horizontalList);
						}
					}
				} else {
					singleLineChart.setBottomEmptyGone();
					singleLineChart.setMargin_viewVisible(true);
					singleLineChart.setUnit("时");
					int count = 0;
					for (int i = 2; i < 25;) {
						dayVisitList.add(0f);
						if (i >= 1 && i <= 9) {
							horizontalList.add("0" + i);
						} else {
							horizontalList.add(i + "");
						}
						count++;
						i = (count + 1) * 2;
					}
					singleLineChart.setData(dayVisitList, horizontalList);
				}
				singleLineChart.setTitle("网站日访问量变化趋势");
			}
			/**
			 * 优惠券发布总量变化
			 */
			else if (position == 5) {
				singleLineChart.setVisibility(View.VISIBLE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> sum_sendYList = new ArrayList<Float>();
				List<Float> page_sendYList = new ArrayList<Float>();
				List<String> sum_horizontalList = new ArrayList<String>();
				List<String> page_horizontalList = new ArrayList<String>();
				// Both series are keyed by userId, not shopId: flag "1" gives the sum series and
				// "0" the page series. Both go to one chart with its toggle shown.
				sum_sendList = dbUtils.queryReleaseVariation(userId, "1");
				page_sendList = dbUtils.queryReleaseVariation(userId, "0");
				// If either series is null or empty, both are replaced by twelve monthly zero
				// points, so one series is never drawn without the other.
				if (sum_sendList == null || sum_sendList.size() <= 0 || page_sendList == null
						|| page_sendList.size() <= 0) {
					singleLineChart.setToggleVisible(true);
					singleLineChart.setBottomEmptyGone();
					singleLineChart.setMargin_viewVisible(true);
					singleLineChart.setUnit("月");
					for (int i = 1; i < 13; i++) {
						sum_sendYList.add(0f);
						page_sendYList.add(0f);
						if (i >= 1 && i <= 9) {
							sum_horizontalList.add("0" + i);
							page_horizontalList.add("0" + i);
						} else {
							sum_horizontalList.add(i + "");
							page_horizontalList.add(i + "");
						}
					}
					singleLineChart.setData(sum_sendYList, sum_horizontalList, page_sendYList, page_horizontalList);
				} else {
					// Each series plots published counts against month_str labels, one point per
					// row.
					for (int i = 0; i < sum_sendList.size(); i++) {
						sum_sendYList.add((float) (sum_sendList.get(i).getPublished()));
						sum_horizontalList.add(sum_sendList.get(i).getMonth_str());
					}
					for (int i = 0; i < page_sendList.size(); i++) {
						page_sendYList.add((float) (page_sendList.get(i).getPublished()));
						page_horizontalList.add(page_sendList.get(i).getMonth_str());
					}
					if (sum_sendYList.size() == sum_horizontalList.size()
							&& page_sendYList.size() == page_horizontalList.size()) {
						singleLineChart.setToggleVisible(true);
						singleLineChart.setBottomEmptyGone();
						singleLineChart.setMargin_viewVisible(true);
						singleLineChart.setUnit("月");
						singleLineChart.setData(sum_sendYList, sum_horizontalList, page_sendYList, page_horizontalList);
					}
				}
				singleLineChart.setTitle("优惠券年发布总量变化趋势");
			}
			/**
			 * 优惠券领取及核销变化
			 */
			else if (position == 6) {
				singleLineChart.setVisibility(View.GONE);
				mullineChart.setVisibility(View.VISIBLE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				List<Float> sum_checkList = new ArrayList<Float>();
				List<Float> sum_getList = new ArrayList<Float>();
				List<String> sum_horizontalList = new ArrayList<String>();
				List<Float> page_checkList = new ArrayList<Float>();
				List<Float> page_getList = new ArrayList<Float>();
				List<String> page_horizontalList = new ArrayList<String>();
				// Each row gives two values, used and received, against its time_line label, for
				// both the flag "1" and flag "0" series.
				sum_mulDataList = dbUtils.queryRuVariation(userId, "1");
				page_mulDataList = dbUtils.queryRuVariation(userId, "0");
				if (sum_mulDataList == null || sum_mulDataList.size() <= 0 || page_mulDataList == null
						|| page_mulDataList.size() <= 0) {
					mullineChart.setToggleVisible(true);
					mullineChart.setEmptyGone();
					int count = 0;
					// Placeholder uses the month chart's 3, 6 ... 30 stepping: ten zero points in
					// each of the four value lists.
					for (int i = 3; i < 32;) {
						sum_checkList.add(0f);
						sum_getList.add(0f);
						page_checkList.add(0f);
						page_getList.add(0f);
						if (i >= 1 && i <= 9) {
							sum_horizontalList.add("0" + i);
							page_horizontalList.add("0" + i);
						} else {
							sum_horizontalList.add(i + "");
							page_horizontalList.add(i + "");
						}
						count++;
						i = (count + 1) * 3;
					}
					mullineChart.setData(sum_checkList, sum_getList, sum_horizontalList, page_checkList, page_getList,
							page_horizontalList);
				} else {
					for (int i = 0; i < sum_mulDataList.size(); i++) {
						sum_checkList.add((float) (sum_mulDataList.get(i).getUsed()));
						sum_getList.add((float) (sum_mulDataList.get(i).getReceived()));
						sum_horizontalList.add(sum_mulDataList.get(i).getTime_line());
					}
					for (int i = 0; i < page_mulDataList.size(); i++) {
						page_checkList.add((float) (page_mulDataList.get(i).getUsed()));
						page_getList.add((float) (page_mulDataList.get(i).getReceived()));
						page_horizontalList.add(page_mulDataList.get(i).getTime_line());
					}
					// All three lists of each series must agree in length before setData is
					// called.
					if (sum_checkList.size() == sum_getList.size() && sum_checkList.size() == sum_horizontalList.size()
							&& page_checkList.size() == page_getList.size()
							&& page_horizontalList.size() == page_getList.size()) {
						mullineChart.setToggleVisible(true);
						mullineChart.setEmptyGone();
						mullineChart.setData(sum_checkList, sum_getList, sum_horizontalList, page_checkList,
								page_getList, page_horizontalList);
					}
				}
				singleLineChart.setTitle("优惠券领取及核销变化趋势");
			}
			/**
			 * 优惠券行业对比图
			 */
			else if (position == 7) {
				singleLineChart.setVisibility(View.GONE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.VISIBLE);
				pieChart.setVisibility(View.GONE);
				List<Double> listBar = new ArrayList<Double>();
				// A single analysis row supplies all eight bars.
				couponsAnalysis = dbUtils.queryCouponsAnalysis(userId, "0");
				// Without a row, eight zero bars keep the chart shape the same as with data.
				if (couponsAnalysis == null) {
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					listBar.add(0.00);
					barChart.setBottomGone();
					barChart.setData(listBar);
				} else {
					// Order matters: shop value then trade value, in pairs, for receive rate, use
					// rate, discount and realized price.
					listBar.add(couponsAnalysis.getShopReceiverate());
					listBar.add(couponsAnalysis.getTradeReceiverate());
					listBar.add(couponsAnalysis.getShopUserate());
					listBar.add(couponsAnalysis.getTradeUserate());
					listBar.add(couponsAnalysis.getShopDiscount());
					listBar.add(couponsAnalysis.getTradeDiscount());
					listBar.add(couponsAnalysis.getShopRealizedprice());
					listBar.add(couponsAnalysis.getTradeRealizedprice());
					barChart.setBottomGone();
					barChart.setData(listBar);
				}
				barChart.setTitle("优惠券行业对比图");
			}
			/**
			 * 各类优惠券领取饼图
			 */
			else if (position == 8) {
				singleLineChart.setVisibility(View.GONE);
				mullineChart.setVisibility(View.GONE);
				barChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.VISIBLE);
				List<Double> arcData = new ArrayList<Double>();
				List<String> content = new ArrayList<String>();
				// One slice per row: the received amount is the arc value and the type is its
				// label.
				pieDataList = dbUtils.queryCouponsPie(userId, "0");
				// With no rows only the title is set; setBottomGone and setData are not called.
				if (pieDataList == null || pieDataList.size() == 0) {
				} else {
					for (int i = 0; i < pieDataList.size(); i++) {
						arcData.add(pieDataList.get(i).getReceived());
						content.add(pieDataList.get(i).getType());
					}
					pieChart.setBottomGone();
					pieChart.setData(arcData, content);
				}
				pieChart.setTitle("各类优惠券领取饼图");
			}
		}
		return view;
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SumVisitcapacityGet) {
			SumVisitcapacityGet.Response response = (SumVisitcapacityGet.Response) param.getResponse();
			if (response.getCode() == 0) {
				// Stored so that summary pages inflated later also show this value.
				visitNum = response.getVc();
				if (visit_num != null)
					visit_num.setText(response.getVc() + "");

				// Replaces the stored token, which the constructor reads when it builds the next
				// visit-total request.
				userSharePrefence.setWaYeToken(response.getCsrfToken());
			} else {
				Utils.ShowToast(context, response.getMsg(), Toast.LENGTH_SHORT);
				// The user row is read again from the stored id rather than taken from info.
				UserInfo userInfo = dbUtils.queryUser(userSharePrefence.getUserId());
				// The login screen opens only when the stored account or password is empty; with
				// both present only the toast appears. The activity gets a from extra of 0.
				if (TextUtils.isEmpty(userInfo.getWaye_account()) || TextUtils.isEmpty(userInfo.getWaye_pw())) {
					Intent intent = new Intent();
					intent.setClass(context, ShopLoginActivity.class);
					intent.putExtra("from", 0);
					context.startActivity(intent);
				}
			}
		}
	}
}
