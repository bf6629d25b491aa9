/*
 * Runs the gesture-pattern screen in one of several modes chosen by the integer extra "from_type":
 * 0 and 2 unlock against the saved gesture, 1 records a new gesture that must be drawn twice the
 * same way, and 3 and 4 check the saved gesture before going on. Each finished drawing reaches the
 * GestureContentView callback as a code string. The callback checks its length and then branches
 * on type. It shares mIsFirstInput, mFirstPassword and count with the reset button handler in
 * onClick.
 */
package com.welnevia.wabutler.ui.account;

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
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.LoginActivity;
import com.welnevia.wabutler.ui.MainActivity;
import com.welnevia.wabutler.view.GestureContentView;
import com.welnevia.wabutler.view.GestureDrawline;
import com.welnevia.wabutler.view.LockIndicator;
import com.welnevia.wabutler.view.NavigationBarView;

public class GestureEditActivity extends Activity implements View.OnClickListener{

	private NavigationBarView ges_Navi;
	/**
	 * 手势密码输入界面
	 */
	private FrameLayout mGestureContainer;

	/**
	 * 手势的绘制
	 */
	private GestureContentView mGestureContentView;

	/**
	 *  手势的滑动路径
	 */
	private  LockIndicator mLockIndicator;

	/**
	 * 上方文字提示
	 */
	private TextView mTextTip;

	/**
	 * 手势重置
	 */
	private TextView mTextReset;
	
	/**
	 * 密码登录
	 */
	private TextView text_login_pw;

	/**
	 * 第一次输入手势
	 */
	private boolean mIsFirstInput = true;

	/**
	 * 保存第一步输入的手势
	 */
	private String mFirstPassword = null;

	/**
	 * Value of the "from_type" extra, or -1 when it is absent. A -1 matches no title branch, and
	 * in the callback it passes the length check but triggers no action.
	 */
	private int type;
	private UserSharePrefence sharePrefence;//本地化类
	private DBUtils dbUtils;
	/**
	 * Saved gesture, read once in setUpViews. Every later comparison uses this copy, so a gesture
	 * saved elsewhere while this screen is open is not seen.
	 */
	private String gestureString;
	
