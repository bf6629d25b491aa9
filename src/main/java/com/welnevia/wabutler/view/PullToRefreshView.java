/*
 * Touch handling is split in two. onInterceptTouchEvent watches each gesture and takes it from the
 * list once it moves past the touch slop in a direction the list cannot scroll. onTouchEvent then
 * drives the footer text and fires the listener on release. mPullDirection carries the choice from
 * one to the other, and mDownY carries the start point. While isFooterRefreshing is set no gesture
 * is taken; the owner must call onFooterRefreshComplete when loading ends, to hide the footer and
 * allow the next pull.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Layout around a list that loads more when the list, scrolled to its end, is pulled further up
 * and let go. A footer row under the list tells the state. A pull down at the top is only taken
 * while setOnUp(true); nothing is refreshed by it.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_THRESHOLD_DP = 50;

	private ListView mListView;
	private TextView mFooterTV;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private boolean isOnUp = true;
	private boolean isFooterRefreshing;
	private final int mTouchSlop;
	private final int mPullThreshold;
	private float mDownY;
	// -1 pulling up at the end, 1 pulling down at the top, 0 not taken.
	private int mPullDirection;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp in pixels; at density 2 that is 100 px, and the footer's top and bottom padding
		// then become 25 px.
		mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first ListView child gets the footer; with none, every touch goes straight to
		// the children.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				break;
			}
		}
		if (mListView != null) {
			mFooterTV = new TextView(getContext());
			int pad = mPullThreshold / 4;
			mFooterTV.setPadding(0, pad, 0, pad);
			mFooterTV.setGravity(Gravity.CENTER);
			mFooterTV.setVisibility(View.GONE);
			LinearLayout footer = new LinearLayout(getContext());
			footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			footer.addView(mFooterTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Added as a non-selectable row, so getCount() includes it and isAtEnd() holds only
			// once this row is on screen.
			mListView.addFooterView(footer, null, false);
		}
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setOnUp(boolean isOnUp) {
		this.isOnUp = isOnUp;
	}

	public void onFooterRefreshComplete() {
		isFooterRefreshing = false;
		if (mFooterTV != null) {
			mFooterTV.setVisibility(View.GONE);
		}
	}

	private boolean isAtEnd() {
		int count = mListView.getCount();
		if (mListView.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// With no child laid out yet, the list counts as being at the end.
		return last == null || last.getBottom() <= mListView.getHeight();
	}

	private boolean isAtTop() {
		View first = mListView.getChildAt(0);
		return mListView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mListView == null || isFooterRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mDownY;
			if (deltaY < -mTouchSlop && isAtEnd()) {
				mPullDirection = -1;
				return true;
			}
			if (deltaY > mTouchSlop && isOnUp && isAtTop()) {
				mPullDirection = 1;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPullDirection != -1) {
			return mPullDirection == 1;
		}
		// Positive when the finger has moved up; e.g. down at y 800 and now at 680 gives 120, past
		// a 100 px threshold, so the release text shows.
		float pulled = mDownY - event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mFooterTV.setVisibility(View.VISIBLE);
			mFooterTV.setText(pulled > mPullThreshold ? "松开加载更多" : "上拉加载更多");
			// Keeps the list scrolled to its last row so the footer stays in view while pulling.
			mListView.setSelection(mListView.getCount() - 1);
			break;
		case MotionEvent.ACTION_UP:
			if (pulled > mPullThreshold && mOnFooterRefreshListener != null) {
				isFooterRefreshing = true;
				mFooterTV.setText("正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				mFooterTV.setVisibility(View.GONE);
			}
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mFooterTV.setVisibility(View.GONE);
			mPullDirection = 0;
			break;
		default:
			break;
		}
		return true;
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
