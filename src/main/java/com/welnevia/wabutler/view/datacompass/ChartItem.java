/*
 * Subclasses read the data given at construction from chartData, report their row type through
 * getItemType, and build or reuse the row's View in getView.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * One chart row: holds the chart's data and builds (or recycles) the row view that shows it.
 */
public abstract class ChartItem {

	protected ChartData<?> chartData;

	public ChartItem(ChartData<?> cd) {
		this.chartData = cd;
	}

	public abstract int getItemType();

	public abstract View getView(int position, View convertView, Context context);
}
