/*
 * Shows the new-version offer for a VersionInfo and, if the user accepts, downloads the package on
 * a worker thread through FileDownloader. Progress, the result and any failure are posted back to
 * the main thread through mHandler. execute is the only entry point: its dialog calls download,
 * whose worker always ends in one posted runnable that dismisses the progress dialog and then
 * either installs or shows a toast. install hands the file to the system installer, using a
 * content URI from Android 7 on and a file URI before that.
 */
package com.welnevia.wabutler.common.util.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnevia.wabutler.common.attr.VersionInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.Utils;

import java.io.File;

/**
 * 版本更新: offers a new version; on 立即更新 it downloads the package from the version's
 * download URL into Constant.SD_DIR/apk/ with a progress dialog and hands it to the installer.
 * A version without a URL (the UPOS store's) only tells the user that it is there.
 */
public class DownloadEntity {
	/**
	 * The package is stored here under the last segment of its URL, and download uses the same
	 * segment again to find the file.
	 */
	private static final String APK_DIR = Constant.SD_DIR + "apk/";

	private Context mContext;
	/**
	 * Bound to the main looper, so dialog and toast calls made from the worker thread run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadEntity(Context context) {
		mContext = context;
	}

	public void execute(final VersionInfo versionInfo) {
		// A missing name or description is shown as empty text rather than "null".
		String name = versionInfo.getVersionName() == null ? "" : versionInfo.getVersionName();
		String desc = versionInfo.getVersionDesc() == null ? "" : versionInfo.getVersionDesc();
		final String url = versionInfo.getDownloadUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 V" + name);
		builder.setMessage(desc);
		if (TextUtils.isEmpty(url)) {
			builder.setPositiveButton("知道了", null);
		} else {
			builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download(url);
				}
			});
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(final String url) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载新版本");
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				try {
					FileDownloader downloader = new FileDownloader(mContext, url, APK_DIR);
					// The total is read before downloading so that progress can be scaled; a size
					// of 0 or less leaves the bar at its start.
					final int fileSize = downloader.getFileSize();
					int size = downloader.download(new FileDownloader.DownloadProgressListener() {
						@Override
						public void onDownloadSize(final int size) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (fileSize > 0) {
										// Multiplying by 100L keeps the product in long range:
										// 60,000,000 of 120,000,000 bytes gives 50.
										progress.setProgress((int) (size * 100L / fileSize));
									}
								}
							});
						}
					});
					final File apk = new File(APK_DIR, url.substring(url.lastIndexOf('/') + 1));
					// Counts as complete only when the reported size reaches the expected total
					// and the file is on disk.
					final boolean complete = size >= fileSize && apk.exists();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							if (complete) {
								install(apk);
							} else {
								Utils.ShowToast(mContext, "下载失败", Toast.LENGTH_SHORT);
							}
						}
					});
				} catch (final SelfHandleException e) {
					// The message of a SelfHandleException is shown as it is; any other exception
					// gets the generic 下载失败.
					failed(progress, e.getMsg());
				} catch (Exception e) {
					failed(progress, "下载失败");
				}
			}
		}.start();
	}

	private void failed(final ProgressDialog progress, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				Utils.ShowToast(mContext, msg, Toast.LENGTH_SHORT);
			}
		});
	}

	/** From Android 7 the package is handed out through the app's FileProvider. */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// The authority must match the declared FileProvider. A mismatch, or a file
				// outside the provider's paths, throws IllegalArgumentException, which is shown as
				// 安装失败.
				uri = FileProvider.getUriForFile(mContext, "com.welnevia.wabutler.fileprovider", apk);
			} catch (IllegalArgumentException e) {
				Utils.ShowToast(mContext, "安装失败", Toast.LENGTH_SHORT);
				return;
			}
			// Without the read grant, the installer could not open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets mContext be a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
