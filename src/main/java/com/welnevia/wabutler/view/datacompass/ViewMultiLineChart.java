/*
 * Compound LinearLayout that inflates a chart card with a title, an optional unit label and two
 * tabs, and draws a two-line chart for either a sum group or a page group of values. Styled
 * attributes set the title, unit and legend visibility at construction, and setData later stores
 * both groups and draws the sum group. The two tab listeners share the isClick flag to track which
 * group is shown, and each one acts only when switching away from the other tab. Before charting,
 * values are divided by 1000 when both lines hold a value above 1000.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welnevia.wabutler.R;

import java.util.ArrayList;
import java.util.List;

public class ViewMultiLineChart extends LinearLayout {
	private View view;
	private Context context;
	private View first_line, money_top_line, money_bottom_line, page_top_line,
			page_bottom_line, third_line, margin_view, compass_empty;
	private LinearLayout toggle_inner_layout;
	private LinearLayout chart_layout;
	private TextView banner_title;
	/**
	 * Read from styled attributes; when true the margin view is hidden, and the flag is passed to
	 * every chart item built here.
	 */
	private boolean isLegendVisible = false;
	private String title, unit;
	private TextView unit_tv;
	private TextView moneyNum, pageNum;

	private ChartLineItem chartLineItem;

	/**
	 * The lists start empty so the tab listeners' size checks skip drawing if a tab is clicked
	 * before setData replaces them with the caller's lists.
	 */
	private List<Float> sum_checkList = new ArrayList<>();
	private List<Float> sum_getList = new ArrayList<>();
	private List<Float> page_checkList = new ArrayList<>();
	private List<Float> page_getList = new ArrayList<>();
	private List<String> sum_horizontalList = new ArrayList<>();
	private List<String> page_horizontalList = new ArrayList<>();

	/**
	 * False while the sum tab is shown, true while the page tab is shown; each tab listener does
	 * nothing unless it flips this flag.
	 */
	private boolean isClick = false;

	public ViewMultiLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout's content becomes children of this view and inflate
		// returns this view as the root, so later lookups search it.
		view = inflater.inflate(R.layout.compass_item, this, true);
		// initViews must run before addData, which writes into the views it looks up.
		initViews();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.lineview);
		// Attributes are read by position in the lineview styleable: 0 is the legend flag (default
		// false), 1 the title, 2 the unit; an absent string comes back null.
		isLegendVisible = mTypedArray.getBoolean(0, false);
		title = mTypedArray.getString(1);
		unit = mTypedArray.getString(2);
		// The TypedArray goes back to the pool here and must not be read afterwards.
		mTypedArray.recycle();
		addData();
		setListener();
	}

	private void initViews() {
		compass_empty = view.findViewById(R.id.compass_empty);
		banner_title = (TextView) view.findViewById(R.id.banner_title);
		toggle_inner_layout = (LinearLayout) view
				.findViewById(R.id.toggle_inner_layout);
		chart_layout = (LinearLayout) view.findViewById(R.id.chart_layout);
		unit_tv = (TextView) view.findViewById(R.id.unit);
		// The tab row starts hidden; only setToggleVisible shows it.
		toggle_inner_layout.setVisibility(View.GONE);
		first_line = view.findViewById(R.id.first_line);
		money_top_line = view.findViewById(R.id.money_top_line);
		money_bottom_line = view.findViewById(R.id.money_bottom_line);
		page_top_line = view.findViewById(R.id.page_top_line);
		page_bottom_line = view.findViewById(R.id.page_bottom_line);
		third_line = view.findViewById(R.id.third_line);
		margin_view = view.findViewById(R.id.margin_view);
		moneyNum = (TextView) view.findViewById(R.id.btn1);
		pageNum = (TextView) view.findViewById(R.id.btn2);
	}

	private void addData() {
		if (isLegendVisible) {
			margin_view.setVisibility(GONE);
		}
		banner_title.setText(title);

		// A unit such as km shows as (km); a null or empty unit leaves the label with its layout
		// text.
		if (!TextUtils.isEmpty(unit)) {
			unit_tv.setText("(" + unit + ")");
		}
	}

	private void setListener() {
		moneyNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Acts only while the page tab is active, so clicking the already active sum tab
				// does nothing.
				if (isClick) {
					// The chart is redrawn only when all three sum lists are non-empty, but the
					// tab styling below still switches when they are empty, leaving the previous
					// chart on screen.
					if (sum_checkList.size() > 0) {
						if (sum_getList.size() > 0) {
							if (sum_horizontalList.size() > 0) {

								// Both lines are scaled together only when each has a value above
								// 1000, so they share one scale; for example a check maximum of
								// 1500 with a get maximum of 800 draws both raw.
								if (returnListScale(sum_checkList)
										&& returnListScale(sum_getList)) {
									chartLineItem = new ChartLineItem(
											setLineData(
													returnNewList(sum_checkList),
													returnNewList(sum_getList),
													sum_horizontalList));
									chartLineItem.setUnitK(true);
								} else {
									chartLineItem = new ChartLineItem(
											setLineData(sum_checkList,
													sum_getList,
													sum_horizontalList));
								}

								chartLineItem.setLegendVisible(isLegendVisible);
								// removeAllViewsInLayout drops the old chart without requesting a
								// layout pass; the following addView requests one.
								chart_layout.removeAllViewsInLayout();
								chart_layout
										.addView(chartLineItem.getView(0, null,
												context));
							}
						}
					}
					// This visibility pattern marks the sum tab as selected; the page listener
					// sets the mirror pattern.
					first_line.setVisibility(View.VISIBLE);
					money_top_line.setVisibility(View.VISIBLE);
					money_bottom_line.setVisibility(View.INVISIBLE);
					page_top_line.setVisibility(View.INVISIBLE);
					page_bottom_line.setVisibility(View.VISIBLE);
					third_line.setVisibility(View.INVISIBLE);
					moneyNum.setTextColor(context.getResources().getColor(
							R.color.maincolor_33cccc));
					moneyNum.getPaint().setFakeBoldText(true);
					pageNum.setTextColor(context.getResources().getColor(
							R.color.textcolor_9));
					pageNum.getPaint().setFakeBoldText(false);
					// Marks the sum tab active, so a repeat click is ignored and the page tab can
					// now act.
					isClick = false;
				}
			}
		});
		pageNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Mirrors the sum listener for the page group and acts only while the sum tab is
				// active.
				if (!isClick) {
					if (page_checkList.size() > 0) {
						if (page_getList.size() > 0) {
							if (page_horizontalList.size() > 0) {
								if (returnListScale(page_checkList)
										&& returnListScale(page_getList)) {
									chartLineItem = new ChartLineItem(
											setLineData(
													returnNewList(page_checkList),
													returnNewList(page_getList),
													page_horizontalList));
									chartLineItem.setUnitK(true);
								} else {
									chartLineItem = new ChartLineItem(
											setLineData(page_checkList,
													page_getList,
													page_horizontalList));
								}

								chartLineItem.setLegendVisible(isLegendVisible);
								chart_layout.removeAllViewsInLayout();
								chart_layout
								.addView(chartLineItem.getView(0, null,
										context));
							}
						}
					}
					first_line.setVisibility(View.GONE);
					money_top_line.setVisibility(View.INVISIBLE);
					money_bottom_line.setVisibility(View.VISIBLE);
					page_top_line.setVisibility(View.VISIBLE);
					page_bottom_line.setVisibility(View.INVISIBLE);
					third_line.setVisibility(View.VISIBLE);
					moneyNum.setTextColor(context.getResources().getColor(
							R.color.textcolor_9));
					moneyNum.getPaint().setFakeBoldText(false);
					pageNum.setTextColor(context.getResources().getColor(
							R.color.maincolor_33cccc));
					pageNum.getPaint().setFakeBoldText(true);
					// With isClick true, the next setData call switches back to the sum tab after
					// drawing.
					isClick = true;
				}
			}
		});
	}

	/**
	 * Shows or hides the row holding the two tabs, which initViews hides at start.
	 */
	public void setToggleVisible(boolean visible) {
		if (visible) {
			toggle_inner_layout.setVisibility(View.VISIBLE);
		} else {
			toggle_inner_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the caller's lists by reference, not copies, and always draws the sum group first.
	 * If the page tab was active, the tabs and isClick are switched back to the sum group.
	 */
	public void setData(List<Float> sum_checkList, List<Float> sum_getList,
			List<String> sum_horizontalList, List<Float> page_checkList,
			List<Float> page_getList, List<String> page_horizontalList) {
		this.sum_checkList = sum_checkList;
		this.sum_getList = sum_getList;
		this.sum_horizontalList = sum_horizontalList;
		this.page_checkList = page_checkList;
		this.page_getList = page_getList;
		this.page_horizontalList = page_horizontalList;
		if (returnListScale(sum_checkList) && returnListScale(sum_getList)) {
			chartLineItem = new ChartLineItem(setLineData(
					returnNewList(sum_checkList), returnNewList(sum_getList),
					sum_horizontalList));
			chartLineItem.setUnitK(true);
		} else {
			chartLineItem = new ChartLineItem(setLineData(sum_checkList,
					sum_getList, sum_horizontalList));
		}

		chartLineItem.setLegendVisible(isLegendVisible);
		// Unlike the tab listeners, removeAllViews here also requests a layout pass.
		chart_layout.removeAllViews();
		chart_layout.addView(chartLineItem.getView(0, null, context));
		// performClick runs the sum listener, which draws the sum chart a second time and restores
		// the sum tab styling.
		if (isClick)
			moneyNum.performClick();

	}

	/**
	 * Builds two styled line sets over shared x labels: checkList in the main colour and getList
	 * in orange, both with hollow circles, width 3 and no value labels. Each value's x index is
	 * its list position, so the i-th value lines up with the i-th label in horizontalList.
	 */
	private LineData setLineData(List<Float> checkList, List<Float> getList,
			List<String> horizontalList) {

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < checkList.size(); i++) {
			Float money = checkList.get(i);
			yVals.add(new Entry(money, i));
		}

		LineDataSet set = new LineDataSet(yVals, "");
		set.setColor(context.getResources().getColor(R.color.maincolor_33cccc));
		set.setDrawCircleHole(true);
		set.setLineWidth(3f);
		set.setCircleSize(5f);
		set.setCircleColor(context.getResources().getColor(
				R.color.maincolor_33cccc));
		set.setDrawValues(false);

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < getList.size(); i++) {
			Float money = getList.get(i);
			yVals1.add(new Entry(money, i));
		}

		LineDataSet set1 = new LineDataSet(yVals1, "");
		set1.setColor(context.getResources().getColor(R.color.orange));
		set1.setDrawCircleHole(true);
		set1.setLineWidth(3f);
		set1.setCircleSize(5f);
		set1.setCircleColor(context.getResources().getColor(R.color.orange));
		set1.setDrawValues(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set);
		dataSets.add(set1);

		// The check set is added first, so it is data set 0 and the get set is data set 1.
		LineData data = new LineData(horizontalList, dataSets);
		return data;
	}

	/**
	 * Hides the unit label even when a unit attribute was given.
	 */
	public void setUnitGone() {
		unit_tv.setVisibility(GONE);
	}
	
	public void setEmptyGone(){
		compass_empty.setVisibility(GONE);
	}

	// true if any value exceeds 1000, so the chart should be shown in thousands
	private boolean returnListScale(List<Float> list) {
		boolean isBigger = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) > 1000) {
				isBigger = true;
				break;
			}
		}
		return isBigger;
	}

	private List<Float> returnNewList(List<Float> oldList) {
		List<Float> newList = new ArrayList<>();
		// Each value is divided by 1000 into a new list, leaving the caller's list unchanged; for
		// example 2500 becomes 2.5.
		Float num = 1000f;
		for (Float f : oldList) {
			// Reassigning the loop variable only changes the local copy; the scaled value reaches
			// the result through newList.
			f = f / num;
			newList.add(f);
		}
		return newList;
	}

}
