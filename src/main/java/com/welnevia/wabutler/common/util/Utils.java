/*
 * Static helpers used across the app. They cover toasts that always end up on the main thread, and
 * loading, countdown and two-button dialogs built on one private builder. There is a password
 * check that reopens or closes the calling screen, checks and masking of input text, and reads of
 * package, device and service state. The file helpers share one rule: sdFile resolves a relative
 * path under Constant.SD_DIR, while the list and existence checks for cached page files work under
 * Constant.ASSETS_FILE. The only shared mutable state is lastClickTime, which isFastDoubleClick
 * reads and writes with no lock.
 */
package com.welnevia.wabutler.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * 工具类: toasts and dialogs, input checks, app and device facts, and the files the web pages
 * cache under Constant.ASSETS_FILE.
 */
public class Utils {
	/** Two clicks closer together than this count as one. */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * Starting one interval in the past makes the first call's gap now + 500, which is never below
	 * the limit, so the first click always passes.
	 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	/** The buttons of a two-button dialog. */
	public interface DialogCallback {
		/**
		 * Runs after the dialog has been dismissed, for the positive button; its label depends on
		 * the caller, so for openBluetoothDialog it is 知道了.
		 */
		void sure();

		/**
		 * Runs after dismissal for the negative button, whose label also differs per caller, for
		 * example 去设置 in openBluetoothDialog.
		 */
		void cancel();
	}

	/** Shows a toast; from another thread (a print or push callback) it is shown on the main thread. */
	public static void ShowToast(final Context context, final String msg, final int duration) {
		// myLooper() is null on a thread without a looper, and that case also takes the posting
		// branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			// The toast is built only when the posted runnable runs, so the context must still be
			// usable at that later moment.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	/**
	 * 创建正在加载的对话框: a spinning image on a transparent, unframed dialog that back and outside
	 * taps do not close. The caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context) {
		// The view is inflated with a null parent because the dialog itself becomes its container
		// in setContentView below.
		View v = LayoutInflater.from(context).inflate(R.layout.zh_loading_dialog, null);
		ImageView stateImg = (ImageView) v.findViewById(R.id.zh_dialogimg);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.zh_loading_animation);
		stateImg.startAnimation(animation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}

