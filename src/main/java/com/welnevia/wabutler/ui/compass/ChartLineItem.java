/*
 * Builds the view for one line-chart row in a list, reusing a recycled view through a ViewHolder
 * tag when one is passed. Every call restyles the axes, turns off touch, zoom and the built-in
 * legend, then binds the inherited chartData, which must be a LineData. Call setLegendVisible and
 * setUnitK before getView, because their flags are read only there.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.welnevia.wabutler.R;

import java.text.DecimalFormat;

public class ChartLineItem extends ChartItem {	
	/**
	 * Whether the layout's own legend_layout is shown; read at each getView call.
	 */
	private boolean vis = false;
	private boolean unitK = false;

	public ChartLineItem(ChartData<?> cd) {
		super(cd);
	}

	@Override
	public int getItemType() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, Context c) {

		ViewHolder holder;

		// A non-null convertView must have been inflated by this class, since its tag is cast to
		// this class's ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate( R.layout.layout_line, null);
			holder.lineChart = (LineChart) convertView.findViewById(R.id.linechart);
			holder.legend_layout = (LinearLayout)convertView.findViewById(R.id.legend_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XAxis xAxis = holder.lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineColor(c.getResources().getColor(R.color.banner_grid));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(c.getResources().getColor(R.color.textcolor_6));
        xAxis.setTextSize(12f);
        
        YAxis rightAxis = holder.lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        
		holder.lineChart.setDescription("");
		// no description text
		holder.lineChart.setDrawGridBackground(false);
		holder.lineChart.setDrawBorders(false);
		
		YAxis leftAxis = holder.lineChart.getAxisLeft();
		leftAxis.setGridColor(c.getResources().getColor(R.color.banner_grid));
		leftAxis.setGridLineWidth(1f);
		leftAxis.setAxisLineColor(Color.TRANSPARENT);
		// A new formatter is built on each call, so it captures unitK as it is set at this moment.
		leftAxis.setValueFormatter(new CustomFormatter(unitK));
		leftAxis.setLabelCount(4); 
		leftAxis.setTextColor(c.getResources().getColor(R.color.textcolor_9));
		leftAxis.setTextSize(10f);	
		// With setAxisMinValue(0f) below, the left axis is pinned to start at 0 and gets 20
		// percent empty space above the largest value.
		leftAxis.setStartAtZero(false);
		leftAxis.setSpaceTop(20f);
		leftAxis.setAxisMinValue(0f);

		holder.lineChart.setTouchEnabled(false);
		holder.lineChart.setDragEnabled(false);
		holder.lineChart.setScaleEnabled(false);
		holder.lineChart.setPinchZoom(false);
		// if disabled, scaling can be done on x- and y-axis separately

		Legend mLegend = holder.lineChart.getLegend();
		mLegend.setEnabled(false);
		
		// Because of this cast, only a LineData passed to the constructor can be bound here.
		holder.lineChart.setData((LineData) chartData);
		holder.lineChart.invalidate();

		if (vis) {
			holder.legend_layout.setVisibility(View.VISIBLE);
		} else {
			holder.legend_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setLegendVisible(boolean v) {
		this.vis = v;
	}
	
	public void setUnitK(boolean v){
		this.unitK = v;
	}
	
	class ViewHolder {
		LineChart lineChart;
		LinearLayout legend_layout;
	}
	
	private class CustomFormatter implements ValueFormatter {
		
		private DecimalFormat mFormat;	
		private boolean unit;
			
		public CustomFormatter(boolean u) {
			this.unit = u;
			mFormat = new DecimalFormat("0.0");	
		}
		
		@Override
		public String getFormattedValue(float value){
			// Labels show the absolute value to one decimal, with a k suffix when unit is set:
			// -1234.56 becomes "1234.6k", and 0.04 becomes "0.0".
			return unit ? mFormat.format(Math.abs(value)) + "k" : mFormat.format(Math.abs(value));
		}
	}
	
}
