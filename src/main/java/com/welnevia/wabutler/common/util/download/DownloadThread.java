/*
 * A worker that downloads one block of a file for FileDownloader with an HTTP Range request and
 * writes it in place through a RandomAccessFile. Each write is reported twice: update stores this
 * thread's progress for resuming, and append adds to the overall total. The owner reads isFinish
 * and getDownLength to tell a finished block from a failed one (-1). setPause can be called from
 * another thread at any time.
 */
package com.welnevia.wabutler.common.util.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of a file for FileDownloader: bytes (threadId - 1) * block onward, from
 * where an earlier attempt stopped, written at their place in the file. A failed attempt sets
 * the length to -1 so the owner restarts it; while paused the thread waits.
 */
public class DownloadThread extends Thread {
	private File saveFile;
	private URL downUrl;
	private int block;
	private int threadId;
	private int downLength;
	private boolean finish = false;
	/**
	 * volatile, so a setPause call from another thread is seen by the copy loop.
	 */
	private volatile boolean isPaused = false;
	private FileDownloader downloader;

	public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength, int threadId) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
	}

	@Override
	public void run() {
		// A block already completed by an earlier attempt finishes at once, without a request.
		if (downLength >= block) {
			finish = true;
			return;
		}
		try {
			HttpURLConnection http = (HttpURLConnection) downUrl.openConnection();
			http.setConnectTimeout(10 * 1000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Accept", downloader.getAcceptProperty().toString());
			http.setRequestProperty("Accept-Language", "zh-CN");
			http.setRequestProperty("Referer", downUrl.toString());
			http.setRequestProperty("Charset", "UTF-8");
			// Example: with block 1000, threadId 2 and 300 bytes already done, startPos is 1300
			// and endPos is 1999.
			int startPos = block * (threadId - 1) + downLength;
			int endPos = block * threadId - 1;
			http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			http.setRequestProperty("User-Agent", downloader.getUserAgentProperty());
			http.setRequestProperty("Connection", "Keep-Alive");

			InputStream input = http.getInputStream();
			// Mode rwd writes content synchronously to the device, so progress saved through
			// update does not run ahead of the data on disk.
			RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rwd");
			threadfile.seek(startPos);
			byte[] buf = new byte[8192];
			int len;
			// Each read is capped by the bytes left in the block, so the thread never writes past
			// the block's end even if the server ignores the Range header.
			while (downLength < block && (len = input.read(buf, 0, Math.min(buf.length, block - downLength))) != -1) {
				// While paused, the chunk already read is held and the thread sleeps in 200 ms
				// steps with the connection still open.
				while (isPaused) {
					Thread.sleep(200);
				}
				threadfile.write(buf, 0, len);
				downLength += len;
				downloader.update(threadId, downLength);
				downloader.append(len);
			}
			threadfile.close();
			input.close();
			finish = true;
		} catch (Exception e) {
			// -1 marks a failure for the owner, and finish stays false.
			downLength = -1;
			e.printStackTrace();
		}
	}

	public boolean isFinish() {
		return finish;
	}

	public void setPause(boolean isPaused) {
		this.isPaused = isPaused;
	}

	/** Bytes of this block downloaded so far, or -1 after a failure. */
	public long getDownLength() {
		return downLength;
	}
}
