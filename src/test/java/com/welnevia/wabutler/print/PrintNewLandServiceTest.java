/*
 * Covers the print path on a NewLand terminal under Robolectric. setUp installs the
 * com.newland.kla package, routes the device service intent to the test's device object and logs
 * in. It then calls the page bridge isAppPrinter, which answers by loading a checkAppPrinter URL
 * with the push device id and NEWLAND. The queue name is built from the shop id and that device
 * id. Each test then runs the started PrintNewLandService, sends a receipt to that queue, and
 * reads what device.printer recorded and the rows DBUtils still holds for the queue.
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
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.PrintNewLandService;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welvovan.cloudpos.data.PrinterConstant;
import com.welvovan.cloudpos.standin.NewLandDeviceStandIn;
import com.welvovan.cloudpos.standin.NewLandPrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A NewLand terminal: the main screen starts the print service, which takes receipts from the
 * terminal's cloud print queue into the database and prints them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintNewLandServiceTest {
    private static final String MOBILE = "13800000009";
    private static final String PASSWORD = "secret1";
    /**
     * A shared receipt: a title, a table with an item row and a total row, then a QR code with the
     * order URL that the first test reads back.
     */
    private static final String RECEIPT = "<center>@@2蛙管家小店</center>\r\r"
            + "<table><tr><td>可乐</td><td>2</td><td>6.00</td></tr><tr><td>合计</td><td>6.00</td></tr></table>\r"
            + "<QR>http://127.0.0.1/order/77</QR>";

    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private BackendServer server;
    /**
     * Bound as the terminal's device service; its printer records what was printed and the lines
     * skipped, and holds the paper state.
     */
    private NewLandDeviceStandIn device;
    private ServiceController<PrintNewLandService> service;
    private String shopId;
    private String queueName;

    @Before
    public void setUp() throws Exception {
        JobRun.useLocalBroker();
        store = new Store();
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        PackageInfo newland = new PackageInfo();
        newland.packageName = "com.newland.kla";
        shadowOf(app.getPackageManager()).installPackage(newland);
        device = new NewLandDeviceStandIn();
        // Any bind to this action in that package receives the test's device object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("nld_cloudpos_device_service").setPackage("com.welvovan.cloudpos"),
                new ComponentName("com.welvovan.cloudpos", "DeviceService"), device);

        ShopKeeperActivity main = JobRun.logInToMainScreen(MOBILE, PASSWORD);
        // The answer is loaded into the web view as javascript, not returned, so it is awaited
        // through the last loaded URL.
        JobRun.callBridge(main, "isAppPrinter");
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        JobRun.await("the page told", () -> ("javascript:checkAppPrinter('" + deviceId + "', 'NEWLAND')").equals(JobRun.lastLoadedUrl(main)));
        // For example, shop id 5 and device id abc give NEWLAND5-abc.
        queueName = "NEWLAND" + shopId + "-" + deviceId;
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls runPrintService, so service is never null here.
        service.destroy();
        server.stop();
        System.clearProperty("wabutler.server");
        JobRun.deleteQueue(queueName);
    }

    /** The system runs the print service the main screen started. */
    private void runPrintService() {
        service = Robolectric.buildService(PrintNewLandService.class, JobRun.startedService(PrintNewLandService.class))
                .create().startCommand(0, 1);
    }

    private int stored() {
        // Rows stored for this queue and shop under "0"; a job printed and deleted brings this
        // back to 0.
        return new DBUtils(app).queryPrintInfo(queueName, shopId, "0").size();
    }

    @Test
    public void receiptFromTheQueueIsPrintedAndLeavesTheDatabase() throws Exception {
        runPrintService();
        store.printQueue.sendToTerminal(shopId, queueName, RECEIPT);

        NewLandPrinterStandIn printer = device.printer;
        // Two skipped lines are taken as the end of the receipt before the row's removal is
        // awaited.
        JobRun.await("receipt printed", () -> printer.skippedLines >= 2);
        JobRun.await("job deleted", () -> stored() == 0);
        // Title, blank line and the table rows become images; the QR code goes as its text.
        assertEquals(4, printer.printed.size());
        assertEquals("image", printer.printed.get(0).kind);
        assertEquals("qrcode", printer.printed.get(3).kind);
        // The QR content is the URL inside the QR tag, with the tags stripped.
        assertEquals("http://127.0.0.1/order/77", printer.printed.get(3).content);
    }

    @Test
    public void tableWithOnlyASingleCellRowIsSkippedAndTheRestPrinted() throws Exception {
        runPrintService();
        // A table whose only row has one cell, then a centred closing line.
        store.printQueue.sendToTerminal(shopId, queueName, "<table><tr><td>备注</td></tr></table>\r<center>谢谢惠顾</center>");

        NewLandPrinterStandIn printer = device.printer;
        JobRun.await("receipt printed", () -> printer.skippedLines >= 2);
        JobRun.await("job deleted", () -> stored() == 0);
        // The single-cell row is dropped, so only the closing line becomes an image.
        assertEquals(1, printer.printed.size());
        assertEquals("image", printer.printed.get(0).kind);
    }

    @Test
    public void withoutPaperTheJobWaitsInTheDatabaseUntilPaperIsBack() throws Exception {
        // Paper is taken away before the service starts, so the first job meets a printer without
        // paper.
        device.printer.setState(PrinterConstant.PrinterState.PRINTER_STATE_NOPAPER);
        runPrintService();
        store.printQueue.sendToTerminal(shopId, queueName, RECEIPT);

        // The job reaches the database even though it cannot print.
        JobRun.await("job stored", () -> stored() == 1);
        // Five seconds without paper must print nothing and keep the row.
        JobRun.runFor(5000);
        assertTrue(device.printer.printed.isEmpty());
        assertEquals(1, stored());

        device.printer.setState(PrinterConstant.PrinterState.PRINTER_STATE_NORMAL);
        // Only the state changes; the stored job must then print and be deleted.
        JobRun.await("printed once paper is back", () -> !device.printer.printed.isEmpty() && stored() == 0);
    }
}
