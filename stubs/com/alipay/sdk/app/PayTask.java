/*
 * Stand-in for the Alipay SDK's PayTask. Payment is an outside billing service, so every payment
 * answers unpaid: the result string carries resultStatus 6001 (cancelled), in the SDK's
 * "resultStatus={..};memo={..};result={..}" form. Only a test's own call to
 * setNextResultStatusForTest may make the next payment answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String nextStatus;

    /**
     * The activity is not kept, unlike the Alipay SDK, whose PayTask uses it to bring up its
     * payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (callers run it off the main thread) and returns the result string. */
    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : UNPAID;
            nextStatus = null;
        }
        String memo = UNPAID.equals(status) ? "payment not made: no payment service in this build" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /**
     * Test only: the next call to pay() (and only that one) answers with this resultStatus, e.g.
     * "9000" for paid or "8000" for pending. The app never calls this.
     */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextStatus = resultStatus;
    }
}
