/*
 * Draws a gesture pad and runs one flow chosen by the from_type extra: unlocking, setting a new
 * pattern twice, verifying the old pattern before changing or disabling it, or setting a pattern
 * and returning it to the caller. GestureContentView reports each finished drawing through
 * onGestureCodeInput. That method branches on type, compares against the pattern loaded in
 * initView, and updates the tip, the reset text and the LockIndicator preview. initView must run
 * before initDatas, because the titles and the callback use the views and the stored pattern it
 * loads.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.view.GestureContentView;
import com.welnevia.wabutler.view.GestureDrawline;
import com.welnevia.wabutler.view.LockIndicator;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 设置手势密码
 * 
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

	// 保存手势状态为正常
	public static final int POINT_STATE_NORMAL = 0;

	// 保存手势状态为选中
	public static final int POINT_STATE_SELECTED = 1;

	// 保存手势状态为错误
	public static final int POINT_STATE_WRONG = 2;

	// 首次是否输入
	private boolean mIsFirstInput = true;

	// 首次输入的密码
	private String mFirstPassword = null;

	// 正确的手势密码
	private String gestureString;

	private UserSharePrefence sharePrefence;

	private DBUtils dbUtils;

	// 手机锁屏图案的显示
	private LockIndicator mLockIndicator;

	// 提示文本
	private TextView mTextTip;

	private TextView mTextReset;
	private TextView text_login_pw;

	private FrameLayout mGestureContainer;

	private GestureContentView mGestureContentView;
	private NavigationBarView ges_Navi;

	// intent 中 from_type 传入的来源类型
	private int type;

	// 是否截图
	public static boolean take_pic = false;

	// 密码错误次数
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		initView();
		initDatas();

	}

	private void initView() {
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		// The pattern is read once here, and every later comparison in the callback uses this
		// snapshot, so a pattern saved elsewhere while this screen is open is not seen.
		gestureString = sharePrefence.getGestureString();
		ges_Navi = (NavigationBarView) findViewById(R.id.gestureedit_Navi);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		text_login_pw = (TextView) findViewById(R.id.text_login_pw);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextReset.setClickable(false);

		ges_Navi.getLeftBtn().setOnClickListener(this);
		mTextReset.setOnClickListener(this);
		text_login_pw.setOnClickListener(this);
	}

	private void initDatas() {
		if (getIntent() != null) {
			// Without the extra, type is -1, which no branch below or in the callback handles, so
			// drawings then only pass through the length check.
			type = getIntent().getIntExtra("from_type", -1);
		}

		// Types 0 and 2 hide the back button, and onClick and onBackPressed also refuse to leave
		// for these two. The unlock screen can therefore only be left by drawing the right pattern
		// or by failing three times.
		if (type == 0) {// 0为手势解锁，成功后进入店铺列表
			ges_Navi.setTitle("手势解锁");
			mTextReset.setText("请输入手势密码");
			ges_Navi.getLeftBtn().setVisibility(View.GONE);
		} else if (type == 1) {// 1为设置手势密码
			ges_Navi.setTitle("设置手势密码");
			ges_Navi.getLeftBtn().setVisibility(View.VISIBLE);
		} else if (type == 2) {// 2为手势解锁，成功后直接关闭
			ges_Navi.setTitle("手势解锁");
			mTextReset.setText("请输入手势密码");
			ges_Navi.getLeftBtn().setVisibility(View.GONE);
		} else if (type == 3 || type == 4) {
			ges_Navi.setTitle("手势密码验证");
			text_login_pw.setVisibility(View.VISIBLE);
			ges_Navi.getLeftBtn().setVisibility(View.VISIBLE);
		} else if (type == 5) {
			ges_Navi.setTitle("设置手势密码");
			mTextReset.setText("请设置手势密码");
			ges_Navi.getLeftBtn().setVisibility(View.VISIBLE);
		}

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

						// A code shorter than four characters is rejected before any branch runs,
						// so a short stroke never counts as a failed attempt or as the first entry
						// of a new pattern.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#ff3333'>最少连接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(0L);
							return;
						}

						if (type == 0 || type == 2) {// 手势解锁
							if (gestureString.equals(inputCode)) {
								Toast.makeText(GestureEditActivity.this, "解锁成功",
										Toast.LENGTH_SHORT).show();
								mGestureContentView.clearDrawlineState(0L);
								if (type == 0) {
									Intent intent = new Intent(
											GestureEditActivity.this,
											MyShopListInfoActivity.class);
									intent.putExtra("from_type", 0);
									startActivity(intent);
								}
								finish();
							} else {
								count++;
								// count reaches 3 on the third wrong pattern, and the tip shows 3
								// - count remaining chances: 2 after the first miss, 1 after the
								// second.
								if (count == 3) {
									Toast.makeText(GestureEditActivity.this,
											"输入错误，请重新登录", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setClass(GestureEditActivity.this,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									// Storing "0" together with the cleared task sends the user to
									// login with the gesture lock disabled.
									sharePrefence.setGestureString("0");// 0为手势密码已关闭
									finish();
								}
								mTextReset.setClickable(true);
								mTextReset.setText("手势密码错误，请重新输入，还有"
										+ (3 - count) + "次机会");
								Animation shake = AnimationUtils.loadAnimation(
										GestureEditActivity.this, R.anim.shake); // 加载动画资源文件
								mTextTip.startAnimation(shake); // 给组件播放动画效果
								mGestureContentView.clearDrawlineState(1300L);
							}

						} else if (type == 1) {// 第一次设置手势密码或者点击关闭手势密码后重新设置
							// The first drawing is only remembered and previewed in the
							// LockIndicator; nothing is saved until a second drawing matches it.
							if (mIsFirstInput) {
								mFirstPassword = inputCode;
								updateCodeList(inputCode);
								mGestureContentView.clearDrawlineState(0L);
								mTextReset.setClickable(true);
								mTextReset.setText("请再次设置手势密码");
							} else {
								if (inputCode.equals(mFirstPassword)) {
									sharePrefence.setGestureString(inputCode);// 保存刚设置的手势密码
									Toast.makeText(GestureEditActivity.this,
											"设置成功", Toast.LENGTH_SHORT).show();
									mGestureContentView.clearDrawlineState(0L);
									finish();
								} else {
									mTextTip.setText(Html
											.fromHtml("<font color='#ff3333'>与上一次绘制不一致，请重新绘制</font>"));
									Animation shake = AnimationUtils
											.loadAnimation(
													GestureEditActivity.this,
													R.anim.shake); // 加载动画资源文件
									mTextTip.startAnimation(shake); // 给组件播放动画效果
									mGestureContentView
											.clearDrawlineState(1300L);
								}
							}
							// The flag is set after both entries, so once a first pattern exists,
							// every later drawing is a confirmation attempt. Only the reset text,
							// which sets the flag back to true, starts over with a new first
							// pattern.
							mIsFirstInput = false;
						} else if (type == 3 || type == 4) {// 在手势密码界面点击修改手势密码或者点击关闭手势密码，进入校验旧手势密码
							if (gestureString.equals(inputCode)) {
								Toast.makeText(GestureEditActivity.this, "手势验证成功",
										Toast.LENGTH_SHORT).show();
								mGestureContentView.clearDrawlineState(0L);
								// Type 3 opens this activity again in set mode (from_type 1) and
								// closes itself. The new pattern is therefore drawn on a fresh
								// instance with its own count and first-entry state.
								if (type == 3) {
									Intent intent = new Intent(
											GestureEditActivity.this,
											GestureEditActivity.class);
									intent.putExtra("from_type", 1);
									startActivity(intent);// 进入设置手势界面
								}
								if (type == 4) {
									// Type 4 turns the lock off by storing "0", and
									// GestureActivity shows the new state when it resumes.
									sharePrefence.setGestureString("0");// 0为手势密码已关闭

								}
								finish();
							} else {
								count++;
								// In the verify flows, three misses only close the screen; unlike
								// the unlock flow, the stored pattern is left unchanged and no
								// login screen is started.
								if (count == 3) {
									Toast.makeText(GestureEditActivity.this,
											"手势密码错误，返回设置手势密码界面",
											Toast.LENGTH_SHORT).show();
									finish();
								}
								mTextReset.setClickable(true);
								mTextReset.setText("手势密码错误，请重新输入，还有"
										+ (3 - count) + "次机会");
								Animation shake = AnimationUtils.loadAnimation(
										GestureEditActivity.this, R.anim.shake); // 加载动画资源文件
								mTextTip.startAnimation(shake); // 给组件播放动画效果
								mGestureContentView.clearDrawlineState(1300L);
							}
						} else if (type == 5) {// 设置手势密码并将结果返回给调用方
							if (mIsFirstInput) {
								mFirstPassword = inputCode;
								updateCodeList(inputCode);
								mGestureContentView.clearDrawlineState(0L);
								mTextTip.setText("绘制解锁图案");
								mTextReset.setClickable(true);
								mTextReset.setText("请再次设置手势密码");
							} else {
								if (inputCode.equals(mFirstPassword)) {
									mGestureContentView.clearDrawlineState(0L);
									Intent intent = new Intent();
									// The confirmed pattern goes back to the caller under the
									// "gerture_line" key with RESULT_OK instead of being written
									// to preferences.
									intent.putExtra("gerture_line", inputCode);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									mTextTip.setText(Html
											.fromHtml("<font color='#ff3333'>与上一次绘制不一致，请重新绘制</font>"));
									Animation shake = AnimationUtils
											.loadAnimation(
													GestureEditActivity.this,
													R.anim.shake); // 加载动画资源文件
									mTextTip.startAnimation(shake); // 给组件播放动画效果
									mGestureContentView
											.clearDrawlineState(1300L);
								}
							}
							mIsFirstInput = false;
						}
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
		// The preview starts out empty.
		updateCodeList("");
	}

	/**
	 * 更新手势密码
	 */
	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.nav_left:// 返回
			if (type != 2 && type != 0) {
				finish();
			}
			break;
		case R.id.text_reset:
			// This starts over: the next drawing becomes the first entry again and replaces
			// mFirstPassword, and the preview is cleared.
			mIsFirstInput = true;
			updateCodeList("");
			mTextTip.setText("绘制解锁图案");
			break;
		case R.id.text_login_pw:
			// Fetches the locally stored user and passes its plain password and the current type
			// to the verification dialog. PassWordChangeActivity keeps this stored password in
			// step after a successful change.
			HtUser user = dbUtils.queryHtUser(sharePrefence.getUserId());
			String psw = user.getPasswordNotEncrypt();
			Utils.showLoginVertifyDialog(GestureEditActivity.this, psw, type);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (type != 2 && type != 0) {
			super.onBackPressed();
		}
	}

	/**
	 * 检查输入的密码是否符合要求
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// TextUtils.isEmpty also covers null, so a null code is rejected instead of reaching
		// length().
		return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
	}

}