	/**
	 * Failed attempts in modes 0, 2, 3 and 4. It is never reset, and the third failure ends the
	 * screen.
	 */
	private int count=0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		Intent intent = getIntent();
		if (intent != null) {
			type = getIntent().getIntExtra("from_type", -1);
		}
		setUpViews();
	}

	/**
	 * 负责初始化控件
	 */
	private void setUpViews() {
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);

		gestureString = sharePrefence.getGestureString();
		
		ges_Navi = (NavigationBarView) findViewById(R.id.gestureedit_Navi);
		ges_Navi.getLeftBtn().setOnClickListener(this);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		text_login_pw = (TextView) findViewById(R.id.text_login_pw);
		mTextReset.setOnClickListener(this);
		text_login_pw.setOnClickListener(this);
		// Reset stays disabled until a first pattern is recorded or a wrong pattern is drawn.
		mTextReset.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		if (type == 0) {//登录手势
			ges_Navi.setTitle("手势解锁");
			mTextReset.setText("请输入手势密码");
		} else if (type == 1) {//设置手势密码
			ges_Navi.setTitle("设置手势密码");
		} else if (type == 2) {
			ges_Navi.setTitle("手势解锁");
			mTextReset.setText("请输入手势密码");
		} else if (type == 3 || type == 4) {//手势密码验证
			ges_Navi.setTitle("手势密码验证");
			text_login_pw.setVisibility(View.VISIBLE);
		}
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

						// Needs at least 4 characters. A 3-point drawing is cleared at once and
						// does not add to count.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#ff3333'>最少链接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(0L);
							return;
						}
						// Modes 0 and 2 skip this block and fall through to the unlock comparison
						// at the bottom.
						if(type != 0 && type != 2){
							if (type == 1) {
								if (mIsFirstInput) {

									mFirstPassword = inputCode;
									// Shows the first pattern on the small indicator as a
									// reference for the second drawing.
									updateCodeList(inputCode);
									mGestureContentView.clearDrawlineState(0L);
									mTextReset.setClickable(true);
									mTextReset.setText("请再次设置手势密码");
								} else {
									if (inputCode.equals(mFirstPassword)) {
										sharePrefence.setGestureString(inputCode);
										sharePrefence.setAutoLogin(true);
										Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
										mGestureContentView
												.clearDrawlineState(0L);
										finish();
									} else {
										mTextTip.setText(Html
														.fromHtml("<font color='#ff3333'>与上一次绘制不一致，请重新绘制</font>"));
										// 左右移动动画
										Animation shakeAnimation = AnimationUtils
												.loadAnimation(GestureEditActivity.this,
														R.anim.shake);
										mTextTip.startAnimation(shakeAnimation);
										// 保持绘制的线，1.3秒后清除
										mGestureContentView
												.clearDrawlineState(1300L);
									}
								}
								// Set after both branches, so after a mismatch the next drawing is
								// still compared with mFirstPassword. Only the reset button starts
								// the two-step entry over.
								mIsFirstInput = false;
							} else if(type == 3 || type == 4){//验证手势
								if (gestureString.equals(inputCode)) {
									Toast.makeText(GestureEditActivity.this, "手势验证成功", Toast.LENGTH_SHORT).show();
									mGestureContentView.clearDrawlineState(0L);
									if(type == 3){
										// Mode 3 reopens this screen in mode 1, so a successful
										// check leads straight into setting a new gesture.
										Intent intent = new Intent(GestureEditActivity.this,GestureEditActivity.class);
										intent.putExtra("from_type", 1);
										startActivity(intent);
									}
									if(type == 4){
										// Mode 4 overwrites the saved gesture with the string "0"
										// after a successful check.
										sharePrefence.setGestureString("0");
									}
									finish();
								}else{
									count++;
									// Example: a first miss sets count to 1 and shows 2 chances
									// left. The third miss sets count to 3 and finishes the
									// screen.
									if(count == 3){
										Toast.makeText(GestureEditActivity.this, "手势密码错误，返回设置手势密码界面", Toast.LENGTH_SHORT).show();
										finish();
									}
									mTextReset.setClickable(true);
									mTextReset.setText("手势密码错误，请重新输入，还有"+(3-count)+"次机会");
									// 左右移动动画
									Animation shakeAnimation = AnimationUtils
											.loadAnimation(GestureEditActivity.this,
													R.anim.shake);
									mTextTip.startAnimation(shakeAnimation);
									// 保持绘制的线，1.3秒后清除
									mGestureContentView.clearDrawlineState(1300L);
								}
							}
						}else if (gestureString.equals(inputCode)) {
							Toast.makeText(GestureEditActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
							mGestureContentView.clearDrawlineState(0L);
							// Only mode 0 goes on to MainActivity. Mode 2 just finishes and
							// returns to whatever started it.
							if(type == 0){
								Intent intent = new Intent(GestureEditActivity.this, MainActivity.class);
								intent.putExtra("from_type", 0);
								startActivity(intent);
							}
							finish();
						}else{
							count++;
							if(count == 3){
								Toast.makeText(GestureEditActivity.this, "输入错误，请重新登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(GestureEditActivity.this, LoginActivity.class);
								startActivity(intent);
								// After the third failed unlock, the saved gesture is replaced
								// with "0" and the user is sent to LoginActivity.
								sharePrefence.setGestureString("0");
								finish();
							}
							mTextReset.setClickable(true);
							mTextReset.setText("手势密码错误，请重新输入，还有"+(3-count)+"次机会");
							// 左右移动动画
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureEditActivity.this,
											R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
							// 保持绘制的线，1.3秒后清除
							mGestureContentView.clearDrawlineState(1300L);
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
		// Clears the indicator so no path shows before the first drawing.
		updateCodeList("");
	}
	/**
	 * 更新状态
	 * 
	 * @param inputCode
	 */
	private void updateCodeList(String inputCode) {
		// The indicator draws the path the code string describes. An empty string clears it.
		mLockIndicator.setPath(inputCode);
	}
	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too quick are ignored, so a double tap
		// cannot finish twice or open two dialogs.
		if(!Utils.isFastDoubleClick()){
			switch (v.getId()) {
			/*返回*/
			case R.id.nav_left:
				finish();
				break;
				/*手势密码重置*/
			case R.id.text_reset:
				// Restarts the two-step entry. mFirstPassword keeps its old value until the next
				// first drawing overwrites it.
				mIsFirstInput = true;
				updateCodeList("");
				mTextTip.setText("绘制解锁图案");
				break;
				/*密码登录*/
				case R.id.text_login_pw:
					// This button is only made visible in modes 3 and 4. It loads the user by the
					// saved id and hands that password and the mode to the verification dialog.
					UserInfo user = dbUtils.queryUser(sharePrefence.getUserId());
					Utils.showLoginVertifyDialog(GestureEditActivity.this,user.getUser_pw(),type);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 输入的密码是否符合规范<br>
	 * 这里只作位数判断
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// Checks length only. Empty and null input count as too short.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4)
			return false;
		return true;
	}

}
