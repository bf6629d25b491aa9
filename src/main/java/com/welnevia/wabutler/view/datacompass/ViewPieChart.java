/*
 * Compound LinearLayout that inflates a pie chart card, takes its title from the lineview
 * styleable, and refills its chart area on each setData call. One ChartPieItem, created in
 * initViews, is reused for every setData call, which passes it the arc values and names.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;

import java.util.List;

public class ViewPieChart extends LinearLayout{
	private View view, pie_bottom_view;
	private Context context;
	private TextView banner_title;
	private LinearLayout chart_layout;
	private ChartPieItem pieBarItem;
	private String title;
	public ViewPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.compass_pie_item, this, true);
		initViews();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.lineview);
		// Only index 1, the title, is read here; the title is null when the attribute is absent.
		title = mTypedArray.getString(1);
		mTypedArray.recycle();
		banner_title.setText(title);
	}
	
	private void initViews() {
		banner_title = (TextView) view.findViewById(R.id.banner_title);
		chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
		pie_bottom_view = view.findViewById(R.id.pie_bottom_view);
		pieBarItem = new ChartPieItem();
	}

	public void setData(List<Double> arcList, List<String> arcName){
		// Clearing first leaves the chart area with exactly one child, the view returned by
		// pieBarItem for these lists.
		chart_layout.removeAllViewsInLayout();
		chart_layout.addView(pieBarItem.getView(0, null, context, arcList, arcName));
	}
	
	public void setTitle(String title){
		banner_title.setText(title);
	}
	
	/**
	 * Hides the card's bottom view; nothing here shows it again.
	 */
	public void setBottomGone(){
		pie_bottom_view.setVisibility(GONE);
	}
}
