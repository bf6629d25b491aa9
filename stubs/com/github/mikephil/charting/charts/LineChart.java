/*
 * Stand-in for MPAndroidChart 2.x's LineChart. It holds its data (getData) and draws it plainly:
 * the left axis grid with its labels, the x axis line with the x labels under it, and each data set
 * as a polyline, filled below when asked, with its circles. Touch, drag and zoom are not
 * implemented; the switches for them are taken and change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis only keeps its settings here and is never drawn, unlike MPAndroidChart, which
     * draws it when it is enabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend is never drawn here, unlike MPAndroidChart, which draws it when it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /** Drawn at the bottom right; an empty description draws nothing. */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * In MPAndroidChart this fills the area behind the grid with the grid background color, and
     * setDrawBorders draws a border around that area; this stub ignores both.
     */
    public void setDrawGridBackground(boolean draw) {
    }

    public void setDrawBorders(boolean draw) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            // With no data, MPAndroidChart draws its no-data text; this stub leaves the view
            // blank.
            return;
        }
        List<String> xVals = data.getXVals();
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 0f;
        }
        float[] range = axisLeft.range(dataMin, dataMax);

        float labelWidth = axisLeft.isEnabled() ? Utils.convertDpToPixel(axisLeft.getTextSize()) * 4 : 0f;
        float xLabelHeight = Utils.convertDpToPixel(xAxis.getTextSize()) * 1.5f;
        float pad = Utils.convertDpToPixel(8f);
        float left = getPaddingLeft() + pad + labelWidth;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad - (xAxis.isEnabled() ? xLabelHeight : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        int slots = Math.max(1, xVals.size() - 1);

        if (axisLeft.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(Utils.convertDpToPixel(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            int count = axisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = range[0] + (range[1] - range[0]) * i / (count - 1);
                float y = bottom - (bottom - top) * i / (count - 1);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    paint.setStrokeWidth(Utils.convertDpToPixel(axisLeft.getGridLineWidth()));
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), left - pad / 2, y + paint.getTextSize() / 3, paint);
            }
        }

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(xAxis.getAxisLineWidth()));
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setTextSize(Utils.convertDpToPixel(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i += xAxis.getLabelsToSkip() + 1) {
                float x = left + (right - left) * i / slots;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(String.valueOf(xVals.get(i)), x, bottom + xLabelHeight, paint);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = left + (right - left) * e.getXIndex() / slots;
                ys[i] = bottom - (bottom - top) * (e.getVal() - range[0]) / (range[1] - range[0]);
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            float radius = Utils.convertDpToPixel(set.getCircleSize());
            for (int i = 0; i < xs.length; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawText(axisLeft.getFormattedLabel(entries.get(i).getVal()), xs[i], ys[i] - radius * 2, paint);
                }
            }
        }

        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - pad, paint);
        }
    }
}
