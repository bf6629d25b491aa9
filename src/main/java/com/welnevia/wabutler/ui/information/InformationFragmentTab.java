/*
 * A TabHost that inflates its own tab layout into itself. It turns each tab change into a colour
 * change of the tab titles, a call to an optional outside listener, and a broadcast. Switching to
 * the second tab always sends TAB2 and sets the static isSend flag. Returning to the first tab
 * sends TAB1 only while that flag is set, then clears it. So the first selection of the first tab
 * sends nothing, and the owner does the first load itself. Owners call setup() and then addTab2
 * for each tab.
 */
package com.welnevia.wabutler.ui.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.welnevia.wabutler.R;

public class InformationFragmentTab extends TabHost implements TabHost.OnTabChangeListener {

	private TabHost.OnTabChangeListener mOutsideTabChangeListener2; // 外部的监听,不监听widget

	public InformationFragmentTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public InformationFragmentTab(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// This inflation must happen before the owner calls setup(), which needs the tab widget
		// and content views this layout supplies.
		TabHost tabHost = (TabHost) inflater.inflate(R.layout.information_text_top_tab_host, this);
		setOnTabChangedListener(this);
	}

	public void setOnTabChangeListener2(TabHost.OnTabChangeListener l) {
		mOutsideTabChangeListener2 = l;
	}

	protected View createTabIndicator(LayoutInflater inflater, TabHost tabHost, int textResource, int iconResource,
			int tabLayoutResource) {
		View tabIndicator = inflater.inflate(tabLayoutResource, tabHost.getTabWidget(), false);

		TextView textView = (TextView) tabIndicator.findViewById(android.R.id.title);
		textView.setText(textResource);
		return tabIndicator;
	}

	private Context context;
	public static String TAB1 = "com.welnevia.wabutler.view.tab1";
	public static String TAB2 = "com.welnevia.wabutler.view.tab2";

	static boolean isSend = false;

	@Override
	public void onTabChanged(String tabId) {
		int cur = getCurrentTab();
		for (int i = 0; i < getTabWidget().getChildCount(); i++) {
			setTabTextBoldEnabled(i, i == cur);
		}
		if (mOutsideTabChangeListener2 != null) {
			mOutsideTabChangeListener2.onTabChanged(tabId);
		}
		if (cur == 0 && isSend) {
			Intent intent = new Intent(TAB1);
			// Sent through the context given to the constructor, so any receiver registered for
			// these actions receives it.
			context.sendBroadcast(intent);
			isSend = false;
		} else if (cur == 1) {
			Intent intent = new Intent(TAB2);
			context.sendBroadcast(intent);
			isSend = true;
		}
	}

	protected void setTabTextBoldEnabled(int tabIndex, boolean enabled) {
		TextView textView = (TextView) getTabWidget().getChildTabViewAt(tabIndex).findViewById(android.R.id.title);
		textView.setTextColor(enabled ? Color.parseColor("#33CCCC") : Color.parseColor("#999999")); // 青色：选中,灰色：未选中
		textView.invalidate();
	}

	public void addTab2(String tag, int tabTitleRes, int contentView) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		addTab(newTabSpec(tag).setIndicator(createTabIndicator(inflater, this, tabTitleRes, 0, R.layout.tab_indicator_top_tab)).setContent(contentView));
	}

}
