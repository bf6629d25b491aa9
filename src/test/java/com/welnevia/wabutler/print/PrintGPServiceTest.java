package com.welnevia.wabutler.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.gprinter.service.GpPrintService;
import com.welnevia.wabutler.backend.PrintQueue;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.print.PrinterList;
import com.welnevia.wabutler.database.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;

/** Bluetooth GP printers: each paired printer of the shop gets its own queue; its receipts are stored, then printed. */
@RunWith(RobolectricTestRunner.class)
public class PrintGPServiceTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final Store store = new Store();
    private Application app;
    private GpPrintService.Printers printers;
    private ServiceController<PrintGPService> service;
    private String shopId;
    private int printerId;

    @Before
    public void setUp() {
        PrintQueueRun.useLocalBroker();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shopId = store.addShop(store.addUser("13800000008", "secret1"), "蛙管家小店");
        printerId = store.printQueue.addPrinter(shopId, "3", "前台", "GP", 1, 1, ADDRESS);
        UserSharePrefence usp = new UserSharePrefence(app);
        usp.setShopId(shopId);
        PrinterList printer = new PrinterList();
        printer.setPrinterID(printerId);
        printer.setPrinterName("前台");
        printer.setPaperWidth("58");
        printer.setBluetoothAddr(ADDRESS);
        usp.setPrintList(new Gson().toJson(Collections.singletonList(printer)));

        printers = (GpPrintService.Printers) Robolectric.setupService(GpPrintService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpPrintService.class),
                new ComponentName(app, GpPrintService.class), printers);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        PrintQueueRun.deleteQueue(PrintQueue.ENV + "-otherprinter-" + shopId + "-" + ADDRESS.replace(":", ""));
    }

    private void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        HashSet<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(adapter.getRemoteDevice(ADDRESS));
        shadowOf(adapter).setBondedDevices(bonded);
    }

    private int waiting() {
        return new DBUtils(app).getPrintContentByLocalPrintId(printerId + "", shopId).size();
    }

    @Test
    public void pairedPrinterOpensItsQueueAndPrintsTheReceipt() throws Exception {
        pairPrinter();
        service = Robolectric.buildService(PrintGPService.class).create().startCommand(0, 1);
        PrintQueueRun.await("printer queue built", () -> PrintGPService.addressVector.contains(ADDRESS.replace(":", "")));

        store.printQueue.sendToPrinter(shopId, printerId, "<center>@@2蛙管家小店</center>\r<table><tr><td>可乐</td><td>6.00</td></tr></table>");
        Charset gbk = Charset.forName("GBK");
        PrintQueueRun.await("receipt printed", () -> new String(printers.getSent(printerId), gbk).contains("可乐"));
        String paper = new String(printers.getSent(printerId), gbk);
        assertTrue(paper.contains("蛙管家小店"));
        assertTrue(paper.contains("6.00"));
        PrintQueueRun.await("marked printed", () -> waiting() == 0);
    }

    @Test
    public void printerNotPairedGetsNoQueueAndItsReceiptsWaitOnTheBroker() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(PrintGPService.class).create().startCommand(0, 1);
        store.printQueue.sendToPrinter(shopId, printerId, "<center>蛙管家小店</center>");
        PrintQueueRun.runFor(8000);
        assertTrue(PrintGPService.addressVector.isEmpty());
        assertEquals(0, printers.getSent(printerId).length);
        assertEquals(1, PrintQueueRun.waitingOnBroker(PrintQueue.ENV + "-otherprinter-" + shopId + "-" + ADDRESS.replace(":", "")));
    }
}
