/*
 * Title bar that inflates view_navibar into itself. It styles left and right image buttons, an
 * edit button, the background color and a mention icon from the navi styleable by index. Only the
 * mention icon handles clicks here, opening RecordMessageActivity; the other buttons are exposed
 * through getters for callers to wire. While attached, it follows local NEW_MESSAGE and NO_MESSAGE
 * broadcasts to switch the mention icon between a rotating has-message image and a still
 * no-message image.
 */
package com.welnevia.wabutler.view;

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

public class NavigationBarView extends LinearLayout implements
		View.OnClickListener {

	private TextView titleView;
	private Button editBtn;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private RelativeLayout navLayout;
	private ImageView mentionIV;
	private Context mContext;
	private UserSharePrefence usp;

	public NavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.view_navibar, this, true);
		// Consumes touches that no clickable child takes, so they stop at the bar.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		findViews();
		initViews(attrs);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.nav_left);
		titleView = (TextView) findViewById(R.id.nav_title);
		rightBtn = (ImageView) findViewById(R.id.nav_right);
		editBtn = (Button) findViewById(R.id.nav_edit_btn);
		navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
		mentionIV = (ImageView) findViewById(R.id.nav_mention_iv);

		mentionIV.setOnClickListener(this);
		usp = new UserSharePrefence(mContext);
	}

	private void initViews(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.navi);
		String titleString = a.getString(9);
		if (!TextUtils.isEmpty(titleString)) {
			titleView.setText(titleString);
		}
		int leftId = a.getResourceId(0,
				R.drawable.zh_back);
		boolean ishidingLeft = a.getBoolean(4,
				false);
		// Hidden side buttons use INVISIBLE, so they keep their space and the rest of the bar does
		// not shift; both sides default to shown, with zh_back and zh_settings as default icons.
		if (ishidingLeft) {
			leftBtn.setVisibility(View.INVISIBLE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setImageResource(leftId);
		}

		int rightId = a.getResourceId(1,
				R.drawable.zh_settings);
		boolean ishidingright = a.getBoolean(6,
				false);
		if (ishidingright) {
			rightBtn.setVisibility(View.INVISIBLE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(rightId);
		}
		String right = a.getString(2);
		boolean ishidingEditText = a.getBoolean(
				3, true);

		if (ishidingEditText) {
			editBtn.setVisibility(View.GONE);
		} else {
			editBtn.setVisibility(View.VISIBLE);
			// Through this concatenation, a missing index 2 string becomes the text "null".
			editBtn.setText("" + right);
		}
		// Index 8 sets the bar color; when it is absent, the given ARGB integer is used.
		int backgroundColor = a.getColor(8,
				-13382452);
		navLayout.setBackgroundColor(backgroundColor);

		boolean ishidinMention = a.getBoolean(5,
				true);
		// The icon is hidden only when the flag says so and no shop is logged in. The rotation
		// starts only when a message is flagged and no animation is already set.
		if (ishidinMention && !usp.getShopLogin()) {
			mentionIV.setVisibility(View.GONE);
		} else {
			mentionIV.setVisibility(View.VISIBLE);
			if (usp.getDigitalServiceHasMsg()
					&& mentionIV.getAnimation() == null) {
				mentionIV.setImageResource(R.drawable.mention_yes);
				CustomRotateAnim anim = CustomRotateAnim.getCustomRotateAnim();
				mentionIV.startAnimation(anim);
			}
		}
		a.recycle();
	}

	/**
	 * setTitle and setEditText overwrite whatever text the attributes supplied.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextView getTitle() {
		return titleView;
	}

	public Button getEditBtn() {
		return editBtn;
	}

	public ImageView getLeftBtn() {
		return leftBtn;
	}

	public ImageView getRightBtn() {
		return rightBtn;
	}

	public void setEditText(String text) {
		editBtn.setText(text);
	}

	public RelativeLayout getLayout() {
		return navLayout;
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
		// This registration is paired with the unregister in onDetachedFromWindow, so the receiver
		// is live only while the bar is attached.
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
				// A new-message broadcast is ignored when no shop is logged in or the icon is
				// already animating; NO_MESSAGE always stops the rotation and shows the idle
				// image.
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

	@Override
	public void onClick(View v) {
		// Clicks that Utils reports as a fast double click are dropped.
		if (Utils.isFastDoubleClick()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.nav_mention_iv:
				Intent newIntent = new Intent(mContext,
						RecordMessageActivity.class);
				// NEW_TASK lets this start work from a non-Activity context.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(newIntent);
				break;
			default:
				break;
			}
		}
	}
}
