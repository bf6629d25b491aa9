/*
 * Sends HTTP requests described by HttpParam objects on a background thread and hands the result
 * back through a callback. httpRequest starts one new thread per call and picks httpGet, httpPost,
 * httpPostFile or httpPostMultipart from the param's method string. Each of those writes the
 * response text into the param with setResponse; the text is empty on failure or on a non-200
 * status. The thread then posts the param to a CallbackHandler, which runs the callback on the
 * thread that called httpRequest. All four request methods share one static client, created lazily
 * by getHttpClient and torn down by closeClient, after which the next request builds a new one.
 */
package com.welnevia.wabutler.common.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.ClientApplication;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRest
{
    /**
     * Charset used to URL-encode GET values, to build form and multipart bodies, and to decode
     * every response body.
     */
    private static String encodingName = "UTF-8";
    /**
     * Shared pooled client. Each request method reassigns it from getHttpClient, and closeClient
     * sets it back to null so that the next call rebuilds it.
     */
    private static HttpClient client;

    /**
     * Returns at once; the request runs on a new thread and the callback later gets the same param
     * object. The handler is built here, before the thread starts, so it binds to the calling
     * thread's Looper. The caller therefore needs a Looper, such as the main thread's, and the
     * callback runs on that thread.
     */
    public static void httpRequest(final HttpParam param, HttpClientCallback callback)
    {
        final CallbackHandler handler = new CallbackHandler(callback);
        // One thread per call; nothing limits how many requests run at once except the connection
        // limits of the shared client.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A null param skips the request but still sends a message, so the callback
                // receives null. Any method string other than the four below sends nothing, and
                // the param comes back without a new response. Matching is case-sensitive, so
                // "post" does not select httpPost.
                if(param != null){
                    if(param.getRequestMethod().equals("GET")){
                        HttpRest.httpGet(param);
                    } else if(param.getRequestMethod().equals("POST")){
                        HttpRest.httpPost(param);
                    } else if(param.getRequestMethod().equals("UP_LOAD")) {
                        HttpRest.httpPostFile(param);
                    } else if(param.getRequestMethod().equals("post_multipart")){
                        HttpRest.httpPostMultipart(param);
                    }
                }
                // CallbackHandler acts only on what 0. The message goes out after the request has
                // finished, whether or not it succeeded.
                Message message = handler.obtainMessage(0, param);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    // Get
    private static void httpGet(final HttpParam param)
    {
        // buffer collects the response body and stringBuffer builds the query string. A null body
        // map throws inside the try below, so the response ends up as an empty string.
        StringBuffer buffer = new StringBuffer();
        Map<String, String> map = param.getRequest().getRequestBody();
        StringBuffer stringBuffer = new StringBuffer();
        //map转string
        client = getHttpClient();
        BufferedReader reader = null;
        try
        {
            // The value "loadType" is used only on the client and is never sent. Values are
            // URL encoded, and a trailing "&" is left. For example, {a=1, b=2}
            // gives url?a=1&b=2& (HashMap order is not fixed).
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!entry.getKey().equals("loadType")) {
                    stringBuffer.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), encodingName) + "&");
                }
            }
            // Set Http Url Request
            HttpGet httpGet = new HttpGet(param.getUrl()+ "?" + stringBuffer.toString());
            //判断SUNMI手持机，UPOS是否安装扫码程序
            String deviceType = "0";
            // The later check wins. A device that passes both checks gets "2"; otherwise the value
            // is "1" if the scanner package is installed, else "0".
            if(StringUtils.isAppAvilible(ClientApplication.application, "com.sunmi.sunmiqrcodescanner")){
                deviceType = "1";
            }
            if(StringUtils.isUPos(ClientApplication.application)){
                deviceType = "2";
            }
            String deviceId = "";
            // The device id stays empty when no push service is available.
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            if(pushService != null)
                deviceId = pushService.getDeviceId();
            // Example value with no push service: " WaButlerDevice/2 WaButlerAndroid/<version
            // name> WaButlerDeviceId/", including the leading space.
            httpGet.addHeader("User-Agent",
                    " WaButlerDevice/" + deviceType + " WaButlerAndroid/" + Utils.getAppVersionName(ClientApplication.application)
                    + " WaButlerDeviceId/" + deviceId);
            // Get Responsed data
            HttpResponse httpResponse = client.execute(httpGet);
            // On any status other than 200 the body is drained so the pooled connection can be
            // released, and the response stays empty.
            if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode())
                consumeEntity(httpResponse);

            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            {
                HttpEntity httpEntity = httpResponse.getEntity();
                // Get inputStream
                reader = new BufferedReader(new InputStreamReader(httpEntity.getContent(), encodingName));
                // Read Data to StringBuffer
                String strRead;
                // readLine drops the line ends, and one "\n" is added after each line, so a body
                // of "a\r\nb" becomes "a\nb\n".
                while ((strRead = reader.readLine()) != null)
                {
                    buffer.append(strRead + "\n");
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success, on a non-200 status and after an exception alike, so the param gets
            // a response that is empty unless a 200 body was read.
            param.setResponse(buffer.toString(), param.getRequest().getAlias());

            // Close inputStream
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Reads and discards the rest of the body so the connection manager can reuse or free the
     * connection; a response with no entity is left alone.
     */
    private static void consumeEntity(HttpResponse httpResponse) throws IOException
    {
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null)
            entity.consumeContent();
    }

    // Post
    private static void httpPost(HttpParam param)
    {
        StringBuffer buffer = new StringBuffer();
        Map<String, String> nvps = param.getRequest().getRequestBody();
        String strUrl = param.getUrl();
        // Unlike httpGet, a null body map or URL returns before setResponse, so the callback gets
        // the param with no new response set.
        if (nvps == null || strUrl == null)
            return;
        client = getHttpClient();
        try
        {
            // The form body is built from every entry, including "loadType" if it is present, and
            // is sent as application/x-www-form-urlencoded in UTF-8.
            UrlEncodedFormEntity formEntity = getUrlEncodedFormEntity(nvps);

            HttpPost httpPost = new HttpPost(strUrl);
            httpPost.addHeader("Accept", "application/json;charset=utf-8");
            //判断SUNMI手持机，UPOS是否安装扫码程序
            String deviceType = "0";
            // Uses the same device-type and User-Agent rules as httpGet.
            if(StringUtils.isAppAvilible(ClientApplication.application, "com.sunmi.sunmiqrcodescanner")){
                deviceType = "1";
            }
            if(StringUtils.isUPos(ClientApplication.application)){
                deviceType = "2";
            }
            String deviceId = "";
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            if(pushService != null)
                deviceId = pushService.getDeviceId();
            httpPost.addHeader("User-Agent",
                    " WaButlerDevice/" + deviceType + " WaButlerAndroid/" + Utils.getAppVersionName(ClientApplication.application)
                            + " WaButlerDeviceId/" + deviceId);
            httpPost.setEntity(formEntity);

            // Stale checking is turned off in getHttpClient. Expired connections and every idle
            // one (0 seconds) are therefore closed here, so the POST does not reuse an idle pooled
            // connection that the server may have dropped.
            client.getConnectionManager().closeExpiredConnections();
            client.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);

            HttpResponse httpResponse = client.execute(httpPost);
            if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode())
                consumeEntity(httpResponse);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            {
                HttpEntity httpEntity = httpResponse.getEntity();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent(), encodingName));
                String strRead;
                // Lines are joined with a trailing "\n" each, as in httpGet.
                while ((strRead = reader.readLine()) != null)
                {
                    buffer.append(strRead);
                    buffer.append("\n");

                }
                reader.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Skipped by the early return above, but it runs after any exception, so a failed POST
            // gives an empty response.
            param.setResponse(buffer.toString(), param.getRequest().getAlias());
        }
    }

    /**
     * Copies each map entry, in map iteration order, into a name/value pair and wraps the pairs as
     * a UTF-8 form entity. It returns null only if the charset is rejected, which a standard Java
     * runtime never does for UTF-8.
     */
    private static UrlEncodedFormEntity getUrlEncodedFormEntity(Map<String, String> nvps)
    {
        List<NameValuePair> formData = new ArrayList<NameValuePair>();

        for (Map.Entry<String, String> entry : nvps.entrySet())
        {
            formData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        UrlEncodedFormEntity formEntity = null;
        try
        {
            formEntity = new UrlEncodedFormEntity(formData, encodingName);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return formEntity;
    }

    /**
     * Uploads the single file named by the body's "file_path" value, together with "folder_name"
     * and "photo_type"; no other body keys are sent.
     */
    private static void httpPostFile(HttpParam param){
        StringBuffer buffer = new StringBuffer();
        Map<String, String> nvps = param.getRequest().getRequestBody();
        String strUrl = param.getUrl();
        if (nvps == null || strUrl == null)
            return;
        String filePath = null;
        String folderName = null;
        String photo_type = "";
        // Only these three keys are read. A missing photo_type is sent as an empty string.
        for (Map.Entry<String, String> entry : nvps.entrySet())
        {
            if(entry.getKey().equals("folder_name")){
                folderName = entry.getValue();
            } else if(entry.getKey().equals("file_path")){
                filePath = entry.getValue();
            } else if(entry.getKey().equals("photo_type")){
                photo_type = entry.getValue();
            }
        }
        client = getHttpClient();
        try
        {
            HttpPost httpPost = new HttpPost(strUrl);
            // A null file_path makes this constructor throw, and the catch turns that into an
            // empty response.
            File file = new File(filePath);
            if(file.exists()) {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.setCharset(Charset.forName(encodingName));
                // Parts are sent in this order: a fixed "type" of "0", the file under a part named
                // by the folder_name value, then folder_name and photo_type as text. For example,
                // folder_name "shop" sends the file in a part called "shop".
                builder.addPart("type", new StringBody("0", Charset.forName(encodingName)));
                builder.addBinaryBody(folderName, file);
                builder.addPart("folder_name", new StringBody(folderName, Charset.forName(encodingName)));
                builder.addPart("photo_type", new StringBody(photo_type, Charset.forName(encodingName)));
                HttpEntity httpEntity = builder.build();
                httpPost.setEntity(httpEntity);
                // The response is handled as in httpPost: the body lines on 200, empty otherwise.
                HttpResponse httpResponse = client.execute(httpPost);
                if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode())
                    consumeEntity(httpResponse);
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    HttpEntity entity = httpResponse.getEntity();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), encodingName));
                    String strRead;
                    while ((strRead = reader.readLine()) != null) {
                        buffer.append(strRead);
                        buffer.append("\n");

                    }
                    reader.close();
                }
            } else {
                // When the file is missing, no request is made and the caller gets this JSON with
                // code -1 and a message saying the picture does not exist.
                buffer.append("{\"code\":-1,\"msg\":\"图片不存在\"}");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            param.setResponse(buffer.toString(), param.getRequest().getAlias());
        }
    }

    /**
     * Sends the whole body map as multipart form data built by getMultipartEntityBuilder. As in
     * httpPost, a null body map or URL returns without setting a response.
     */
    private static void httpPostMultipart(HttpParam param){
        StringBuffer buffer = new StringBuffer();
        Map<String, String> nvps = param.getRequest().getRequestBody();
        String strUrl = param.getUrl();
        if (nvps == null || strUrl == null)
            return;
        client = getHttpClient();
        try
        {
            HttpPost httpPost = new HttpPost(strUrl);
            MultipartEntityBuilder builder = getMultipartEntityBuilder(nvps);
            HttpEntity httpEntity = builder.build();
            httpPost.setEntity(httpEntity);
            HttpResponse httpResponse = client.execute(httpPost);
            if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode())
                consumeEntity(httpResponse);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            {
                HttpEntity entity = httpResponse.getEntity();
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), encodingName));
                String strRead;
                while ((strRead = reader.readLine()) != null)
                {
                    buffer.append(strRead);
                    buffer.append("\n");

                }
                reader.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            param.setResponse(buffer.toString(), param.getRequest().getAlias());
        }

    }

    /**
     * Turns each map entry into a multipart part. Eighteen fixed keys (big_image, big_image2 to
     * big_image5, small_image, auth_card, business_licence, file, image1 to image9) are read as
     * file paths. Each is sent as a binary part under the same name, but only if the file exists
     * and is readable; a missing file is dropped and is not sent as text. Any other key with a
     * non-empty value goes as a UTF-8 text part.
     */
    private static MultipartEntityBuilder getMultipartEntityBuilder(Map<String, String> nvps){
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(Charset.forName(encodingName));
        try
        {
            // Parts follow map iteration order. An exception stops the loop, and the builder is
            // returned with the parts added so far.
            for (Map.Entry<String, String> entry : nvps.entrySet())
            {
                if(entry.getKey().equals("big_image") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("big_image", file);
                    }
                } else if(entry.getKey().equals("small_image") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("small_image", file);
                    }
                } else if(entry.getKey().equals("auth_card") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("auth_card", file);
                    }
                } else if(entry.getKey().equals("business_licence") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("business_licence", file);
                    }
                } else if(entry.getKey().equals("file") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("file", file);
                    }
                } else if(entry.getKey().equals("big_image2") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("big_image2", file);
                    }
                } else if(entry.getKey().equals("big_image3") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("big_image3", file);
                    }
                }else if(entry.getKey().equals("big_image4") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("big_image4", file);
                    }
                } else if(entry.getKey().equals("big_image5") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("big_image5", file);
                    }
                } else if(entry.getKey().equals("image1") && !TextUtils.isEmpty(entry.getValue())) {
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image1", file);
                    }
                } else if(entry.getKey().equals("image2") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image2", file);
                    }
                } else if(entry.getKey().equals("image3") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image3", file);
                    }
                } else if(entry.getKey().equals("image4") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image4", file);
                    }
                } else if(entry.getKey().equals("image5") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image5", file);
                    }
                } else if(entry.getKey().equals("image6") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image6", file);
                    }
                } else if(entry.getKey().equals("image7") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image7", file);
                    }
                } else if(entry.getKey().equals("image8") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image8", file);
                    }
                } else if(entry.getKey().equals("image9") && !TextUtils.isEmpty(entry.getValue())){
                    File file = new File(entry.getValue());
                    if(file.exists() && file.canRead()) {
                        builder.addBinaryBody("image9", file);
                    }
                }else if(!TextUtils.isEmpty(entry.getValue())){
                    StringBody stringBody = new StringBody(entry.getValue(), Charset.forName(encodingName));
                    builder.addPart(entry.getKey(), stringBody);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return builder;
    }

    /**
     * Synchronized so that concurrent first requests build a single client; an existing client is
     * returned as is. If building throws, the field stays null, the callers fail when they use the
     * client, and the request ends with an empty response.
     */
    private static synchronized HttpClient getHttpClient()
    {
        if(client == null) {
            try
            {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                // 校验证书中的主机名
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                // With expect-continue on, requests that have a body first wait for the server's
                // 100 Continue before sending it.
                HttpProtocolParams.setUseExpectContinue(params, true);
                // Because stale checking is off, httpPost clears idle connections before each
                // send.
                HttpConnectionParams.setStaleCheckingEnabled(params, false);
                HttpConnectionParams.setTcpNoDelay(params, true);
                // 设置最大连接数
                ConnManagerParams.setMaxTotalConnections(params, 200);
                // 设置每个路由的最大连接数
                ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
                // 设置获取连接的最大等待时间
                ConnManagerParams.setTimeout(params, 5000);
                // 设置连接超时和读取超时时间
                HttpConnectionParams.setConnectionTimeout(params, 20000);
                HttpConnectionParams.setSoTimeout(params, 20000);

                // 设置我们的HTTPClient支持HTTP和HTTPS两种模式
                SchemeRegistry schReg = new SchemeRegistry();
                // Ports 80 and 443 are the defaults used when a URL gives no port.
                schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schReg.register(new Scheme("https", sf, 443));

                // 使用线程安全的连接管理来创建HttpClient
                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                        params, schReg);
                // The thread-safe connection manager lets the background threads started by
                // httpRequest share this one client.
                client = new DefaultHttpClient(conMgr, params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return client;
    }

    /**
     * Shuts down the pool, which closes its connections, and clears the field so that the next
     * request creates a fresh client.
     */
    public static void closeClient()
    {
        if(client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    /**
     * Delivers finished requests on the Looper it was created on. The callback is held weakly, so
     * if nothing else keeps it reachable it may be collected, and the result is then dropped.
     */
    private static class CallbackHandler extends Handler
    {
        private WeakReference<HttpClientCallback> callbackRef;
        CallbackHandler(HttpClientCallback callback)
        {
            callbackRef = new WeakReference<HttpClientCallback>(callback);
        }
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                // Only what 0 is handled. An exception thrown by the callback is caught and
                // printed here rather than reaching the Looper.
                if (msg.what == 0)
                {
                    HttpClientCallback callback = callbackRef.get();
                    if (callback != null)
                    {
                        callback.callback((HttpParam)msg.obj);

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }


    /**
     * Receives the same HttpParam that was passed to httpRequest, with its response set, or null
     * if null was passed.
     */
    public interface HttpClientCallback
    {
        void callback(HttpParam callbackParam);
    }

}
