/*
 * Shows a dashboard of eight charts: site visits per day, week, month and year, a two-series
 * coupon release trend, received-versus-used coupons, a coupon analysis bar chart and a coupon
 * type pie. onCreate builds the views, reads the user and shop from preferences and the local
 * database, and, when a shop is set, asks over HTTP for a total visit count that callback writes
 * into visit_num. The charts are filled only when a data-update broadcast arrives: the receiver
 * runs dbRunnable on a new thread, and its results are handed to the UI thread through myHandler,
 * which then calls addDatas1 to addDatas8 in order. Long-pressing any chart opens a dialog that
 * stores its position in one of four banner slots kept in UserSharePrefence.
 */
package com.welnevia.wabutler.activity.mainmenu;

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
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.datacompass.ViewBarChart;
import com.welnevia.wabutler.view.datacompass.ViewLineChart;
import com.welnevia.wabutler.view.datacompass.ViewMultiLineChart;
import com.welnevia.wabutler.view.datacompass.ViewPieChart;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 数据罗盘
 *
 */
@Deprecated
public class DataCompassActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView compassBar;
    /**
     * Not filled by any addDatas method; it only gets the long-press handler for position 0.
     */
    private LinearLayout zero_chart;
    private ViewLineChart firstChart, secondChart, thirdChart, fourthChart, fifthChart;
    private ViewMultiLineChart sixthChart;
    private ViewBarChart seventhChart;
    private ViewPieChart eighthChart;
    /**
     * Loading dialog shown in initViews and dismissed after each full chart redraw, so on first
     * open it stays up until the first data-update broadcast has been handled.
     */
    private Dialog dl;
    /**
     * shopId is set only when the user exists in the local database; while it is empty, the four
     * visit charts show placeholder axes and no HTTP visit request is made.
     */
    private String userId,shopId;
    private TextView visit_num;
    /**
     * Request object for the total visit count; callback tells its response apart with instanceof.
     */
    private SumVisitcapacityGet sumVisitcapacityGet;
    private DBUtils dbUtils;
    private Shop shop;
    private UserSharePrefence userSharePrefence;
    /**
     * Registered in onCreate and unregistered in onDestroy. Each matching broadcast starts a new
     * thread, so several broadcasts in a row can run several reloads, and their results are
     * applied in the order their posts reach the UI thread.
     */
    private BroadcastReceiver dataRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.welnevia.wabutler.service.data.update")) {
                new Thread(dbRunnable).start();
            }
        }
    };

    Runnable dbRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread. It runs the queries, then the UI thread clears the cached
            // source lists and replaces them with the fresh results, and message 1 rebuilds the
            // charts on the UI thread.
            // The four visit queries need a shop. Without a shopId the visit lists stay cleared,
            // and addDatas1 to addDatas4 draw their all-zero axes instead.
            final boolean hasShop = !TextUtils.isEmpty(shopId);
            final List<SiteVisit> dayList = hasShop ? dbUtils.querySiteDay(shopId) : null;
            final List<SiteVisit> weekList = hasShop ? dbUtils.querySiteWeek(shopId) : null;
            final List<SiteVisit> monthList = hasShop ? dbUtils.querySiteMonth(shopId) : null;
            final List<SiteVisit> yearList = hasShop ? dbUtils.querySiteYear(shopId) : null;

            // Flag "1" and flag "0" give the two series that addDatas5 and addDatas6 draw
            // together, kept in the sum_* and page_* fields.
            final List<ReleaseVariation> sumSend = dbUtils.queryReleaseVariation(userId,"1");
            final List<ReleaseVariation> pageSend = dbUtils.queryReleaseVariation(userId,"0");
            final List<RuVariation> sumMul = dbUtils.queryRuVariation(userId,"1");
            final List<RuVariation> pageMul = dbUtils.queryRuVariation(userId,"0");
            // The coupon analysis and the pie use only the "0" rows. The analysis may be null, in
            // which case addDatas7 draws zeros.
            final CouponsAnalysis analysis = dbUtils.queryCouponsAnalysis(userId,"0");
            final List<ReceivedPie> pieList = dbUtils.queryCouponsPie(userId,"0");
            // This post is queued before message 1 is sent. It therefore runs ahead of the redraw
            // on the same looper, so the addDatas methods never read lists that are only partly
            // replaced.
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
                    // Without a shop the cleared visit lists stay in place, so addDatas1 to
                    // addDatas4 find them empty.
                    if(hasShop) {
                        first_visitList = dayList;
                        second_visitList = weekList;
                        third_visitList = monthList;
                        fourth_visitList = yearList;
                    }
                    sum_sendList = sumSend;
                    page_sendList = pageSend;
                    sum_mulDataList = sumMul;
                    page_mulDataList = pageMul;
                    couponsAnalysis = analysis;
                    pieDataList = pieList;
                }
            });
            // Message 1 triggers the redraw. Its handler posts yet another runnable, which queues
            // the redraw behind the list swap above.
            myHandler.sendEmptyMessage(1);
        }
    };
    int i = 0;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages and posted runnables run on the UI thread, where the chart views must be
     * updated.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Posts rather than drawing inline, so the redraw runs after everything already
                // queued on the looper, including the list swap posted by dbRunnable.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Each addDatas method clears and refills its own output lists before
                        // calling setData, so repeated redraws do not pile up points.
                        addDatas1();
                        addDatas2();
                        addDatas3();
                        addDatas4();
                        addDatas5();
                        addDatas6();
                        addDatas7();
                        addDatas8();
                        // dl is set in initViews, so this is reached on every redraw once the
                        // views exist.
                        if (dl != null) {
                            dl.dismiss();
                        }
                    }
                });
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacompass);
        //刷新数据
        sendBroadcast(new Intent("com.welnevia.wabutler.service.waye.account.update"));

        // Must run before the receiver is registered below, because dbRunnable uses dbUtils,
        // userId and shopId, which initViews sets.
        initViews();

        //注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welnevia.wabutler.service.data.update");
        // Broadcasts are delivered on the main thread, so this receiver cannot fire before
        // onCreate has returned and initViews has finished.
        this.registerReceiver(dataRefreshReceiver,filter);
    }

    private void initViews() {
        // Shown before any data exists; the first redraw dismisses it.
        dl = Utils.createLoadingDialog(this);
        dl.show();
        zero_chart = (LinearLayout) findViewById(R.id.zero_chart);
        visit_num = (TextView) findViewById(R.id.visit_num);
        //初始化标题栏
        compassBar = (NavigationBarView) findViewById(R.id.compass_Navi);
        compassBar.getLeftBtn().setOnClickListener(this);
        //初始化控件
        firstChart = (ViewLineChart) findViewById(R.id.first_chart);
        secondChart = (ViewLineChart) findViewById(R.id.second_chart);
        thirdChart = (ViewLineChart) findViewById(R.id.third_chart);
        fourthChart = (ViewLineChart) findViewById(R.id.fourth_chart);
        fifthChart = (ViewLineChart) findViewById(R.id.fifth_chart);
        sixthChart = (ViewMultiLineChart) findViewById(R.id.sixth_chart);
        seventhChart = (ViewBarChart) findViewById(R.id.seventh_chart);
        eighthChart = (ViewPieChart) findViewById(R.id.eighth_chart);
        //初始化控件长按点击事件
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
        // If userId is empty or the user is not in the database, shopId and shop stay null and
        // every shop-dependent step is skipped.
        if(!TextUtils.isEmpty(userId)) {
            UserInfo userInfo = dbUtils.queryUser(userId);
            //查询封装实体类
            if(userInfo!=null) {
                //获取当前shopId
                shopId = userSharePrefence.getShopId();
                // shop supplies the site key for the visit request below.
                shop = dbUtils.queryShopInfo(userSharePrefence.getUserId(),shopId);
            }
        }

        if(!TextUtils.isEmpty(shopId)) {
            // In this branch the user is known to exist, since shopId is only set after queryUser
            // returned non-null.
            UserInfo userInfo = dbUtils.queryUser(userSharePrefence.getUserId());
            sumVisitcapacityGet = new SumVisitcapacityGet(shopId, userInfo.getWaye_account(), userInfo.getWaye_pw(),
                    userSharePrefence.getWaYeToken(),shop.getSiteKey());
            // Asynchronous; the result arrives later in callback, which updates visit_num and the
            // stored token.
            HttpRest.httpRequest(sumVisitcapacityGet,this);
        }

    }


    /*日访客*/
    private void addDatas1() {
        // 2.增加数据
        // a.增加Y轴数据
        if(!TextUtils.isEmpty(shopId)) {
            // The output lists are fields reused across redraws, so they are cleared first.
            // Otherwise each refresh would append another copy of the points.
            first_dayVisitList.clear();
            first_horizontalList.clear();
            if (first_visitList == null || first_visitList.size() == 0) {
                //日访客x轴 时间
                for (int i = 2; i < 25; i += 2) {
                    first_dayVisitList.add(0.0f);
                    if (i >= 1 && i <= 9) {
                        first_horizontalList.add("0" + i);
                    } else {
                        first_horizontalList.add("" + i);
                    }
                }
                // Every value here is 0, which is below 5, so all_zero is always true for the
                // placeholder.
                boolean all_zero = all_zero_return(first_dayVisitList);
                firstChart.setData(first_dayVisitList, first_horizontalList, all_zero);
            } else {
                // One point per database row, in row order: getSv is the value and getTimeline is
                // the x label.
                for (int i = 0; i < first_visitList.size(); i++) {
                    first_dayVisitList.add((float) first_visitList.get(i).getSv());
                    first_horizontalList.add(first_visitList.get(i).getTimeline());
                }
                if (first_dayVisitList.size() == first_horizontalList.size()) {
                    boolean all_zero = all_zero_return(first_dayVisitList);
                    firstChart.setData(first_dayVisitList, first_horizontalList, all_zero);

                }
            }
        } else {
            // No shop at all: the same 12-point placeholder as the empty-data case above.
            first_dayVisitList.clear();
            first_horizontalList.clear();
            //日访客x轴 时间
            for (int i = 2; i < 25; i += 2) {
                first_dayVisitList.add(0.0f);
                if (i >= 1 && i <= 9) {
                    first_horizontalList.add("0" + i);
                } else {
                    first_horizontalList.add("" + i);
                }
            }
            boolean all_zero = all_zero_return(first_dayVisitList);
            firstChart.setData(first_dayVisitList, first_horizontalList, all_zero);
        }
    }

    /*周访客*/
    private void addDatas2() {
        // 2.增加数据
        if(!TextUtils.isEmpty(shopId)) {
            second_weekVisitList.clear();
            second_horizontalList.clear();
            if (second_visitList == null || second_visitList.size() == 0) {
                // Placeholder: seven zero points labelled with the weekday characters from Monday
                // to Sunday.
                for (int i = 0; i < 7; i++) {
                    second_weekVisitList.add(0.0f);
                }
                second_horizontalList.add("一");
                second_horizontalList.add("二");
                second_horizontalList.add("三");
                second_horizontalList.add("四");
                second_horizontalList.add("五");
                second_horizontalList.add("六");
                second_horizontalList.add("日");
                // Only the week chart calls setWeekVisible, and it is called in every branch
                // before setData.
                secondChart.setWeekVisible();
                boolean all_zero = all_zero_return(second_weekVisitList);
                secondChart.setData(second_weekVisitList, second_horizontalList, all_zero);
            } else {
                for (int i = 0; i < second_visitList.size(); i++) {
                    second_weekVisitList.add((float) second_visitList.get(i).getSv());
                    second_horizontalList.add(second_visitList.get(i).getTimeline());
                }
                if (second_weekVisitList.size() == second_horizontalList.size()) {
                    secondChart.setWeekVisible();
                    boolean all_zero = all_zero_return(second_weekVisitList);
                    secondChart.setData(second_weekVisitList, second_horizontalList, all_zero);
                }
            }
        } else {
            second_weekVisitList.clear();
            second_horizontalList.clear();
            for (int i = 0; i < 7; i++) {
                second_weekVisitList.add(0.0f);
            }
            second_horizontalList.add("一");
            second_horizontalList.add("二");
            second_horizontalList.add("三");
            second_horizontalList.add("四");
            second_horizontalList.add("五");
            second_horizontalList.add("六");
            second_horizontalList.add("日");
            secondChart.setWeekVisible();
            boolean all_zero = all_zero_return(second_weekVisitList);
            secondChart.setData(second_weekVisitList, second_horizontalList, all_zero);
        }
    }

    /*月访客*/
    private void addDatas3() {
        // 2.增加数据
        if(!TextUtils.isEmpty(shopId)) {
            third_monthVisitList.clear();
            third_horizontalList.clear();
            if (third_visitList == null || third_visitList.size() == 0) {
                //月访客x轴 时间
                for (int i = 3; i < 32; i += 3) {
                    third_monthVisitList.add(0.0f);
                    if (i >= 1 && i <= 9) {
                        third_horizontalList.add("0" + i);
                    } else {
                        third_horizontalList.add("" + i);
                    }
                }
                boolean all_zero = all_zero_return(third_monthVisitList);
                thirdChart.setData(third_monthVisitList, third_horizontalList, all_zero);
            } else {
                for (int i = 0; i < third_visitList.size(); i++) {
                    third_monthVisitList.add((float) third_visitList.get(i).getSv());
                    third_horizontalList.add(third_visitList.get(i).getTimeline());
                }
                if (third_monthVisitList.size() == third_horizontalList.size()) {
                    boolean all_zero = all_zero_return(third_monthVisitList);
                    thirdChart.setData(third_monthVisitList, third_horizontalList, all_zero);
                }
            }
        } else {
            third_monthVisitList.clear();
            third_horizontalList.clear();
            //月访客x轴 时间
            for (int i = 3; i < 32; i += 3) {
                third_monthVisitList.add(0.0f);
                if (i >= 1 && i <= 9) {
                    third_horizontalList.add("0" + i);
                } else {
                    third_horizontalList.add("" + i);
                }
            }
            boolean all_zero = all_zero_return(third_monthVisitList);
            thirdChart.setData(third_monthVisitList, third_horizontalList, all_zero);
        }
    }

    /*年访客*/
    private void addDatas4() {
        // 2.增加数据
        if(!TextUtils.isEmpty(shopId)) {
            fourth_yearVisitList.clear();
            fourth_horizontalList.clear();
            if (fourth_visitList == null || fourth_visitList.size() == 0) {
                //年访客x轴 时间
                for (int i = 1; i < 13; i++) {
                    fourth_yearVisitList.add(0.0f);
                    if (i >= 1 && i <= 9) {
                        fourth_horizontalList.add("0" + i);
                    } else {
                        fourth_horizontalList.add("" + i);
                    }
                }
                boolean all_zero = all_zero_return(fourth_yearVisitList);
                fourthChart.setData(fourth_yearVisitList, fourth_horizontalList, all_zero);
            } else {
                for (int i = 0; i < fourth_visitList.size(); i++) {
                    fourth_yearVisitList.add((float) fourth_visitList.get(i).getSv());
                    fourth_horizontalList.add(fourth_visitList.get(i).getTimeline());
                }
                if (fourth_yearVisitList.size() == fourth_horizontalList.size()) {
                    boolean all_zero = all_zero_return(fourth_yearVisitList);
                    fourthChart.setData(fourth_yearVisitList, fourth_horizontalList, all_zero);
                }
            }
        } else {
            fourth_yearVisitList.clear();
            fourth_horizontalList.clear();
            //年访客x轴 时间
            for (int i = 1; i < 13; i++) {
                fourth_yearVisitList.add(0.0f);
                if (i >= 1 && i <= 9) {
                    fourth_horizontalList.add("0" + i);
                } else {
                    fourth_horizontalList.add("" + i);
                }
            }
            boolean all_zero = all_zero_return(fourth_yearVisitList);
            fourthChart.setData(fourth_yearVisitList, fourth_horizontalList, all_zero);
        }
    }

    /*发放变化走势*/
    private void addDatas5() {
        // 2.增加数据
        fifthChart.setToggleVisible(true);
        // All four output lists are cleared even when the chart ends up with placeholder data.
        fifth_sum_sendYList.clear();
        fifth_sum_horizontalList.clear();
        fifth_page_sendYList.clear();
        fifth_page_horizontalList.clear();
        // Both series need rows. If either is null or empty, both fall back to zeros, so data on
        // only one side is never drawn.
        if(sum_sendList != null && sum_sendList.size()>0 && page_sendList != null && page_sendList.size()>0) {
            for (int i = 0; i < sum_sendList.size(); i++) {
                fifth_sum_sendYList.add((float) sum_sendList.get(i).getPublished());
                fifth_sum_horizontalList.add(sum_sendList.get(i).getMonth_str());
            }
            for (int i = 0; i < page_sendList.size(); i++) {
                fifth_page_sendYList.add((float) page_sendList.get(i).getPublished());
                fifth_page_horizontalList.add(page_sendList.get(i).getMonth_str());
            }
            if(fifth_sum_sendYList.size() == fifth_sum_horizontalList.size() && fifth_page_sendYList.size() == fifth_page_horizontalList.size()) {
                fifthChart.setData(fifth_sum_sendYList, fifth_sum_horizontalList, fifth_page_sendYList, fifth_page_horizontalList);
            }
        } else {
            //月份x轴
            for (int i = 1; i < 13; i++) {
                // Fallback: 12 months per series, each labelled "01" to "12" and each value zero.
                fifth_sum_sendYList.add(0.0f);
                fifth_page_sendYList.add(0.f);
                if (i >= 1 && i <= 9) {
                    fifth_sum_horizontalList.add("0" + i);
                    fifth_page_horizontalList.add("0" + i);
                } else {
                    fifth_sum_horizontalList.add("" + i);
                    fifth_page_horizontalList.add("" + i);
                }
            }
            fifthChart.setData(fifth_sum_sendYList, fifth_sum_horizontalList, fifth_page_sendYList, fifth_page_horizontalList);
        }

    }

    /*领取Vs使用*/
    private void addDatas6() {
        // The toggle is made visible on every redraw, whether real or placeholder data follows.
        sixthChart.setToggleVisible(true);
        // 2.增加数据
        sixth_sum_checkList.clear();
        sixth_sum_getList.clear();
        sixth_sum_horizontalList.clear();
        sixth_page_checkList.clear();
        sixth_page_getList.clear();
        sixth_page_horizontalList.clear();
        // As in addDatas5, both series must have rows, or both fall back to zeros.
        if(sum_mulDataList != null && sum_mulDataList.size()>0 && page_mulDataList != null && page_mulDataList.size()>0) {
            for (int i = 0; i < sum_mulDataList.size(); i++) {
                sixth_sum_checkList.add((float) sum_mulDataList.get(i).getUsed());
                sixth_sum_getList.add((float) sum_mulDataList.get(i).getReceived());
                // Each row gives two values at one x label: used goes to the check list and
                // received goes to the get list.
                sixth_sum_horizontalList.add(sum_mulDataList.get(i).getTime_line());
            }
            for (int i = 0; i < page_mulDataList.size(); i++) {
                sixth_page_checkList.add((float) page_mulDataList.get(i).getUsed());
                sixth_page_getList.add((float) page_mulDataList.get(i).getReceived());
                sixth_page_horizontalList.add(page_mulDataList.get(i).getTime_line());
            }

            if (sixth_sum_checkList.size() == sixth_sum_getList.size() && sixth_sum_checkList.size() == sixth_sum_horizontalList.size()
                    && sixth_page_checkList.size() == sixth_page_getList.size() && sixth_page_horizontalList.size() == sixth_page_getList.size()) {
                sixthChart.setData(sixth_sum_checkList, sixth_sum_getList, sixth_sum_horizontalList, sixth_page_checkList, sixth_page_getList, sixth_page_horizontalList);
            }
        } else {
            // Fallback: i = 3, 6, …, 30 gives 10 labels, "03" to "30", each with zero used and
            // zero received in both series.
            for (int i = 3; i < 32; i += 3) {
                sixth_sum_checkList.add(0.0f);
                sixth_sum_getList.add(0.0f);
                sixth_page_checkList.add(0.0f);
                sixth_page_getList.add(0.0f);
                if (i >= 1 && i <= 9) {
                    sixth_sum_horizontalList.add("0" + i);
                    sixth_page_horizontalList.add("0" + i);
                } else {
                    sixth_sum_horizontalList.add("" + i);
                    sixth_page_horizontalList.add("" + i);
                }
            }
            sixthChart.setData(sixth_sum_checkList, sixth_sum_getList, sixth_sum_horizontalList, sixth_page_checkList, sixth_page_getList, sixth_page_horizontalList);
        }

    }
    // 优惠券分析
    private CouponsAnalysis couponsAnalysis;
    /**
     * Eight bars in a fixed order, shop value then trade value for each of receive rate, use rate,
     * discount and realized price. A null analysis gives eight zeros, so the bar count never
     * changes.
     */
    private void addDatas7() {
        // 2.增加数据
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
        } else {
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventh_listBar.add((double) 0);
            seventhChart.setData(seventh_listBar);
        }
    }
    // 优惠券类别
    private List<ReceivedPie> pieDataList = new ArrayList<>();
    /**
     * When pieDataList is null or empty, setData is not called, so the pie keeps whatever it drew
     * last.
     */
    private void addDatas8() {
        eighth_arcData.clear();
        eighth_content.clear();
        if (pieDataList != null && pieDataList.size()!=0) {
            for (int i = 0; i < pieDataList.size(); i++) {
                // Parallel lists: slice i has value getReceived and label getType.
                eighth_arcData.add(pieDataList.get(i).getReceived());
                eighth_content.add(pieDataList.get(i).getType());
            }
            eighthChart.setData(eighth_arcData, eighth_content);
        }
    }



    /**
     * Only the navigation bar's left button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.nav_left:
                Intent intent = new Intent();
                // Both exits, the left button and the system back key, return RESULT_OK with the
                // same "finish" extra.
                intent.putExtra("finish", "finish");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("finish", "finish");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void callback(HttpParam param) {
        // Any other request type is ignored.
        if(param instanceof SumVisitcapacityGet) {
            SumVisitcapacityGet.Response response = (SumVisitcapacityGet.Response) param.getResponse();
            // A non-zero code leaves both visit_num and the stored token unchanged.
            if(response.getCode() == 0) {
                visit_num.setText(response.getVc()+"");
                // Replaces the token that was passed into SumVisitcapacityGet in initViews, so the
                // next request reads the new one from preferences.
                userSharePrefence.setWaYeToken(response.getCsrfToken());
            }
        }
    }

    /**
     * Binds a fixed view position (0 to 8) to the long-press handler that opens the banner-slot
     * dialog.
     */
    private class ViewLongClickListener implements View.OnLongClickListener {
        private int position;
        public ViewLongClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when the press is ignored as a fast repeat, so the long press is
            // always consumed.
            if (!Utils.isFastDoubleClick()) {
                showDeleteDialog(position);
            }
            return true;
        }
    }

    /**
     * Each of the four buttons puts position into its own banner slot. If position already sat in
     * another slot, that slot takes this slot's old value, which swaps the two. Example: first = 2
     * and second = 5; choosing the first slot for position 5 sets second to 2 and then first to 5.
     */
    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(this,
                R.style.MySmileDialog);
        dialog.setContentView(R.layout.banner_add_pos);
        TextView firstBtn = (TextView) dialog.findViewById(R.id.first_pos);
        TextView secBtn = (TextView) dialog.findViewById(R.id.sec_pos);
        TextView thirdBtn = (TextView) dialog.findViewById(R.id.third_pos);
        TextView fourBtn = (TextView) dialog.findViewById(R.id.fourth_pos);
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An if-else chain: only the first other slot found holding position is swapped,
                // checked in the order second, third, fourth.
                if(userSharePrefence.getBannerSecondView() == position) {
                    userSharePrefence.setBannerSecondView(userSharePrefence.getBannerFirstView());
                } else if(userSharePrefence.getBannerThirdView() == position) {
                    userSharePrefence.setBannerThirdView(userSharePrefence.getBannerFirstView());
                } else if(userSharePrefence.getBannerFourthView() == position) {
                    userSharePrefence.setBannerFourthView(userSharePrefence.getBannerFirstView());
                }
                userSharePrefence.setBannerFirstView(position);
                Utils.ShowToast(DataCompassActivity.this,"设置成功",0);
                dialog.dismiss();
            }
        });
        secBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap for the second slot, checking the first, third and fourth slots in
                // that order.
                if(userSharePrefence.getBannerFirstView() == position) {
                    userSharePrefence.setBannerFirstView(userSharePrefence.getBannerSecondView());
                } else if(userSharePrefence.getBannerThirdView() == position) {
                    userSharePrefence.setBannerThirdView(userSharePrefence.getBannerSecondView());
                } else if(userSharePrefence.getBannerFourthView() == position) {
                    userSharePrefence.setBannerFourthView(userSharePrefence.getBannerSecondView());
                }
                userSharePrefence.setBannerSecondView(position);
                Utils.ShowToast(DataCompassActivity.this,"设置成功",0);
                dialog.dismiss();
            }
        });
        thirdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap for the third slot, checking the first, second and fourth slots.
                if(userSharePrefence.getBannerFirstView() == position) {
                    userSharePrefence.setBannerFirstView(userSharePrefence.getBannerThirdView());
                } else if(userSharePrefence.getBannerSecondView() == position) {
                    userSharePrefence.setBannerSecondView(userSharePrefence.getBannerThirdView());
                } else if(userSharePrefence.getBannerFourthView() == position) {
                    userSharePrefence.setBannerFourthView(userSharePrefence.getBannerThirdView());
                }
                userSharePrefence.setBannerThirdView(position);
                Utils.ShowToast(DataCompassActivity.this,"设置成功",0);
                dialog.dismiss();
            }
        });
        fourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap for the fourth slot, checking the first, second and third slots.
                if(userSharePrefence.getBannerFirstView() == position) {
                    userSharePrefence.setBannerFirstView(userSharePrefence.getBannerFourthView());
                } else if(userSharePrefence.getBannerSecondView() == position) {
                    userSharePrefence.setBannerSecondView(userSharePrefence.getBannerFourthView());
                } else if(userSharePrefence.getBannerThirdView() == position) {
                    userSharePrefence.setBannerThirdView(userSharePrefence.getBannerFourthView());
                }
                userSharePrefence.setBannerFourthView(position);
                Utils.ShowToast(DataCompassActivity.this,"设置成功",0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        super.onDestroy();
        //注销刷新数据广播
        unregisterReceiver(dataRefreshReceiver);
    }

    //判断所有数据是否都小于5，是则返回true
    public boolean all_zero_return(List<Float> lists) {
        // Counts the values below 5 and compares the count with the size. An empty list gives 0 ==
        // 0, so it returns true. Example: [0, 3, 4.9] gives true, and [0, 5] gives false.
        int x = 0;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i) < 5) {
                x++;
            }
        }
        if (x == lists.size()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The *_visitList fields hold the database rows, and dbRunnable replaces them wholesale. The
     * Float and String lists beside them are the chart inputs that addDatas1 to addDatas4 clear
     * and refill before passing them to setData.
     */
    private List<SiteVisit> first_visitList = new ArrayList<>();
    private List<Float> first_dayVisitList = new ArrayList<>();
    private List<String> first_horizontalList = new ArrayList<>();

    private List<SiteVisit> second_visitList = new ArrayList<>();
    private List<Float> second_weekVisitList = new ArrayList<>();
    private List<String> second_horizontalList = new ArrayList<>();

    private List<SiteVisit> third_visitList = new ArrayList<>();
    private List<Float> third_monthVisitList = new ArrayList<>();
    private List<String> third_horizontalList = new ArrayList<>();

    private List<SiteVisit> fourth_visitList = new ArrayList<>();
    private List<Float> fourth_yearVisitList = new ArrayList<>();
    private List<String> fourth_horizontalList = new ArrayList<>();

    /**
     * Source rows for the fifth chart: sum_* come from flag "1" and page_* from flag "0". Each has
     * its own value and label list.
     */
    private List<ReleaseVariation> sum_sendList = new ArrayList<>();
    private List<ReleaseVariation> page_sendList = new ArrayList<>();
    private List<Float> fifth_sum_sendYList = new ArrayList<>();
    private List<Float> fifth_page_sendYList = new ArrayList<>();
    private List<String> fifth_sum_horizontalList = new ArrayList<>();
    private List<String> fifth_page_horizontalList = new ArrayList<>();

    /**
     * Source rows for the sixth chart, split by the same flags. Each series has used (check),
     * received (get) and label lists of equal length.
     */
    private List<RuVariation> sum_mulDataList = new ArrayList<>();
    private List<RuVariation> page_mulDataList = new ArrayList<>();
    private List<Float> sixth_sum_checkList = new ArrayList<>();
    private List<Float> sixth_sum_getList = new ArrayList<>();
    private List<String> sixth_sum_horizontalList = new ArrayList<>();
    private List<Float> sixth_page_checkList = new ArrayList<>();
    private List<Float> sixth_page_getList = new ArrayList<>();
    private List<String> sixth_page_horizontalList = new ArrayList<>();

    /**
     * Always filled with exactly eight values by addDatas7.
     */
    private List<Double> seventh_listBar = new ArrayList<>();

    private List<Double> eighth_arcData = new ArrayList<>();
    private List<String> eighth_content = new ArrayList<>();

}
