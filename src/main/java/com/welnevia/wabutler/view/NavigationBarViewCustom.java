/*
 * Title bar that inflates view_cusnavibar into itself and reads no styled attributes; callers
 * configure the title, side areas, icons and button through the getters. The mention icon opens
 * RecordMessageActivity on click. While the view is attached, a local broadcast receiver switches
 * that icon between a rotating new-message image and a still no-message image. The icon starts in
 * whatever state the layout defines, since only broadcasts change it here.
 */
package com.welnevia.wabutler.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.RecordMessageActivity;

public class NavigationBarViewCustom extends LinearLayout implements
		View.OnClickListener {

	private TextView titleTV;
	private RelativeLayout leftRL, rightRL;
	private ImageView leftIV, rightIV;
	private Button rightBtn;
	private ImageView mentionIV;
	private Context mContext;
	private UserSharePrefence usp;

	public NavigationBarViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.view_cusnavibar, this, true);
		// Consumes touches that no clickable child takes, so they do not reach views behind the
		// bar.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// No attribute pass follows, so the AttributeSet only reaches the LinearLayout
		// constructor.
		findViews();
	}

	private void findViews() {
		titleTV = (TextView) findViewById(R.id.nav_title_tv);
		leftRL = (RelativeLayout) findViewById(R.id.nav_left_rl);
		rightRL = (RelativeLayout) findViewById(R.id.nav_right_rl);
		leftIV = (ImageView) findViewById(R.id.nav_left_iv);
		rightIV = (ImageView) findViewById(R.id.nav_right_iv);
		rightBtn = (Button) findViewById(R.id.nav_right_btn);
		mentionIV = (ImageView) findViewById(R.id.nav_mention_iv);

		leftRL.setOnClickListener(this);
		mentionIV.setOnClickListener(this);
		// The receiver needs usp to check the shop login before animating.
		usp = new UserSharePrefence(mContext);
	}

	public TextView getTitle() {
		return titleTV;
	}

	public RelativeLayout getLeftLayout() {
		return leftRL;
	}

	public RelativeLayout getRightLayout() {
		return rightRL;
	}

	public ImageView getLeftIV() {
		return leftIV;
	}

	public ImageView getRightIV() {
		return rightIV;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public ImageView getMentionIV() {
		return mentionIV;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant_broadcast.NEW_MESSAGE);
		filter.addAction(Constant_broadcast.NO_MESSAGE);
		// The receiver is registered on attach and removed on detach, so broadcasts are handled
		// only while the bar is in a window.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				sendMessage, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				sendMessage);
	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant_broadcast.NEW_MESSAGE.equals(intent.getAction())) {
				// Skipping when an animation is already set means repeated NEW_MESSAGE broadcasts
				// do not restart the rotation; the broadcast is also ignored when no shop is
				// logged in.
				if (mentionIV.getAnimation() == null && usp.getShopLogin()) {
					mentionIV.setImageResource(R.drawable.mention_yes);
					CustomRotateAnim rotateAnim = CustomRotateAnim
							.getCustomRotateAnim();
					mentionIV.startAnimation(rotateAnim);
				}
			} else if (Constant_broadcast.NO_MESSAGE.equals(intent.getAction())) {
				// NO_MESSAGE stops any rotation before swapping to the idle image.
				mentionIV.clearAnimation();
				mentionIV.setImageResource(R.drawable.mention_no);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Fast repeated taps, as judged by Utils, are ignored.
		if (Utils.isFastDoubleClick()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.nav_mention_iv:
				Intent newIntent = new Intent(mContext,
						RecordMessageActivity.class);
				// NEW_TASK lets the start work from any Context type.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(newIntent);

				break;
			default:
				break;
			}
		}

	}
}
