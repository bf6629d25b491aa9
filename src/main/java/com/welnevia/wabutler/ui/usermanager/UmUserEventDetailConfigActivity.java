/*
 * Lets the user view and edit one member event of the shop, chosen by the index passed in the
 * starting Intent. On create, the index and the incoming open flag set the title and toggle, and
 * then the shop's event list is requested. The callback picks the entry whose id matches the index
 * and fills the amount fields, the long-term toggle and the start and end calendars. The open and
 * long-term toggles decide which rows show, date-then-time pickers edit the calendars, and saving
 * checks the end time before it sends an update request and closes.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopEventListGet;
import com.welnevia.wabutler.common.api.UmShopEventUpdate;
import com.welnevia.wabutler.common.attr.ShopEvent;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.DatePickerDialog;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UmUserEventDetailConfigActivity extends Activity implements HttpRest.HttpClientCallback {
	private NavigationBarView navView;
	private EditText threshold; // 满多少元
	private EditText giftAmount; // 赠送多少元
	private EditText giftIntegral; // 赠送多少积分
	private ToggleButton longtermValidBtn; // 长期有效
	private Button saveBtn;

	// 活动开始时间
	private LinearLayout eventStartTimeRight;
	private TextView eventStartTimeName;
	// 活动截止时间
	private LinearLayout eventEndTimeRight;
	private TextView eventEndTimeName;

	private RelativeLayout startTimeRelative;
	private RelativeLayout endTimeRelative;

	// 开启活动
	private ToggleButton openBtn;
	private TextView openText;

	public static final String USER_EVENT_INDEX = "userEventIndex";
	private static final int USER_EVENT_OPEN_DONATE = 0;
	private static final int USER_EVENT_RECHARGE_DONATE = 1;
	private static final int USER_EVENT_CONSUME_DONATE = 2;
	public static final String USER_EVENT_OPEN_DONATE_ID = "01";
	public static final String USER_EVENT_RECHARGE_DONATE_ID = "02";
	public static final String USER_EVENT_CONSUME_DONATE_ID = "03";
	public static final String USER_EVENT_OPEN_STATUS = "userEventOpenStatus";
	// 用户会员活动接收的Index
	private int userEventIndex = USER_EVENT_OPEN_DONATE;
	private boolean userEventOpenStatus = false;
	// 活动开始时间结束时间标识
	private static final int EVENT_START_TIME_FLAG = 0;
	private static final int EVENT_END_TIME_FLAG = 1;

	// 活动开始时间
	private Calendar eventStartCalendar;
	// 活动结束时间
	private Calendar eventEndCalendar;

	// 日期时间格式
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * These are the threshold, gift amount, gift points and long-term rows, in that order, and
	 * setEditStatus shows or hides them as a group.
	 */
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_event_detail_config);

		initViews();
		initData();
	}

	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_user_event_detail_config_NavigationBarView);
		threshold = (EditText) findViewById(R.id.um_user_event_detail_config_consume_threshold_edit);
		giftAmount = (EditText) findViewById(R.id.um_user_event_detail_config_gift_amount_edit);
		giftIntegral = (EditText) findViewById(R.id.um_user_event_detail_config_gift_integral_edit);
		longtermValidBtn = (ToggleButton) findViewById(R.id.um_user_event_detail_config_longterm_valid_btn);
		saveBtn = (Button) findViewById(R.id.um_user_event_detail_config_save_btn);

		eventStartTimeRight = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_start_right);
		eventStartTimeName = (TextView) findViewById(R.id.um_user_event_detail_config_event_start_name);
		eventEndTimeRight = (LinearLayout) findViewById(R.id.um_user_event_detail_config_event_end_right);
		eventEndTimeName = (TextView) findViewById(R.id.um_user_event_detail_config_event_end_name);

		startTimeRelative = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_event_start_layout);
		endTimeRelative = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_event_end_layout);

		openBtn = (ToggleButton) findViewById(R.id.um_user_event_detail_config_open_btn);
		openText = (TextView) findViewById(R.id.um_user_event_detail_config_open_textview);

		navView.getLeftBtn().setOnClickListener(listener);
		eventStartTimeRight.setOnClickListener(listener);
		eventEndTimeRight.setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);
		// The long-term toggle only changes whether the time rows show. The open toggle reshows or
		// hides every editable row.
		longtermValidBtn
				.setOnCheckedChangeListener(checkListener);
		openBtn.setOnCheckedChangeListener(changedListener);

		layout1 = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_consume_threshold_layout_name);
		layout2 = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_gift_amount_layout_name);
		layout3 = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_gift_integral_layout_name);
		layout4 = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_longterm_valid_layout_name);
	}

	// 初始化数据
	private void initData() {
		// This must run first, because it sets userEventIndex, which the row setup below and
		// getEventId in the reply handling both read.
		setNavViewInfo();

		// 设置Recharge和Consume的Item的数据
		setRechargeOrConsumeItemInfo();

		// 初始化Item数据
		String shopId = new DBUtils(this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (!TextUtils.isEmpty(shopId)) {
			UmShopEventListGet ui = new UmShopEventListGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	// 设置Recharge和Consume的Item的数据
	private void setRechargeOrConsumeItemInfo() {

		// Index 0 drops the threshold row altogether. Index 1 keeps it and swaps in the recharge
		// wording. Index 2 keeps the layout's own text.
		if (userEventIndex == USER_EVENT_OPEN_DONATE) {
			// 如果是开户赠送
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.um_user_event_detail_config_consume_threshold_layout_name);
			layout.setVisibility(View.GONE);
		} else if (userEventIndex == USER_EVENT_RECHARGE_DONATE) {
			// 如果是充值赠送
			TextView thresholdView = (TextView) findViewById(R.id.um_user_event_detail_config_consume_threshold_textview);
			thresholdView
					.setText(getResources()
							.getString(
									R.string.um_user_event_detail_config_recharge_threshold_text));
		}
	}

	// 设置导航头部信息
	private void setNavViewInfo() {
		Intent intent = getIntent();
		// A missing extra falls back to index 0. The index is used straight away to index the
		// titles array, so it must be within that array.
		userEventIndex = intent.getIntExtra(USER_EVENT_INDEX, 0);

		Resources res = getResources();
		String[] titles = res
				.getStringArray(R.array.um_user_event_detail_config_titles);
		navView.setTitle(titles[userEventIndex]);
		openText.setText(titles[userEventIndex]);

		userEventOpenStatus = intent.getBooleanExtra(USER_EVENT_OPEN_STATUS,
				false);
		// Listeners are already attached by initViews. If this changes the toggle's state,
		// changedListener runs setEditStatus with the current long-term toggle.
		openBtn.setChecked(userEventOpenStatus);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.um_user_event_detail_config_event_start_right:
					showDataTimeDialog(EVENT_START_TIME_FLAG);
					break;
				case R.id.um_user_event_detail_config_event_end_right:
					showDataTimeDialog(EVENT_END_TIME_FLAG);
					break;
				case R.id.um_user_event_detail_config_save_btn:
					// The screen closes only when the request was actually sent. A failed check or
					// a missing shop id keeps the user here, and the toasts from
					// eventDateTimeCheck explain why.
					boolean updateResult = updateUserEventDetailInfo();
					if (updateResult) {
						finish();
					}
					break;
				case R.id.nav_left:
					finish();
					break;
				default:
					finish();
					break;
				}
			}
		}

	};

	// 上传用户的会员活动信息
	// return 返回结果
	private boolean updateUserEventDetailInfo() {
		String userShopId = new DBUtils(this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();

		if (TextUtils.isEmpty(userShopId)) {
			return false;
		} else {
			ShopEvent se = new ShopEvent();
			se.setShopId(userShopId);

			se.setEventId(getEventId());
			// Both toggles are sent as the same open or closed constants. The long-term flag is
			// sent as STATUS_OPEN when the event has no time limit.
			se.setStatus(openBtn.isChecked() ? Constant.STATUS_OPEN
					: Constant.STATUS_CLOSED);
			se.setNoTimeLimit(longtermValidBtn.isChecked() ? Constant.STATUS_OPEN
					: Constant.STATUS_CLOSED);

			// When the event has a time limit, the end must exist and pass the check against now
			// and the current start. Start and end are then taken from the label text in
			// DATE_FORMAT, not from the calendars.
			if (!longtermValidBtn.isChecked()) {
				boolean endTimeValid = eventEndCalendar != null
						&& eventDateTimeCheck(eventEndCalendar);
				if (!endTimeValid) {
					return false;
				}
				se.setStartDate(eventStartTimeName.getText().toString().trim());
				se.setEndDate(eventEndTimeName.getText().toString().trim());
			}
			// 开户赠送活动没有门槛
			if (userEventIndex != USER_EVENT_OPEN_DONATE) {
				se.setToMoney(threshold.getText().toString().trim());
			}
			se.setGiveMoney(giftAmount.getText().toString().trim());
			se.setGivePoint(giftIntegral.getText().toString().trim());

			UmShopEventUpdate ui = new UmShopEventUpdate(se);
			HttpRest.httpRequest(ui, this);
			// True means only that the update request was sent. The server's answer arrives later
			// in callback, which shows a toast only on a non-zero code.
			return true;
		}
	}

	private String getEventId() {
		// 0 maps to "01", 1 to "02" and 2 to "03". Any other index gives an empty id, which
		// callback then matches against the listed events.
		String eventId = "";
		switch (userEventIndex) {
		case USER_EVENT_OPEN_DONATE:
			eventId = USER_EVENT_OPEN_DONATE_ID;
			break;
		case USER_EVENT_RECHARGE_DONATE:
			eventId = USER_EVENT_RECHARGE_DONATE_ID;
			break;
		case USER_EVENT_CONSUME_DONATE:
			eventId = USER_EVENT_CONSUME_DONATE_ID;
			break;
		default:
			break;
		}

		return eventId;
	}

	// 结束时间必须要不早于当前时间且不早于活动开始时间
	// return true 表示验证通过
	private boolean eventDateTimeCheck(Calendar calendar) {
		boolean result = false;
		Calendar nowCalendar = new GregorianCalendar();
		Date nowDate = new Date();
		nowCalendar.setTime(nowDate);

		// The check rejects an end before now, or before the start, and shows a toast naming the
		// rule broken. An end equal to either one passes, because before is strict. For example,
		// with now at 10:00 and a start at 09:00, an end at 09:30 fails the first test, while
		// 11:00 passes both. A null start makes before return false, so only the test against now
		// applies.
		if (calendar.before(nowCalendar)) {
			Utils.ShowToast(
					this,
					getResources().getString(R.string.common_endtime_now),
					Toast.LENGTH_LONG);
		} else if (calendar.before(eventStartCalendar)) {
			Utils.ShowToast(
					this,
					getResources().getString(R.string.common_endtime_starttime),
					Toast.LENGTH_LONG);
		} else {
			result = true;
		}
		return result;
	}

	// 设置可编辑状态
	// status true 表示可编辑状态
	private void setEditStatus(boolean status) {
		if (status) {
			// The open-account event never shows its threshold row, even when the event is
			// editable.
			layout1.setVisibility(userEventIndex == USER_EVENT_OPEN_DONATE ? View.GONE
					: View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			startTimeRelative.setVisibility(View.VISIBLE);
			endTimeRelative.setVisibility(View.VISIBLE);

			// Overrides the time rows just made visible: they stay hidden while the event is
			// long-term.
			if (longtermValidBtn.isChecked()) {
				setEventTimeViewVisibility(View.GONE);
			} else {
				setEventTimeViewVisibility(View.VISIBLE);
			}
		} else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			startTimeRelative.setVisibility(View.GONE);
			endTimeRelative.setVisibility(View.GONE);
		}
	}

	// 设置活动开始、结束时间的可见性
	private void setEventTimeViewVisibility(int mode) {
		startTimeRelative.setVisibility(mode);
		endTimeRelative.setVisibility(mode);
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				setEventTimeViewVisibility(View.GONE);

			} else {
				setEventTimeViewVisibility(View.VISIBLE);

			}
		}

	};

	private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reads the button rather than isChecked. The two agree here, and reading the button
			// also serves the direct call at the end of initUserEventDetailInfo.
			setEditStatus(openBtn.isChecked());
		}
	};

	// 设置活动时间 type 0表示开始时间 1表示结束时间
	private void showDataTimeDialog(final int type) {
		if (eventStartCalendar == null || eventEndCalendar == null) {
			return;
		}
		Calendar selectedCalendar;
		if (type == EVENT_START_TIME_FLAG) {
			// Both calendars are null until the list reply has arrived and matched this event, so
			// opening a picker earlier does nothing. The clone keeps a cancelled dialog from changing
			// the stored time.
			selectedCalendar = (Calendar) eventStartCalendar.clone();
		} else {
			selectedCalendar = (Calendar) eventEndCalendar.clone();
		}

		// The date dialog's result goes straight into a time dialog, so one pick sets both date
		// and minute-level time on the same calendar.
		DatePickerDialog dateDilog = new DatePickerDialog(
				UmUserEventDetailConfigActivity.this, selectedCalendar);
		dateDilog
				.setCallBackListener(new com.welnevia.wabutler.view.DatePickerDialog.OnDateSetListener() {

					@Override
					public void setDate(Calendar calendar) {
						showTimeDialog(calendar);

					}

					private void showTimeDialog(Calendar calendar) {
						TimePickerDialog timeDialog = new TimePickerDialog(
								UmUserEventDetailConfigActivity.this, calendar);
						timeDialog
								.setCallBackListener(new com.welnevia.wabutler.view.TimePickerDialog.OnTimeSetListener() {

									@Override
									@SuppressLint("SimpleDateFormat")
									public void setTime(Calendar calendar) {
										long ms = calendar.getTimeInMillis();
										Date date = new Date(ms);
										if (type == EVENT_START_TIME_FLAG) {
											// A new start is stored without any check. Save then
											// rechecks the stored end against this start.
											eventStartCalendar = calendar;
											eventStartTimeName
													.setText(DATE_FORMAT
															.format(date));

										} else {
											// An end that fails the check is dropped, and the
											// previous end calendar and label stay as they were.
											boolean checkPass = eventDateTimeCheck(calendar);
											if (checkPass) {
												eventEndCalendar = calendar;
												eventEndTimeName
														.setText(DATE_FORMAT
																.format(date));
											}
										}
									}
								});
						timeDialog.show();
					}

				});
		dateDilog.show();
	}

	@Override
	public void callback(HttpParam param) {

		if (param instanceof UmShopEventListGet) {
			UmShopEventListGet.Response response = (UmShopEventListGet.Response) param
					.getResponse();
			// Only the first entry whose id equals this screen's event id is used. With no match
			// nothing is filled and the calendars stay null, so the pickers do nothing and saving
			// with long-term off returns false.
			if (response.getCode() == 0) {
				// 会员活动列表数据
				List<ShopEvent> ses = response.getData();
				String eventId = getEventId();
				for (ShopEvent se : ses) {
					String shopEventId = se.getEventId();
					if (TextUtils.equals(shopEventId, eventId)) {
						initUserEventDetailInfo(se);
						return;
					}
				}
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		} else if (param instanceof UmShopEventUpdate) {
			UmShopEventUpdate.Response response = (UmShopEventUpdate.Response) param
					.getResponse();
			if (response.getCode() != 0) {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		}

	}

	// 初始化View数据
	// UserEventDetail 活动详细信息
	private void initUserEventDetailInfo(ShopEvent se) {
		// 满多少元(开户赠送没有该项)
		if (userEventIndex != USER_EVENT_OPEN_DONATE) {
			// The open-account event has no threshold field, so its server value is never shown.
			threshold.setText(se.getToMoney());
		}

		// 赠送多少元
		giftAmount.setText(se.getGiveMoney());
		// 赠送多少积分
		giftIntegral.setText(se.getGivePoint());

		// 活动开始时间
		eventStartCalendar = new GregorianCalendar();
		// 活动结束时间
		eventEndCalendar = new GregorianCalendar();
		Date nowDate = new Date();
		eventStartCalendar.setTime(nowDate);
		eventEndCalendar.setTime(nowDate);
		// Defaults run from now to one calendar month later, such as the 15th of one month to the
		// 15th of the next. They stay if the event is long-term or its dates cannot be parsed.
		eventEndCalendar.add(Calendar.MONTH, 1);
		if (TextUtils.equals(se.getNoTimeLimit(), Constant.STATUS_OPEN)) {
			// 如果是长期有效
			longtermValidBtn.setChecked(true);
			setEventTimeViewVisibility(View.GONE);
			// The labels get the default times even while they are hidden. If the user then turns
			// long-term off, sensible values show and save.
			eventStartTimeName.setText(DATE_FORMAT.format(nowDate));
			eventEndTimeName.setText(DATE_FORMAT.format(new Date(eventEndCalendar
					.getTimeInMillis())));
		} else {
			// 设置起始时间，默认为当前时间和结束时间
			longtermValidBtn.setChecked(false);
			setEventTimeViewVisibility(View.VISIBLE);
			eventStartTimeName.setText(se.getStartDate());
			eventEndTimeName.setText(se.getEndDate());
			// Both strings are parsed before either calendar is set. If either parse fails, both
			// calendars keep the defaults while the labels still show the server's text.
			try {
				Date startDate = DATE_FORMAT.parse(se.getStartDate());
				Date endDate = DATE_FORMAT.parse(se.getEndDate());
				eventStartCalendar.setTime(startDate);
				eventEndCalendar.setTime(endDate);
			} catch (ParseException e) {
				// 后台返回日期格式不正确,采用默认时间
				Log.w("eventDetailConfig", "后台数据时间格式不正确,会员活动采用默认时间。即活动开始时间为当前时间，"
						+ "活动结束时间为当前时间后的一个月");
			}
		}

		// Runs last so that a closed event hides the time rows that the branch above may have just
		// shown.
		setEditStatus(openBtn.isChecked());
	}

}
