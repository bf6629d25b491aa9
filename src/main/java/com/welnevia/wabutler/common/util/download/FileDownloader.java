/*
 * Downloads one URL into a file using an array of DownloadThread workers. The constructor prepares
 * the target folder and sends a GET to learn the total size from Content-Range or Content-Length.
 * It takes the file name from the URL's last path segment, creates the file when free space
 * allows, and splits the size into equal blocks. download then starts a worker for each unfinished
 * block, polls every 900 ms, restarts failed workers unless paused, and reports the shared byte
 * count to the listener. Workers feed state back through append, which grows the total, and
 * update, which records each block's position, so the constructor must run before download.
 */
package com.welnevia.wabutler.common.util.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
	private Context mContext;

	/**
	 * Total length in bytes taken from the constructor's response; a negative value throws there,
	 * so it is never negative after construction.
	 */
	private int mFileSize = 0;

	private DownloadThread[] mThreads;

	private File mSaveFile;

	/**
	 * Last saved position per worker, keyed by 1-based thread id; update writes it from worker
	 * threads while the polling loop reads it, hence the concurrent map.
	 */
	private Map<Integer, Integer> mDownloadData = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * Bytes received by all workers together, grown only through the synchronized append.
	 */
	private int mDownloadSize = 0;

	/* 每条线程下载的大小 */
	private int mBlock;

	/* 下载路径 */
	private String downloadUrl;

	/**
	 * Set by setPause and checked by download before it restarts a failed worker.
	 */
	private boolean mIsPaused = false;



	public FileDownloader(Context context, String downloadUrl, String fileSavePath) throws IOException, SelfHandleException {
		mContext = context;
		this.downloadUrl = downloadUrl;

		File fileSave = new File(fileSavePath);
		// An existing folder is emptied by Utils.deleteFile, which keeps the folder itself; a
		// missing path is created as directories.
		if(!fileSave.exists()){
			fileSave.mkdirs();
		}else{
			Utils.deleteFile(fileSave);
		}
		// One slot, so the whole file is a single block handled by one worker.
		mThreads = new DownloadThread[1];

		URL url = new URL(downloadUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", getAcceptProperty().toString());
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", downloadUrl);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent", getUserAgentProperty());
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.connect();

		String range = "";
		// Key matching ignores case; if several Content-Range fields exist, the last one wins.
		for(Map.Entry<String,String> entry : getHttpResponseHeader(conn).entrySet()){
			if("Content-Range".equalsIgnoreCase(entry.getKey())){
				range = entry.getValue();
			}
		}

		if(conn.getResponseCode() == 200 || conn.getResponseCode() == 206){
			if(!TextUtils.isEmpty(range)){
				// Parses the total after the last '/' in the Content-Range value.
				mFileSize = Integer.parseInt(range.substring(range
						.lastIndexOf('/') + 1).trim());
			}else{
				// getContentLength gives -1 when the length is unknown, which the check below
				// rejects.
				mFileSize = conn.getContentLength();
			}
		}else{
			throw new SelfHandleException("服务器没有响应");
		}

		if(mFileSize < 0){
			throw new SelfHandleException("下载文件获取失败");
		}

		// Everything after the last '/' becomes the name, query string included; a URL ending in
		// '/' yields an empty name and fails.
		String saveFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		if(TextUtils.isEmpty(saveFileName)){
			throw new SelfHandleException("获取下载文件名失败");
		}
		long remainSpace = getFreeSpace();
		// The file is created only when free space exceeds the size; with no SD card, createFile
		// returns null.
		mSaveFile = createFile(mContext, fileSave.getAbsolutePath(), saveFileName, remainSpace, mFileSize);

		int range1 = mFileSize % mThreads.length;
		int range2 = mFileSize / mThreads.length;
		// Ceiling division: for 1000 bytes and one thread, range1 is 0 and mBlock is 1000; with
		// three threads it would be 333 + 1 = 334, so the blocks cover every byte.
		mBlock = (range1 == 0)? range2 : range2 + 1;


		conn.disconnect();
	}

	public StringBuilder getAcceptProperty() {
		StringBuilder accpet = new StringBuilder()
				.append("image/gif, image/jpeg, image/pjpeg, image/png,")
				.append("text/plain,")
				.append("application/vnd.android.package-archive, */*");
		return accpet;
	}

	/* 获取Http响应头字段 */
	private Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		// Index 0 is the status line, whose key is null; the loop stops at the first index with no
		// value, and a repeated header name keeps only its last value.
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String fieldValue = http.getHeaderField(i);
			if (fieldValue == null){
				break;
			}
			header.put(http.getHeaderFieldKey(i), fieldValue);
		}
		return header;
	}

	/**
	 * Free bytes on external storage as block size times available blocks, multiplied as long;
	 * returns 0 if there is no SD card or StatFs throws.
	 */
	private static long getFreeSpace(){
		if (ImageTools.existSDCard()) {
			try {
				File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				return blockSize * availableBlocks;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns null without an SD card; otherwise returns the File even if it already existed or
	 * was not created, and creation errors are swallowed.
	 */
	private File createFile(Context context, String saveFilePath, String fileName, long remainSpace, long downLoadSize){
		File saveFile = null;
		if (ImageTools.existSDCard() ) {
			saveFile = new File(saveFilePath, fileName);
			if (!saveFile.exists() && remainSpace > downLoadSize) {
				try {
					saveFile.createNewFile();
				} catch (Exception e) {

				}
			}
		}
		return saveFile;
	}

	public int getFileSize() {
		return mFileSize;
	}

	/**
	 * Stores the flag for the restart check and passes it to every live, unfinished worker.
	 */
	public void setPause(boolean isPaused){
		mIsPaused = isPaused;
		for (int i = 0; i < mThreads.length; i++) {
			if (mThreads[i] != null && !mThreads[i].isFinish()) {
				mThreads[i].setPause(isPaused);
			}
		}
	}

	/**
	 * Workers call this for each chunk; synchronized because several threads add to the same
	 * counter.
	 */
	public synchronized void append(int size)
	{
		mDownloadSize += size;
	}
	/**
	 * Records a worker's resume position, which becomes the start offset when that worker is
	 * restarted.
	 */
	public synchronized void update(int threadId, int pos)
	{
		this.mDownloadData.put(threadId, pos);
	}
	/**
	 * Blocks the caller until no worker is left unfinished, polling every 900 ms, and returns the
	 * total bytes counted.
	 */
	public int download(DownloadProgressListener listener) throws MalformedURLException, InterruptedException
	{
		// Seeds position 0 for each thread id 1..n unless a map of the right size already exists,
		// which keeps positions from an earlier run.
		if (mDownloadData.size() != mThreads.length)
		{
			mDownloadData.clear();
			for (int i = 0; i < mThreads.length; i++)
			{
				mDownloadData.put(i + 1, 0);
			}
		}

		URL url = new URL(downloadUrl);

		/* 开始分配每个线程的下载范围 */
		for (int i = 0; i < mThreads.length; i++)
		{
			int downLength = mDownloadData.get(i + 1);

			/* 还没被下载完 */
			if (downLength < mBlock && mDownloadSize < mFileSize)
			{
				// A slot is left null when its block is complete or the whole file is already
				// counted, so a finished download starts nothing.
				mThreads[i] = new DownloadThread(this, url, mSaveFile, mBlock,
						mDownloadData.get(i + 1), (i + 1));
				mThreads[i].setPriority(Thread.NORM_PRIORITY+4); // 设置线程的优先级
				mThreads[i].start();
			}
			else
			{
				mThreads[i] = null;
			}
		}

		boolean notFinish = true; // 下载未完成
		while (notFinish)
		{
			Thread.sleep(900);
			notFinish = false; // 假定全部线程下载完成


			for (int i = 0; i < mThreads.length; i++)
			{
				if (mThreads[i] != null && !mThreads[i].isFinish())
				{
					notFinish = true; // 下载没有完成
					// -1 from getDownLength marks a failed worker; it is replaced by a new one
					// resuming from its last recorded position, but not while paused.
					if (mThreads[i].getDownLength() == -1 && !mIsPaused)
					{ // 如果下载失败,再重新下载

						mThreads[i] = new DownloadThread(this, url, mSaveFile,
								mBlock, mDownloadData.get(i + 1), (i + 1));
						mThreads[i].setPriority(Thread.NORM_PRIORITY+4);
						mThreads[i].start();
					}
				}
			}

			if(listener != null){
				// Reported once per round, including the final round after all workers finish.
				listener.onDownloadSize(mDownloadSize);
			}
		}
		return mDownloadSize;
	}
	public interface DownloadProgressListener
	{
		void onDownloadSize(int size);
	}


	public String getUserAgentProperty() {
		return "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";
	}
}
