/*
 * Title bar widget that inflates its layout into itself and reads icons, texts and visibility
 * flags from the navi styleable by index. It wires a back area that finishes the hosting Activity
 * and a mention icon that opens RecordMessageActivity. While attached to a window, it listens for
 * local NEW_MESSAGE and NO_MESSAGE broadcasts and switches the mention icon between a rotating
 * has-message image and a still no-message image. UserSharePrefence flags decide the icon's
 * initial state and whether a new-message broadcast is honored.
 */
package com.welnevia.wabutler.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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

public class NavigationBar extends LinearLayout implements View.OnClickListener {
	
	private TextView titleTV;
	private RelativeLayout leftRL, rightRL ;
	private ImageView leftIV, rightIV;
	private Button rightBtn;
	private ImageView mentionIV;
	private Context mContext;
	private UserSharePrefence usp;
	
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.layout_navigationbar, this, true);
		// Returning true consumes touches that reach the bar's own layout and are not taken by a
		// clickable child, so they do not fall through to views behind it.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// findViews must run first, because it assigns the child views and usp that initViews
		// reads.
		findViews();
		initViews(attrs);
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
		
		usp = new UserSharePrefence(mContext);
	}
	
	
	private void initViews(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.navi);
		// Attributes are read by their index in the navi styleable; index 9 gives the title, and
		// an empty or missing title leaves the layout's own text.
		String titleString = a.getString(9);
		if (!TextUtils.isEmpty(titleString)) {
			titleTV.setText(titleString);
		}
		// The left icon defaults to ht_back, and the left area is shown unless index 4 is true;
		// hiding uses GONE, which frees its space.
		int leftId = a.getResourceId(0, R.drawable.ht_back);
		boolean ishidingLeft = a.getBoolean(4,
				false);
		if (ishidingLeft) {
			leftRL.setVisibility(View.GONE);
		} else {
			leftRL.setVisibility(View.VISIBLE);
			leftIV.setBackgroundResource(leftId);
		}
		
		// Unlike the left area, the right area, the right button and the mention icon default to
		// hidden when their flag is absent.
		int rightId = a.getResourceId(1, R.drawable.ht_leftmenu_12);
		boolean ishidingRight = a.getBoolean(6,
				true);
		if (ishidingRight) {
			rightRL.setVisibility(View.GONE);
		} else {
			rightRL.setVisibility(View.VISIBLE);
			rightIV.setBackgroundResource(rightId);
		}
		String rightBtnStr = a.getString(2);
		boolean ishidingRightBtn = a.getBoolean(3, true);
		if (ishidingRightBtn) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			// Through this concatenation, a missing index 2 string shows as the text "null".
			rightBtn.setText(""+rightBtnStr);
		}
		boolean ishidinMention = a.getBoolean(5, true);
		// The icon is hidden only when its flag hides it and no shop is logged in, so a logged-in
		// shop always sees it. The animation check avoids restarting a rotation that is already
		// set.
		if (ishidinMention && !usp.getShopLogin()) {
			mentionIV.setVisibility(View.GONE);
		} else {
			mentionIV.setVisibility(View.VISIBLE);
			if (usp.getDigitalServiceHasMsg() && mentionIV.getAnimation() == null) {
				mentionIV.setImageResource(R.drawable.mention_yes);
				CustomRotateAnim anim = CustomRotateAnim.getCustomRotateAnim();
				mentionIV.startAnimation(anim);
			}
		}
		// A TypedArray is a pooled resource and must be recycled once every attribute has been
		// read.
		a.recycle();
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
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			 return;
		} else {
			switch (v.getId()) {
			// This case assumes the bar was created with an Activity context; any other Context
			// fails the cast.
			case R.id.nav_left_rl:
				((Activity)mContext).finish();
				break;
			case R.id.nav_mention_iv:
				Intent newIntent = new Intent(mContext, RecordMessageActivity.class);
				// NEW_TASK lets startActivity work even when mContext is not an Activity.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(newIntent);

				break;
			default:
				break;
			}
		} 
	
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant_broadcast.NEW_MESSAGE);
		filter.addAction(Constant_broadcast.NO_MESSAGE);
		// This registration is paired with the unregister in onDetachedFromWindow, so the receiver
		// does not outlive the view.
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
				if (mentionIV.getAnimation() == null && usp.getShopLogin()) {
					mentionIV.setImageResource(R.drawable.mention_yes);
					CustomRotateAnim rotateAnim = CustomRotateAnim
							.getCustomRotateAnim();
					mentionIV.startAnimation(rotateAnim);
				}
			} else if (Constant_broadcast.NO_MESSAGE.equals(intent.getAction())) {
				mentionIV.clearAnimation();
				mentionIV.setImageResource(R.drawable.mention_no);
			}
		}
	};
	
	

}
