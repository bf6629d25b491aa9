/*
 * Scans a member's QR code with the camera while an amount is typed on an on-screen keypad, then
 * performs the operation chosen by type. Camera setup depends on the preview surface: onResume
 * opens the driver at once if the surface exists, otherwise surfaceCreated does it. onPause stops
 * the decode handler and closes the driver. A decoded code is checked for format and age, then
 * UmUserIndexGet looks up the member. If the typed amount is valid, UmCount is sent right away
 * with operator type "1"; otherwise UmKeyBoardActivity is opened to collect the amount. Every
 * response path ends this activity.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmSuccessActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmCount;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.KeyBoardView;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.ViewfinderViewWithKeyBoard;
import com.welnevia.wabutler.zxing.InactivityTimer;
import com.welnevia.wabutler.zxing.KeyBoardWithScanActivityHandler;
import com.welnevia.wabutler.zxing.KeyBoardWithScanCameraManager;

import java.io.IOException;
import java.util.Vector;

public class UmKeyBoardWithScanActivity extends Activity implements SurfaceHolder.Callback,
		HttpRest.HttpClientCallback {

	public static final String TYPE = "type";
	/**
	 * The beep plays at 0.10 on both channels, and the vibration lasts 200 ms.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	private int type = 0;
	private boolean hasSurface;
	/**
	 * Passed to the decode handler when it is created; this class only ever assigns null to them,
	 * so the handler always receives null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Null while paused. initCamera creates it, and getHandler exposes it.
	 */
	private KeyBoardWithScanActivityHandler handler;
	private NavigationBarView navView;
	private ViewfinderViewWithKeyBoard viewfinderView;
	private KeyBoardView keyBoard;
	private Dialog loadingDialog;
	private UserInfo userInfo;
	DBUtils dbUtils;
	/**
	 * The member id taken from an accepted scan; it stays null until a scan succeeds.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_keyboard_with_scan);
		// Must run before get() is used in initCamera or onPause.
		KeyBoardWithScanCameraManager.init(getApplication());
		type = getIntent().getIntExtra(TYPE, 1);
		viewfinderView = (ViewfinderViewWithKeyBoard) findViewById(R.id.um_keyboard_with_scan_viewfinder);
		navView = (NavigationBarView) findViewById(R.id.um_keyboard_with_scan_capture_Navi);
		keyBoard = (KeyBoardView) findViewById(R.id.um_keyboard_with_scan_keyboard);
		navView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switches to manual entry in UmInputActivity, keeping the same type, and closes the
		// scanner.
		navView.getEditBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UmKeyBoardWithScanActivity.this,
						UmInputActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			}
		});
		navView.getEditBtn().setVisibility(View.VISIBLE);
		navView.setEditText("手动输入");
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		dbUtils = new DBUtils(this);
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		initView();
	}

	private void initView() {
		if (type == 1) {
			navView.setTitle("加积分");
			keyBoard.setText("增加积分数");
		} else if (type == 2) {
			navView.setTitle("减积分");
			keyBoard.setText("减少积分数");
		} else if (type == 3) {
			navView.setTitle("充值");
			keyBoard.setText("充值金额 - 不含赠送");
		} else if (type == 4) {
			navView.setTitle("消费");
			keyBoard.setText("消费金额 - 折扣前");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.um_keyboard_with_scan_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface is true only between surfaceCreated and surfaceDestroyed. If the surface
		// survived the pause, the camera reopens here; otherwise the registered callback opens it
		// once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		decodeFormats = null;
		characterSet = null;
		// The beep is on only in normal ringer mode; in silent or vibrate mode a scan only
		// vibrates.
		playBeep = true;
		AudioManager mAudioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (mAudioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and dropped before the driver closes, so no decoding runs
			// against a closed camera.
			handler.quitSynchronously();
			handler = null;
		}
		KeyBoardWithScanCameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Called with each decoded barcode; every rejection shows a toast and closes the screen.
	 */
	public void handleDecode(Result obj) {
		String resultString = obj.getText();
		if ("".equals(userId)) {
			Toast.makeText(UmKeyBoardWithScanActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 二维码内容为base64编码的“时间戳,用户Id”，5分钟后过期
			String[] results = Utils.base64_decode(resultString).split(",");
			if (results.length == 2) {
				long expireTime;
				try {
					expireTime = Long.parseLong(results[0]);
				} catch (NumberFormatException e) {
					Toast.makeText(UmKeyBoardWithScanActivity.this, "无效的二维码！",
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				long currentTime = System.currentTimeMillis();
				// Rejects a code older than 300000 ms. A time from 6 minutes ago gives 360000 and
				// fails; one from 4 minutes ago gives 240000 and passes.
				if (currentTime - expireTime > 300000L) {
					Toast.makeText(UmKeyBoardWithScanActivity.this, "当前的二维码已过期！",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Activity is recorded and the beep and vibration play only for accepted
					// codes.
					inactivityTimer.onActivity();
					playBeepSoundAndVibrate();
					// Stored in the field so callback can pass it to the next screen.
					userId = results[1];
					String shopId = userInfo.getUser_shop_id();
					UmUserIndexGet uuig = new UmUserIndexGet(shopId, userId);
					HttpRest.httpRequest(uuig, this);
				}
			} else {
				Toast.makeText(UmKeyBoardWithScanActivity.this, "无效的二维码！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Shows a loading dialog that callback dismisses when the UmCount response arrives; the
	 * operator type is fixed at "1" for scanned operations.
	 */
	protected void doCount(String userId) {
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		String shopId = userInfo.getUser_shop_id();
		String amount = keyBoard.getText();
		String operator = userInfo.getUser_account();
		UmCount umCount = new UmCount(shopId, userId, type, amount, operator,
				"1");
		HttpRest.httpRequest(umCount, this);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Any failure to open the camera returns without creating a handler, so nothing decodes
		// until a later resume opens it.
		try {
			KeyBoardWithScanCameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused, so repeated resume or surfaceCreated calls never stack
		// handlers.
		if (handler == null) {
			handler = new KeyBoardWithScanActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Makes sure initCamera runs once per created surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderViewWithKeyBoard getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is created once and reused. If the beep resource fails to load, the player
		// stays null and playBeepSoundAndVibrate only vibrates.
		if (playBeep && mediaPlayer == null) {
			// The volume keys then control the music stream, which is the stream the beep plays
			// on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each beep so the prepared player can start again on the next scan.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmCount) {
			// doCount, the only place here that sends UmCount, created this dialog.
			loadingDialog.dismiss();
			UmCount.Response response = (UmCount.Response) param.getResponse();
			if (response.getCode() == 0) {
				ShopLog shopLog = response.getObj();
				Intent intent = new Intent(this, UmSuccessActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopLog", shopLog);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Utils.ShowToast(this, response.getMsg(), 0);
			}
			// The screen closes after any UmCount result, success or failure.
			finish();
		} else if (param instanceof UmUserIndexGet) {
			UmUserIndexGet.Response response = (UmUserIndexGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// With no valid amount typed yet, the member id and operator type "1" go to
				// UmKeyBoardActivity, which collects the amount for the same operation.
				if (!keyBoard.isValidAmount()) {
					Intent intent = new Intent(this, UmKeyBoardActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("userId", userId);
					intent.putExtra("shopUserInfo", response.getObj());
					intent.putExtra("operatorType", "1");
					startActivity(intent);
					finish();
				} else {
					doCount(userId);
				}
			} else {
				Utils.ShowToast(this, response.getMsg(), 0);
				finish();
			}
		}
	}

}
