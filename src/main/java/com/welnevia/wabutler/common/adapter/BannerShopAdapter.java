/*
 * Builds the pages of an endlessly scrolling ViewPager banner. Each page is chosen by an integer
 * type code in adList: type 0 shows a total visit count fetched over HTTP, types 1 to 5 fill a
 * single line chart, type 6 a multi-line chart, type 7 a bar chart and type 8 a pie chart, all
 * read from the local database through DBUtils. The constructor loads the user and shop records
 * and sends the visit-count request. callback later stores the count in visitNum and pushes it
 * into the counter view if a type-0 page already exists; pages inflated after the reply read
 * visitNum directly. Line and bar charts fall back to all-zero placeholder series when there is no
 * shop id or no stored rows, while the pie chart is left without data.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SumVisitcapacityGet;
import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.datacompass.ViewBarChart;
import com.welnevia.wabutler.view.datacompass.ViewLineChart;
import com.welnevia.wabutler.view.datacompass.ViewMultiLineChart;
import com.welnevia.wabutler.view.datacompass.ViewPieChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HttpClientCallback so the adapter can pass itself to HttpRest.httpRequest and receive
 * the visit-count reply in callback.
 */
public class BannerShopAdapter extends PagerAdapter implements HttpRest.HttpClientCallback {
	//轮播图中需要展示的界面类型
	private List<Integer> adList = new ArrayList<Integer>();
	
	/**
	 * Request object for the type-0 total; callback recognises the reply by the param's class, not
	 * through this field.
	 */
	private SumVisitcapacityGet sumVisitcapacityGet;
	private Context context;
	private DBUtils dbUtils;
	private UserSharePrefence userSharePrefence;
	/**
	 * info and shop are loaded only when a shop id is stored; the type-0 request reads the
	 * account, the password and the site key from them, so a type-0 entry relies on a non-empty
	 * shop id.
	 */
	private UserInfo info;
	private Shop shop;
	
	/**
	 * Holds the rows of the visit line chart built last, since each type 1 to 4 page replaces it
	 * with its own query result.
	 */
	private List<SiteVisit> visitList = new ArrayList<SiteVisit>();
	/**
	 * Received and used series for type 6; the "1" rows are cumulative and the "0" rows are paged,
	 * as the inline comments at the query mark them.
	 */
	private List<RuVariation> sum_mulDataList = new ArrayList<RuVariation>(), page_mulDataList = new ArrayList<RuVariation>();
	private List<ReleaseVariation> sum_sendList = new ArrayList<ReleaseVariation>(), page_sendList = new ArrayList<ReleaseVariation>();
	private CouponsAnalysis couponsAnalysis;
	private List<ReceivedPie> pieDataList = new ArrayList<ReceivedPie>();
	
	/**
	 * Last total from callback; it starts at 0, so a type-0 page built before the reply shows 0.
	 */
	private int visitNum = 0;
	private String userId, shopId;
	/**
	 * Counter view of the most recently inflated type-0 page; it is overwritten on each such
	 * inflation, so callback updates only that one.
	 */
	private TextView visit_num;
	
	/**
	 * User and shop ids are read from preferences once here, and every later page uses these
	 * cached ids.
	 */
	public BannerShopAdapter(Context context, List<Integer> adList) {
		this.adList = adList; //类型的数字标识，0为累计到访
		this.context = context;
		dbUtils = new DBUtils(context);
		userSharePrefence = new UserSharePrefence(context);
		userId = userSharePrefence.getUserId();
		shopId = userSharePrefence.getShopId();
		
		//获得店铺、用户信息
		if (!TextUtils.isEmpty(shopId)) {
			info = dbUtils.queryUser(userSharePrefence.getUserId());
			shop = dbUtils.queryShopInfo(userSharePrefence.getUserId(), userSharePrefence.getShopId());
		}
		
		// One request is sent per 0 entry in adList, so a duplicated 0 sends duplicate requests,
		// each reply overwriting visitNum.
		for (Integer currentInt : adList) { //遍历所有需要展示的界面类型
			if (currentInt == 0) { //累计到访
				//请求查询轮播图的网站累计到访信息
				sumVisitcapacityGet = new SumVisitcapacityGet(shopId, info.getWaye_account(), info.getWaye_pw(), 
						userSharePrefence.getWaYeToken(), shop.getSiteKey());
		    	// The reply comes back through callback with this adapter as the listener, so the
		    	// constructor itself leaves visitNum at 0.
		    	HttpRest.httpRequest(sumVisitcapacityGet, this);
			}
		}
	}

