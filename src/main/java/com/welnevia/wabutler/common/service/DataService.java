/*
 * A deprecated bound service that refreshes dashboard data into the local database and announces
 * each finished round with a DATA_UPDATE broadcast. onCreate reads the user id and shop id from
 * preferences, loads the user and shop rows, and registers for WAYE_UPDATE, which triggers
 * getCompassData. That method fires four report requests and, when site data is available, an
 * UpdateSiteVisit request. A successful UpdateSiteVisit saves a new token and fetches four visit
 * periods. HttpRest calls back into callback, which hands each report or visit response to its own
 * worker thread. Each worker replaces the matching rows and then calls the synchronised
 * sendBroadcast. The shared counter i and the siteVisits flag decide whether a round ends after 4
 * or 8 such calls.
 */
package com.welnevia.wabutler.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.welnevia.wabutler.common.api.CouponsAnalysisReport;
import com.welnevia.wabutler.common.api.CouponsReceivedPie;
import com.welnevia.wabutler.common.api.GetSiteVisit;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ReleaseVariationTendency;
import com.welnevia.wabutler.common.api.RuVariationTendency;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.UpdateSiteVisit;
import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;

import java.util.List;

@Deprecated
public class DataService extends Service implements HttpRest.HttpClientCallback {

    /**
     * A single binder whose getService hands in-process clients this instance, so they can call
     * getCompassData directly.
     */
    private Binder binder = new DataBinder();
    /**
     * Sent once per completed round; receivers re-read the database after it arrives.
     */
    public static final String DATA_UPDATE = "com.welnevia.wabutler.service.data.update";
    /**
     * The receiver below starts a new round whenever this action is received.
     */
    public static final String WAYE_UPDATE = "com.welnevia.wabutler.service.waye.account.update";
    private DBUtils dbUtils;
    private UserSharePrefence sharePrefence;
    /**
     * The user, shop and shopId fields are loaded once in onCreate; the ShopGet branch writes the
     * shop to the database but never reassigns shopInfo.
     */
    private UserInfo info;
    private Shop shopInfo;
    private String shopId;

