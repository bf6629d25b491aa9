/*
 * Extends ListView with two extra rows. A header row appears when the user drags down at the top
 * of the list and starts a refresh on release. A footer row starts a load-more once the list comes
 * to rest at its end. Touch events drive a small state machine (NONE, PULL, RELEASE, REFRESHING),
 * and refreshHeaderViewByState turns the current state into the header's top padding and tip text.
 * Scroll callbacks store firstVisibleItem and scrollState for the touch code and run the load
 * check. The caller closes each round with onRefreshComplete after onRefresh, onLoadComplete after
 * onLoad, and setResultSize with each page's row count.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List with pull-down refresh (a header row above the items, so item positions start at 1) and
 * load-more when the footer row scrolls into view. The caller reports each page's size through
 * setResultSize: a full page (pageSize rows) means more may follow, a shorter one ends the list.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** While true no list starts a load-more, e.g. during a tab switch that refetches. */
	public static boolean isNotNeedLoad = false;

	// Header states of a pull.
	private static final int NONE = 0;
	/**
	 * Dragged down but not yet past headerContentHeight + SPACE; letting go hides the header
	 * again.
	 */
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	/**
	 * The header stays open with its progress shown until onRefreshComplete.
	 */
	private static final int REFRESHING = 3;

	// A pull must go this far below the header's height before release refreshes.
	private static final int SPACE = 20;

	private LinearLayout header;
	private TextView headerTip;
	private ProgressBar headerProgress;
	/**
	 * Measured in initView; a top padding of minus this value hides the header completely.
	 */
	private int headerContentHeight;

	private LinearLayout footer;
	/**
	 * The visible row inside footer; it stays GONE until setResultSize runs with an OnLoadListener
	 * set.
	 */
	private LinearLayout footerRow;
	private TextView footerTip;
	private ProgressBar footerProgress;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int pageSize = 10;
	/**
	 * Copied from onScroll; a drag only counts as a pull when it starts while position 0, the
	 * header, is the first visible one.
	 */
	private int firstVisibleItem;
	private int scrollState;
	/**
	 * Y of the ACTION_DOWN that began a possible pull; isRecorded says whether it belongs to the
	 * current gesture.
	 */
	private int startY;
	private boolean isRecorded;
	private int state = NONE;
	private boolean isRefreshable = true;
	/**
	 * Set when onLoad is called and cleared only by onLoadComplete, so a caller that never calls
	 * it gets no further loads.
	 */
	private boolean isLoading;
	/**
	 * True after a short or empty page; blocks load-more until setResultSize reports a full page
	 * again, for example after a refresh.
	 */
	private boolean isLoadFull;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		header = createRow(context);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerTip = (TextView) header.getChildAt(1);
		// Measuring with UNSPECIFIED gives the header's natural height before any layout pass,
		// which is needed to hide it right away.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = header.getMeasuredHeight();
		topPadding(-headerContentHeight);
		// Added as not selectable; the header takes position 0, so the adapter's first item is
		// position 1.
		addHeaderView(header, null, false);

		// The row sits in a wrapper, so hiding the row leaves a footer of no height.
		footerRow = createRow(context);
		footerProgress = (ProgressBar) footerRow.getChildAt(0);
		footerTip = (TextView) footerRow.getChildAt(1);
		footerRow.setVisibility(View.GONE);
		footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footer.addView(footerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// As the last child, the footer decides when getLastVisiblePosition reaches getCount() -
		// 1.
		addFooterView(footer, null, false);

		refreshHeaderViewByState();
		setOnScrollListener(this);
	}

	/**
	 * Builds a centred row with a hidden small ProgressBar as child 0 and a TextView as child 1;
	 * initView reads the children by these indexes, so their order must stay.
	 */
	private LinearLayout createRow(Context context) {
		// 12 dp in pixels, for example 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, pad, 0, pad);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		row.addView(progress);
		TextView tip = new TextView(context);
		tip.setPadding(pad, 0, 0, 0);
		row.addView(tip);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * With refresh off the header row is taken out, so item positions start at 0.
	 */
	public void setRefreshEnable(boolean enable) {
		if (isRefreshable == enable) {
			return;
		}
		isRefreshable = enable;
		if (enable) {
			addHeaderView(header, null, false);
		} else {
			removeHeaderView(header);
		}
	}

	/**
	 * Must match the page size the caller requests, since setResultSize treats any shorter page as
	 * the last one.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Returns the header to NONE, which hides it through padding; the caller still has to report
	 * the new first page through setResultSize so that isLoadFull is set again.
	 */
	public void onRefreshComplete() {
		state = NONE;
		refreshHeaderViewByState();
	}

	public void onLoadComplete() {
		isLoading = false;
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * Called with the size of the page just received: 0 shows "no data", a short page "all
	 * loaded", and a full page allows the next load.
	 */
	public void setResultSize(int resultSize) {
		footerProgress.setVisibility(View.GONE);
		if (resultSize == 0) {
			isLoadFull = true;
			footerTip.setText("暂无数据");
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			footerTip.setText("已加载全部");
		} else {
			isLoadFull = false;
			footerTip.setText("上拉加载更多");
		}
		// Without an OnLoadListener the row stays hidden, since no load could follow.
		footerRow.setVisibility(onLoadListener != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		ifNeedLoad(view, scrollState);
	}

	/**
	 * Starts a load when the list comes to rest with the footer row in view.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState) {
		// isNotNeedLoad is static, so setting it stops load-more in every AutoListView at once.
		if (onLoadListener == null || isNotNeedLoad || isLoading || isLoadFull) {
			return;
		}
		// getCount includes the header and footer, so the last position is the footer row; the
		// check runs only once scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			isLoading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerTip.setText("正在加载...");
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts while the header is the first visible position can become a
			// pull.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// ACTION_CANCEL is handled like ACTION_UP, so an interrupted pull still snaps back or
			// refreshes.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		default:
			break;
		}
		// The event always reaches ListView too, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		if (!isRefreshable || !isRecorded) {
			return;
		}
		// Example with headerContentHeight 60: a 50 px drag gives top padding -10, showing all but
		// 10 px of the header; past 80 px (60 + SPACE), while touch-scrolling, the state becomes
		// RELEASE.
		int space = (int) ev.getY() - startY;
		int topPadding = space - headerContentHeight;
		// No case handles REFRESHING, so dragging then neither moves the header nor starts a
		// second refresh.
		switch (state) {
		case NONE:
			// The first downward move only changes the state; the padding starts to follow the
			// finger on the next move.
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && space > headerContentHeight + SPACE) {
				state = RELEASE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(topPadding);
			// Dragging back under the threshold returns to PULL; dragging back above the starting
			// point returns to NONE, which hides the header.
			if (space > 0 && space < headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		default:
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		header.invalidate();
	}

	/**
	 * NONE and REFRESHING set the padding here, while PULL and RELEASE leave it to whenMove, which
	 * moves it with the finger.
	 */
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			headerTip.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case PULL:
			headerTip.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case RELEASE:
			headerTip.setText("松开刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case REFRESHING:
			topPadding(0);
			headerTip.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onTouchEvent when a pull is released; the list stays in REFRESHING until
	 * onRefreshComplete.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called from the scroll listener once per load; further loads wait for onLoadComplete.
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}
