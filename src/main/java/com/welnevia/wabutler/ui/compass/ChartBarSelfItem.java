/*
 * Inflates a fresh bar layout on every call, ignoring the passed convertView and position, and
 * hands the list of values to the layout's SelfBarChart.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welnevia.wabutler.R;

import java.util.List;

public class ChartBarSelfItem {
	private SelfBarChart selfBarChart;

	public View getView(int position, View convertView, Context context,
			List<Double> listBar) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.layout_bar_self, null);
		selfBarChart = (SelfBarChart) convertView
				.findViewById(R.id.selfBarchart);
		selfBarChart.setData(listBar);
		return convertView;
	}

}
