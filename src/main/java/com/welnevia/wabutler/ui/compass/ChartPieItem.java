/*
 * Inflates a pie layout and turns fractional slice values into degree sweeps, percentages and
 * labels for its SelfPieChart. Sweeps and percentages reach the chart only when the fractions sum
 * to 1; labels are always set.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welnevia.wabutler.R;

import java.util.List;

public class ChartPieItem {
	private SelfPieChart selfPieChart;
	private float arrayData[];
	private float dataPercent[];
	private String[] contentArr;
	private int count = 0;
	private double total = 0;

	public View getView(int position, View convertView, Context c,
			List<Double> arcData, List<String> content) {
		convertView = LayoutInflater.from(c).inflate(R.layout.layout_pie, null);
		selfPieChart = (SelfPieChart) convertView.findViewById(R.id.piechart);
		arrayData = new float[arcData.size()];
		contentArr = new String[arcData.size()];
		dataPercent = new float[arcData.size()]; 

		for (int i = 0; i < arcData.size(); i++) {

			dataPercent[i] = (float) (arcData.get(i) * 1.0);
			arrayData[i] = (float) (arcData.get(i) * 360.0);
			contentArr[i] = content.get(i);
			total += arcData.get(i);
		}
		
		// shrink slices to leave gaps between them; count tracks consecutive slices too small to shrink
		if (Math.abs(total - 1) < 1e-6) {
			if (arrayData.length != 1) {
				for (int i = 0; i < arrayData.length; i++) {
					if (arrayData[i] > ((count + 1) * 4)) {
						arrayData[i] -= ((count + 1) * 3);
						count = 0;
					} else {
						count++;
					}
				}

			if (count == 2) {
				arrayData[0] -= 6;
			} else if (arrayData.length == 2 && count == 1) {
				arrayData[0] -= 3;
			} else if (arrayData.length == 3 && count == 1) {
				if (arrayData[0] >= arrayData[1]) {
					arrayData[0] -= 3;
				} else {
					arrayData[1] -= 3;
				}
			}

		}
			
		selfPieChart.setDataSum(arrayData);
		selfPieChart.setDataPercent(dataPercent);
		}
		
		selfPieChart.setDataDesc(contentArr);
		// Reset so that a reused instance starts its next sum and count from zero.
		total = 0;
		count = 0;

		return convertView;
	}

}
