/*
 * Builds one bar-chart row: every call inflates a new layout_bar_self view, ignoring position and
 * convertView, looks up its SelfBarChart and hands it listBar before returning the view.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welnevia.wabutler.R;

import java.util.List;

public class ChartBarSelfItem {
    private SelfBarChart selfBarChart;

    public View getView(int position, View convertView, Context context, List<Double> listBar) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bar_self, null);
        selfBarChart = (SelfBarChart)view.findViewById(R.id.selfBarchart);
        selfBarChart.setData(listBar);
        return view;
    }
}
