/*
 * Compound line-chart view with an optional two-tab toggle. The first tab (moneyNum) shows one
 * series and the second tab (pageNum) shows another; each series is built into MPAndroidChart
 * LineData and passed to a new ChartLineItem, whose view replaces the contents of chart_layout.
 * The constructor inflates compass_item, looks up its children, applies the lineview attributes
 * and then wires the tab listeners, in that order because addData and the listeners need the
 * views. isClick records which tab is active, and each listener acts only when its own tab is not
 * already active. A series with any value above 1000 is divided by 1000 and flagged with setUnitK
 * before it is drawn.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welnevia.wabutler.R;

import java.util.ArrayList;
import java.util.List;

public class ViewLineChart extends LinearLayout {

    private ChartLineItem chartLineItem;
    private Context context;
    private View view;
    private LinearLayout chart_layout;
    private TextView banner_title;
    private String title;
    private RelativeLayout week_layout;
    private View margin_view;
    private View compass_empty;
    private LinearLayout toggle_inner_layout;
    private TextView moneyNum;
    private TextView pageNum;
    private View first_line;
    private View third_line;
    private View money_top_line;
    private View page_top_line;
    private View money_bottom_line;
    private View page_bottom_line;
    /**
     * Read from styleable index 0. When true, addData hides margin_view, and every ChartLineItem
     * built here receives it through setLegendVisible.
     */
    private boolean isLegendVisible = false;
    private String unit;
    private TextView unit_tv;

    /**
     * Second-tab data. Only the four-argument setData sets these lists, and the pageNum listener
     * reads both of them.
     */
    private List<Float> page_sendYList;
    /**
     * First-tab data, replaced by either setData overload. These lists start empty, so the size
     * checks in the moneyNum listener pass safely before any data arrives.
     */
    private List<Float> yVisitList = new ArrayList<>();
    private List<String> horizontalList = new ArrayList<>();
    private List<String> page_horizontalList;
    /**
     * False while the first tab is shown and true while the second is. Only the two click
     * listeners flip it.
     */
    private boolean isClick = false;

    public ViewLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.compass_item, this, true);
        initViews();

        // lineview styleable indices: 0 legend visibility, 1 title, 2 unit
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.lineview);
        isLegendVisible = typeArray.getBoolean(0, false);
        title = typeArray.getString(1);
        unit = typeArray.getString(2);

        typeArray.recycle();
        addData();
        setListener();
    }

    private void initViews() {
        compass_empty = (View) view.findViewById(R.id.compass_empty);
        week_layout = (RelativeLayout) view.findViewById(R.id.week_layout);
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        toggle_inner_layout = (LinearLayout) view.findViewById(R.id.toggle_inner_layout);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
        unit_tv = (TextView) view.findViewById(R.id.unit);
        // The toggle strip starts hidden, and setToggleVisible(true) is what shows it.
        toggle_inner_layout.setVisibility(GONE);
        first_line = (View) view.findViewById(R.id.first_line);
        money_top_line = (View) view.findViewById(R.id.money_top_line);
        money_bottom_line = (View) view.findViewById(R.id.money_bottom_line);
        page_top_line = (View) view.findViewById(R.id.page_top_line);
        page_bottom_line = (View) view.findViewById(R.id.page_bottom_line);
        third_line = (View) view.findViewById(R.id.third_line);
        margin_view = (View) view.findViewById(R.id.margin_view);
        moneyNum = (TextView) view.findViewById(R.id.btn1);
        pageNum = (TextView) view.findViewById(R.id.btn2);

    }

    private void addData() {
        if (isLegendVisible) {
            margin_view.setVisibility(GONE);
        }
        banner_title.setText(title);
        // An empty or missing unit attribute hides unit_tv; otherwise it is wrapped in
        // parentheses, so "kg" shows as "(kg)".
        if (!TextUtils.isEmpty(unit)) {
            unit_tv.setText("(" + unit + ")");
        } else {
            unit_tv.setVisibility(GONE);
        }
    }

    private void setListener() {
        moneyNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the second tab is active. It switches to the first series and
                // restyles the tab strip.
                if (isClick) {
                    // If either first-tab list is empty, the chart is left as it was and only the
                    // tab styling changes.
                    if ((yVisitList.size() > 0) && (horizontalList.size() > 0)) {
                        // One value above 1000 switches the whole series to thousands, so [800,
                        // 2500] is drawn as [0.8, 2.5] with setUnitK(true).
                        if(returnListScale(yVisitList)){
                            if(chartLineItem != null){
                                chartLineItem =null;
                            }
                            chartLineItem = new ChartLineItem(getLineData(returnNewList(yVisitList), horizontalList));
                            chartLineItem.setUnitK(true);
                        }else{
                            if(chartLineItem != null){
                                chartLineItem =null;
                            }
                            chartLineItem = new ChartLineItem(getLineData(yVisitList, horizontalList));
                        }
                        chartLineItem.setLegendVisible(isLegendVisible);
                        // removeAllViewsInLayout skips the layout request, and the addView below
                        // asks for one, so chart_layout ends up with just the new chart view.
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }
                    // First-tab styling: first_line and the money top and page bottom markers are
                    // visible, third_line and the other two markers are invisible, and moneyNum is
                    // drawn in the main color and bold while pageNum is in textcolor_9 and
                    // regular.
                    first_line.setVisibility(View.VISIBLE);
                    money_top_line.setVisibility(View.VISIBLE);
                    money_bottom_line.setVisibility(View.INVISIBLE);
                    page_top_line.setVisibility(View.INVISIBLE);
                    page_bottom_line.setVisibility(View.VISIBLE);
                    third_line.setVisibility(View.INVISIBLE);
                    moneyNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));

                    moneyNum.getPaint().setFakeBoldText(true);

                    pageNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    pageNum.getPaint().setFakeBoldText(false);
                    // Marks the first tab active, so further taps on moneyNum do nothing until
                    // pageNum is tapped.
                    isClick = false;
                }
            }
        });
        pageNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the first listener. It acts only while the first tab is active and draws
                // page_sendYList against page_horizontalList.
                if (!isClick) {
                    // Both lists are set only by the four-argument setData, so that overload must
                    // run before the second tab is tapped.
                    if ((page_sendYList.size() > 0) && (page_horizontalList.size() > 0)) {
                        if(returnListScale(page_sendYList)){
                            if(chartLineItem != null){
                                chartLineItem =null;
                            }
                            chartLineItem = new ChartLineItem(getLineData(returnNewList(page_sendYList), page_horizontalList));
                            chartLineItem.setUnitK(true);
                        }else{
                            if(chartLineItem != null){
                                chartLineItem =null;
                            }
                            chartLineItem = new ChartLineItem(getLineData(page_sendYList, page_horizontalList));
                        }
                        chartLineItem.setLegendVisible(isLegendVisible);
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }
                    // first_line becomes GONE here, not INVISIBLE as in the other branch, so it
                    // stops taking up space while the second tab is shown.
                    first_line.setVisibility(View.GONE);
                    money_top_line.setVisibility(View.INVISIBLE);
                    money_bottom_line.setVisibility(View.VISIBLE);
                    page_top_line.setVisibility(View.VISIBLE);
                    page_bottom_line.setVisibility(View.INVISIBLE);
                    third_line.setVisibility(View.VISIBLE);
                    moneyNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));

                    moneyNum.getPaint().setFakeBoldText(false);
                    pageNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));

                    pageNum.getPaint().setFakeBoldText(true);


                    isClick = true;
                }
            }
        });
    }

    public void setToggleVisible(boolean toggle) {
        if (toggle) {
            toggle_inner_layout.setVisibility(VISIBLE);
        } else {
            toggle_inner_layout.setVisibility(GONE);
        }
    }

    public void setWeekVisible() {
        week_layout.setVisibility(VISIBLE);
    }

    /**
     * Single-series entry point. It replaces the first-tab data and redraws at once without
     * reading isClick or changing the tab styling, and it is the only path that passes isAllZero
     * to ChartLineItem.
     */
    public void setData(List<Float> sendYList, List<String> horizontalList, boolean isAllZero) {
        this.yVisitList = sendYList;
        this.horizontalList = horizontalList;
        if(returnListScale(sendYList)){
            chartLineItem = new ChartLineItem(getLineData(returnNewList(sendYList), horizontalList));
            chartLineItem.setUnitK(true);
        }else{
            chartLineItem = new ChartLineItem(getLineData(sendYList, horizontalList));
        }
        chartLineItem.setLegendVisible(isLegendVisible);
        chartLineItem.setIsAllZero(isAllZero);
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineItem.getView(0, null, context));
    }

    /**
     * Two-series entry point: stores both tabs' data but draws only the first. The second series
     * is drawn when pageNum is clicked. If the page tab was active, the tabs and isClick are
     * switched back to the first series.
     */
    public void setData(List<Float> sum_sendYList, List<String> sum_horizontalList, List<Float> page_sendYList, List<String> page_horizontalList) {
        this.yVisitList = sum_sendYList;
        this.horizontalList = sum_horizontalList;
        this.page_sendYList = page_sendYList;
        this.page_horizontalList = page_horizontalList;
        if(returnListScale(sum_sendYList)){
            chartLineItem = new ChartLineItem(getLineData(returnNewList(yVisitList), horizontalList));
            chartLineItem.setUnitK(true);
        }else{
            chartLineItem = new ChartLineItem(getLineData(yVisitList, horizontalList));
        }
        chartLineItem.setLegendVisible(isLegendVisible);
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineItem.getView(0, null, context));
        // performClick runs the moneyNum listener synchronously. Because isClick is true at this
        // point, the listener rebuilds the first-series chart once more before it restyles the
        // tabs.
        if (isClick)
            moneyNum.performClick();
    }

    /**
     * Pairs each value with its list index as the x position, so list.get(i) is drawn above
     * weeks.get(i), and passes the whole label list to LineData. Line, fill and circles all use
     * maincolor_33cccc, point values are not printed and the dataset label is empty.
     */
    private LineData getLineData(List<Float> list, List<String> weeks) {
        ArrayList<Entry> mEntrylist = new ArrayList<Entry>();

        for (int i = 0; i < list.size(); i++) {
            mEntrylist.add(new Entry(list.get(i), i));
        }
        LineDataSet lineSet = new LineDataSet(mEntrylist, "");
        lineSet.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineSet.setDrawFilled(true);
        lineSet.setFillColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineSet.setDrawCircleHole(true);
        lineSet.setLineWidth(3f);
        lineSet.setCircleSize(5f);
        lineSet.setCircleColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineSet.setDrawValues(false);

        LineData lineData = new LineData(weeks, lineSet);
        return lineData;
    }

    public void setUnitGone() {
        unit_tv.setVisibility(GONE);
    }

    /**
     * Hides only compass_empty; margin_view is controlled separately by setMargin_viewVisible.
     */
    public void setBottomEmptyGone() {
        compass_empty.setVisibility(GONE);
    }

    public void setTitle(String title) {
        banner_title.setText(title);
    }

    public void setMargin_viewVisible(boolean isVis) {
        if (isVis) {
            margin_view.setVisibility(VISIBLE);
        } else {
            margin_view.setVisibility(GONE);
        }
    }


    /**
     * Only the text changes. If addData or setUnitGone hid unit_tv, it stays hidden.
     */
    public void setUnit(String unit) {
        unit_tv.setText("(" + unit + ")");
    }

    /**
     * Returns true as soon as any element is strictly greater than 1000. An empty list, or one
     * whose largest value is exactly 1000, gives false. Each element is unboxed, so the list must
     * not contain null.
     */
    private boolean returnListScale(List<Float> list){
        for(int i = 0;i< list.size();i++){
            if(list.get(i) > 1000){
                return true;
            }
        }
        return false;
    }

    /**
     * Divides every value by 1000 into a new list, small values included, so [300, 1500] becomes
     * [0.3, 1.5]. The input list is left unchanged.
     */
    private List<Float> returnNewList(List<Float> list){
        List<Float> newList = new ArrayList<>();
        for(Float i : list){
            float x = i / 1000;
            newList.add(x);
        }
        return newList;
    }
}
