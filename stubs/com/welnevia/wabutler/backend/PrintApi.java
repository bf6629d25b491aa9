/*
 * Part of the stand-in for the shop backend (see BackendServer): the printers the app prints on
 * (QueryOtherPrinter) and the receipt waiting in the shop's print log (PrintLogId). The data and
 * the sending of receipts onto the print queue are in PrintQueue.
 */
package com.welnevia.wabutler.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrintApi {
    private final Store store;

    public PrintApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.register("ht/queryOtherPrinter.json", this::printers);
        server.register("ht/printLogId.json", this::printLog);
    }

    private Reply printers(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (PrintQueue.Printer printer : store.printQueue.printers(request.get("shopId"), request.text("type"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("localPrintId", printer.localPrintId);
            item.put("localPrintData", printer.data);
            list.add(item);
        }
        return Reply.ok("").data(list);
    }

    /** value is the receipt to print; empty when the log holds none. */
    private Reply printLog(ApiRequest request) {
        if (store.shop(request.get("shopId")) == null) {
            return Reply.fail(2, "店铺不存在");
        }
        String content = store.printQueue.takeLog(request.get("shopId"));
        return Reply.ok("").value(content == null ? "" : content);
    }
}
