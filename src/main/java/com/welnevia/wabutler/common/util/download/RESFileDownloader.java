/*
 * Downloads one resource into a file with a single RESDownloadThread. The constructor creates the
 * folder if needed, sends a GET to read the size from Content-Range or Content-Length, and waits
 * three seconds for sync.js URLs. It then names the file with Utils.getFilenameFromURL and creates
 * it when free space allows. download starts the worker unless the count already reaches the size,
 * then polls every 900 ms and reports progress to the listener. The worker shares mDownloadSize
 * with this class: append grows it, and setDownloadSize(-1) flags failure, after which download
 * deletes the file and returns 0 unless paused.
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

public class RESFileDownloader {
    private Context mContext;

    private int mFileSize = 0;

    private RESDownloadThread mThreads;

    private File mSaveFile;

    private int mDownloadSize = 0;

    /* 下载路径 */
    private String downloadUrl;

    /**
     * Directory used to rebuild the saved file's path when a failed download is deleted.
     */
    private String filsSavePath;

    private boolean mIsPaused = false;



    public RESFileDownloader(Context context, String downloadUrl, String fileSavePath) throws IOException, SelfHandleException {
        mContext = context;
        this.downloadUrl = downloadUrl;
        this.filsSavePath = fileSavePath;

        File fileSave = new File(fileSavePath);
        // An existing folder is kept as it is, contents included.
        if(!fileSave.exists()){
            fileSave.mkdirs();
        }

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
        // Case-insensitive match; the last Content-Range field wins.
        for(Map.Entry<String,String> entry : getHttpResponseHeader(conn).entrySet()){
            if("Content-Range".equalsIgnoreCase(entry.getKey())){
                range = entry.getValue();
            }
        }
        // sync.js 需要多等一会儿
        if (downloadUrl.contains("sync.js")) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        if(conn.getResponseCode() == 200 || conn.getResponseCode() == 206){
            if(!TextUtils.isEmpty(range)){
                // Takes the total length after the last '/' in the Content-Range value.
                mFileSize = Integer.parseInt(range.substring(range
                        .lastIndexOf((int)'/') + 1).trim());
            }else{
                mFileSize = conn.getContentLength();
            }
        }else{
            throw new SelfHandleException(downloadUrl + "服务器没有响应");
        }

        if(mFileSize < 0){
            // Unknown length (-1 from getContentLength) becomes Integer.MAX_VALUE, so download
            // still starts a worker, but createFile then needs more than 2147483647 free bytes to
            // create the file.
            mFileSize = Integer.MAX_VALUE;
        }

        // An empty name from the URL throws instead of producing a file.
        String saveFileName = Utils.getFilenameFromURL(downloadUrl);
        if(TextUtils.isEmpty(saveFileName)){
            throw new SelfHandleException("获取下载文件名失败");
        }
        long remainSpace = getFreeSpace();
        mSaveFile = createFile(mContext, fileSave.getAbsolutePath(), saveFileName, remainSpace, mFileSize);

        conn.disconnect();
    }

    /**
     * Lists image, script and style types; the constructor and RESDownloadThread both send this as
     * the Accept header.
     */
    public StringBuilder getAcceptProperty() {
        StringBuilder accpet = new StringBuilder()
                .append("image/gif, image/jpeg, image/pjpeg, image/png,")
                .append("application/x-javascript,")
                .append("text/css,");
        return accpet;
    }

    /* 获取Http响应头字段 */
    private Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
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
     * Block size times available blocks on external storage, or 0 with no SD card or on error.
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
     * Returns null without an SD card; otherwise returns the File, which is created only when
     * missing and when space exceeds the size, with creation errors swallowed.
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
     * Stores the flag that suppresses failure handling and forwards it to an unfinished worker.
     */
    public void setPause(boolean isPaused){
        mIsPaused = isPaused;
        if(mThreads != null && !mThreads.isFinish()){
            mThreads.setPause(isPaused);
        }
    }

    /**
     * Workers add each chunk here; synchronized against concurrent additions.
     */
    public synchronized void append(int size)
    {
        mDownloadSize += size;
    }

    /**
     * Not synchronized; RESDownloadThread calls it with -1 to flag a failure.
     */
    public void setDownloadSize(int size){
        this.mDownloadSize = size;
    }

    /**
     * Blocks the caller, polling every 900 ms until the worker finishes or fails, and returns the
     * byte total, or 0 after a failure.
     */
    public int download(DownloadProgressListener listener) throws MalformedURLException, InterruptedException
    {
        URL url = new URL(downloadUrl);

        // If the count already reaches the size, no worker starts and the loop ends after one
        // round.
        if (mDownloadSize < mFileSize)
        {
            mThreads = new RESDownloadThread(this, url, mSaveFile);
            mThreads.setPriority(Thread.NORM_PRIORITY+4); // 设置线程的优先级
            mThreads.start();
        }
        else
        {
            mThreads = null;
        }

        boolean notFinish = true; // 下载未完成
        while (notFinish)
        {
            Thread.sleep(900);
            notFinish = false; // 假定下载完成

            if (mThreads != null && !mThreads.isFinish())
            {
                notFinish = true; // 下载没有完成
                // A failed worker never sets finish, so it stays in this branch where the -1 is
                // seen; while paused, the loop keeps polling and reporting -1 instead.
                if (mDownloadSize == -1 && !mIsPaused)
                { // 如果下载失败,删除文件并返回
                    // The path is plain concatenation, so it names the saved file only when
                    // filsSavePath ends with a separator.
                    if(Utils.isFileExist1(filsSavePath+Utils.getFilenameFromURL(downloadUrl))){
                        Utils.deleteFile(new File(filsSavePath+Utils.getFilenameFromURL(downloadUrl)));
                    }
                    return 0;
                }
            }

            if(listener != null){
                // Progress goes out each round, including the final one.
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
