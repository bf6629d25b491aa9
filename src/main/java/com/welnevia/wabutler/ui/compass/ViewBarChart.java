/*
 * A compound view that inflates a titled card layout into itself and holds one bar chart that
 * ChartBarSelfItem builds from a list of values. The title comes from the lineview styled
 * attribute at index 1 and can be changed later, setData replaces the chart, and setBottomGone
 * hides a bottom view.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;

import java.util.List;

/**
 * Custom Bar Chart
 */

public class ViewBarChart extends LinearLayout {
    private TextView banner_title;
    private LinearLayout chart_layout;
    private ChartBarSelfItem chartBarSelfItem;
    private String title;
    private Context context;
    private View view, pie_bottom_view;

    public ViewBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.compass_pie_item, this, true);
        initViews();

        // Index 1 of lineview is the title; initViews has already run, so banner_title exists when
        // it is set below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lineview);
        title = a.getString(1);
        a.recycle();

        banner_title.setText(title);

    }

    private void initViews() {
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
        pie_bottom_view = view.findViewById(R.id.pie_bottom_view);

        chartBarSelfItem = new ChartBarSelfItem();

    }

    public void setData(List<Double> listBar) {
        // The old chart is removed before the new one is added, so repeated calls never stack
        // charts.
        chart_layout.removeAllViewsInLayout();
        chart_layout.addView(chartBarSelfItem.getView(0, null, context, listBar));
    }

    public void setTitle(String title) {
        banner_title.setText(title);
    }

    public void setBottomGone() {
        pie_bottom_view.setVisibility(View.GONE);
    }
}
