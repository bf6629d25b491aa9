package com.welnevia.wabutler.common.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void theWholeFileLandsInTheEmptiedFolderUnderItsName() throws Exception {
        final byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/wabutler.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = body.length - 1;
            if (range != null) {
                String[] parts = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(parts[0]);
                to = Integer.parseInt(parts[1]);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(body, from, to - from + 1);
            out.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = tmp.newFolder("apk");
        new File(dir, "old.apk").createNewFile();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/wabutler.apk";

        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath());
        int size = downloader.download(null);

        assertEquals(body.length, size);
        assertArrayEquals(new String[]{"wabutler.apk"}, dir.list());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "wabutler.apk").toPath()));
    }
}
