/*
 * A compound view showing one MPAndroidChart line chart under a title, with two tabs (btn1, btn2)
 * that switch between two data series. isClick records the active tab: false for the first series,
 * true for the second. Each tab's handler acts only while the other tab is active; it then
 * redraws, swaps indicator lines and text styles, and flips isClick. Every redraw follows one
 * path: if any value exceeds 1000, the whole series is divided by 1000 and the chart is marked
 * with a thousands unit, then getLineData wraps the values in a filled line data set.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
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

/**
 * Custom Line Chart
 */

public class ViewLineChart extends LinearLayout {
    /**
     * Read from styleable index 0; it is passed to each ChartLineItem and, when true, hides
     * margin_view.
     */
    private boolean isLegendVisible = false;
    private TextView banner_title, moneyNum, pageNum, unit_tv;
    private LinearLayout chart_layout, toggle_inner_layout;
    private ChartLineItem chartLineItem;
    private RelativeLayout week_layout;
    /**
     * First-tab values and labels, then second-tab values and labels; each values list pairs by
     * index with its labels list.
     */
    private List<Float> yVisitList = new ArrayList<Float>(), page_sendYList = new ArrayList<Float>();
    private List<String> horizontalList = new ArrayList<String>(), page_horizontalList = new ArrayList<String>();
    /**
     * False while the first tab is active and true while the second is; the handlers use it to
     * ignore taps on the tab already active.
     */
    private boolean isClick = false;
    private Context context;
    private View view, page_top_line, page_bottom_line, money_top_line, money_bottom_line, third_line, first_line, margin_view, compass_empty;
    private String title;
    private String unit;