	/**
	 * Because a huge count is reported, the pager keeps offering new positions, and
	 * instantiateItem folds each one back into adList by modulo.
	 */
	@Override
	public int getCount() {
		// 为了达到可以循环滚动的效果，返回一个很大的值
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the inflated view itself, so identity is the
		// whole test.
		return arg0 == arg1;
	}

	/**
	 * The object is the view added in instantiateItem, so removing it undoes that addView.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		
		// With an empty adList no page is built and null is returned; the check also keeps the
		// modulo below from dividing by zero.
		if (adList.size() != 0) {
			//为了达到可以循环滚动的效果，对位置进行取余处理
			int location = position % adList.size();
			if (location < 0)
				location += adList.size();
			
			// The type code, not the index, selects the content, so a code repeated in adList
			// yields identical pages.
			view = getView(adList.get(location));
			container.addView(view);
		}
		
		return view;
	}
	
	/**
	 * 图表集合
	 */
	private View getView(int type) {
		// A fresh view is inflated with a null parent on every call, so each page owns its chart
		// widgets. A type above 8 returns the chart layout with no chart configured.
		View view = null;
		
		if (type == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.banner_sub_item_sum, null);
			// Kept in visit_num so callback can set the count after this page is already on
			// screen.
			visit_num = (TextView) view.findViewById(R.id.visit_num); //累计到访次数
			visit_num.setText(visitNum+"");
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.banner_content, null);
			// The shared layout carries all four chart widgets; each branch shows one and hides
			// the other three.
			ViewLineChart lineChartView = (ViewLineChart) view.findViewById(R.id.singleline_style); //折线图
			ViewMultiLineChart mulLineChartView = (ViewMultiLineChart) view.findViewById(R.id.multiline_style); //多折线图
			ViewBarChart barChartView = (ViewBarChart) view.findViewById(R.id.bar_style); //柱形图
			ViewPieChart pieChartView = (ViewPieChart) view.findViewById(R.id.pie_style); //饼图
			
