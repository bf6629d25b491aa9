/*
 * Part of the stand-in for the shop backend (see BackendServer): the printers set up for each shop
 * (as the shop's web admin stores them) and the shop's print log. Sending a receipt does what the
 * backend does: the receipt goes into the print log and onto the cloud print queue of the terminal
 * or Bluetooth printer that prints it, a durable queue on the RabbitMQ broker (the system properties
 * wabutler.mq.host, wabutler.mq.user and wabutler.mq.password, as for the app; 127.0.0.1 and
 * guest/guest by default).
 */
package com.welnevia.wabutler.backend;

import com.google.gson.Gson;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class PrintQueue {
    /** The environment the backend runs as; a Bluetooth printer's queue name starts with it. */
    public static final String ENV = "product";

    /** A printer of a shop: type "3" is a Bluetooth printer the app drives; data is its settings as JSON. */
    public static class Printer {
        public int localPrintId;
        public String shopId;
        public String type;
        public String bluetoothAddr;
        public String data;
    }

    /** A receipt sent to a shop; taken once the app has fetched it by PrintLogId. */
    public static class PrintLog {
        public String shopId;
        public String content;
        public boolean taken;
    }

    private final List<Printer> printers = new ArrayList<>();
    private final List<PrintLog> logs = new ArrayList<>();
    private int nextPrinterId = 1;

    /**
     * Sets up a printer for the shop. printerType 1, 2 or 3 and paperWidth 1 (58 mm) or 2 (80 mm)
     * are the codes the admin page stores.
     */
    public synchronized int addPrinter(String shopId, String type, String name, String band, int printerType,
            int paperWidth, String bluetoothAddr) {
        Printer printer = new Printer();
        printer.localPrintId = nextPrinterId++;
        printer.shopId = shopId;
        printer.type = type;
        printer.bluetoothAddr = bluetoothAddr;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("printerBand", band);
        data.put("printerName", name);
        data.put("printerType", printerType);
        data.put("printerPaperWidth", paperWidth);
        data.put("BTPrinterAddr", bluetoothAddr);
        printer.data = new Gson().toJson(data);
        printers.add(printer);
        return printer.localPrintId;
    }

    public synchronized List<Printer> printers(String shopId, String type) {
        List<Printer> list = new ArrayList<>();
        for (Printer printer : printers) {
            if (printer.shopId.equals(shopId) && printer.type.equals(type)) {
                list.add(printer);
            }
        }
        return list;
    }

    /** The oldest receipt of the shop not yet taken, now taken; null when there is none. */
    public synchronized String takeLog(String shopId) {
        for (PrintLog log : logs) {
            if (log.shopId.equals(shopId) && !log.taken) {
                log.taken = true;
                return log.content;
            }
        }
        return null;
    }

    /**
     * Sends a receipt to a terminal's queue ("UPOS<shopId>-<deviceId>", "SUNMI…", "NEWLAND…"), whose
     * consumer takes the receipt text as the message.
     */
    public void sendToTerminal(String shopId, String queueName, String content) throws IOException, TimeoutException {
        log(shopId, content);
        publish(queueName, content);
    }

    /** Sends a receipt to one of the shop's Bluetooth printers: {"content", "localPrintId"} on its queue. */
    public void sendToPrinter(String shopId, int localPrintId, String content) throws IOException, TimeoutException {
        Printer target = null;
        synchronized (this) {
            for (Printer printer : printers) {
                if (printer.localPrintId == localPrintId && printer.shopId.equals(shopId)) {
                    target = printer;
                }
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no printer " + localPrintId + " in shop " + shopId);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("content", content);
        message.put("localPrintId", localPrintId);
        log(shopId, content);
        publish(ENV + "-otherprinter-" + shopId + "-" + target.bluetoothAddr.replace(":", ""), new Gson().toJson(message));
    }

    private synchronized void log(String shopId, String content) {
        PrintLog log = new PrintLog();
        log.shopId = shopId;
        log.content = content;
        logs.add(log);
    }

    private static void publish(String queueName, String body) throws IOException, TimeoutException {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(System.getProperty("wabutler.mq.host", "127.0.0.1"));
        factory.setUsername(System.getProperty("wabutler.mq.user", "guest"));
        factory.setPassword(System.getProperty("wabutler.mq.password", "guest"));
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            // Declared as the app's consumers declare it, so a receipt waits for a terminal that is off.
            channel.queueDeclare(queueName, true, false, false, null);
            channel.basicPublish("", queueName, MessageProperties.PERSISTENT_TEXT_PLAIN, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
