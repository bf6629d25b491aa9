/*
 * Downloads a file with FileDownloader from a local com.sun HttpServer into a temporary folder and
 * compares the bytes. serve fills a 20000-byte body, registers a handler at /app/wabutler.apk that
 * answers whole or ranged requests, starts the server on a free loopback port and marks external
 * storage as mounted. The After method stops whichever server the test started, so every test must
 * call serve first. The two tests differ only in whether the server answers with a plain 200 or
 * with a 206 and a Content-Range.
 */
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

    /**
     * Filled by serve, so its contents are meaningful only after serve has run.
     */
    private final byte[] body = new byte[20000];

    /** Serves body; a Range request, or with partialAlways every request, gets 206 (plus Content-Range if partialAlways). */
    private String serve(boolean partialAlways) throws Exception {
        for (int i = 0; i < body.length; i++) {
            // Byte i is the low eight bits of i*31; for example, byte 9 is 279 & 0xFF = 23.
            // Neighbouring bytes always differ by 31 modulo 256, so a misplaced chunk shows up.
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/wabutler.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = body.length - 1;
            if (range != null) {
                // A header of "bytes=100-199" gives from 100 and to 199, which is served as 100
                // bytes.
                String[] parts = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(parts[0]);
                to = Integer.parseInt(parts[1]);
            }
            if (partialAlways) {
                // For a whole-file request this reads "bytes 0-19999/20000", with the total after
                // the slash.
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            // The second argument is the exact body length, so the client receives a fixed
            // Content-Length instead of a chunked reply.
            exchange.sendResponseHeaders(range == null && !partialAlways ? 200 : 206, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(body, from, to - from + 1);
            out.close();
        });
        server.start();
        // Set so the downloader finds external storage mounted under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/wabutler.apk";
    }

    @Test
    public void theWholeFileLandsInTheEmptiedFolderUnderItsName() throws Exception {
        String url = serve(false);
        File dir = tmp.newFolder("apk");
        // A leftover file that has to be gone after the download.
        new File(dir, "old.apk").createNewFile();

        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath());
        int size = downloader.download(null);

        assertEquals(body.length, size);
        // Only the new file remains, named after the last path segment of the URL.
        assertArrayEquals(new String[]{"wabutler.apk"}, dir.list());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "wabutler.apk").toPath()));
    }

    @Test
    public void aPartialAnswerTakesTheSizeFromTheTotalInItsContentRange() throws Exception {
        String url = serve(true);
        File dir = tmp.newFolder("apk");

        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir.getPath());

        // Even with a 206 answer, the reported size has to be the full 20000 bytes.
        assertEquals(body.length, downloader.getFileSize());
        assertEquals(body.length, downloader.download(null));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "wabutler.apk").toPath()));
    }
}
