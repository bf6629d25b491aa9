/*
 * Builds a pie chart view from slice fractions and their labels: each call inflates a new layout,
 * converts each fraction to degrees, trims degrees from larger slices, and passes the degrees, raw
 * fractions and labels to SelfPieChart.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welnevia.wabutler.R;

import java.util.List;

public class ChartPieItem {
    private SelfPieChart selfPieChart;
    private int carry = 0;
    private double total = 0;
    private float[] arcDataArray;
    private String[] contentArray;
    private float[] dataPercentArray;

    public View getView(int position, View convertView, Context context, List<Double> arcData, List<String> content) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pie, null);
        selfPieChart = (SelfPieChart) view.findViewById(R.id.piechart);
        arcDataArray = new float[arcData.size()];
        contentArray = new String[arcData.size()];
        dataPercentArray = new float[arcData.size()];
        // content needs at least as many entries as arcData; each fraction times 360 gives
        // degrees, e.g. 0.25 becomes 90.
        for (int i = 0; i < arcData.size(); i++) {
            dataPercentArray[i] = (float)(arcData.get(i) * 1.0);
            arcDataArray[i] = (float)(arcData.get(i) * 360);
            contentArray[i] = content.get(i);
            total += arcData.get(i);
        }
        //调整比例
        if (total > 0 && (float) total <= 1) {
            if (arcDataArray.length == 1) {

            } else {
                for (int i = 0; i < arcDataArray.length; i++) {
                    // Slices above 4*(carry+1) degrees lose 3*(carry+1); e.g. 0.5, 0.49, 0.01
                    // gives 177, 173.4 and carry 1, then the three-slice rule takes 3 more from
                    // the first, leaving 174.
                    if (arcDataArray[i] > 4 * (carry + 1)) {
                        arcDataArray[i] = arcDataArray[i] - 3 * (carry + 1);
                        carry = 0;
                    } else {
                        carry++;
                    }
                }
                if (carry == 2) {
                    arcDataArray[0] = arcDataArray[0] - 6;
                } else if (arcDataArray.length == 2 && carry == 1) {
                    arcDataArray[0] = arcDataArray[0] - 3;
                } else if (arcDataArray.length == 3 && carry == 1) {
                    if (arcDataArray[0] >= arcDataArray[1]) {
                        arcDataArray[0] = arcDataArray[0] - 3;
                    } else {
                        arcDataArray[1] = arcDataArray[1] - 3;
                    }
                }
            }
            selfPieChart.setDataSum(arcDataArray);
            selfPieChart.setDataPercent(dataPercentArray);
        }
        selfPieChart.setDataDesc(contentArray);
        // These fields outlive the call, so they are reset for the next one.
        total = 0;
        carry = 0;
        return view;
    }
}