			// Type 4: this year's visits per month, read by querySiteYear.
			if (type == 4) {
				lineChartView.setVisibility(View.VISIBLE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> singleData = new ArrayList<Float>();
				List<String> singleTitle = new ArrayList<String>();
				
				// Without a shop id the database is not queried and the placeholder series is
				// drawn instead.
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					visitList = dbUtils.querySiteYear(shopId);
					// Each SiteVisit gives one point from its visit count and one label from its
					// timeline, in query order.
					if (null != visitList && visitList.size()>0) {
						for (int i=0; i<visitList.size(); i++) {
							singleData.add((float) visitList.get(i).getSv());
							singleTitle.add(visitList.get(i).getTimeline());
						}
						
						// Both lists grow in the same loop, so their sizes always match here.
						if (singleData.size() == singleTitle.size()) {
							lineChartView.setBottomEmptyGone();
							lineChartView.setMargin_viewVisible(true);
							lineChartView.setUnit("月");
							// The third argument tells the chart whether every point is below 10.
							lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
						}
					} else {
						lineChartView.setBottomEmptyGone();
						lineChartView.setMargin_viewVisible(true);
						lineChartView.setUnit("月");
						
						// Placeholder of twelve zero points labelled 01 to 12, with a leading zero
						// below 10.
						for (int i=1; i<13; i++) {
							singleData.add(0.0f);
							
							if (i>=1 && i<=9)
								singleTitle.add("0"+i);
							else
								singleTitle.add(""+i);
						}
						
						lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
					}
				} else {
					lineChartView.setBottomEmptyGone();
					lineChartView.setMargin_viewVisible(true);
					lineChartView.setUnit("月");
					
					for (int i=1; i<13; i++) {
						singleData.add(0.0f);

						if (i>=1 && i<=9)
							singleTitle.add("0"+i);
						else
							singleTitle.add(""+i);
					}

					lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
				}
				
				lineChartView.setTitle("本年网站访问量变化趋势");
			} else if (type == 3) {
				lineChartView.setVisibility(View.VISIBLE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> singleData = new ArrayList<Float>();
				List<String> singleTitle = new ArrayList<String>();
				
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					// Type 3: visits over the last month from querySiteMonth, with day as the
					// unit.
					visitList = dbUtils.querySiteMonth(shopId);
					if (null != visitList && visitList.size() != 0) {
						for (int i=0; i<visitList.size(); i++) {
							singleData.add((float) visitList.get(i).getSv());
							singleTitle.add(visitList.get(i).getTimeline());
						}
						
						if (singleData.size() == singleTitle.size()) {
							lineChartView.setBottomEmptyGone();
							lineChartView.setMargin_viewVisible(true);
							lineChartView.setUnit("日");
							lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
						}
					} else {
						lineChartView.setBottomEmptyGone();
						lineChartView.setMargin_viewVisible(true);
						lineChartView.setUnit("日");
						
						// Placeholder of ten points on every third day: i = 3, 6, ..., 30 gives
						// labels 03, 06, 09, 12 up to 30, and 33 fails the i < 32 test.
						for (int i=3; i<32; i += 3) {
							singleData.add(0.0f);
							
							if (i>=1 && i<=9)
								singleTitle.add("0"+i);
							else
								singleTitle.add(""+i);
						}
						
						lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
					}
				} else {
					lineChartView.setBottomEmptyGone();
					lineChartView.setMargin_viewVisible(true);
					lineChartView.setUnit("日");
					
					for (int i=3; i<32; i += 3) {
						singleData.add(0.0f);
						
						if (i>=1 && i<=9)
							singleTitle.add("0"+i);
						else
							singleTitle.add(""+i);
					}
					
					lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
				}
				
				lineChartView.setTitle("近一个月网站访问量变化趋势");
			} else if (type == 2) {
				lineChartView.setVisibility(View.VISIBLE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> singleData = new ArrayList<Float>();
				List<String> singleTitle = new ArrayList<String>();
				
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					// Type 2: this week's visits from querySiteWeek; the chart shows weekday
					// labels instead of a unit.
					visitList = dbUtils.querySiteWeek(shopId);
					if (null != visitList && visitList.size() != 0) {
						for (int i=0; i<visitList.size(); i++) {
							singleData.add((float) visitList.get(i).getSv());
							singleTitle.add(visitList.get(i).getTimeline());
						}
						
						if (singleData.size() == singleTitle.size()) {
							lineChartView.setBottomEmptyGone();
							lineChartView.setMargin_viewVisible(true);
							lineChartView.setWeekVisible();
							lineChartView.setUnitGone();
							lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
						}
					} else {
						lineChartView.setBottomEmptyGone();
						lineChartView.setMargin_viewVisible(true);
						lineChartView.setWeekVisible();
						lineChartView.setUnitGone();
						
						// Seven zeros paired with the seven weekday labels below, Monday first and
						// Sunday last.
						for (int i=0; i<7; i++) {
							singleData.add(0.0f);
						}
						
						singleTitle.add("一");
						singleTitle.add("二");
						singleTitle.add("三");
						singleTitle.add("四");
						singleTitle.add("五");
						singleTitle.add("六");
						singleTitle.add("日");
						
						lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
					}
				} else {
					lineChartView.setBottomEmptyGone();
					lineChartView.setMargin_viewVisible(true);
					lineChartView.setWeekVisible();
					lineChartView.setUnitGone();
					
					for (int i=0; i<7; i++) {
						singleData.add(0.0f);
					}
					
					singleTitle.add("一");
					singleTitle.add("二");
					singleTitle.add("三");
					singleTitle.add("四");
					singleTitle.add("五");
					singleTitle.add("六");
					singleTitle.add("日");
					
					lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
				}
				
				lineChartView.setTitle("本周网站访问量变化趋势");
			} else if (type == 1) {
				lineChartView.setVisibility(View.VISIBLE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> singleData = new ArrayList<Float>();
				List<String> singleTitle = new ArrayList<String>();
				
				if (!TextUtils.isEmpty(shopId)) {
					visitList.clear();
					// Type 1: visits by hour of the day from querySiteDay.
					visitList = dbUtils.querySiteDay(shopId);
					if (null != visitList && visitList.size() != 0) {
						for (int i=0; i<visitList.size(); i++) {
							singleData.add((float) visitList.get(i).getSv());
							singleTitle.add(visitList.get(i).getTimeline());
						}
						
						if (singleData.size() == singleTitle.size()) {
							lineChartView.setBottomEmptyGone();
							lineChartView.setMargin_viewVisible(true);
							lineChartView.setUnit("时");
							lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
						}
					} else {
						lineChartView.setBottomEmptyGone();
						lineChartView.setMargin_viewVisible(true);
						lineChartView.setUnit("时");
						
						// Placeholder of twelve points at even hours: i = 2, 4, ..., 24 gives
						// labels 02 to 08 with a leading zero, then 10 to 24.
						for (int i=2; i<25; i += 2) {
							singleData.add(0.0f);
							
							if (i>=1 && i<=9)
								singleTitle.add("0"+i);
							else
								singleTitle.add(""+i);
						}
						
						lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
					}
				} else {
					lineChartView.setBottomEmptyGone();
					lineChartView.setMargin_viewVisible(true);
					lineChartView.setUnit("时");
					
					for (int i=2; i<25; i += 2) {
						singleData.add(0.0f);
						
						if (i>=1 && i<=9)
							singleTitle.add("0"+i);
						else
							singleTitle.add(""+i);
					}
					
					lineChartView.setData(singleData, singleTitle, all_zero_return(singleData));
				}
				
				lineChartView.setTitle("网站日访问量变化趋势");
			} else if (type == 5) {
				lineChartView.setVisibility(View.VISIBLE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> sum_singleData = new ArrayList<Float>();
				List<Float> page_singleData = new ArrayList<Float>();
				List<String> sum_singleTitle = new ArrayList<String>();
				List<String> page_singleTitle = new ArrayList<String>();
				
				// Type 5: published coupon counts by month, as two series that the chart's toggle
				// switches between.
				sum_sendList = dbUtils.queryReleaseVariation(userId, "1"); //累计
				page_sendList = dbUtils.queryReleaseVariation(userId, "0"); //分页
				
				// Stored rows are used only when both series have rows; if either is empty, both
				// fall back to twelve zero months, so the placeholder series match each other.
				if (null != sum_sendList && sum_sendList.size()>0 && null != page_sendList && page_sendList.size()>0) {
					for (int i=0; i<sum_sendList.size(); i++) {
						sum_singleData.add((float) sum_sendList.get(i).getPublished());
						sum_singleTitle.add(sum_sendList.get(i).getMonth_str());
					}
					
					for (int i=0; i<page_sendList.size(); i++) {
						page_singleData.add((float) page_sendList.get(i).getPublished());
						page_singleTitle.add(page_sendList.get(i).getMonth_str());
					}
					
					if (sum_singleData.size() == sum_singleTitle.size() && page_singleData.size() == page_singleTitle.size()) {
						lineChartView.setToggleVisible(true);
						lineChartView.setBottomEmptyGone();
						lineChartView.setMargin_viewVisible(true);
						lineChartView.setUnit("月");
						// Unlike the visit charts, no below-10 flag is passed for this pair of
						// series.
						lineChartView.setData(sum_singleData, sum_singleTitle, page_singleData, page_singleTitle);
					}
				} else {
					lineChartView.setToggleVisible(true);
					lineChartView.setBottomEmptyGone();
					lineChartView.setMargin_viewVisible(true);
					lineChartView.setUnit("月");
					
					for (int i=1; i<13; i++) {
						sum_singleData.add(0.0f);
						page_singleData.add(0.0f);
						
						if (i>=1 && i<=9) {
							sum_singleTitle.add("0"+i);
							page_singleTitle.add("0"+i);
						} else {
							sum_singleTitle.add(""+i);
							page_singleTitle.add(""+i);
						}
					}
					
					lineChartView.setData(sum_singleData, sum_singleTitle, page_singleData, page_singleTitle);
				}
				
				lineChartView.setTitle("优惠券年发布总量变化趋势");
			} else if (type == 6) {
				lineChartView.setVisibility(View.GONE);
				mulLineChartView.setVisibility(View.VISIBLE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.GONE);
				
				List<Float> sum_newData = new ArrayList<Float>();
				List<Float> sum_usedData = new ArrayList<Float>();
				List<String> sum_titleData = new ArrayList<String>();
				List<Float> page_newData = new ArrayList<Float>();
				List<Float> page_usedData = new ArrayList<Float>();
				List<String> page_titleData = new ArrayList<String>();
				
				// Type 6: used and received counts per time_line, cumulative and paged, drawn by
				// the multi-line chart.
				sum_mulDataList = dbUtils.queryRuVariation(userId, "1"); //累计
				page_mulDataList = dbUtils.queryRuVariation(userId, "0"); //分页
				
				if (null != sum_mulDataList && sum_mulDataList.size()>0 && null != page_mulDataList && page_mulDataList.size()>0) {
					for (int i=0; i<sum_mulDataList.size(); i++) {
						sum_usedData.add((float) sum_mulDataList.get(i).getUsed());
						sum_newData.add((float) sum_mulDataList.get(i).getReceived());
						sum_titleData.add(sum_mulDataList.get(i).getTime_line());
					}
					
					for (int i=0; i<page_mulDataList.size(); i++) {
						page_usedData.add((float) page_mulDataList.get(i).getUsed());
						page_newData.add((float) page_mulDataList.get(i).getReceived());
						page_titleData.add(page_mulDataList.get(i).getTime_line());
					}
					
					// Stored data is set only when every series in each group has the same length
					// as its labels.
					if (sum_usedData.size() == sum_newData.size() && sum_usedData.size() == sum_titleData.size() && page_usedData.size() == page_newData.size() && page_titleData.size() == page_newData.size()) {
						mulLineChartView.setToggleVisible(true);
						mulLineChartView.setEmptyGone();
						mulLineChartView.setData(sum_usedData, sum_newData, sum_titleData, page_usedData, page_newData, page_titleData);
					}
				} else {
					mulLineChartView.setToggleVisible(true);
					mulLineChartView.setEmptyGone();
					
					// Placeholder of ten points on every third day, as in type 3, for all four
					// series.
					for (int i=3; i<32; i += 3) {
						sum_newData.add(0.0f);
						sum_usedData.add(0.0f);
						page_newData.add(0.0f);
						page_usedData.add(0.0f);
						
						if (i>=1 && i<=9) {
							sum_titleData.add("0"+i);
							page_titleData.add("0"+i);
						} else {
							sum_titleData.add(""+i);
							page_titleData.add(""+i);
						}
					}

					mulLineChartView.setData(sum_usedData, sum_newData, sum_titleData, page_usedData, page_newData, page_titleData);
				}
				
				lineChartView.setTitle("优惠券领取及核销变化趋势");
			} else if (type == 7) {
				lineChartView.setVisibility(View.GONE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.VISIBLE);
				pieChartView.setVisibility(View.GONE);
				
				List<Double> barData = new ArrayList<Double>();
				// Type 7: a single analysis record holds shop and trade values side by side, added
				// in pairs: receive rate, use rate, discount, then realized price.
				couponsAnalysis = dbUtils.queryCouponsAnalysis(userId, "0"); //优惠券分析
				if (null != couponsAnalysis) {
					barData.add(couponsAnalysis.getShopReceiverate());
					barData.add(couponsAnalysis.getTradeReceiverate());
					barData.add(couponsAnalysis.getShopUserate());
					barData.add(couponsAnalysis.getTradeUserate());
					barData.add(couponsAnalysis.getShopDiscount());
					barData.add(couponsAnalysis.getTradeDiscount());
					barData.add(couponsAnalysis.getShopRealizedprice());
					barData.add(couponsAnalysis.getTradeRealizedprice());
					barChartView.setBottomGone();
					barChartView.setData(barData);
				} else {
					// Eight zeros keep the same bar count when no record exists.
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barData.add(0.0);
					barChartView.setBottomGone();
					barChartView.setData(barData);
				}
				
				barChartView.setTitle("优惠券行业对比图");
			} else if (type == 8) {
				lineChartView.setVisibility(View.GONE);
				mulLineChartView.setVisibility(View.GONE);
				barChartView.setVisibility(View.GONE);
				pieChartView.setVisibility(View.VISIBLE);
				
				List<Double> pieData = new ArrayList<Double>();
				List<String> pieText = new ArrayList<String>();
				// Type 8: one slice per ReceivedPie row, sized by its received count and labelled
				// by its type.
				pieDataList = dbUtils.queryCouponsPie(userId, "0"); //优惠券饼图
				// With no rows setData is never called, so the pie gets only its title.
				if (null != pieDataList && pieDataList.size() != 0) {
					for (int i=0; i<pieDataList.size(); i++) {
						pieData.add((double) pieDataList.get(i).getReceived());
						pieText.add(pieDataList.get(i).getType());
					}
					
					pieChartView.setBottomGone();
					pieChartView.setData(pieData, pieText);
				}
				
				pieChartView.setTitle("各类优惠券领取饼图");
			}
		}
		
		return view;
	}