    @Override
    public void onCreate() {
        super.onCreate();
        dbUtils = new DBUtils(this);
        sharePrefence = new UserSharePrefence(this);
        // Preferences are read before the database queries because both queries are keyed by the
        // stored user id and shop id.
        shopId = sharePrefence.getShopId();
        info = dbUtils.queryUser(sharePrefence.getUserId());
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(), shopId);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WAYE_UPDATE);
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // service's lifetime.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only WAYE_UPDATE, so this comparison holds for every delivered
            // intent.
            if (intent.getAction().equals(WAYE_UPDATE)) {
                getCompassData();
            }
        }
    };

    public void getCompassData() {
        // The target count is fixed before any request goes out. For example, with shopInfo null
        // the flag is false, and DATA_UPDATE fires after the four report responses.
        siteVisits = shopInfo != null && info != null && !TextUtils.isEmpty(shopInfo.getSiteId());
        HttpRest.httpRequest(new ReleaseVariationTendency(sharePrefence.getUserId()), this);
        HttpRest.httpRequest(new RuVariationTendency(sharePrefence.getUserId()), this);
        HttpRest.httpRequest(new CouponsAnalysisReport(sharePrefence.getUserId()), this);
        HttpRest.httpRequest(new CouponsReceivedPie(sharePrefence.getUserId()), this);
        // The UpdateSiteVisit response does not itself count toward the round; it leads either to
        // four GetSiteVisit requests or to skipSiteVisits.
        if(siteVisits){
            HttpRest.httpRequest(new UpdateSiteVisit(shopId, shopInfo.getSiteKey(), sharePrefence.getUserId(), info.getWaye_account(), info.getWaye_pw(), sharePrefence.getWaYeToken()), this);
        }
    }

    /**
     * Needs the user row, a shop id, a site id and WaYe credentials. Otherwise nothing is sent and
     * skipSiteVisits lets DATA_UPDATE fire after the four reports.
     */
    private void getSiteVisitorData() {
        if (info != null && !TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(shopInfo.getSiteId())) {
            if (!TextUtils.isEmpty(info.getWaye_account()) && !TextUtils.isEmpty(info.getWaye_pw())) {
                // One request goes out for each period code Y, M, W and D. Each response reaches
                // LineRunnable and adds one to the counter, making up responses 5 to 8 of a
                // site-visit round.
                HttpRest.httpRequest(new GetSiteVisit(info.getUser_shop_id(), shopInfo.getSiteKey(), sharePrefence.getUserId(), info.getWaye_account(), info.getWaye_pw(), sharePrefence.getWaYeToken(), "Y"), this);
                HttpRest.httpRequest(new GetSiteVisit(info.getUser_shop_id(), shopInfo.getSiteKey(), sharePrefence.getUserId(), info.getWaye_account(), info.getWaye_pw(), sharePrefence.getWaYeToken(), "M"), this);
                HttpRest.httpRequest(new GetSiteVisit(info.getUser_shop_id(), shopInfo.getSiteKey(), sharePrefence.getUserId(), info.getWaye_account(), info.getWaye_pw(), sharePrefence.getWaYeToken(), "W"), this);
                HttpRest.httpRequest(new GetSiteVisit(info.getUser_shop_id(), shopInfo.getSiteKey(), sharePrefence.getUserId(), info.getWaye_account(), info.getWaye_pw(), sharePrefence.getWaYeToken(), "D"), this);
                return;
            }
        }
        skipSiteVisits();
    }

    @Override
    public void callback(HttpParam param) {
        // Each report type is written on its own new thread, so the database work does not run on
        // the thread that delivers the callback.
        if (param instanceof ReleaseVariationTendency) {
            ReleaseVariationTendency.Response response = (ReleaseVariationTendency.Response) param.getResponse();
            new Thread(new MulRunnable(response)).start();
        } else if (param instanceof RuVariationTendency) {
            RuVariationTendency.Response response = (RuVariationTendency.Response) param.getResponse();
            new Thread(new MulLineRunnable(response)).start();
        } else if (param instanceof CouponsAnalysisReport) {
            CouponsAnalysisReport.Response response = (CouponsAnalysisReport.Response) param.getResponse();
            new Thread(new BarRunnable(response)).start();
        } else if (param instanceof CouponsReceivedPie) {
            CouponsReceivedPie.Response response = (CouponsReceivedPie.Response) param
                    .getResponse();
            new Thread(new PieRunnable(response)).start();
        } else if (param instanceof GetSiteVisit) {
            GetSiteVisit.Response response = (GetSiteVisit.Response) param.getResponse();
            new Thread(new LineRunnable(response)).start();
        } else if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            if (response.getCode() == 0) {
                Shop shop = response.getObj();
                if (shop != null) {
                    dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), shopId, shop);
                }
            }
        } else if (param instanceof UpdateSiteVisit) {
            UpdateSiteVisit.Response response = (UpdateSiteVisit.Response) param.getResponse();
            if (response.getCode() == 0) {
                // The token is saved before getSiteVisitorData runs, because that method reads it
                // back from preferences for all four requests.
                sharePrefence.setWaYeToken(response.getCsrfToken());
                getSiteVisitorData();
            } else {
                // A failed token refresh drops the target back to 4, so the round can still
                // complete on the report responses alone.
                skipSiteVisits();
            }
        }
    }

    /**
     * Counts finished report responses. It is changed from several worker threads, only inside
     * synchronised methods.
     */
    private int i = 0;

    /**
     * Written by getCompassData and skipSiteVisits and read inside the synchronised sendBroadcast
     * on worker threads; volatile makes each write visible across those threads.
     */
    private volatile boolean siteVisits;

    /**
     * When site-visit figures are requested, DATA_UPDATE fires after 8 responses: 4 reports plus 4
     * visit periods. Otherwise, it fires after 4. For example, with site visits, the 8th call sends
     * the broadcast and resets the count to 0.
     */
    private synchronized void sendBroadcast() {
        if (siteVisits) {
            i++;
            if (i == 8) {
                Intent intent = new Intent(DATA_UPDATE);
                sendBroadcast(intent);
                i = 0;
            }
        } else {
            i++;
            if (i == 4) {
                Intent intent = new Intent(DATA_UPDATE);
                sendBroadcast(intent);
                i = 0;
            }
        }
    }

    /**
     * Clears the flag so the target becomes 4, then covers the case where all four reports
     * finished first. For example, if i is already 4 when an UpdateSiteVisit failure arrives, no
     * later call would reach 8, so the broadcast is sent here and i resets. If i is only 2, the
     * two remaining reports bring it to 4 through sendBroadcast.
     */
    private synchronized void skipSiteVisits() {
        siteVisits = false;
        if (i == 4) {
            sendBroadcast(new Intent(DATA_UPDATE));
            i = 0;
        }
    }

    /**
     * Only useful to clients in the same process, since it returns the service object itself.
     */
    public class DataBinder extends Binder {
        public DataService getService() {
            return DataService.this;
        }
    }

    private class MulLineRunnable implements Runnable {

        public MulLineRunnable(RuVariationTendency.Response response) {
            this.response = response;
        }

        RuVariationTendency.Response response;

        @Override
        public void run() {
            // Rows are replaced only on code 0, but sendBroadcast below runs for every response,
            // so a failed response still counts toward the round.
            if (response.getCode() == 0) {
                // The old rows are deleted only when at least one list is present, so a response
                // with both lists null keeps the previous data.
                if (response.getData_money() != null
                        || response.getData_amount() != null) {
                    dbUtils.deleteRuVariation(sharePrefence.getUserId());
                }

                if (response.getData_money() != null) {
                    List<RuVariation> list = response.getData_money();
                    for (RuVariation item : list) {
                        // The money series is stored with type "1"; the amount series below is
                        // stored with "0".
                        dbUtils.insertOrUpdateRuVariation(item, sharePrefence.getUserId(), "1");
                    }
                }

                if (response.getData_amount() != null) {
                    List<RuVariation> list = response.getData_amount();
                    for (RuVariation item : list) {
                        dbUtils.insertOrUpdateRuVariation(item, sharePrefence.getUserId(), "0");
                    }
                }
            }
            sendBroadcast();
        }

    }

    private class MulRunnable implements Runnable {
        ReleaseVariationTendency.Response response;

        public MulRunnable(ReleaseVariationTendency.Response response) {
            this.response = response;
        }

        @Override
        public void run() {
            // Same replace-then-count pattern as MulLineRunnable, applied to the release variation
            // rows: delete when either list is present, then money as "1" and amount as "0".
            if (response.getCode() == 0) {
                if (response.getData_money() != null
                        || response.getData_amount() != null) {
                    dbUtils.deleteReleaseVariation(sharePrefence.getUserId());
                }

                if (response.getData_money() != null) {
                    List<ReleaseVariation> list = response.getData_money();
                    for (ReleaseVariation item : list) {
                        dbUtils.insertOrUpdateReleaseVariation(item, sharePrefence.getUserId(), "1");
                    }
                }

                if (response.getData_amount() != null) {
                    List<ReleaseVariation> list = response.getData_amount();
                    for (ReleaseVariation item : list) {
                        dbUtils.insertOrUpdateReleaseVariation(item, sharePrefence.getUserId(), "0");
                    }
                }
            }
            sendBroadcast();
        }
    }

    private class BarRunnable implements Runnable {
        CouponsAnalysisReport.Response response;

        public BarRunnable(CouponsAnalysisReport.Response response) {

            this.response = response;
        }

        @Override
        public void run() {
            if (response.getCode() == 0) {
                // On code 0 the old analysis is deleted unconditionally, so a missing amount or
                // money object leaves that series empty.
                dbUtils.deleteCouponsAnalysis(sharePrefence.getUserId());
                CouponsAnalysis analysis = response.getData_amount();
                if (analysis != null) {
                    // The amount analysis is stored with type "0" and the money analysis with type
                    // "1".
                    dbUtils.insertOrUpdateCouponsAnalysis(analysis, sharePrefence.getUserId(), "0");
                }

                analysis = response.getData_money();
                if (analysis != null) {
                    dbUtils.insertOrUpdateCouponsAnalysis(analysis, sharePrefence.getUserId(), "1");
                }
            }
            sendBroadcast();
        }
    }

    private class PieRunnable implements Runnable {
        CouponsReceivedPie.Response response;

        public PieRunnable(CouponsReceivedPie.Response response) {
            this.response = response;
        }

        @Override
        public void run() {
            if (response.getCode() == 0) {
                // On code 0 the pie rows are cleared before insertion; entries whose type is null
                // are skipped in both loops.
                dbUtils.deleteCouponsPie(sharePrefence.getUserId());
                List<ReceivedPie> pies = response.getData_amount();
                if (pies != null && pies.size() > 0) {
                    for (int i = 0; i < pies.size(); i++) {
                        if (pies.get(i).getType() != null) {
                            dbUtils.insertOrUpdateCouponsPie(pies.get(i),
                                    sharePrefence.getUserId(), "0");
                        }
                    }
                }

                List<ReceivedPie> pies2 = response.getData_amount();
                if (pies2 != null && pies2.size() > 0) {
                    for (int i = 0; i < pies2.size(); i++) {
                        if (pies2.get(i).getType() != null) {
                            dbUtils.insertOrUpdateCouponsPie(pies2.get(i),
                                    sharePrefence.getUserId(), "1");
                        }
                    }
                }
            }
            sendBroadcast();
        }
    }

    private class LineRunnable implements Runnable {

        GetSiteVisit.Response response;

        public LineRunnable(GetSiteVisit.Response response) {
            this.response = response;
        }

        @Override
        public void run() {
            // On code 0 with a known type, the rows for that period are replaced. An unknown or
            // null type writes nothing, but the response still counts through sendBroadcast.
            if (response.getCode() == 0) {
                if (response.getType() != null) {
                    // The user row is queried again here to get the shop id that keys the period
                    // tables.
                    UserInfo info = dbUtils.queryUser(sharePrefence.getUserId());
                    List<SiteVisit> list = response.getData();
                    if (response.getType().equals("Y")) {
                        // The delete comes before the list check, so an empty or null list clears
                        // that period's rows.
                        dbUtils.deleteSiteYear(info.getUser_shop_id());
                        if (list != null && list.size() > 0) {
                            for (SiteVisit item : list) {
                                dbUtils.insertOrUpdateSiteYear(item, info.getUser_shop_id());
                            }

                        }
                    } else if (response.getType().equals("M")) {
                        dbUtils.deleteSiteMonth(info.getUser_shop_id());
                        if (list != null && list.size() > 0) {
                            for (SiteVisit item : list) {
                                dbUtils.insertOrUpdateSiteMonth(item, info.getUser_shop_id());
                            }
                        }
                    } else if (response.getType().equals("W")) {
                        dbUtils.deleteSiteWeek(info.getUser_shop_id());
                        if (list != null && list.size() > 0) {
                            for (SiteVisit item : list) {
                                dbUtils.insertOrUpdateSiteWeek(item, info.getUser_shop_id());
                            }
                        }
                    } else if (response.getType().equals("D")) {
                        dbUtils.deleteSiteDay(info.getUser_shop_id());
                        if (list != null && list.size() > 0) {
                            for (SiteVisit item : list) {
                                dbUtils.insertOrUpdateSiteDay(item, info.getUser_shop_id());
                            }
                        }
                    }
                }
            }
            sendBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