    public ViewLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.compass_item, this, true);
        initViews();

        // Index 0 is the legend flag, 1 the title and 2 the unit; initViews runs first so the
        // views used by addData exist.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lineview);
        isLegendVisible = a.getBoolean(0, false);
        title = a.getString(1);
        unit = a.getString(2);
        a.recycle();  //无论是否做了处理，使用完TypedArray后，应该做清理的工作。TypedArray中的数据会被重用
        addData();

        setListener();
    }

    private void initViews() {
        compass_empty = view.findViewById(R.id.compass_empty);
        week_layout = (RelativeLayout) view.findViewById(R.id.week_layout);
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        toggle_inner_layout = (LinearLayout) view.findViewById(R.id.toggle_inner_layout);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);

        unit_tv = (TextView) view.findViewById(R.id.unit);

        // The tab row starts hidden until setToggleVisible(true).
        toggle_inner_layout.setVisibility(View.GONE);

        first_line = view.findViewById(R.id.first_line);
        money_top_line = view.findViewById(R.id.money_top_line);
        money_bottom_line = view.findViewById(R.id.money_bottom_line);
        page_top_line = view.findViewById(R.id.page_top_line);
        page_bottom_line = view.findViewById(R.id.page_bottom_line);
        third_line = view.findViewById(R.id.third_line);
        margin_view = view.findViewById(R.id.margin_view);

        moneyNum = (TextView) view.findViewById(R.id.btn1);
        pageNum = (TextView) view.findViewById(R.id.btn2);
    }

    /**
     * Applies the attributes read in the constructor; a null or empty unit hides the unit label
     * instead of showing bare parentheses.
     */
    private void addData() {
        if (isLegendVisible) {
            margin_view.setVisibility(GONE);
        }
        banner_title.setText(title);

        if (!TextUtils.isEmpty(unit)) {
            unit_tv.setText("(" + unit + ")");
        } else {
            unit_tv.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        moneyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only while the second tab is active, so repeat taps on the first tab do
                // nothing.
                if (isClick) {
                    // If either first-tab list is empty, the chart stays as it is, but the tab
                    // styling below still switches.
                    if (yVisitList.size() > 0 && horizontalList.size() > 0) {
                        // Scaling is decided per series; {800, 2500} becomes {0.8, 2.5} with the
                        // thousands unit.
                        if (returnListScale(yVisitList)) {
                            chartLineItem = new ChartLineItem(getLineData(returnNewList(yVisitList), horizontalList));
                            chartLineItem.setUnitK(true);
                        } else {
                            chartLineItem = new ChartLineItem(getLineData(yVisitList, horizontalList));
                        }

                        chartLineItem.setLegendVisible(isLegendVisible);
                        // removeAllViewsInLayout skips the layout request, and the addView that
                        // follows makes one.
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }

                    // These visibilities mirror the second handler's, except that the second
                    // handler hides first_line with GONE rather than INVISIBLE, which also frees
                    // its space.
                    first_line.setVisibility(VISIBLE);
                    money_top_line.setVisibility(VISIBLE);
                    money_bottom_line.setVisibility(INVISIBLE);
                    page_top_line.setVisibility(INVISIBLE);
                    page_bottom_line.setVisibility(VISIBLE);
                    third_line.setVisibility(INVISIBLE);

                    // The active tab's text takes the main color and fake bold; the other goes
                    // back to the plain text color and weight.
                    moneyNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));
                    TextPaint tp1 = moneyNum.getPaint();
                    tp1.setFakeBoldText(true);

                    pageNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    TextPaint tp2 = pageNum.getPaint();
                    tp2.setFakeBoldText(false);

                    isClick = false;
                }
            }
        });

        pageNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Mirror of the first handler: acts only while the first tab is active and redraws
                // from the second series.
                if (!isClick) {
                    if (page_sendYList.size() > 0 && page_horizontalList.size() > 0) {
                        if (returnListScale(page_sendYList)) {
                            chartLineItem = new ChartLineItem(getLineData(returnNewList(page_sendYList), page_horizontalList));
                            chartLineItem.setUnitK(true);
                        } else {
                            chartLineItem = new ChartLineItem(getLineData(page_sendYList, page_horizontalList));
                        }
                        chartLineItem.setLegendVisible(isLegendVisible);
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }
                    first_line.setVisibility(GONE);
                    money_top_line.setVisibility(INVISIBLE);
                    money_bottom_line.setVisibility(VISIBLE);
                    page_top_line.setVisibility(VISIBLE);
                    page_bottom_line.setVisibility(INVISIBLE);
                    third_line.setVisibility(VISIBLE);

                    moneyNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    TextPaint tp1 = moneyNum.getPaint();
                    tp1.setFakeBoldText(false);

                    pageNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));
                    TextPaint tp2 = pageNum.getPaint();
                    tp2.setFakeBoldText(true);

                    isClick = true;
                }
            }
        });
    }

    public void setToggleVisible(boolean isVisible) {
        if (isVisible) {
            toggle_inner_layout.setVisibility(View.VISIBLE);
        } else {
            toggle_inner_layout.setVisibility(View.GONE);
        }
    }

    public void setWeekVisible() {
        week_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces and draws only the first series, without changing isClick or the tab styling.
     */
    public void setData(List<Float> listChart, List<String> listH) {
        yVisitList = listChart;
        horizontalList = listH;

        if (returnListScale(listChart)) {
            chartLineItem = new ChartLineItem(getLineData(returnNewList(listChart), listH));
            chartLineItem.setUnitK(true);
        } else {
            chartLineItem = new ChartLineItem(getLineData(listChart, listH));
        }

        chartLineItem.setLegendVisible(isLegendVisible);
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineItem.getView(0, null, context));
    }

    /**
     * Always draws the first data set; the second is kept for the second tab's click handler. If
     * the second tab was active, the tabs and isClick are switched back to the first.
     */
    public void setData(List<Float> sendYList, List<String> horizontalList, List<Float> page_sendYList, List<String> page_horizontalList) {
        yVisitList = sendYList;
        this.horizontalList = horizontalList;
        this.page_sendYList = page_sendYList;
        this.page_horizontalList = page_horizontalList;

        if (returnListScale(yVisitList)) {
            chartLineItem = new ChartLineItem(getLineData(returnNewList(yVisitList), horizontalList));
            chartLineItem.setUnitK(true);
        } else {
            chartLineItem = new ChartLineItem(getLineData(yVisitList, horizontalList));
        }

        chartLineItem.setLegendVisible(isLegendVisible);
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineItem.getView(0, null, context));
        // performClick runs the first tab's handler, which, with isClick still true, redraws the
        // first series and restores first-tab styling and state.
        if (isClick)
            moneyNum.performClick();
    }

    /**
     * Each value becomes an Entry whose x index is its list position, so horizontalList supplies
     * one label per position; the set draws a filled main-color line with hollow circles and no
     * value text.
     */
    private LineData getLineData(List<Float> sendYList, List<String> horizontalList) {
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < sendYList.size(); i++) {
            yValues.add(new Entry(sendYList.get(i), i));
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        lineDataSet.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setLineWidth(3f);
        lineDataSet.setCircleSize(5f);
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet.setDrawValues(false);

        LineData lineData = new LineData(horizontalList, lineDataSet);
        return lineData;
    }

    public void setUnitGone() {
        unit_tv.setVisibility(View.GONE);
    }

    public void setBottomEmptyGone() {
        compass_empty.setVisibility(GONE);
    }

    public void setTitle(String title) {
        banner_title.setText(title);
    }

    public void setMargin_viewVisible(boolean isVis) {
        if (isVis) {
            margin_view.setVisibility(View.VISIBLE);
        } else {
            margin_view.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike addData, this does not check for empty input and does not make a hidden label visible
     * again.
     */
    public void setUnit(String string) {
        unit_tv.setText("(" + string + ")");
    }

    /**
     *  whether any value in the list is larger than 1000
     */
    private boolean returnListScale(List<Float> sendYList) {
        // Returns at the first value above 1000; a value of exactly 1000 does not count, so {1000}
        // stays unscaled.
        for (int i = 0; i < sendYList.size(); i++) {
            if (sendYList.get(i) > 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list and leaves the input as it was; 1500 becomes 1.5.
     */
    private List<Float> returnNewList(List<Float> sendYList) {
        List<Float> newList = new ArrayList<Float>();

        for (float a : sendYList) {
            newList.add(a / 1000f);
        }
        return newList;
    }
}