	@Override
	public void callback(HttpParam param) {
		// Only SumVisitcapacityGet replies are handled; any other param is ignored.
		if (param instanceof SumVisitcapacityGet) {
			SumVisitcapacityGet.Response response = (SumVisitcapacityGet.Response) param.getResponse();
			// Code 0 is taken as success; any other code leaves visitNum, the view and the stored
			// token unchanged.
			if (response.getCode() == 0) {
				// visitNum is set before the view update, so type-0 pages inflated later also show
				// the count.
				visitNum = response.getVc();
				if (visit_num != null)
					visit_num.setText(response.getVc()+""); //累计到访次数
				// The reply's CSRF token replaces the stored one, which the constructor reads for
				// its next SumVisitcapacityGet request.
				userSharePrefence.setWaYeToken(response.getCsrfToken()); //csrf令牌存入SharePreference
			}
		}
	}
	
	/**
	 * 判断折线图数组是否全小于10
	 */
	public boolean all_zero_return(List<Float> singleTemp) {
		// Counts the elements below 10 and returns true only when every element is below 10. For
		// example, [3, 12, 5] counts 2 of 3 and returns false, while an empty list gives 0 == 0
		// and returns true.
		int sum = 0;
		
		for (int i = 0; i < singleTemp.size(); i++) {
			if (singleTemp.get(i) < 10)
				sum++;
		}
		
		if (sum == singleTemp.size())
			return true;
		else
			return false;
	}

}
