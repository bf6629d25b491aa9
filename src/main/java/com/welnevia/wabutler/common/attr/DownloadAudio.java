package com.welnevia.wabutler.common.attr;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/***
 * 单独的文件的下载 成功下载好之后回调方法 得到新文件的路径
 */
public class DownloadAudio {
	/**
	 * Gets exactly one success or failure call per download, possibly on an OkHttp worker thread.
	 */
	public DownloadAudioListener downloadAudioListener;
	public String savePath;
	public String fileName;
	private File file;

	/**
	 * 实现回调接口 传入参数 下载文件的路径名称
	 * 
	 * @param downloadAudioListener
	 * @param savePath
	 * @param fileName
	 */

	public DownloadAudio(DownloadAudioListener downloadAudioListener,
			String savePath, String fileName) {
		this.downloadAudioListener = downloadAudioListener;
		this.savePath = savePath;
		this.fileName = fileName;
		// At this point the list is still the empty field initializer, and the next line replaces
		// it anyway.
		audioNameList.clear();
		// May be null when the folder cannot be listed; isDownloadAudio then always downloads.
		audioNameList = getFilesAllName(savePath);//已下载的音频文件名
	}

	/**
	 * Declared after the constructor but initialized before its body runs, so the clear above
	 * never hits null.
	 */
	private List<String> audioNameList = new ArrayList<String>();
	
	
	
	/**
	 * 联网下载文件
	 * 
	 * @param url 下载的地址
	 * @param filename 保存的文件名
	 */

	public void OkHttpDownloadAudio(final String url,
			final String filename) {
		// A new client is made for every download.
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).build();
		final Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() { // 异步
			@Override
			public void onFailure(Request request, IOException e) {
				downloadAudioListener.DownloadFailure(url, filename);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				InputStream inputStream = null;
				byte[] buffer = new byte[10240];
				int len = 0;
				FileOutputStream fileOutputStream = null;
				// Creates the folder when missing, since FileOutputStream will not create parent
				// directories.
				file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
					Log.d("AudioPlay", "domkdir");
				}
				try {
					Log.d("AudioPlay", "doSave");
					inputStream = response.body().byteStream();
					file = new File(savePath, filename);
					// Rejects names such as ones with "../" that would resolve outside savePath;
					// the failure is reported through DownloadFailure.
					if (!isInsideFolder(new File(savePath), file)) {
						throw new IOException("Invalid file name: " + filename);
					}
					fileOutputStream = new FileOutputStream(file);
					// Copies in 10240-byte chunks until read returns -1 at end of stream.
					while ((len = inputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, len);
					}
					fileOutputStream.flush();
					// Success is reported before the streams close in finally.
					downloadAudioListener.DownloadSuccess(file.getPath(),
							filename);
				} catch (Exception e) {
					Log.w("AudioPlay", e);
					e.printStackTrace();
					downloadAudioListener.DownloadFailure(url, filename);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
			}

		});
	}

	/**
	 * Compares canonical paths, so symlinks and ".." parts are resolved first. The separator added
	 * to the prefix keeps "/a/CustomSound2" from counting as inside "/a/CustomSound".
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	 /**
     * 判断当前音频是否需要下载
     * @param url 音频的下载链接
     * @param name 音频文件名
     */
	public void isDownloadAudio(final String url, final String name) {
		if (audioNameList != null) {
			// Matches on exact file name only, so a cached file is reused whatever URL is passed.
			if (audioNameList.contains(name)) {
				downloadAudioListener.DownloadSuccess(savePath + "/" + name, name);
			} else {
				OkHttpDownloadAudio(url, name);
			}
		} else {
			Log.d("AudioPlay", "downloadwithnull");
			OkHttpDownloadAudio(url, name);
		}
	}

	/**
     * 返回文件夹所有文件
     * 
     * @param path 存储路径
     */
	public List<String> getFilesAllName(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory.
		File[] filesName = file.listFiles();
		if (filesName != null) {
			List<String> files = new ArrayList<String>();
			for (int i = 0; i < filesName.length; i++) {
				files.add(filesName[i].getName());
			}
			return files;
		} else
			return null;
	}

	/**
	 * 接口
	 */

	public interface DownloadAudioListener {

		/**
		 * 音频下载成功回调
		 */
		void DownloadSuccess(String audiourl, String fileName);

		/**
		 * 音频下载失败回调
		 */
		void DownloadFailure(String audiourl, String fileName);

	}

}
