/*
 * Shows a titled line chart with two tabs, btn1 and btn2, each backed by its own series of float
 * values and its own x-axis labels. The constructor inflates compass_item into this layout, looks
 * up the child views, reads the legend flag, title and unit from the lineview attributes, and
 * wires the tab listeners. setData stores both series and draws the first one. The tab listeners
 * later redraw from the stored lists and use isClick to know which tab is active. Before charting,
 * a series with any value over 1000 is divided by 1000 and the chart item is put in K-unit mode.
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

public class ViewLineSubChart extends LinearLayout {

    private Context context;
    private View view;
    private View compass_empty;
    private RelativeLayout week_layout;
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

    private ChartLineSubItem chartLineSubItem;
    /**
     * Read from attribute index 0; in this class it only hides margin_view in addData.
     */
    private boolean isLegendVisible = false;

    /**
     * These start empty, so a tab click before setData finds size 0 and skips the redraw, while
     * the tab highlighting still switches.
     */
    private List<Float> check_sumList = new ArrayList<>();
    private List<Float> check_numList = new ArrayList<>();
    private List<String> check_sumHorizontalList = new ArrayList<>();
    private List<String> check_numHorizontalList = new ArrayList<>();

    /**
     * false while the btn1 tab is selected and true while btn2 is; each listener acts only when
     * its own tab is not already selected, so clicking the active tab does nothing.
     */
    private boolean isClick = false;

    private String title;
    private String unit;


    public ViewLineSubChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so view is this and
        // findViewById searches the inflated children.
        view = inflater.inflate(R.layout.compass_item, this, true);
        // initViews must run before addData, which writes into banner_title, unit_tv and
        // margin_view.
        initViews();
        TypedArray attrs_array = context.obtainStyledAttributes(attributeSet, R.styleable.lineview);
        isLegendVisible = attrs_array.getBoolean(0, false);
        title = attrs_array.getString(1);
        unit = attrs_array.getString(2);
        // The TypedArray is recycled only after title and unit have been copied into fields, so
        // addData can still use them.
        attrs_array.recycle();
        addData();
        setListener();
    }

    private void initViews()
    {
        compass_empty = view.findViewById(R.id.compass_empty);
        week_layout = (RelativeLayout) view.findViewById(R.id.week_layout);
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        toggle_inner_layout = (LinearLayout) view.findViewById(R.id.toggle_inner_layout);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
        unit_tv = (TextView) view.findViewById(R.id.unit);

        // The tab row starts hidden; setToggleVisible(true) shows it.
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

        // A null or empty unit hides the unit label instead of showing empty brackets; a unit of
        // km shows (km).
        if (!TextUtils.isEmpty(unit))
        {
            unit_tv.setText("("+unit+")");
        }else
        {
            unit_tv.setVisibility(View.GONE);
        }
    }

    //设置点击监听
    private void setListener()
    {
        moneyNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when btn2 is the selected tab.
                if (isClick)
                {
                    // With no stored values or labels the chart keeps its current content, but the
                    // tab visuals below still switch.
                    if (check_sumList.size() > 0 && check_sumHorizontalList.size() > 0)
                    {
                        // Example: values [200, 1500] contain one above 1000, so [0.2, 1.5] is
                        // charted in K-unit mode; values [200, 900] are charted as they are.
                        if (returnListScale(check_sumList))
                        {
                            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(check_sumList),check_sumHorizontalList));
                            chartLineSubItem.setUnitK(true);
                        }else
                        {
                            chartLineSubItem = new ChartLineSubItem(setLineData(check_sumList,check_sumHorizontalList));
                        }
                        // The old chart view is removed before the new one is added, so
                        // chart_layout holds a single chart.
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineSubItem.getView(0, null, context));
                    }
                    // Sets the underline and divider views so that the btn1 tab appears selected;
                    // the btn2 listener sets the mirror pattern.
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
                    // Marks btn1 as selected, so further clicks on btn1 are ignored until btn2 is
                    // clicked.
                    isClick = false;
                }
            }
        });

        pageNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when btn1 is the selected tab, and charts the second series with the
                // same scaling rule.
                if (!isClick)
                {
                    if (check_numList.size() > 0 && check_numHorizontalList.size() > 0)
                    {
                        if (returnListScale(check_numList))
                        {
                            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(check_numList),check_numHorizontalList));
                            chartLineSubItem.setUnitK(true);
                        }else
                        {
                            chartLineSubItem = new ChartLineSubItem(setLineData(check_numList,check_numHorizontalList));
                        }
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineSubItem.getView(0, null, context));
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
                    isClick = true;
                }
            }
        });
    }

    //数据设置
    public void setData(List<Float> sum_check,List<String> sum_horizontal, List<Float> pass_check, List<String> pass_horizontal)
    {
        // The lists are kept by reference for later tab clicks; returnNewList builds new lists, so
        // scaling never changes them. A null value list throws in returnListScale.
        this.check_sumList =sum_check;
        this.check_numList = pass_check;
        this.check_sumHorizontalList = sum_horizontal;
        this.check_numHorizontalList = pass_horizontal;

        // Always draws the first series, whichever tab is selected; isClick and the tab
        // highlighting are left as they are.
        if (returnListScale(sum_check))
        {
            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(sum_check),sum_horizontal));
            chartLineSubItem.setUnitK(true);
        }else
        {
            chartLineSubItem = new ChartLineSubItem(setLineData(sum_check,sum_horizontal));
        }
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineSubItem.getView(0, null, context));
    }

    //设置折线数据
    private LineData setLineData(List<Float> yVisitList, List<String> horizontalList) {
        // Each value becomes an Entry whose x-index is its list position, so value i lines up with
        // label i of horizontalList.
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < yVisitList.size(); i++) {
            yValues.add(new Entry(yVisitList.get(i), i));
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        lineDataSet.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFillColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setLineWidth(3f);
        lineDataSet.setCircleSize(5f);
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.maincolor_33cccc));
        // Points are drawn as hollow circles on a 3-wide line without value labels; fill drawing
        // is switched off.
        lineDataSet.setDrawValues(false);
        // horizontalList supplies the x-axis labels for the single data set.
        LineData lineData = new LineData(horizontalList, lineDataSet);
        return lineData;
    }



    public void setUnitGone()
    {
        unit_tv.setVisibility(GONE);
    }

    public void setEmptyGone()
    {
        // Hides margin_view as well as the empty-state view compass_empty.
        margin_view.setVisibility(View.GONE);
        compass_empty.setVisibility(GONE);
    }

    public void setTitle(String title_str)
    {
        banner_title.setText(title_str);
    }

    public void setUnit(String unit_str)
    {
        // Unlike addData, this does not check for an empty string, and it does not make a unit
        // label hidden by setUnitGone or addData visible again.
        unit_tv.setText("("+unit_str+")");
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

    public void setWeekVisible()
    {
        // week_layout is only ever made visible; no method in this class hides it again.
        week_layout.setVisibility(VISIBLE);
    }

    /**
     * Returns true as soon as any element is strictly above 1000; a list holding at most 1000, or
     * an empty list, gives false. A null element throws NullPointerException when it is unboxed.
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
     * Returns a new list with each value divided by 1000, so 2500 becomes 2.5; the input list is
     * left unchanged.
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
