/*
 * Two-tab line-chart view: the first tab (moneyNum) draws check_sumList and the second tab
 * (pageNum) draws check_numList. Each list is turned into unfilled MPAndroidChart LineData and
 * shown through a new ChartLineSubItem, whose view replaces the contents of chart_layout. The
 * constructor inflates compass_item, looks up its children, applies the lineview attributes and
 * then wires the listeners. isClick is false while the first tab is shown and true while the
 * second is, and each listener does its work only when its own tab is inactive. setData must run
 * before either tab is tapped, because both listeners read the lists it stores.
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

@Deprecated
public class ViewLineSubChart extends LinearLayout {

    private ChartLineSubItem chartLineSubItem;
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
     * Read from styleable index 0 and used only in addData, where true hides margin_view.
     * ChartLineSubItem is never given this value.
     */
    private boolean isLegendVisible = false;
    private String unit;
    private TextView unit_tv;

    /**
     * The check_sum lists belong to the first tab and the check_num lists to the second. setData
     * sets all four together, and they stay null until it is called.
     */
    private List<Float> check_sumList;
    private List<Float> check_numList;
    private List<String> check_sumHorizontalList;
    private List<String> check_numHorizontalList;
    /**
     * False while the first tab is shown and true while the second is. Only the two click
     * listeners change it.
     */
    private boolean isClick = false;

    public ViewLineSubChart(Context context, AttributeSet attrs) {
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
        // An empty or missing unit attribute hides unit_tv; otherwise the unit appears in
        // parentheses, for example "(kg)".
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
                // Acts only while the second tab is active. It redraws the sum series and moves
                // the highlight back to moneyNum.
                if (isClick) {
                    // If either sum list is empty, the current chart stays and only the tab
                    // styling switches.
                    if ((check_sumList.size() > 0) && (check_sumHorizontalList.size() > 0)) {
                        // One value above 1000 rescales the whole series, so [900, 1800] is drawn
                        // as [0.9, 1.8] with setUnitK(true).
                        if(returnListScale(check_sumList)){
                            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(check_sumList), check_sumHorizontalList));
                            chartLineSubItem.setUnitK(true);
                        }else{
                            chartLineSubItem = new ChartLineSubItem(setLineData(check_sumList, check_sumHorizontalList));
                        }
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineSubItem.getView(0, null, context));
                    }
                    // First-tab styling: first_line and the money top and page bottom markers are
                    // visible, third_line and the other markers are invisible, and moneyNum is
                    // drawn in the main color and bold.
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
                    // Makes the first tab active, so taps on moneyNum are ignored until pageNum is
                    // tapped.
                    isClick = false;
                }
            }
        });
        pageNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the first listener. It draws check_numList against
                // check_numHorizontalList and highlights pageNum.
                if (!isClick) {
                    if ((check_numList.size() > 0) && (check_numHorizontalList.size() > 0)) {
                        if(returnListScale(check_numList)){
                            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(check_numList), check_numHorizontalList));
                            chartLineSubItem.setUnitK(true);
                        }else{
                            chartLineSubItem = new ChartLineSubItem(setLineData(check_numList, check_numHorizontalList));
                        }
                        chart_layout.removeAllViewsInLayout();
                        chart_layout.addView(chartLineSubItem.getView(0, null, context));
                    }
                    // first_line is set to GONE, not INVISIBLE, so it no longer takes space while
                    // the second tab is shown.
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


                    // Makes the second tab active, so only a moneyNum tap switches back.
                    isClick = true;
                }
            }
        });
    }

    /**
     * Stores both tabs' data and draws the sum series right away. isClick and the tab styling are
     * left as they are.
     */
    public void setData(List<Float> sum_sendYList, List<String> sum_horizontalList, List<Float> num_sendYList, List<String> num_horizontalList) {
        this.check_sumList = sum_sendYList;
        this.check_numList = num_sendYList;
        this.check_sumHorizontalList = sum_horizontalList;
        this.check_numHorizontalList = num_horizontalList;
        // Only the first series is checked for scaling here; the second series gets its own check
        // when pageNum is tapped.
        if(returnListScale(sum_sendYList)){
            chartLineSubItem = new ChartLineSubItem(setLineData(returnNewList(check_sumList), check_sumHorizontalList));
            chartLineSubItem.setUnitK(true);
        }else{
            chartLineSubItem = new ChartLineSubItem(setLineData(sum_sendYList, sum_horizontalList));
        }
        chart_layout.removeAllViews();
        chart_layout.addView(chartLineSubItem.getView(0, null, context));
    }

    /**
     * Turns each value into an entry whose x position is its list index, so values line up with
     * the labels at the same index. Fill is switched off, so only the line and its circles are
     * drawn, in maincolor_33cccc and without printed values.
     */
    private LineData setLineData(List<Float> list, List<String> weeks) {
        ArrayList<Entry> mEntrylist = new ArrayList<Entry>();

        for (int i = 0; i < list.size(); i++) {
            mEntrylist.add(new Entry(list.get(i), i));
        }
        LineDataSet lineSet = new LineDataSet(mEntrylist, "");
        lineSet.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
        lineSet.setDrawFilled(false);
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
     * Hides margin_view and compass_empty together.
     */
    public void setEmptyGone() {
        margin_view.setVisibility(View.GONE);
        compass_empty.setVisibility(GONE);
    }

    public void setTitle(String title) {
        banner_title.setText(title);
    }

    /**
     * Only the text changes. If unit_tv was hidden by addData or setUnitGone, it stays hidden.
     */
    public void setUnit(String unit) {
        unit_tv.setText("(" + unit + ")");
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
     * True once any element is strictly above 1000, so an empty list or a maximum of exactly 1000
     * gives false. Elements are unboxed, so a null element cannot be handled.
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
     * Every value is divided by 1000 into a new list, including values at or below 1000, so [250,
     * 4000] becomes [0.25, 4.0]. The input list is left unchanged.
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
