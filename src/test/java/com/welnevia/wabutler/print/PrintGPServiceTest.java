/*
 * Runs the Bluetooth GP printer path end to end under Robolectric. setUp seeds a Store with one
 * shop holding two GP printers and one FE printer, starts a BackendServer, and routes every bind
 * to GpPrintService to its Printers binder. It then logs in and waits until the shop's printer
 * list reaches UserSharePrefence. The tests pair the front printer, run the PrintGPService the
 * main screen started, and push receipts through store.printQueue. They then read back the GBK
 * bytes the Printers binder received, the DBUtils rows still waiting, and the page bridge call
 * checkLocalPrintererStatus. tearDown destroys the service, stops the server and deletes the front
 * printer's broker queue.
 */
package com.welnevia.wabutler.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gprinter.service.GpPrintService;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.PrintQueue;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.print.PrinterList;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;

/**
 * Bluetooth GP printers on a phone: the main screen fetches the shop's printers and starts the
 * print service; each paired printer gets its own queue, whose receipts are stored, then printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintGPServiceTest {
    private static final String MOBILE = "13800000008";
    private static final String PASSWORD = "secret1";
    /**
     * Bluetooth addresses of the front and kitchen printers; with its colons removed, the front
     * address, 001122334455, ends the broker queue name used in tearDown and in the last test.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String KITCHEN = "00:11:22:33:44:77";

    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private BackendServer server;
    /**
     * Binder of the real GpPrintService; getSent(id) gives the bytes written to the printer with
     * that id.
     */
    private GpPrintService.Printers printers;
    /**
     * Stays null until runPrintService, which is why tearDown checks it.
     */
    private ServiceController<PrintGPService> service;
    private ShopKeeperActivity main;
    private String shopId;
    private int printerId;
    private int kitchenId;

    @Before
    public void setUp() throws Exception {
        JobRun.useLocalBroker();
        // Without BLUETOOTH_CONNECT granted, the adapter and device calls would be refused on
        // newer Android levels.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        store = new Store();
        shopId = store.addShop(store.addUser(MOBILE, PASSWORD), "蛙管家小店");
        // The two printers differ only in name, the two integers and the address; the first test
        // shows the front one kept as type 3 with paper 58 and the kitchen one as type 2 with
        // paper 80.
        printerId = store.printQueue.addPrinter(shopId, "3", "前台", "GP", 1, 1, ADDRESS);
        kitchenId = store.printQueue.addPrinter(shopId, "3", "后厨", "GP", 2, 2, KITCHEN);
        // An FE printer with no address; it must not appear in the app's kept list, which holds
        // only the two GP printers.
        store.printQueue.addPrinter(shopId, "1", "云打印机", "FE", 1, 2, "");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();

        // Any bindService for this intent gets this same Printers object, so the test reads
        // exactly what the app sent.
        printers = (GpPrintService.Printers) Robolectric.setupService(GpPrintService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpPrintService.class),
                new ComponentName(app, GpPrintService.class), printers);
        main = JobRun.logInToMainScreen(MOBILE, PASSWORD);
        UserSharePrefence usp = new UserSharePrefence(app);
        // Login alone does not mean the printer list has been fetched; waiting for the front
        // address in the stored list keeps every test from starting early.
        JobRun.await("the shop's printers", () -> usp.getPrintList().contains(ADDRESS));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        System.clearProperty("wabutler.server");
        // Same name the last test counts on the broker.
        JobRun.deleteQueue(PrintQueue.ENV + "-otherprinter-" + shopId + "-" + ADDRESS.replace(":", ""));
    }

    /** The system runs the print service the main screen started. */
    private void runPrintService() {
        // The intent the main screen started is reused, so the service sees the extras it was
        // started with.
        service = Robolectric.buildService(PrintGPService.class, JobRun.startedService(PrintGPService.class))
                .create().startCommand(0, 1);
    }

    private int waiting() {
        // Rows still stored for the front printer; the tests expect this to reach 0 once a receipt
        // is printed.
        return new DBUtils(app).getPrintContentByLocalPrintId(printerId + "", shopId).size();
    }

    @Test
    public void theShopsAppPrintersAreKeptWithTheirLocalTypeAndPaperWidth() {
        List<PrinterList> kept = new Gson().fromJson(new UserSharePrefence(app).getPrintList(),
                new TypeToken<List<PrinterList>>() {}.getType());
        // Two, not three: the FE printer is left out.
        assertEquals(2, kept.size());
        assertEquals(printerId, kept.get(0).getPrinterID());
        assertEquals("前台", kept.get(0).getPrinterName());
        assertEquals(3, kept.get(0).getPrinterType());
        // Paper width is kept as a string.
        assertEquals("58", kept.get(0).getPaperWidth());
        assertEquals(kitchenId, kept.get(1).getPrinterID());
        assertEquals(2, kept.get(1).getPrinterType());
        assertEquals("80", kept.get(1).getPaperWidth());
        assertEquals(KITCHEN, kept.get(1).getBluetoothAddr());
    }

    /** The front printer is paired; the print service runs and builds its queue. */
    private BluetoothDevice pairAndRun() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the printer bonded before the service runs, so the service
        // finds it paired at start.
        shadowOf(adapter).setEnabled(true);
        HashSet<BluetoothDevice> bonded = new HashSet<>();
        BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);
        bonded.add(printer);
        shadowOf(adapter).setBondedDevices(bonded);
        runPrintService();
        // The bridge method is called on the main screen as the page would call it; true means a
        // queue exists for that address.
        JobRun.await("printer queue built", () -> (Boolean) JobRun.callBridge(main, "checkLocalPrintererStatus", ADDRESS));
        return printer;
    }

    @Test
    public void pairedPrinterOpensItsQueueAndPrintsTheReceipt() throws Exception {
        pairAndRun();
        // An address that belongs to no printer of the shop has no queue.
        assertFalse((Boolean) JobRun.callBridge(main, "checkLocalPrintererStatus", "00:11:22:33:44:66"));

        store.printQueue.sendToPrinter(shopId, printerId, "<center>@@2蛙管家小店</center>\r<table><tr><td>可乐</td><td>6.00</td></tr></table>");
        // The printer receives GBK bytes, so they are decoded with GBK before searching for the
        // Chinese text.
        Charset gbk = Charset.forName("GBK");
        JobRun.await("receipt printed", () -> new String(printers.getSent(printerId), gbk).contains("可乐"));
        String paper = new String(printers.getSent(printerId), gbk);
        assertTrue(paper.contains("蛙管家小店"));
        assertTrue(paper.contains("6.00"));
        // The stored row must also be marked printed, not only the bytes sent.
        JobRun.await("marked printed", () -> waiting() == 0);
    }

    @Test
    public void longChineseRightColumnIsWrappedAndPrinted() throws Exception {
        pairAndRun();
        store.printQueue.sendToPrinter(shopId, printerId, "<table><tr><td>备注</td><td>请把所有的饮料都放在袋子里面谢谢你们的帮忙</td></tr></table>");
        Charset gbk = Charset.forName("GBK");
        JobRun.await("receipt printed", () -> new String(printers.getSent(printerId), gbk).contains("备注"));
        // The long right cell is split over several lines, so newlines are removed before looking
        // for the whole sentence.
        String paper = new String(printers.getSent(printerId), gbk).replace("\n", "");
        assertTrue(paper.contains("请把所有的饮料都放在袋子里面谢谢你们的帮忙"));
        JobRun.await("marked printed", () -> waiting() == 0);
    }

    @Test
    public void unpairedPrinterIsToldAndLosesItsQueue() throws Exception {
        BluetoothDevice printer = pairAndRun();
        // The bonded set is emptied first so the adapter agrees with the broadcast that follows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        Intent unpaired = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        unpaired.putExtra(BluetoothDevice.EXTRA_DEVICE, printer);
        unpaired.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        // BOND_NONE for the front printer must both remove its queue and show a dialog naming it.
        app.sendBroadcast(unpaired);
        JobRun.await("queue dropped", () -> !(Boolean) JobRun.callBridge(main, "checkLocalPrintererStatus", ADDRESS));
        Dialog told = ShadowDialog.getLatestDialog();
        // The title puts the printer's name from the store in brackets before a fixed text.
        assertEquals("【前台】蓝牙打印机已断开", ((TextView) told.findViewById(R.id.title_dialog)).getText().toString());
    }

    @Test
    public void printerNotPairedGetsNoQueueAndItsReceiptsWaitOnTheBroker() throws Exception {
        // The adapter is on but nothing is bonded, so the front printer gets no queue.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        runPrintService();
        store.printQueue.sendToPrinter(shopId, printerId, "<center>蛙管家小店</center>");
        // Eight seconds pass; afterwards nothing was sent and the receipt is still on the broker.
        JobRun.runFor(8000);
        assertFalse((Boolean) JobRun.callBridge(main, "checkLocalPrintererStatus", ADDRESS));
        assertEquals(0, printers.getSent(printerId).length);
        // One message is still waiting on the front printer's broker queue, never taken off.
        assertEquals(1, JobRun.waitingOnBroker(PrintQueue.ENV + "-otherprinter-" + shopId + "-" + ADDRESS.replace(":", "")));
    }
}
