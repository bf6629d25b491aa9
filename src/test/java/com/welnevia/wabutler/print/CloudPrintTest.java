/*
 * Checks printing a receipt from the cloud queue on two kinds of terminal. Each test installs one
 * printer package and gives the app a printer to bind. It then logs in and calls the page bridge's
 * isAppPrinter. The URL the page loads in answer carries the device id and the printer kind, from
 * which the test builds the queue name and has the Store send RECEIPT there. The test then waits
 * on what the bound printer received, or on the error toast. Queues stay on the local broker, so
 * tearDown deletes the one used.
 */
package com.welnevia.wabutler.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.standin.PrinterStandIn;
import com.dorsaza.upos.standin.UposDeviceStandIn;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import woyou.aidlservice.jiuiv5.WoyouPrinterStandInService;

/** Receipts from the cloud print queue printed on a UPOS or Sunmi terminal, from the main screen on. */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintTest {
    private static final String MOBILE = "13800000007";
    private static final String PASSWORD = "secret1";
    /**
     * Receipt markup with a centered title, a table and a QR line; the SUNMI test expects the
     * title, an item, the amount and the QR text on paper.
     */
    private static final String RECEIPT = "<center>@@2蛙管家小店</center>\r\r"
            + "<table><tr><td>可乐</td><td>2</td><td>6.00</td></tr><tr><td>合计</td><td>6.00</td></tr></table>\r"
            + "<QR>http://127.0.0.1/order/77</QR>";

    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private BackendServer server;
    private String shopId;
    /**
     * Set only once printReceipt has built it, so tearDown deletes a queue only for tests that got
     * that far.
     */
    private String queueName;

    @Before
    public void setUp() throws Exception {
        // Set before the app starts, so its queue connection goes to the local broker.
        JobRun.useLocalBroker();
        // As on a device, unbinding the UPOS service after a print does not also report it lost
        // (the SDK would take that for a failed login and print the receipt again).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        store = new Store();
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("wabutler.server");
        if (queueName != null) {
            JobRun.deleteQueue(queueName);
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Each test installs one printer service's package, and the kind the bridge reports is
        // expected to follow from it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Opens the main screen on this terminal; its page asks the bridge which printer the device has
     * and learns the terminal's queue from the answer, and the backend sends a receipt there.
     */
    private void printReceipt(String kind) throws Exception {
        ShopKeeperActivity main = JobRun.logInToMainScreen(MOBILE, PASSWORD);
        JobRun.callBridge(main, "isAppPrinter");
        // String.valueOf turns a null URL into "null", so startsWith does not throw before
        // anything is loaded.
        JobRun.await("the page told", () -> String.valueOf(JobRun.lastLoadedUrl(main)).startsWith("javascript:checkAppPrinter("));
        // For example, javascript:checkAppPrinter('d1', 'UPOS') gives group 1 = d1, the device id,
        // and group 2 = UPOS.
        Matcher answer = Pattern.compile("javascript:checkAppPrinter\\('(.+)', '(.+)'\\)").matcher(JobRun.lastLoadedUrl(main));
        assertTrue(answer.matches());
        assertEquals(kind, answer.group(2));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), answer.group(1));
        // Kind UPOS, shop s1 and device d1 give UPOSs1-d1.
        queueName = kind + shopId + "-" + answer.group(1);
        store.printQueue.sendToTerminal(shopId, queueName, RECEIPT);
    }

    @Test
    public void uposTerminalPrintsTheReceiptAsOneCutImage() throws Exception {
        install("com.dorsaza.upos.uapi");
        // bind returns the device the app will reach, whose printer records everything sent to it.
        UposDeviceStandIn device = StandInLogin.bind();
        printReceipt("UPOS");

        List<PrinterStandIn.Sent> paper = device.printer.printed;
        JobRun.await("receipt printed", () -> !paper.isEmpty());
        // Exactly two entries, an image and then a cut; text printed separately would add more.
        assertEquals(2, paper.size());
        assertEquals(PrinterStandIn.Kind.IMAGE, paper.get(0).kind);
        // The receipt is rendered as an image 400 pixels wide.
        assertEquals(400, paper.get(0).bitmap.getWidth());
        // One image holds every row of the receipt (title, gap, table, code line and the bottom strip).
        assertTrue(paper.get(0).bitmap.getHeight() > 100);
        assertEquals(PrinterStandIn.Kind.CUT, paper.get(1).kind);
    }

    @Test
    public void uposPrinterErrorIsToldWithItsCode() throws Exception {
        install("com.dorsaza.upos.uapi");
        // A device whose printer reports result 240 at once instead of printing.
        UposDeviceStandIn device = new UposDeviceStandIn() {
            private final PrinterStandIn outOfPaper = new PrinterStandIn() {
                @Override
                public synchronized void startPrint(OnPrintListener listener) {
                    try {
                        listener.onPrintResult(240);
                    } catch (android.os.RemoteException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            @Override
            public Printer getPrinter() {
                return outOfPaper;
            }
        };
        // Any bind with this action and package now connects to the device above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi"),
                new ComponentName("com.dorsaza.upos.uapi", "DeviceService"), device);
        printReceipt("UPOS");

        JobRun.await("the error told", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the result code the listener reported.
        assertEquals("打印失败，打印机错误码：240,请重启设备后重新打印", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uposServiceThatCannotBeReachedIsToldAfterTheRetries() throws Exception {
        install("com.dorsaza.upos.uapi");
        // Every bind of this action fails, so the app runs through its retries and then tells
        // login error 1.
        shadowOf(app).declareActionUnbindable("com.dorsaza.upos.uservice");
        printReceipt("UPOS");

        JobRun.await("the error told", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败，登录错误码：1,请重启设备后重新打印", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sunmiTerminalPrintsTheReceiptText() throws Exception {
        install("woyou.aidlservice.jiuiv5");
        WoyouPrinterStandInService.Printer printer =
                (WoyouPrinterStandInService.Printer) Robolectric.setupService(WoyouPrinterStandInService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService"),
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), printer);
        printReceipt("SUNMI");

        // The QR line comes last in RECEIPT, so its marker showing up means the whole receipt is
        // on paper.
        JobRun.await("receipt printed", () -> printer.getPaper().contains("[QR-Code]"));
        String paper = printer.getPaper();
        assertTrue(paper, paper.contains("蛙管家小店"));
        assertTrue(paper, paper.contains("可乐"));
        assertTrue(paper, paper.contains("6.00"));
        assertTrue(paper, paper.contains("[QR-Code] http://127.0.0.1/order/77"));
    }
}
