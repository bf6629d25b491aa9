/*
 * Supplies a styled line chart view that does not respond to touch, built from the ChartData
 * passed to the constructor and using layout_sub_line. getView reuses convertView through a
 * ViewHolder tag, restyles both axes on every call, sets the data and redraws. Its one flag,
 * unitK, must be set before getView and only changes left-axis label text; the legend layout it
 * looks up is never shown or hidden here.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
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
    public View getView(int position, View convertView, Context context) {

        ViewHolder holder = null;

        // A recycled convertView is expected to hold this class's ViewHolder tag; any other tag
        // makes the cast fail.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_sub_line, null);
            holder.lineChart =  (LineChart) convertView.findViewById(R.id.linechart);
            holder.legend_layout = (LinearLayout)convertView.findViewById(R.id.legend_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // apply styling
        XAxis xAxis = holder.lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.banner_grid));
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setTextColor(context.getResources().getColor(R.color.textcolor_6));
        xAxis.setTextSize(12f);

        // apply styling
        holder.lineChart.getAxisRight().setEnabled(false);
        holder.lineChart.setDescription("");
        holder.lineChart.setDrawGridBackground(false);
        holder.lineChart.setDrawBorders(false);

        YAxis leftAxis = holder.lineChart.getAxisLeft();
        leftAxis.setGridColor(context.getResources().getColor(R.color.banner_grid));
        leftAxis.setGridLineWidth(1.0f);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        // Built on each call so the current unitK value is used.
        leftAxis.setValueFormatter(new CustomFormatter(unitK));
        leftAxis.setLabelCount(4);
        leftAxis.setTextColor(context.getResources().getColor(R.color.textcolor_9));
        leftAxis.setTextSize(10f);
        // No maximum is set here, so the top comes from the data plus 20 percent headroom, while
        // the bottom stays fixed at 0.
        leftAxis.setStartAtZero(false);
        leftAxis.setSpaceTop(20f);
        leftAxis.setAxisMinValue(0);

        holder.lineChart.setTouchEnabled(false);
        holder.lineChart.setDragEnabled(false);
        holder.lineChart.setScaleEnabled(false);
        holder.lineChart.setPinchZoom(false);

        // The library legend is off; legend_layout is left as the layout inflates it.
        holder.lineChart.getLegend().setEnabled(false);
        // set data
        holder.lineChart.setData((LineData) chartData);

        // do not forget to refresh the chart
        holder.lineChart.invalidate();

        return convertView;
    }

    public void setUnitK(boolean unitK) {
        this.unitK = unitK;
    }

    @Override
    public int getItemType() {
        // Reports view type 1, the same value ChartLineItem returns.
        return 1;
    }

    /**
     * Same label rule as the line item: one decimal, absolute value, optional k suffix with no
     * division, so 1234 with unit set reads 1234.0k.
     */
    private class CustomFormatter implements ValueFormatter {
        private DecimalFormat mFormat;
        private boolean unit;
        public CustomFormatter(boolean unit) {
            this.unit = unit;
            mFormat = new DecimalFormat("0.0");
        }
        @Override
        public String getFormattedValue(float value) {
            if (unit) {
                return mFormat.format(Math.abs(value)) + "k";
            } else {
                return mFormat.format(Math.abs(value));
            }
        }
    }

    /**
     * Holds the views found once at inflation and reused through the tag.
     */
    class ViewHolder {
        LineChart lineChart;
        LinearLayout legend_layout;
    }
}
