/*
 * Worker thread that fetches the whole resource for a RESFileDownloader and writes it into the
 * save file from byte 0. Each chunk read is written and added to the owner's count through append.
 * On success it marks itself finished; on any exception it sets the owner's count to -1 instead,
 * which the owner's polling loop treats as failure.
 */
package com.welnevia.wabutler.common.util.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class RESDownloadThread extends Thread {
    /* 下载保存路径 */
    private File saveFile;

    private boolean finish = false;

    private RESFileDownloader downloader;

    /* 下载的URL */
    private URL downUrl;

    private boolean isPaused = false;

    public RESDownloadThread(RESFileDownloader downloader, URL downUrl, File saveFile) {
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try {

            byte[] buf = new byte[8192];
            // "rwd" writes each content update synchronously to storage; the seek(0) below starts
            // every run at the beginning, so a new run overwrites rather than resumes.
            RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rwd");

            HttpURLConnection http = (HttpURLConnection) downUrl
                    .openConnection();
            http.setConnectTimeout(10 * 1000);
            http.setRequestMethod("GET");
            http.setRequestProperty("Accept", downloader.getAcceptProperty().toString());
            http.setRequestProperty("Accept-Language", "zh-CN");
            http.setRequestProperty("Referer", downUrl.toString());
            http.setRequestProperty("Charset", "UTF-8");
            http.setRequestProperty("User-Agent", downloader.getUserAgentProperty());
            http.setRequestProperty("Connection", "Keep-Alive");


            // No Range header is sent, so the whole resource is requested.
            InputStream input = http.getInputStream();

            threadfile.seek(0);

            int size = 0;

            // Reads at most 2048 bytes per call; each chunk is written and then added to the
            // shared count.
            while (((size = input.read(buf, 0, 2048)) != -1)) {
                threadfile.write(buf, 0, size);
                downloader.append(size);
            }
            input.close();
            threadfile.close();
            finish = true;
            isPaused = true;

        } catch (Exception e) {
            // The -1 replaces the running total and is the failure signal the polling loop looks
            // for; finish stays false.
            downloader.setDownloadSize(-1);
            e.printStackTrace();
        }
    }

    public boolean isFinish() {
        return finish;
    }

    public void setPause(boolean isPaused){
        this.isPaused = isPaused;
    }

    public boolean isPause() {
        return isPaused;
    }
}
