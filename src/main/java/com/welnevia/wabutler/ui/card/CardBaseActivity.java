/*
 * Abstract base for the card screens: it inflates activity_base, finds the navigation bar, content
 * container and three bottom tabs, and routes tab taps to the subclass hooks setTab0Listener
 * through setTab2Listener. A tap records currentTab, runs the hook, then redraws the tab
 * highlighting through setTextResource. Subclasses must call super.onCreate before they use
 * narView, and must call setResource to give the tabs their labels and selector backgrounds.
 * setTabRes sets currentPage to PAGE_UPDATE_WEB, which decides the selected tab's text color.
 */
package com.welnevia.wabutler.ui.card;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.view.NavigationBarView;

public abstract class CardBaseActivity extends FragmentActivity {

	/**
	 * Compared against currentPage in setTextResource: with PAGE_MAIN the selected tab's text uses
	 * maincolor_33cccc, and with any other page it is white.
	 */
	public static int PAGE_MAIN = 0;
	public static int PAGE_UPDATE_WEB = 1;
	// 头部导航栏
	public NavigationBarView narView;
	// 容器
	public LinearLayout containerLayout;
	// 底部tab layout
	public LinearLayout bottomTabLayout;
	// tab images and texts
	private ImageView[] imageList = new ImageView[3];
	/**
	 * Index i in each array is bottom tab i; both arrays are filled in initViews and hold nulls
	 * until onCreate runs.
	 */
	private TextView[] textList = new TextView[3];
	public int currentPage = 0;
	public int currentTab = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currPage) {
		currentPage = currPage;
	}
	
	/**
	 * Enables or disables only the first tab's image, which carries the click listener; it must be
	 * called after onCreate has filled imageList.
	 */
	public void setFirstTabClickable(boolean click) {
		imageList[0].setEnabled(click);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		initViews();
	}

	private void initViews() {
		narView = (NavigationBarView) findViewById(R.id.base_nar_bar);
		containerLayout = (LinearLayout) findViewById(R.id.container_layout);
		bottomTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_layout);
		// bottom tab
		imageList[0] = (ImageView) findViewById(R.id.tab0_imageView);
		imageList[1] = (ImageView) findViewById(R.id.tab1_imageView);
		imageList[2] = (ImageView) findViewById(R.id.tab2_imageView);

		textList[0] = (TextView) findViewById(R.id.tab0_textView);
		textList[1] = (TextView) findViewById(R.id.tab1_textView);
		textList[2] = (TextView) findViewById(R.id.tab2_textView);

		// Only the images get the listener, so taps on the tab texts do nothing.
		imageList[0].setOnClickListener(listener);
		imageList[1].setOnClickListener(listener);
		imageList[2].setOnClickListener(listener);
	}

	public void setResource() {
		setTabRes();
		setTextResource();
	}

	/**
	 * Example: with currentTab 1 and currentPage PAGE_UPDATE_WEB, tab 1 is selected with white
	 * text, and tabs 0 and 2 are unselected with textcolor_9.
	 */
	protected void setTextResource() {
		for (int i = 0; i < 3; i++) {
			if (currentTab == i) {
				if (currentPage == PAGE_MAIN) {
					// tab选中
					textList[i].setTextColor(getResources().getColor(
							R.color.maincolor_33cccc));
					imageList[i].setSelected(true);
				} else {
					imageList[i].setSelected(true);
					textList[i].setTextColor(getResources().getColor(
							R.color.white));
				}
			} else {
				// tab未选中
				textList[i].setTextColor(getResources().getColor(
						R.color.textcolor_9));
				imageList[i].setSelected(false);

			}
		}
	}

	private void setTabRes() {
		// Set before setTextResource runs in setResource, so the selected tab takes the white text
		// branch.
		currentPage = PAGE_UPDATE_WEB;
		imageList[0].setBackgroundResource(R.drawable.update_tab0_selector);
		imageList[1].setBackgroundResource(R.drawable.update_tab1_selector);
		imageList[2].setBackgroundResource(R.drawable.update_tab2_selector);

		textList[0].setText("出售中");
		textList[1].setText("已下架");
		textList[2].setText("账单");
	}

	public abstract void setTab0Listener();

	public abstract void setTab1Listener();

	public abstract void setTab2Listener();

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// currentTab has to change before the setTextResource call at the end, otherwise the
			// previous tab would stay highlighted.
			switch (v.getId()) {
			case R.id.tab0_imageView:
				currentTab = 0;
				setTab0Listener();
				break;
			case R.id.tab1_imageView:
				currentTab = 1;
				setTab1Listener();
				break;
			case R.id.tab2_imageView:
				currentTab = 2;
				setTab2Listener();
				break;
			default:
				break;
			}
			setTextResource();
		}
	};
}
