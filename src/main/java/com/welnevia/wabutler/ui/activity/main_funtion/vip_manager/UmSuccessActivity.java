/*
 * Shows the result screen after a member's points or balance change, built from a serialized
 * ShopLog and an int type passed in the Intent. onCreate reads both extras, then initViews binds
 * the views and fills the member header. It then fills label/value rows by type and hides the
 * unused rows through setEditStatus. All three exits (the nav bar left area, the finish button and
 * system back) send the same local SEND_FINISH_ACTION broadcast, so receivers registered for that
 * action are notified.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.vip_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.text.DecimalFormat;

public class UmSuccessActivity extends BaseActivity {
	public static final String USER_ID = "userId";
	/**
	 * Intent extra keys read in onCreate: SHOP_LOG carries a Serializable ShopLog, and TYPE an int
	 * from 1 to 4 that picks the layout.
	 */
	public static final String SHOP_LOG = "shopLog";
	public static final String TYPE = "type";

	private NavigationBar navView;

	private TextView value, username, userid, usertel;
	/**
	 * Row N uses textN1 for its label and textN2 for its value; layout2 to layout6 are the
	 * containers hidden per type.
	 */
	private TextView text11, text12, text21, text22, text31, text32, text41, text42, text51, text52, text61, text62;
	private LinearLayout layout2, layout3, layout4, layout5, layout6;
	private Button finishBtn;

	/**
	 * Overwritten in onCreate; a missing TYPE extra gives 1, so the points-added layout is shown.
	 */
	private int type = 0;
	private ShopLog sl;
	
	/**
	 * Always shows exactly two decimals, e.g. the string "12.5" parses to 12.5 and displays as
	 * 12.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_um_success);
		type = getIntent().getIntExtra(TYPE, 1);
		// sl must be non-null, since initViews dereferences it without a check.
		sl = (ShopLog) getIntent().getSerializableExtra(SHOP_LOG);

		initViews();
	}

	private void initViews() {
		navView = (NavigationBar) findViewById(R.id.um_success_NavigationBarView);

		navView.getLeftLayout().setOnClickListener(listener);

		value = (TextView) findViewById(R.id.um_success_value);

		username = (TextView) findViewById(R.id.um_success_username);
		userid = (TextView) findViewById(R.id.um_success_userid);
		usertel = (TextView) findViewById(R.id.um_success_usertel);

		text11 = (TextView) findViewById(R.id.um_success_text11);
		text12 = (TextView) findViewById(R.id.um_success_text12);
		text21 = (TextView) findViewById(R.id.um_success_text21);
		text22 = (TextView) findViewById(R.id.um_success_text22);
		text31 = (TextView) findViewById(R.id.um_success_text31);
		text32 = (TextView) findViewById(R.id.um_success_text32);
		text41 = (TextView) findViewById(R.id.um_success_text41);
		text42 = (TextView) findViewById(R.id.um_success_text42);
		text51 = (TextView) findViewById(R.id.um_success_text51);
		text52 = (TextView) findViewById(R.id.um_success_text52);
		text61 = (TextView) findViewById(R.id.um_success_text61);
		text62 = (TextView) findViewById(R.id.um_success_text62);

		layout2 = (LinearLayout) findViewById(R.id.layout_2);
		layout3 = (LinearLayout) findViewById(R.id.layout_3);
		layout4 = (LinearLayout) findViewById(R.id.layout_4);
		layout5 = (LinearLayout) findViewById(R.id.layout_5);
		layout6 = (LinearLayout) findViewById(R.id.layout_6);

		finishBtn = (Button) findViewById(R.id.um_success_finish_btn);

		finishBtn.setOnClickListener(listener);

		// A null or empty name shows a fixed placeholder text instead.
		if (sl.getUserName() != null && !"".equals(sl.getUserName())) {
			username.setText(sl.getUserName());
		} else {
			username.setText("未知");
		}

		userid.setText(sl.getUserId());
		usertel.setText(Utils.formatTel(sl.getUserTel()));

		// 1: 增加积分, 2: 减少积分, 3: 充值, 4: 消费
		if (type == 1) {
			navView.getTitle().setText("增加积分成功");

			// Amounts arrive as strings and go through Double.parseDouble, so a null or
			// non-numeric value throws here and the screen fails to open.
			value.setText("+" + df.format(Double.parseDouble(sl.getChangePoint())));

			text11.setText("增加积分");
			text12.setText(df.format(Double.parseDouble(sl.getChangePoint())));
			text21.setText("剩余积分：");
			text22.setText(df.format(Double.parseDouble(sl.getLeftPoint())));

		} else if (type == 2) {
			navView.getTitle().setText("减少积分成功");

			value.setText("-" + df.format(Double.parseDouble(sl.getChangePoint())));

			text11.setText("扣除积分");
			text12.setText(df.format(Double.parseDouble(sl.getChangePoint())));
			text21.setText("剩余积分：");
			text22.setText(df.format(Double.parseDouble(sl.getLeftPoint())));

		} else if (type == 3) {
			navView.getTitle().setText("充值成功");

			// Recharge fills four rows: bonus money, card balance, points given and points left.
			value.setText("+" + df.format(Double.parseDouble(sl.getChargeMoney())));

			text11.setText("赠送金额：");
			text21.setText("卡内余额：");
			text31.setText("赠送积分：");
			text41.setText("剩余积分：");

			text12.setText(df.format(Double.parseDouble(sl.getGiveMoney())));
			text22.setText(df.format(Double.parseDouble(sl.getLeftMoney())));
			text32.setText(df.format(Double.parseDouble(sl.getChangePoint())));
			text42.setText(df.format(Double.parseDouble(sl.getLeftPoint())));

		} else if (type == 4) {
			navView.getTitle().setText("消费成功");

			value.setText("-" + df.format(Double.parseDouble(sl.getChangeMoney())));

			text11.setText("折扣：");
			text21.setText("商品金额：");
			text31.setText("赠送金额：");
			text41.setText("卡内余额：");
			text51.setText("赠送积分：");
			text61.setText("剩余积分：");

			// The discount is compared as a string, so only exactly "100" means no discount; any
			// other value gets a percent sign, e.g. "85" shows 85%.
			if ("100".equals(sl.getUserDiscount())) {
				text12.setText("无折扣");
			} else {
				text12.setText(sl.getUserDiscount() + "%");
			}
			text22.setText(df.format(Double.parseDouble(sl.getGoodsMoney())));
			text32.setText(df.format(Double.parseDouble(sl.getGiveMoney())));
			text42.setText(df.format(Double.parseDouble(sl.getLeftMoney())));
			text52.setText(df.format(Double.parseDouble(sl.getChangePoint())));
			text62.setText(df.format(Double.parseDouble(sl.getLeftPoint())));

		}

		setEditStatus(type);
	}

	/**
	 * Types 1 and 2 keep rows 1 and 2, type 3 keeps rows 1 to 4, and type 4 falls to default and
	 * keeps all six; any other type leaves every row as the layout defines it.
	 */
	private void setEditStatus(int type) {

		switch (type) {
		case 1:
		case 2:
			layout3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
			layout6.setVisibility(View.GONE);
			break;
		case 3:
			layout5.setVisibility(View.GONE);
			layout6.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the nav bar left area and the finish button; taps that Utils.isFastDoubleClick
	 * reports as too rapid are dropped.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (Utils.isFastDoubleClick()) {
				return;
			}

			int id = v.getId();

			switch (id) {
			// The nav bar left layout is expected to carry this id; this case does the same as
			// doFinish.
			case R.id.nav_left_rl:
				Intent intent = new Intent();
				intent.setAction(Constant_broadcast.SEND_FINISH_ACTION);
				LocalBroadcastManager.getInstance(UmSuccessActivity.this).sendBroadcast(intent);
				finish();
				break;
			case R.id.um_success_finish_btn:
				doFinish();
				break;
			}

		}
	};

	/**
	 * 完成并退出当前activity
	 */
	private void doFinish() {

		// 发送广播，执行finish动作
		Intent intent = new Intent();
		intent.setAction(Constant_broadcast.SEND_FINISH_ACTION);
		LocalBroadcastManager.getInstance(UmSuccessActivity.this).sendBroadcast(intent);
		finish();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first, and the broadcast is then sent to match
		// the other exit paths.
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction(Constant_broadcast.SEND_FINISH_ACTION);
		LocalBroadcastManager.getInstance(UmSuccessActivity.this).sendBroadcast(intent);
	}

}
