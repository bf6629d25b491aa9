/*
 * Edits one member rank's display name, upgrade points, discount percentage and open status for
 * the current user's shop. On creation it reads the rank index and open status from the launching
 * intent, looks up the shop id in the local database and requests the shop's rank list. The list
 * callback picks the entry whose rank id matches the index and fills the fields. The rankLoaded
 * flag is set only once that entry is shown, and it gates every save, so the toggle, the back key
 * and the left nav button send an update only after loading. The update callback only reports
 * failures.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserRankListGet;
import com.welnevia.wabutler.common.api.UmShopUserRankUpdate;
import com.welnevia.wabutler.common.attr.ShopUserRank;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.NumberPickerDialog;
import com.welnevia.wabutler.view.NumberPickerValues;

import java.util.List;

/**
 * 会员等级详细配置界面 包括普通会员等级，优质会员等级，VIP会员等级
 */
public class UmUserRankDetailConfigActivity extends Activity implements
		HttpRest.HttpClientCallback {

	// 等级对应的下标
	public static final String USER_RANK_INDEX = "userRankIndex";
	// 开启状态
	public static final String USER_OPEN_STATUS = "userOpenStatus";
	// 普通会员id
	public static final String USER_RANK_JUNIOR_ID = "01";
	// 优质会员id
	public static final String USER_RANK_MIDDLE_ID = "02";
	// VIP会员id
	public static final String USER_RANK_SENIOR_ID = "03";

	// 普通会员
	private static final int USER_RANK_JUNIOR = 0;
	// 优质会员
	private static final int USER_RANK_MIDDLE = 1;
	// VIP会员
	private static final int USER_RANK_SENIOR = 2;
	// 打折力度最大值
	private static final int DISCOUNT_SCALE_MAXVALUE = 100;
	// 打折力度最小值
	private static final int DISCOUNT_SCALE_MINVALUE = 1;

	/**
	 * Index into the title array and key for getRankId: 0 junior, 1 middle, 2 senior; defaults to
	 * junior when the intent carries none.
	 */
	private int userRankIndex;

	// 打开控件
	private ToggleButton applyBtn;
	private NavigationBarView navView;

	// 名称描述，升到我这级的积分（参与等级升级的积分）
	private EditText displayName, upgrade;
	
	// 打折力度选择控件
	private LinearLayout discountLinearLayout;
	private TextView discountScaleTextView;
	/**
	 * Whole-number percent, either from the picker (1 to 100) or truncated from the server value;
	 * it is sent back as its decimal string.
	 */
	private int discountScale;

	// 等级信息是否已加载
	private boolean rankLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_rank_detail_config);
		findViews();
		initData();
	}

	/**
	 * 获取控件句柄
	 */
	private void findViews() {
		navView = (NavigationBarView) findViewById(R.id.um_user_rank_detail_config_NavigationBarView);
		discountLinearLayout = (LinearLayout) findViewById(R.id.um_user_rank_detail_config_discount_scale_right);
		displayName = (EditText) findViewById(R.id.um_user_rank_detail_config_display_name_edit);
		upgrade = (EditText) findViewById(R.id.um_user_rank_detail_config_upgrade_integration_edit);
		discountScaleTextView = (TextView) findViewById(R.id.um_user_rank_detail_config_discount_scale_name);

		// 设置事件监听
		navView.getLeftBtn().setOnClickListener(listener);
		discountLinearLayout.setOnClickListener(listener);
		applyBtn = (ToggleButton) findViewById(R.id.um_user_rank_detail_config_open_btn);
		// The listener is attached before initNavViewInfo calls setChecked, so that first set
		// already runs through it.
		applyBtn.setOnCheckedChangeListener(changedListener);
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		// 初始化导航条信息
		initNavViewInfo();

		// 查询用户信息
		DBUtils dbUtils = new DBUtils(this);

		// Relies on queryUser returning a record for the stored user id. An empty shop id skips
		// the request, so the fields stay blank and rankLoaded stays false, which blocks every
		// later save.
		String shopId = dbUtils.queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();

		if (!TextUtils.isEmpty(shopId)) {
			UmShopUserRankListGet ui = new UmShopUserRankListGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	/**
	 * 初始导航条信息
	 */
	private void initNavViewInfo() {
		userRankIndex = getIntent().getIntExtra(USER_RANK_INDEX, USER_RANK_JUNIOR);
		String[] titles = getResources().getStringArray(R.array.um_user_rank_config_items);
		// The string array needs an entry for indexes 0 to 2; any other index from the intent
		// throws here.
		navView.setTitle(titles[userRankIndex]);
		if (userRankIndex == USER_RANK_JUNIOR) { // 普通会员等级不需要打开状态
			applyBtn.setVisibility(View.GONE);
		} else { // 其他会员等级需要显示打开状态
			boolean userOpenStatus = getIntent().getBooleanExtra(USER_OPEN_STATUS, false);
			applyBtn.setVisibility(View.VISIBLE);
			// setChecked runs before the list request is sent, so a change here fires the toggle
			// listener, which sends no update until the rank data has loaded.
			applyBtn.setChecked(userOpenStatus);
		}
	}

	/**
	 * 设置编辑按钮状态
	 * @param status 根据applyBtn的状态来决定是否开启
	 */
	private void setEditStatus(boolean status) {
		// For VIP the upgrade field stays locked while the other fields are editable whatever the
		// toggle says; the other ranks follow the toggle.
		if (userRankIndex == USER_RANK_SENIOR) {	// VIP会员
			displayName.setEnabled(true);
			upgrade.setEnabled(false);				// 不能编辑
			discountScaleTextView.setEnabled(true);
			discountLinearLayout.setEnabled(true);
		} else {
			displayName.setEnabled(status);
			upgrade.setEnabled(status);
			discountScaleTextView.setEnabled(status);
			discountLinearLayout.setEnabled(status);
		}
	}
	
	/**
	 * 初始化其他用户信息
	 * @param sur 会员等级信息
	 */
	private void initUserRankOtherInfo(ShopUserRank sur) {
		displayName.setText(sur.getName());
		if (userRankIndex == USER_RANK_SENIOR) {	// 设置VIP默认值
			upgrade.setText(getResources().getString(
					R.string.um_user_rank_detail_config_senior_upgrade_integration));
		} else {
			upgrade.setText(sur.getLevelup());
		}
		// Parses the server's discount string as a float and truncates it, so "85.5" becomes 85
		// and is shown as "85%". A non-numeric string throws NumberFormatException.
		discountScale = (int) Float.valueOf(sur.getDiscount()).floatValue();
		discountScaleTextView.setText(new StringBuilder(String.valueOf(discountScale)).append("%").toString());
		rankLoaded = true;
		
		// Applies the toggle state that initNavViewInfo already set from the intent.
		setEditStatus(applyBtn.isChecked());
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish;
		// A repeat count of 0 reacts only to the first event of a held key, so one press saves
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			updateUserRankDetailInfo();		// 更新远程数据
			this.finish();
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	/**
	 * 点击效应
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A quick repeat is dropped so it cannot open two pickers or send two updates.
			if(Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
				case R.id.um_user_rank_detail_config_discount_scale_right:
					showNumberDialog();
					break;
				case R.id.nav_left:
					updateUserRankDetailInfo();	// 更新远程数据
					UmUserRankDetailConfigActivity.this.finish();
					break;
				default:
					// Any other clicked view closes the screen without saving.
					UmUserRankDetailConfigActivity.this.finish();
					break;
			}
		}
	};

	/**
	 * 打开操作选择事件，选择打开，关闭
	 */
	private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Every toggle change after the rank data has loaded saves to the server at once.
			setEditStatus(applyBtn.isChecked());
			updateUserRankDetailInfo();
		}
	};

	/**
	 * 显示数字选择控件，用于选择折扣大小
	 */
	private void showNumberDialog() {
		NumberPickerValues values = new NumberPickerValues(DISCOUNT_SCALE_MAXVALUE,DISCOUNT_SCALE_MINVALUE,
				discountScale,R.string.um_user_rank_detail_config_discount_scale_picker_title_format);
		NumberPickerDialog numberDialog = new NumberPickerDialog(this, values, null);
		numberDialog.setCallBackListener(new NumberPickerDialog.OnNumberSetListener() {
			
			@Override
			public void setNumber(int number) {

				discountScaleTextView.setText(new StringBuilder(
						String.valueOf(number)).append("%").toString());
				// This only changes local state; the new percent reaches the server on the next
				// save from back, the left nav button or the toggle.
				discountScale = number; 
			}
		});
		numberDialog.show();
	}
	
	/**
	 * 更新显示信息到远程服务器
	 */
	private void updateUserRankDetailInfo() {
		if (!rankLoaded) {
			return;
		}
		// 查询用户信息
		DBUtils dbUtils = new DBUtils(this);

		String shopId = dbUtils.queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (!TextUtils.isEmpty(shopId)) { 
			ShopUserRank sur = new ShopUserRank();
			sur.setShopId(shopId);
			sur.setRankId(getRankId());
			sur.setName(displayName.getText().toString().trim());
			sur.setDiscount(String.valueOf(discountScale));
			// The VIP field shows a fixed resource string, so no levelup value is set on the
			// outgoing object.
			if (userRankIndex != USER_RANK_SENIOR) { // VIP会员不需要设置升级积分
				sur.setLevelup(upgrade.getText().toString().trim());
			}
			// For the junior rank the toggle is hidden and never set from the intent, so this
			// sends whatever checked state it already has.
			sur.setStatus(applyBtn.isChecked() ? Constant.STATUS_OPEN : Constant.STATUS_CLOSED);
			
			UmShopUserRankUpdate ui = new UmShopUserRankUpdate(sur);
			HttpRest.httpRequest(ui, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopUserRankListGet) { // 初始化用户信息信息
			
			UmShopUserRankListGet.Response response = (UmShopUserRankListGet.Response) param.getResponse();
			// Code 0 means success. If no entry matches the rank id, nothing is filled and
			// rankLoaded stays false, so no later save is sent.
			if(response.getCode() == 0) {
				List<ShopUserRank> surs = response.getData();
				String rankId = getRankId();
				for (ShopUserRank sur : surs) {
					if (TextUtils.equals(rankId, sur.getRankId())) {
						initUserRankOtherInfo(sur);
						break;
					}
				}
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
			
		} else if (param instanceof UmShopUserRankUpdate) { // 更新操作
			UmShopUserRankUpdate.Response response = (UmShopUserRankUpdate.Response) param.getResponse();
			if(response.getCode() != 0) {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 根据用户等级索引获取对应的等级id
	 * @return 等级id
	 */
	private String getRankId() {
		// An index outside 0 to 2 yields an empty id.
		String rankId = "";
		switch (userRankIndex) {
		case USER_RANK_JUNIOR:
			rankId = USER_RANK_JUNIOR_ID;
			break;
		case USER_RANK_MIDDLE:
			rankId = USER_RANK_MIDDLE_ID;
			break;
		case USER_RANK_SENIOR:
			rankId = USER_RANK_SENIOR_ID;
			break;
		}
		
		return rankId;
	}
}
