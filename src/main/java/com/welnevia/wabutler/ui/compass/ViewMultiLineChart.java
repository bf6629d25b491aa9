/*
 * Shows a titled chart of two lines, one drawn in maincolor_33cccc and one in orange, with two
 * tabs, btn1 and btn2, that switch between two stored pairs of series. Each pair has its own list
 * of x-axis labels. The constructor inflates compass_item into this layout, finds the child views,
 * reads the legend flag, title and unit from the lineview attributes, and wires the tab listeners.
 * setData stores all six lists and draws the first pair; the listeners redraw from the stored
 * lists, with isClick recording which tab is active. A pair is shown in thousands, with the chart
 * item switched to K units, only when both of its series hold a value above 1000.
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
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welnevia.wabutler.R;

import java.util.ArrayList;
import java.util.List;

public class ViewMultiLineChart extends LinearLayout {

    private Context context;
    private View view;
    private View compass_empty;
    private TextView banner_title;
    private LinearLayout toggle_inner_layout;
    private LinearLayout chart_layout;
    private TextView unit_tv;

    private View first_line;
    private View money_top_line;
    private View money_bottom_line;

    private View page_top_line;
    private View page_bottom_line;
    private View third_line;

    private View margin_view;
    private TextView moneyNum;
    private TextView pageNum;

    private ChartLineItem chartLineItem;
    /**
     * Read from attribute index 0; it hides margin_view and is passed to every new chart item
     * through setLegendVisible.
     */
    private boolean isLegendVisible = false;

    /**
     * These stay empty until setData, so a tab click before it skips the redraw and only switches
     * the tab visuals.
     */
    private List<Float> sum_checkList = new ArrayList<>();
    private List<Float> sum_getList = new ArrayList<>();
    private List<Float> page_checkList = new ArrayList<>();
    private List<Float> page_getList = new ArrayList<>();
    private List<String> sum_horizontalList = new ArrayList<>();
    private List<String> page_horizontalList = new ArrayList<>();
    /**
     * false while btn1 is selected, true while btn2 is.
     */
    private boolean isClick = false;

    private String title;
    private String unit;


    public ViewMultiLineChart(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.compass_item, this, true);
        initViews();
        TypedArray attrs_array = context.obtainStyledAttributes(attributeSet, R.styleable.lineview);
        isLegendVisible = attrs_array.getBoolean(0, false);
        title = attrs_array.getString(1);
        unit = attrs_array.getString(2);
        // The TypedArray is recycled after the three reads; addData then applies the copied
        // values.
        attrs_array.recycle();
        addData();
        setListener();
    }

    private void initViews()
    {
        compass_empty = view.findViewById(R.id.compass_empty);
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        toggle_inner_layout = (LinearLayout) view.findViewById(R.id.toggle_inner_layout);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
        unit_tv = (TextView) view.findViewById(R.id.unit);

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

    private void addData()
    {
        if (isLegendVisible)
        {
            margin_view.setVisibility(View.GONE);
        }
        banner_title.setText(title);

        // A null or empty unit leaves unit_tv as it is and still visible, rather than hiding it as
        // setUnitGone does.
        if (!TextUtils.isEmpty(unit))
        {
            unit_tv.setText("("+unit+")");
        }
    }

    //设置点击监听
    private void setListener()
    {
        moneyNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick)
                {
                    // All three stored lists of the first pair must be non-empty before the chart
                    // is redrawn.
                    if (sum_checkList.size() > 0 && sum_getList.size() > 0 && sum_horizontalList.size() > 0)
                    {
                        // Both series must contain a value above 1000 to be scaled. Check [1500,
                        // 2000] with get [800, 1200] gives [1.5, 2.0] and [0.8, 1.2] in K units,
                        // while check [1500] with get [800] is drawn unscaled.
                        if (returnListScale(sum_checkList) && returnListScale(sum_getList))
                        {
                            chartLineItem = new ChartLineItem(setLineData(returnNewList(sum_checkList),returnNewList(sum_getList),sum_horizontalList));
                            chartLineItem.setUnitK(true);
                        }else
                        {
                            chartLineItem = new ChartLineItem(setLineData(sum_checkList, sum_getList, sum_horizontalList));
                        }
                        // The legend flag is set again on each redraw, because every redraw builds
                        // a fresh ChartLineItem.
                        chartLineItem.setLegendVisible(isLegendVisible);
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }
                    // Sets the visual state for btn1 selected; the btn2 listener applies the
                    // mirror pattern.
                    first_line.setVisibility(View.VISIBLE);
                    money_top_line.setVisibility(View.VISIBLE);
                    money_bottom_line.setVisibility(View.INVISIBLE);
                    page_top_line.setVisibility(View.INVISIBLE);
                    page_bottom_line.setVisibility(View.VISIBLE);
                    third_line.setVisibility(View.INVISIBLE);
                    moneyNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));
                    TextPaint tp1 = moneyNum.getPaint();
                    tp1.setFakeBoldText(true);
                    pageNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    TextPaint tp2 = pageNum.getPaint();
                    tp2.setFakeBoldText(false);
                    // Clearing isClick here makes the performClick in setData fire at most once
                    // per call.
                    isClick = false;
                }
            }
        });

        pageNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when btn1 is selected, and draws the second pair with the same scaling
                // rule.
                if (!isClick)
                {
                    if (page_checkList.size() > 0 && page_getList.size() > 0 && page_horizontalList.size() > 0)
                    {
                        if (returnListScale(page_checkList) && returnListScale(page_getList))
                        {
                            chartLineItem = new ChartLineItem(setLineData(returnNewList(page_checkList), returnNewList(page_getList), page_horizontalList));
                            chartLineItem.setUnitK(true);
                        }else
                        {
                            chartLineItem = new ChartLineItem(setLineData(page_checkList, page_getList, page_horizontalList));
                        }
                        chartLineItem.setLegendVisible(isLegendVisible);
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineItem.getView(0, null, context));
                    }
                    first_line.setVisibility(View.GONE);
                    money_top_line.setVisibility(View.INVISIBLE);
                    money_bottom_line.setVisibility(View.VISIBLE);
                    page_top_line.setVisibility(View.VISIBLE);
                    page_bottom_line.setVisibility(View.INVISIBLE);
                    third_line.setVisibility(View.VISIBLE);
                    moneyNum.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    TextPaint tp1 = moneyNum.getPaint();
                    tp1.setFakeBoldText(false);
                    pageNum.setTextColor(context.getResources().getColor(R.color.maincolor_33cccc));
                    TextPaint tp2 = pageNum.getPaint();
                    tp2.setFakeBoldText(true);
                    // Marks btn2 as selected, so repeated clicks on btn2 are ignored until btn1 is
                    // clicked.
                    isClick = true;
                }
            }
        });
    }

    public void setToggleVisible(boolean isShow)
    {
        if (isShow)
        {
            toggle_inner_layout.setVisibility(VISIBLE);
        }else
        {
            toggle_inner_layout.setVisibility(GONE);
        }
    }

    //数据设置
    public void setData(List<Float> sum_check,List<Float> sum_get, List<String> sum_horizontal,List<Float> pass_check,List<Float> pass_get,List<String> pass_horizontal)
    {
        // The lists are kept by reference for later tab clicks; scaling works on the new lists
        // returned by returnNewList.
        this.sum_checkList = sum_check;
        this.sum_getList = sum_get;
        this.sum_horizontalList = sum_horizontal;
        this.page_checkList = pass_check;
        this.page_getList = pass_get;
        this.page_horizontalList = pass_horizontal;

        // Always draws the first pair of series on load; if the second tab was active, the tabs and
        // isClick are switched back to the first.
        if (returnListScale(sum_check) && returnListScale(sum_get))
        {
            chartLineItem = new ChartLineItem(setLineData(returnNewList(sum_check), returnNewList(sum_get), sum_horizontal));
            chartLineItem.setUnitK(true);
        }else
        {
            chartLineItem = new ChartLineItem(setLineData(sum_check, sum_get, sum_horizontal));
        }
        // Applies the legend flag to the item built for the first pair before its view is added.
        chartLineItem.setLegendVisible(isLegendVisible);
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineItem.getView(0, null, context));
        // performClick runs the btn1 listener at once, so in that case the first pair is built and
        // added a second time from the same stored lists.
        if (isClick)
            moneyNum.performClick();
    }

    //设置两条折线数据
    private LineData setLineData(List<Float> sum_checkList,List<Float> sum_getList, List<String> horizontalList) {

        // The two series are built independently, each value using its list position as x-index,
        // so entry i of both lines shares label i of horizontalList.
        ArrayList<Entry> y_checkValues = new ArrayList<Entry>();
        for (int i = 0; i < sum_checkList.size(); i++) {
            y_checkValues.add(new Entry(sum_checkList.get(i), i));
        }
        LineDataSet lineDataSet1 = new LineDataSet(y_checkValues, "");
        lineDataSet1.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet1.setDrawCircleHole(true);
        lineDataSet1.setLineWidth(3f);
        lineDataSet1.setCircleSize(5f);
        lineDataSet1.setCircleColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet1.setDrawValues(false);

        ArrayList<Entry> y_getValues = new ArrayList<Entry>();
        for (int i = 0; i < sum_getList.size(); i++) {
            y_getValues.add(new Entry(sum_getList.get(i), i));
        }
        LineDataSet lineDataSet2 = new LineDataSet(y_getValues, "");
        // The second series uses orange for both line and circles, keeping it apart from the first
        // series.
        lineDataSet2.setColor(context.getResources().getColor(R.color.orange));
        lineDataSet2.setDrawCircleHole(true);
        lineDataSet2.setLineWidth(3f);
        lineDataSet2.setCircleSize(5f);
        lineDataSet2.setCircleColor(context.getResources().getColor(R.color.orange));
        lineDataSet2.setDrawValues(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet1);
        dataSets.add(lineDataSet2);
        // Both data sets share the one horizontalList as their x-axis labels.
        LineData data = new LineData(horizontalList, dataSets);
        return data;

    }

    public void setUnitGone()
    {
        unit_tv.setVisibility(GONE);
    }

    public void setEmptyGone()
    {
        // Only compass_empty is hidden; margin_view keeps whatever state the legend flag gave it.
        compass_empty.setVisibility(GONE);
    }

    /**
     * True only if some element is strictly above 1000; a list of values no higher than 1000, or
     * an empty list, gives false, and a null element throws on unboxing.
     */
    private boolean returnListScale(List<Float> list)
    {
        boolean result;
        for (int i=0;i<list.size();i++)
        {
            if (list.get(i) > 1000)
            {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * Builds a new list with each value divided by 1000, so 1200 becomes 1.2; the stored list is
     * not changed.
     */
    private List<Float> returnNewList(List<Float> list)
    {
        List<Float> new_list = new ArrayList<Float>();
        for (Float data:list)
        {
            new_list.add(data / 1000);
        }
        return new_list;
    }
}