	/**
	 * A loading notice that counts down from totalTime milliseconds in whole seconds and closes
	 * itself at zero. The caller shows it.
	 */
	public static Dialog createCountDownDialog(Context context, int totalTime) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		final TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(40, 40, 40, 40);
		text.setBackgroundColor(0xcc000000);
		text.setTextColor(0xffffffff);
		// Integer division shows whole seconds, so totalTime 10500 shows 10.
		text.setText("网络较慢，正在加载中，请稍候" + totalTime / 1000 + "秒");
		dialog.setContentView(text);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final CountDownTimer timer = new CountDownTimer(totalTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining time is truncated the same way, so 2999 ms left shows 2.
				text.setText("网络较慢，正在加载中，请稍候" + millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// The dismiss listener cancels the timer, so this runs only while the dialog was
				// never dismissed; the check still avoids dismissing a dialog that is not showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		// The countdown starts when the dialog appears, not when it is built, so a caller that
		// shows it later still sees the full time.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				timer.start();
			}
		});
		// Cancelling on an early dismissal stops further ticks from rewriting a closed dialog and
		// stops onFinish from running.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				timer.cancel();
			}
		});
		return dialog;
	}

	/**
	 * Shared builder for the four yes/no dialogs; a null title leaves it out. Back does not close
	 * the dialog, so only the two buttons end it. Each button dismisses before calling back, so
	 * the callback can open another dialog, and callback must not be null or the click throws.
	 */
	private static void showTwoButtonDialog(Context context, String title, String msg, String sureText,
											String cancelText, final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.sure();
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.cancel();
			}
		});
		builder.show();
	}

	/** Asks a yes/no question: 确定 calls sure(), 取消 calls cancel(). */
	public static void createChooseDialog(Context context, String msg, DialogCallback callback) {
		showTwoButtonDialog(context, "提示", msg, "确定", "取消", callback);
	}

	/** Offers to call tel: 呼叫 calls sure(), 取消 calls cancel(). */
	public static void createContactDialog(Context context, String tel, DialogCallback callback) {
		showTwoButtonDialog(context, "联系电话", tel, "呼叫", "取消", callback);
	}

	/** Bluetooth is off: 知道了 calls sure(), 去设置 calls cancel(). */
	public static void openBluetoothDialog(Context context, DialogCallback callback) {
		showTwoButtonDialog(context, "提示", "蓝牙未打开，请先打开蓝牙", "知道了", "去设置", callback);
	}

	/** The camera could not be opened: 去设置 calls sure(), 取消 calls cancel(). */
	public static void cameraPermissionMentionDialog(Context context, DialogCallback callback) {
		showTwoButtonDialog(context, "提示", "无法打开相机，请在设置中允许蛙管家使用相机", "去设置", "取消", callback);
	}

	/**
	 * 用登录密码验证: instead of the old gesture, the login password is typed. On a match type 3
	 * opens the same screen to set a new gesture (from_type 1) and type 4 turns the gesture lock
	 * off; the screen then closes.
	 */
	public static void showLoginVertifyDialog(final Activity activity, final String password, final int type) {
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setHint("请输入登录密码");
		new AlertDialog.Builder(activity)
				.setTitle("验证登录密码")
				.setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String typed = input.getText().toString().trim();
						// A null or empty stored password rejects every input, an empty one
						// included.
						if (TextUtils.isEmpty(password) || !password.equals(typed)) {
							ShowToast(activity, "登录密码错误", Toast.LENGTH_SHORT);
							return;
						}
						ShowToast(activity, "验证成功", Toast.LENGTH_SHORT);
						if (type == 3) {
							// Starts a new copy of the calling activity's own class, so this path
							// works only when called from the gesture screen itself.
							Intent intent = new Intent(activity, activity.getClass());
							intent.putExtra("from_type", 1);
							activity.startActivity(intent);
						} else if (type == 4) {
							new UserSharePrefence(activity).setGestureString("0");
						}
						// Any matching password closes the calling screen, also for a type other
						// than 3 or 4.
						activity.finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * True when the previous accepted call was less than FAST_CLICK_INTERVAL ago; calls at the
	 * same instant, or after the clock went back, are not double clicks.
	 */
	public static boolean isFastDoubleClick() {
		// elapsedRealtime counts from boot and does not move when the wall clock is set.
		long now = SystemClock.elapsedRealtime();
		long interval = now - lastClickTime;
		// Example: clicks at 1000 and 1300 ms give 300, a double click, and lastClickTime stays at
		// 1000; a third click at 1600 gives 600 and passes.
		if (0 < interval && interval < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * The local file name for a URL (or any key): the MD5 of the whole text in hex, so different
	 * URLs, query strings included, never share a cache file.
	 */
	public static String getFilenameFromURL(String url) {
		// Null and empty keys give "" instead of a hash.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		return PayUtil.encodeByMD5(url);
	}

	/** Masks the middle four digits of an 11-digit mobile number: 138****5678. Other text is kept. */
	public static String formatTel(String tel) {
		if (tel == null) {
			return "";
		}
		// Example: 13812345678 keeps 138, replaces 1234 and keeps 5678 from index 7 on.
		if (tel.length() == 11 && TextUtils.isDigitsOnly(tel)) {
			return tel.substring(0, 3) + "****" + tel.substring(7);
		}
		return tel;
	}

	/** True exactly when Integer.parseInt accepts the text. */
	public static boolean isInteger(String str) {
		if (str == null) {
			return false;
		}
		try {
			// A leading + or - is accepted; spaces and values outside the int range are not, so
			// "2147483648" gives false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True exactly when Double.parseDouble accepts the text ("12." included). */
	public static boolean isDouble(String str) {
		if (str == null) {
			return false;
		}
		try {
			// parseDouble also accepts surrounding whitespace, NaN, Infinity and a d or f suffix,
			// so all of these count as true.
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Deletes a file; for a folder, deletes everything inside it and keeps the folder itself, so
	 * a download folder can be emptied and written again.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error or a folder that cannot be read, and then
			// nothing inside is deleted.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// The recursive call empties a subfolder so that child.delete can then remove
					// it. For a plain file the recursive call has already deleted it, and the
					// second delete just returns false.
					deleteFile(child);
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Matches on the fully qualified class name alone, against every entry the system reports.
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From Android 8 on, getRunningServices reports only the caller's own services, which
		// still covers this app's own services.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (serviceClassName.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** 数字菜单服务是否在运行 */
	public static boolean isDigitalServiceWork(Context context) {
		return isServiceRunning(context, "com.welnevia.wabutler.common.service.DigitalMenuService");
	}

	/** Base64 text to the UTF-8 string it encodes; "" when it is not Base64. */
	public static String base64_decode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Base64.DEFAULT allows line breaks in the input. Bytes that are not valid UTF-8
			// become replacement characters instead of raising an error.
			return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * The device's ANDROID_ID; where there is none, a random id made once and kept in the app's
	 * preferences, so the value stays the same across starts.
	 */
	public static String getUniqueDeviceId(Context context) {
		// ANDROID_ID may be null or empty, which falls through to the stored id.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("wabutler_device", Context.MODE_PRIVATE);
		id = sp.getString("deviceId", "");
		if (TextUtils.isEmpty(id)) {
			// Removing the dashes leaves 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is on disk before it is returned and later
			// starts read the same value.
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	/**
	 * Any failure, a missing package included, yields null, which both version getters turn into a
	 * neutral value.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is read directly; with no package info the result is 0.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * The server names roles in capitals ("OWNER", "KEEPER", "OWNER_KEEPER", "ASSISTANT"); the
	 * app keeps them in lower case, as in constant.Constant.
	 */
	public static String getRoleFromServer(String serverRole) {
		// Example: OWNER_KEEPER becomes owner_keeper; null becomes "".
		return serverRole == null ? "" : serverRole.toLowerCase();
	}

	/** 卡片背景: 1 现金卡, 2 次数卡, 3 年卡, 4 月卡. */
	public static int getBackgroundByCardId(int cardType) {
		// Type 1 and any unknown value fall through to the cash card background.
		switch (cardType) {
			case 2:
				return R.drawable.card_image_cishuka;
			case 3:
				return R.drawable.card_image_nianka;
			case 4:
				return R.drawable.card_image_yueka;
			default:
				return R.drawable.card_image_xianjinka;
		}
	}

	/** The icon of a menu entry offered for adding; every entry shows the same one. */
	public static int getBackgroundByMenuIdForAdd(int menuId) {
		// menuId is not read.
		return R.drawable.coreutil_menu_add;
	}

	/**
	 * Hands the logged-in user, shop and account to the web pages as cookies on the web root, so
	 * the pages know whom they serve.
	 */
	public static void setCookies(Context context) {
		UserSharePrefence usp = new UserSharePrefence(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each setCookie sets a single name=value pair for the Constant.WEB_URL origin; the three
		// calls add three separate cookies.
		cookieManager.setCookie(Constant.WEB_URL, "userId=" + usp.getUserId());
		cookieManager.setCookie(Constant.WEB_URL, "shopId=" + usp.getShopId());
		cookieManager.setCookie(Constant.WEB_URL, "accountId=" + usp.getAccountId());
		// flush writes the cookies to storage, so a WebView opened right after, or after a
		// restart, sees them.
		cookieManager.flush();
	}

	/** A file name under Constant.ASSETS_FILE exists. */
	public static boolean isFileExist(String fileName) {
		// The name is joined by plain concatenation, so Constant.ASSETS_FILE must end with a
		// separator.
		return !TextUtils.isEmpty(fileName) && new File(Constant.ASSETS_FILE + fileName).exists();
	}

	/** A path exists; a relative path is taken under Constant.SD_DIR. */
	public static boolean isFileExist1(String path) {
		return !TextUtils.isEmpty(path) && sdFile(path).exists();
	}

	private static File sdFile(String path) {
		File file = new File(path);
		// Absolute paths are used as given. The two-argument File constructor adds the separator
		// itself, so SD_DIR needs no trailing one here.
		return file.isAbsolute() ? file : new File(Constant.SD_DIR, path);
	}

	/** Adds a line with fileName to the list file listName under Constant.ASSETS_FILE. */
	public static void savaFileToASSETS(String listName, String fileName) {
		File dir = new File(Constant.ASSETS_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Appending means a name saved twice is listed twice.
		writeText(new File(dir, listName), fileName + "\n", true);
	}

	/** Writes content as the whole file at path; a relative path is taken under Constant.SD_DIR. */
	public static void savaJsonFileToSD(String path, String content) {
		File file = sdFile(path);
		// Parent folders are made first because FileOutputStream fails when the folder is missing.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		writeText(file, content, false);
	}

	private static void writeText(File file, String text, boolean append) {
		Writer writer = null;
		try {
			// append true adds to the end and false truncates first. The encoding is fixed to
			// UTF-8 so that readJsonFileFromSD reads back the same text.
			writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
			writer.write(text);
		} catch (IOException e) {
			// Failures are logged and swallowed; the method returns normally either way.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The text of the file at path, or "" when it cannot be read. */
	public static String readJsonFileFromSD(String path) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			// The path is resolved the same way as in savaJsonFileToSD, so a relative path reads
			// back what that method wrote. A missing file throws FileNotFoundException, an
			// IOException, and the result is "".
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(sdFile(path)), StandardCharsets.UTF_8));
			char[] buf = new char[4096];
			int n;
			// Reads in chunks of 4096 chars until the end of the stream; an empty file also yields
			// "".
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
