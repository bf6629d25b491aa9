/*
 * Compound view that inflates the compass_pie_item layout into itself, sets its banner from the
 * lineview title attribute and shows one bar chart of Double values. Each setData call clears
 * chart_layout and adds the view returned by the one ChartBarSelfItem created in initViews, so the
 * same item is reused on every call. setTitle and setBottomGone can be called any time after
 * construction.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;

import java.util.List;

public class ViewBarChart extends LinearLayout {

    private ChartBarSelfItem chartBarSelfItem;
    private Context context;
    private View view;
    private LinearLayout chart_layout;
    private View pie_bottom_view;
    private TextView banner_title;
    private String title;

    public ViewBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // initViews has to run after this line to find them.
        view = layoutInflater.inflate(R.layout.compass_pie_item, this, true);
        initViews();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lineview);
        // index 1 of the lineview styleable: title
        title = a.getString(1);
        a.recycle();

        banner_title.setText(this.title);

    }

    private void initViews() {
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
        pie_bottom_view = view.findViewById(R.id.pie_bottom_view);
        chartBarSelfItem = new ChartBarSelfItem();
    }

    /**
     * Earlier chart views are removed first, so chart_layout never holds more than the one view
     * added here.
     */
    public void setData(List<Double> listBar) {
        chart_layout.removeAllViewsInLayout();
        chart_layout.addView(chartBarSelfItem.getView(0, null, context, listBar));
    }

    public void setTitle(String title) {
        banner_title.setText(title);
    }

    public void setBottomGone() {
        pie_bottom_view.setVisibility(GONE);
    }
}
