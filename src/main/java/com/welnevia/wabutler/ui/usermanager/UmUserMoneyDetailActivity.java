/*
 * Shows the details of one ShopLog record passed in the launching Intent under "shopLog". onCreate
 * reads the record, then initViews binds the text views. Only when the record is present does it
 * run setHeader, setUser, setDetail, setOperator and setEditStatus in that order, each branching
 * on the record's event type string "1" to "4". Types "1" and "2" describe point changes and types
 * "3" and "4" describe money changes. Any other event type leaves the title, amount and detail
 * rows as the layout defines them.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 会员明细
 * 
 */
public class UmUserMoneyDetailActivity extends Activity {

	private NavigationBarView navigationBarView;

	private TextView value, user1, user2, user3, user4, text11, text12,
			text21, text22, text31, text32, text41, text42, text51, text52,
			op1, op2, op3;

	/**
	 * Extra key that UmUserMoneyListActivity uses to pass its list type when it starts this
	 * screen.
	 */
	public static final String TYPE = "type";

	/**
	 * The record being shown. It is null when the Intent carries no "shopLog" extra, and then only
	 * the views and the back button are set up.
	 */
	private ShopLog shopLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_money_detail);
		// The list screen puts the record into a Bundle under this same "shopLog" key, so the two
		// keys must stay identical.
		shopLog = (ShopLog) getIntent().getSerializableExtra("shopLog");
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navigationBarView = (NavigationBarView) findViewById(R.id.um_user_money_detail_NavigationBarView);
		value = (TextView) findViewById(R.id.um_user_money_detail_value);
		user1 = (TextView) findViewById(R.id.um_user_money_detail_user1);
		user2 = (TextView) findViewById(R.id.um_user_money_detail_user2);
		user3 = (TextView) findViewById(R.id.um_user_money_detail_user3);
		user4 = (TextView) findViewById(R.id.um_user_money_detail_user4);
		text11 = (TextView) findViewById(R.id.um_user_money_detail_money11);
		text12 = (TextView) findViewById(R.id.um_user_money_detail_money12);
		text21 = (TextView) findViewById(R.id.um_user_money_detail_money21);
		text22 = (TextView) findViewById(R.id.um_user_money_detail_money22);
		text31 = (TextView) findViewById(R.id.um_user_money_detail_money31);
		text32 = (TextView) findViewById(R.id.um_user_money_detail_money32);
		text41 = (TextView) findViewById(R.id.um_user_money_detail_point11);
		text42 = (TextView) findViewById(R.id.um_user_money_detail_point12);
		text51 = (TextView) findViewById(R.id.um_user_money_detail_point21);
		text52 = (TextView) findViewById(R.id.um_user_money_detail_point22);
		op1 = (TextView) findViewById(R.id.um_user_money_detail_op1);
		op2 = (TextView) findViewById(R.id.um_user_money_detail_op2);
		op3 = (TextView) findViewById(R.id.um_user_money_detail_op3);
		// All five fill-in steps read shopLog, so they are skipped together when it is missing.
		if (shopLog != null) {
			String eventType = shopLog.getEventType();
			setHeader(eventType);
			setUser();
			setDetail(eventType);
			setOperator();
			setEditStatus(eventType);
		}
		navigationBarView.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Sets the title and the large signed amount by prefixing "+" or "-" to the raw string. For
	 * example, event "2" with changePoint "50" shows "-50". Event types other than "1" to "4"
	 * leave both untouched.
	 */
	private void setHeader(String eventType) {
		if ("1".equals(eventType)) {
			navigationBarView.setTitle("积分详细信息");
			value.setText("+" + shopLog.getChangePoint());
		} else if ("2".equals(eventType)) {
			navigationBarView.setTitle("积分详细信息");
			value.setText("-" + shopLog.getChangePoint());
		} else if ("3".equals(eventType)) {
			navigationBarView.setTitle("充值详细信息");
			value.setText("+" + shopLog.getChangeMoney());
		} else if ("4".equals(eventType)) {
			navigationBarView.setTitle("消费详细信息");
			value.setText("-" + shopLog.getChangeMoney());
		}
	}

	/**
	 * Fills the member block; the phone number goes through Utils.formatTel before display.
	 */
	private void setUser() {
		user1.setText(shopLog.getUserName());
		user2.setText(shopLog.getUserId());
		user3.setText(shopLog.getUserRank());
		user4.setText(Utils.formatTel(shopLog.getUserTel()));
	}

	/**
	 * The operator name is also passed through Utils.formatTel, and the middle operator line is
	 * hidden in every case.
	 */
	private void setOperator() {
		op1.setText("操作员：" + Utils.formatTel(shopLog.getOperatorName()));
		op2.setVisibility(View.GONE);
		op3.setText("时间：" + shopLog.getTime());
	}

	/**
	 * Writes label and value pairs into up to five rows. Types "1" and "2" fill only the first two
	 * rows. Types "3" and "4" fill all five, using the point-named views text41 to text52 for the
	 * balance and remaining points. For type "4" the discount gets "%" appended, so "95" shows as
	 * "95%".
	 */
	private void setDetail(String eventType) {
		if ("1".equals(eventType)) {
			text11.setText("赠送积分：");
			text12.setText(shopLog.getChangePoint());
			text21.setText("剩余积分：");
			text22.setText(shopLog.getLeftPoint());
		} else if ("2".equals(eventType)) {
			text11.setText("扣除积分：");
			text12.setText(shopLog.getChangePoint());
			text21.setText("剩余积分：");
			text22.setText(shopLog.getLeftPoint());
		} else if ("3".equals(eventType)) {
			text11.setText("充值金额：");
			text12.setText(shopLog.getChargeMoney());
			text21.setText("赠送金额：");
			text22.setText(shopLog.getGiveMoney());
			text31.setText("赠送积分：");
			text32.setText(shopLog.getChangePoint());
			text41.setText("卡内余额：");
			text42.setText(shopLog.getLeftMoney());
			text51.setText("剩余积分：");
			text52.setText(shopLog.getLeftPoint());
		} else if ("4".equals(eventType)) {
			text11.setText("折扣：");
			text12.setText(shopLog.getUserDiscount() + "%");
			text21.setText("商品金额：");
			text22.setText(shopLog.getGoodsMoney());
			text31.setText("赠送积分：");
			text32.setText(shopLog.getChangePoint());
			text41.setText("卡内余额：");
			text42.setText(shopLog.getLeftMoney());
			text51.setText("剩余积分：");
			text52.setText(shopLog.getLeftPoint());
		}
	}

	/**
	 * Decides which detail rows are visible, to match the rows setDetail filled. Types "1" and "2"
	 * show two rows, type "3" shows four and type "4" shows all five. Other event types keep the
	 * layout's own visibility.
	 */
	private void setEditStatus(String eventType) {
		if ("1".equals(eventType)) {
			text11.setVisibility(View.VISIBLE);
			text12.setVisibility(View.VISIBLE);
			text21.setVisibility(View.VISIBLE);
			text22.setVisibility(View.VISIBLE);
			text31.setVisibility(View.GONE);
			text32.setVisibility(View.GONE);
			text41.setVisibility(View.GONE);
			text42.setVisibility(View.GONE);
			text51.setVisibility(View.GONE);
			text52.setVisibility(View.GONE);
		} else if ("2".equals(eventType)) {
			text11.setVisibility(View.VISIBLE);
			text12.setVisibility(View.VISIBLE);
			text21.setVisibility(View.VISIBLE);
			text22.setVisibility(View.VISIBLE);
			text31.setVisibility(View.GONE);
			text32.setVisibility(View.GONE);
			text41.setVisibility(View.GONE);
			text42.setVisibility(View.GONE);
			text51.setVisibility(View.GONE);
			text52.setVisibility(View.GONE);
		} else if ("3".equals(eventType)) {
			text11.setVisibility(View.VISIBLE);
			text12.setVisibility(View.VISIBLE);
			text21.setVisibility(View.VISIBLE);
			text22.setVisibility(View.VISIBLE);
			text31.setVisibility(View.VISIBLE);
			text32.setVisibility(View.VISIBLE);
			text41.setVisibility(View.VISIBLE);
			text42.setVisibility(View.VISIBLE);
			text51.setVisibility(View.GONE);
			text52.setVisibility(View.GONE);
		} else if ("4".equals(eventType)) {
			text11.setVisibility(View.VISIBLE);
			text12.setVisibility(View.VISIBLE);
			text21.setVisibility(View.VISIBLE);
			text22.setVisibility(View.VISIBLE);
			text31.setVisibility(View.VISIBLE);
			text32.setVisibility(View.VISIBLE);
			text41.setVisibility(View.VISIBLE);
			text42.setVisibility(View.VISIBLE);
			text51.setVisibility(View.VISIBLE);
			text52.setVisibility(View.VISIBLE);
		}
	}

}
