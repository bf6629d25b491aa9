/*
 * Stand-in for MPAndroidChart 2.x's YAxis: the value range of the chart and its labels.
 * The range runs from the custom minimum (or 0 when startAtZero, or the smallest value) to the
 * custom maximum (or the largest value plus spaceTop percent of the range).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {
    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean startAtZero = true;
    private float spaceTop = 10f;
    private Float customMin;
    private Float customMax;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter == null) {
            return new DecimalFormat("0.#").format(value);
        }
        return valueFormatter.getFormattedValue(value);
    }

    public void setLabelCount(int count) {
        // Only the lower bound is applied, unlike MPAndroidChart, which also caps the count at 25.
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** In percent of the value range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setAxisMinValue(float min) {
        customMin = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    /** The axis range for data from dataMin to dataMax: {min, max}, with max above min. */
    public float[] range(float dataMin, float dataMax) {
        float min = customMin != null ? customMin : startAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = customMax != null ? customMax : dataMax + Math.abs(dataMax - min) * spaceTop / 100f;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}
