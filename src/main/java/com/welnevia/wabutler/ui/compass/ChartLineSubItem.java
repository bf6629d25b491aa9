/*
 * Builds the view for one line-chart row from the sub-line layout, styled the same way as the main
 * line item but with no legend toggle. A recycled view is reused only when its tag is this class's
 * ViewHolder; otherwise a new view is inflated. Each call restyles the axes, disables interaction
 * and the built-in legend, and binds the inherited chartData as a LineData.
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

public class ChartLineSubItem extends ChartItem {	
	private boolean unitK = false;

	public ChartLineSubItem(ChartData<?> cd) {
		super(cd);
	}

	@Override
	public int getItemType() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, Context c) {

		ViewHolder holder;

		// The instanceof test covers a recycled view from another row type, or one with a null
		// tag, by inflating a new view instead of casting its tag.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate( R.layout.layout_sub_line, null);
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
		// Built on each call, so a change made through setUnitK takes effect on the next getView.
		leftAxis.setValueFormatter(new CustomFormatter(unitK));
		leftAxis.setLabelCount(4); 
		leftAxis.setTextColor(c.getResources().getColor(R.color.textcolor_9));
		leftAxis.setTextSize(10f);	
		// Together with setAxisMinValue(0f) below, the left axis begins at 0 and leaves 20 percent
		// empty space above the top value.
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
		
		// Because of this cast, chartData must be a LineData; invalidate then forces a redraw with
		// the new data.
		holder.lineChart.setData((LineData) chartData);
		holder.lineChart.invalidate();

		return convertView;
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
			// Example: with unit set, 12.5 prints as "12.5k"; without it, -3 prints as "3.0".
			return unit ? mFormat.format(Math.abs(value)) + "k" : mFormat.format(Math.abs(value));
		}
	}
	
}
