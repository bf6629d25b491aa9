/*
 * Gives the older tabbed screens a shared frame. onCreate inflates activity_base, records the
 * screen size in DeviceInfo, looks up the bar, the container and three tab image/text pairs, and
 * sends every tab image click through one listener. A click sets currentTab, calls the matching
 * abstract setTabNListener so the subclass can swap content, then redraws the tabs.
 * setResource(page) stores currentPage, which decides whether setTextResource swaps the main_tab
 * drawables by hand or relies on the update selectors. setResource must run after onCreate, since
 * it uses the arrays filled there.
 */
package com.welnevia.wabutler.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.DeviceInfo;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * Base of the older tabbed screens: a navigation bar, a fragment container and three bottom tabs
 * (activity_base). setResource(page) dresses the tabs for the main page (管理/核销/资讯) or the
 * site editor (促销活动/商户展示/商户简介); subclasses say what each tab shows.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * PAGE_UPDATE_WEB switches setResource to the update selectors, and PAGE_MAIN makes
	 * setTextResource swap the main drawables and teal text itself.
	 */
	public static final int PAGE_MAIN = 0;
	public static final int PAGE_UPDATE_WEB = 1;
	// 头部导航栏
	public NavigationBarView narView;
	// 容器
	public LinearLayout containerLayout;
	// 底部tab layout
	public LinearLayout bottomTabLayout;
	/**
	 * Indexed by tab number 0 to 2, matching currentTab; these arrays are filled in onCreate and
	 * hold nulls before it.
	 */
	private ImageView[] imageList = new ImageView[3];
	private TextView[] textList = new TextView[3];
	public int currentPage = PAGE_MAIN;
	/**
	 * Read by setTextResource, so setting it before setResource chooses which tab starts
	 * highlighted.
	 */
	public int currentTab = 0;

	/**
	 * Only tab 0 can be disabled (an assistant without the advanced privilege). A disabled view
	 * ignores clicks.
	 */
	public void setFirstTabClickable(boolean click) {
		imageList[0].setEnabled(click);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// The site editor's detail screen fits pictures to the screen width kept here.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		DeviceInfo.setWidth(metric.widthPixels);
		DeviceInfo.setHeight(metric.heightPixels);
		narView = (NavigationBarView) findViewById(R.id.base_nar_bar);
		containerLayout = (LinearLayout) findViewById(R.id.container_layout);
		bottomTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_layout);
		imageList[0] = (ImageView) findViewById(R.id.tab0_imageView);
		imageList[1] = (ImageView) findViewById(R.id.tab1_imageView);
		imageList[2] = (ImageView) findViewById(R.id.tab2_imageView);
		textList[0] = (TextView) findViewById(R.id.tab0_textView);
		textList[1] = (TextView) findViewById(R.id.tab1_textView);
		textList[2] = (TextView) findViewById(R.id.tab2_textView);
		// Only the images take clicks; the text labels under them have no listener.
		for (ImageView image : imageList) {
			image.setOnClickListener(listener);
		}
	}

	/**
	 * Dresses the tabs for the given page and marks currentTab as selected.
	 */
	public void setResource(int page) {
		// Stored first because setTextResource, called at the end, branches on it.
		currentPage = page;
		if (page == PAGE_UPDATE_WEB) {
			// In update mode the selectors follow setSelected, so setTextResource only changes the
			// text colour there.
			imageList[0].setBackgroundResource(R.drawable.update_tab0_selector);
			imageList[1].setBackgroundResource(R.drawable.update_tab1_selector);
			imageList[2].setBackgroundResource(R.drawable.update_tab2_selector);
			textList[0].setText("促销活动");
			textList[1].setText("商户展示");
			textList[2].setText("商户简介");
		} else {
			textList[0].setText("管理");
			textList[1].setText("核销");
			textList[2].setText("资讯");
		}
		setTextResource();
	}

	private void setTextResource() {
		// Main-page icons are set per tab: the pressed drawable for currentTab and the normal one
		// for the rest. For example, currentTab 1 gives tab 1 main_tab1_press with teal text, and
		// tabs 0 and 2 their normal icons with textcolor_9.
		int[] mainNormal = { R.drawable.main_tab0_normal, R.drawable.main_tab1_normal, R.drawable.main_tab2_normal };
		int[] mainPress = { R.drawable.main_tab0_press, R.drawable.main_tab1_press, R.drawable.main_tab2_press };
		for (int i = 0; i < 3; i++) {
			boolean selected = currentTab == i;
			imageList[i].setSelected(selected);
			if (currentPage == PAGE_MAIN) {
				imageList[i].setBackgroundResource(selected ? mainPress[i] : mainNormal[i]);
				textList[i].setTextColor(getResources().getColor(selected ? R.color.maincolor_33cccc : R.color.textcolor_9));
			} else {
				textList[i].setTextColor(getResources().getColor(selected ? R.color.white : R.color.textcolor_9));
			}
		}
	}

	public abstract void setTab0Listener();

	public abstract void setTab1Listener();

	public abstract void setTab2Listener();

	/**
	 * The subclass callback runs after currentTab is updated and before the redraw; any other view
	 * id only causes a redraw.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tab0_imageView) {
				currentTab = 0;
				setTab0Listener();
			} else if (id == R.id.tab1_imageView) {
				currentTab = 1;
				setTab1Listener();
			} else if (id == R.id.tab2_imageView) {
				currentTab = 2;
				setTab2Listener();
			}
			setTextResource();
		}
	};
}
