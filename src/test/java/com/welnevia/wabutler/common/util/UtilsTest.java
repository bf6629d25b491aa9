/*
 * Covers small static helpers: the fast double-click guard, driven by Robolectric's SystemClock;
 * clearing a folder, using a JUnit temporary folder; the tag splitting used for print markup; and
 * the ID card check.
 */
package com.welnevia.wabutler.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondClickWithinHalfASecondIsIgnored() {
        // Moving the clock a full second ahead first puts any earlier click outside the window, so
        // this click counts as a real one.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
        assertFalse(Utils.isFastDoubleClick());
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 100);
        // A click 100 ms after the last one falls inside the window, while one 600 ms later does
        // not.
        assertTrue(Utils.isFastDoubleClick());
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 600);
        assertFalse(Utils.isFastDoubleClick());
    }

    @Test
    public void deletingAFolderEmptiesItAndKeepsIt() throws Exception {
        File dir = tmp.newFolder("apk");
        new File(dir, "old.apk").createNewFile();
        File sub = new File(dir, "sub");
        sub.mkdirs();
        new File(sub, "x").createNewFile();

        // Removes the contents recursively, including the nested sub folder, but keeps dir itself.
        Utils.deleteFile(dir);

        assertTrue(dir.isDirectory());
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void printMarkupIsReadAsRowsAndCells() {
        String line = "<table><tr><td>咖啡</td><td>x2</td><td>30.00</td></tr><tr><td>合计</td><td>30.00</td></tr></table>";
        assertTrue(PrintUtils.isContainTag(line, "table"));
        ArrayList<String> rows = PrintUtils.getTitleContent(line, "tr");
        assertEquals(2, rows.size());
        // getTitleContent returns the inner text of each tag with the given name, in order, so a
        // row splits into its cells.
        assertEquals(Arrays.asList("咖啡", "x2", "30.00"), PrintUtils.getTitleContent(rows.get(0), "td"));
        assertEquals(Arrays.asList("合计", "30.00"), PrintUtils.getTitleContent(rows.get(1), "td"));
        // The expected 6 matches two for each of the two Chinese characters plus one each for x
        // and 2.
        assertEquals(6, PrintUtils.getWordCount("咖啡x2"));
    }

    @Test
    public void idCardNumbersNeedTheRightCheckDigit() {
        // An empty string means the number is valid; a failure comes back as a non-empty message.
        assertEquals("", StringUtils.IDCardValidate("11010519491231002X"));
        // The same number with its last character changed from X to 1, so only the check digit is
        // wrong.
        assertFalse(StringUtils.IDCardValidate("110105194912310021").isEmpty());
        // Month 13, with the rest left as it was, is refused as well.
        assertFalse(StringUtils.IDCardValidate("11010519491331002X").isEmpty());
    }
}
