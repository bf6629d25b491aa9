/*
 * Stand-in for MPAndroidChart 2.x's LineData: one or more lines over the same x labels.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, new ArrayList<LineDataSet>(Collections.singletonList(dataSet)));
    }

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
