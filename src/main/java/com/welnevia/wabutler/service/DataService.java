/*
 * Runs as a bound Android service that logs the user in, signs in to the linked shop account and
 * refreshes chart and site visit data kept in the local database. Every request goes through
 * HttpRest with this service as the callback, and callback dispatches on the request type. A login
 * result chains into the shop list request, and the public site id result chains into the four
 * site visit requests. Chart and visit results are written to the database on new threads, and
 * each one then bumps a shared counter in the no-argument sendBroadcast, which sends DATA_UPDATE
 * once the expected number has arrived. A WAYE_UPDATE broadcast starts a refresh through
 * getCompassData, and a server code of -2 schedules a retry five seconds later through the
 * handler.
 */
package com.welnevia.wabutler.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.message.UmengRegistrar;
import com.welnevia.wabutler.common.api.CouponInitGet;
import com.welnevia.wabutler.common.api.CouponsAnalysisReport;
import com.welnevia.wabutler.common.api.CouponsReceivedPie;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.Login;
import com.welnevia.wabutler.common.api.Logout;
import com.welnevia.wabutler.common.api.PublicShopUrlGet;
import com.welnevia.wabutler.common.api.ReleaseVariationTendency;
import com.welnevia.wabutler.common.api.RuVariationTendency;
import com.welnevia.wabutler.common.api.ShopListGet;
import com.welnevia.wabutler.common.api.SiteVisitCapacity;
import com.welnevia.wabutler.common.attr.CouponType;
import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.SiteVisit;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.LoginActivity;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.ui.webinfo.BrowseWebActivity;
import com.welnevia.wabutler.ui.webinfo.UpdateWebActivity;

import java.util.List;

/**
 * Implements HttpClientCallback so that each request below can pass this, and its result comes
 * back through callback.
 */
public class DataService extends Service implements HttpRest.HttpClientCallback{
	
	
	/**
	 * Returned by onBind; clients cast it to DataBinder and call getService to reach this instance
	 * directly.
	 */
	private Binder binder = new DataBinder();
    private DBUtils dbUtils;	
	private UserSharePrefence sharePrefence;
	/**
	 * Shop id of the stored user, loaded in onCreate and refreshed at the start of getCompassData.
	 * Whether it is null sets the counter target in sendBroadcast (8 or 4) and whether
	 * countSkippedVisits adds anything. The Login and ShopListGet callbacks change the stored shop
	 * id but not this field.
	 */
	private String shopId = null;
	/**
	 * Incoming action; the receiver below answers it with getCompassData.
	 */
	public static final String WAYE_UPDATE = "com.welnevia.wabutler.service.waye.account.update";
	/**
	 * Outgoing action, sent by sendBroadcast once a batch of results has been stored.
	 */
	public static final String DATA_UPDATE = "com.welnevia.wabutler.service.data.update";
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(WAYE_UPDATE)){
				// Each WAYE_UPDATE starts a full refresh, so two broadcasts close together send
				// two batches into the same counter.
				getCompassData();
			}
			
		}
	};
	@Override
	public void onCreate() {
		dbUtils = new DBUtils(this);
		sharePrefence = new UserSharePrefence(this);
		// The saved user id may match no stored user yet; shopId then stays null.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		if(userInfo != null){
			shopId = userInfo.getUser_shop_id();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(WAYE_UPDATE);
		// Registered here and unregistered in onDestroy, so refreshes are triggered only while the
		// service exists.
		registerReceiver(receiver,filter);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public class DataBinder extends Binder{
	    public DataService getService(){
	        return DataService.this;
	    }
	}
	
	/**
	 * Runs the delayed retries: callback posts what 1 after a login code of -2 and what 2 after a
	 * shop list code of -2, each five seconds later. The no-argument constructor binds it to the
	 * looper of the thread that creates the service.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					loginApp();
					break;
				case 2:
					loginWaYeShop();
					break;
			}
		}
	};
	/**
	 * Results counted since the last DATA_UPDATE; it is read and reset only inside the
	 * synchronized sendBroadcast.
	 */
	private int i = 0;
	public void loginApp(){
		// Sends only when auto login is on and both the account and the password are stored;
		// otherwise nothing is sent and no retry is scheduled.
		if(sharePrefence.getAutoLogin()){
			UserInfo info = dbUtils.queryUser(sharePrefence.getUserId());
			if(info != null && !TextUtils.isEmpty(info.getUser_account()) && !TextUtils.isEmpty(info.getUser_pw()) ){
				Login param = new Login(info.getUser_account(),
						 info.getUser_pw(),1,UmengRegistrar.getRegistrationId(this));
				HttpRest.httpRequest(param, this);
			}

		}

	}
	
	public void loginWaYeShop(){
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		// Needs the stored shop account and password. The saved token is sent along, and callback
		// replaces it with the token from the reply.
		if(userInfo != null && !TextUtils.isEmpty(userInfo.getWaye_account()) && !TextUtils.isEmpty(userInfo.getWaye_pw())){
			ShopListGet param = new ShopListGet(userInfo.getUser_id(),userInfo.getWaye_account(), userInfo.getWaye_pw(),sharePrefence.getWaYeToken());
			HttpRest.httpRequest(param, this);
		}
	}
	
	public void logout(){
		// The reply is only read in callback; no local user data is cleared here.
		Logout param = new Logout(sharePrefence.getUserId());
		HttpRest.httpRequest(param, this);
	}
	
	public void getCompassData(){
		// shopId is refreshed before any request goes out, so the counter target matches the
		// stored user for this batch.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		if(userInfo != null){
			shopId = userInfo.getUser_shop_id();
		}
		// Each of these four results is stored by its runnable, which then counts once in
		// sendBroadcast, whatever the result code.
		ReleaseVariationTendency param1 = new ReleaseVariationTendency(sharePrefence.getUserId());
		HttpRest.httpRequest(param1, this);
		RuVariationTendency param2 = new RuVariationTendency(sharePrefence.getUserId());
		HttpRest.httpRequest(param2, this);
		CouponsAnalysisReport param3 = new CouponsAnalysisReport(sharePrefence.getUserId());
		HttpRest.httpRequest(param3, this);
		CouponsReceivedPie param4 = new CouponsReceivedPie(sharePrefence.getUserId());
		HttpRest.httpRequest(param4, this);
		if(userInfo != null && TextUtils.isEmpty(sharePrefence.getPublicSiteId())){
			// Without a stored user the site id request is skipped. The public site id is fetched
			// first, and the PublicShopUrlGet callback then calls getSiteVisitorData, so visitor
			// data always waits for that id.
			PublicShopUrlGet param6 = new PublicShopUrlGet(sharePrefence.getUserId(),userInfo.getWaye_account(),userInfo.getWaye_pw(),sharePrefence.getWaYeToken());
			HttpRest.httpRequest(param6, this);
		}else{
			getSiteVisitorData();
		}

	}
	
	private void getSiteVisitorData(){
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		// Every input must be present, or no request is sent. In that case the four expected
		// visit results are counted without a request.
		if(userInfo != null && !TextUtils.isEmpty(userInfo.getUser_shop_id()) && !TextUtils.isEmpty(sharePrefence.getPublicSiteId())  && !TextUtils.isEmpty(userInfo.getWaye_account()) && !TextUtils.isEmpty(userInfo.getWaye_pw())){
			// One request per period, Y, M, W and D; LineRunnable picks the target table from the
			// type echoed back in each response.
			SiteVisitCapacity param = new SiteVisitCapacity("Y",userInfo.getUser_shop_id(),userInfo.getWaye_account(),userInfo.getWaye_pw(),sharePrefence.getWaYeToken(),sharePrefence.getUserId(),sharePrefence.getPublicSiteId());
			HttpRest.httpRequest(param, this);
			SiteVisitCapacity param1 = new SiteVisitCapacity("M",userInfo.getUser_shop_id(),userInfo.getWaye_account(),userInfo.getWaye_pw(),sharePrefence.getWaYeToken(),sharePrefence.getUserId(),sharePrefence.getPublicSiteId());
			HttpRest.httpRequest(param1, this);
			SiteVisitCapacity param2 = new SiteVisitCapacity("W",userInfo.getUser_shop_id(),userInfo.getWaye_account(),userInfo.getWaye_pw(),sharePrefence.getWaYeToken(),sharePrefence.getUserId(),sharePrefence.getPublicSiteId());
			HttpRest.httpRequest(param2, this);
			SiteVisitCapacity param3 = new SiteVisitCapacity("D",userInfo.getUser_shop_id(),userInfo.getWaye_account(),userInfo.getWaye_pw(),sharePrefence.getWaYeToken(), sharePrefence.getUserId(),sharePrefence.getPublicSiteId());
			HttpRest.httpRequest(param3, this);
		}else{
			countSkippedVisits();
		}
	}
	
	private void countSkippedVisits(){
		// Only with a shop id does sendBroadcast wait for eight, so only then are four results
		// added in place of the visit replies. Example: with the four compass results counted in
		// any order, these four calls bring i to 8 and send DATA_UPDATE.
		if(shopId != null){
			for(int n = 0; n < 4; n++){
				sendBroadcast();
			}
		}
	}
	
	public void initCouponType(){
		CouponInitGet param = new CouponInitGet(sharePrefence.getUserId());
		HttpRest.httpRequest(param, this);
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof Login){
			Login.Response response = (Login.Response) param.getResponse();
			// Code 0 merges the server fields into the stored user (creating one if none exists),
			// makes this user current in the preferences and then starts the shop sign-in.
			if(response.getCode() == 0){
				UserInfo userInfo = dbUtils.queryUser(response.getUser_id());
				if(userInfo == null){
					userInfo = new UserInfo();
				}
				userInfo.setUser_id(response.getUser_id());
				userInfo.setUser_privilege(response.getPrivilege());
				userInfo.setUser_role(response.getUserRole());
				userInfo.setUser_owner_id(response.getOwner_id());
				userInfo.setUser_shop_id(response.getShop_id());
				userInfo.setUser_shop_name(response.getShop_name());
				userInfo.setUser_paid(response.getPaid());
				sharePrefence.setUserId(response.getUser_id());
	    		sharePrefence.setUserRole(Utils.getRoleFromServer(response.getUserRole()));
				dbUtils.insertOrUpdateUser(userInfo);
				loginWaYeShop();
			}else if(response.getCode() == -2){
				handler.sendEmptyMessageDelayed(1, 5000);
			}else{
				// Any code other than 0 or -2 shows the server message and opens LoginActivity; a
				// service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				Utils.ShowToast(this, response.getMsg(), 0);
				Intent intent = new Intent(this,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}else if(param instanceof ShopListGet){
			ShopListGet.Response response = (com.welnevia.wabutler.common.api.ShopListGet.Response) param.getResponse();
			if(response.getCode() == 0){
				UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
				List<ShopItem> shopList = response.getData();
				// Stored shops for the user are deleted and rewritten from the reply. If several
				// shops are bound, the last bound one in list order becomes the user's shop; if
				// none is bound, the shop id and name are cleared.
				dbUtils.deleteAllShop(sharePrefence.getUserId());
				ShopItem shopItem = null;
				if(shopList != null && shopList.size() > 0){
					for(ShopItem deals : shopList){
						dbUtils.insertOrUpdateShop(deals, sharePrefence.getUserId());
						if(deals.isIs_bindshop()){
							shopItem=deals;
						}
					}
				}
				if (shopItem != null) {
					userInfo.setUser_shop_id(shopItem.getShop_id());
					userInfo.setUser_shop_name(shopItem.getShop_name());
				} else {
					userInfo.setUser_shop_id(null);
					userInfo.setUser_shop_name(null);
				}
				dbUtils.insertOrUpdateUser(userInfo);
				// The reply's token replaces the saved one, and later shop requests send it.
				sharePrefence.setWaYeToken(response.getCsrfToken());
				
			}else if(response.getCode() == -2){
				handler.sendEmptyMessageDelayed(2, 5000);
			}else{
				Utils.ShowToast(this, response.getMsg(), 0);
                Intent intent = new Intent(this,ShopLoginActivity.class);
                intent.putExtra("from", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
			}
		}else if(param instanceof Logout){
			Logout.Response response = (com.welnevia.wabutler.common.api.Logout.Response) param.getResponse();
			response.getCode();
		}else if(param instanceof ReleaseVariationTendency){
			ReleaseVariationTendency.Response response = (com.welnevia.wabutler.common.api.ReleaseVariationTendency.Response) param.getResponse();
			// Chart results are stored off the main thread; each runnable counts once in
			// sendBroadcast when it ends.
			new Thread(new MulRunnable(response)).start();
		}else if(param instanceof RuVariationTendency){
			RuVariationTendency.Response response = (RuVariationTendency.Response) param.getResponse();
			new Thread(new MulLineRunnable(response)).start();
		}else if(param instanceof CouponsAnalysisReport){
			CouponsAnalysisReport.Response response = (com.welnevia.wabutler.common.api.CouponsAnalysisReport.Response) param.getResponse();
			new Thread(new BarRunnable(response)).start();
		}else if(param instanceof CouponsReceivedPie){
			CouponsReceivedPie.Response response = (com.welnevia.wabutler.common.api.CouponsReceivedPie.Response) param.getResponse();
			new Thread(new PieRunnable(response)).start();
		}else if(param instanceof SiteVisitCapacity){
			SiteVisitCapacity.Response response = (com.welnevia.wabutler.common.api.SiteVisitCapacity.Response) param.getResponse();
			new Thread(new LineRunnable(response)).start();
		}else if(param instanceof CouponInitGet){
			CouponInitGet.Response response = (com.welnevia.wabutler.common.api.CouponInitGet.Response) param.getResponse();
			if(response.getCode() == 0){
				// A success with an empty or missing list leaves the stored coupon types
				// untouched; any other code only shows the message.
				if (response.getData() != null && response.getData().size() > 0) {
					List<CouponType> typeList = response.getData();
					// The old list is read before the delete, so stored records can be reused
					// below.
					List<CouponType> deleteList = dbUtils.queryCouponTypeList(sharePrefence.getUserId());
					dbUtils.deleteAllCouponType(sharePrefence.getUserId());
					if(typeList != null && typeList.size() > 0){
						for(CouponType deals : typeList){
							boolean same = false;
							// A new type matched by type_id reuses the stored object and takes
							// only the new name. Example: stored id "3" named "Old" and new id "3"
							// named "New" reinsert the stored record renamed "New". Stored types
							// absent from the reply are not reinserted, so they are dropped.
							for(CouponType delete : deleteList){
								if(deals.getType_id().equals(delete.getType_id())){
									same = true;
									delete.setType_name(deals.getType_name());
									dbUtils.insertOrUpdateCouponType(delete, sharePrefence.getUserId());
								}
							}
							if(!same){
								dbUtils.insertOrUpdateCouponType(deals, sharePrefence.getUserId());
							}
						}
					}
				}
			}else{
				Utils.ShowToast(this, response.getMsg(), 0);
			}
		}else if(param instanceof PublicShopUrlGet){
			PublicShopUrlGet.Response response = (PublicShopUrlGet.Response) param.getResponse();
			if(response.getCode() == 0){
				// The site id and the new token are saved and the preview and site URLs go into
				// static fields on the two web activities before the visit requests start.
				sharePrefence.setPublicSiteId(response.getPublicSiteId());
				sharePrefence.setWaYeToken(response.getCsrfToken());
				UpdateWebActivity.previewUrl = response.getPreviewUrl();
				BrowseWebActivity.publicsite_url = response.getPublicsite_url();
				BrowseWebActivity.siteImage = response.getSiteImage();
				getSiteVisitorData();
			}else{
				// On failure no visit requests are sent; the four visit results are counted
				// instead so that the batch can still finish.
				countSkippedVisits();
			}
		}
	}
	
	/**
	 * Stores one period of site visit data under the user's current shop, then counts once toward
	 * the batch.
	 */
	private class LineRunnable implements Runnable{
		
		SiteVisitCapacity.Response response;

		public LineRunnable(SiteVisitCapacity.Response res){
			this.response = res;
		}
		@Override
		public void run() {
			if (response.getCode() == 0) {
				// A success always updates the saved token, even when the type is missing and
				// nothing else is stored.
				sharePrefence.setWaYeToken(response.getCsrfToken());
				if (response.getType() != null) {
					UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
					List<SiteVisit> visitList = response.getData();
					if(response.getType().equals("Y")){
						// Each period's table is cleared for the shop before inserting, so a
						// success with an empty list leaves that period empty.
						dbUtils.deleteSiteYear(userInfo.getUser_shop_id());
						if(visitList != null && visitList.size() > 0){
							for(SiteVisit deals : visitList){
								dbUtils.insertOrUpdateSiteYear(deals, userInfo.getUser_shop_id());
							}
						}
					}else if(response.getType().equals("M")){
						dbUtils.deleteSiteMonth(userInfo.getUser_shop_id());
						if(visitList != null && visitList.size() > 0){
							for(SiteVisit deals : visitList){
								dbUtils.insertOrUpdateSiteMonth(deals, userInfo.getUser_shop_id());
							}
						}
					}else if(response.getType().equals("W")){
						dbUtils.deleteSiteWeek(userInfo.getUser_shop_id());
						if(visitList != null && visitList.size() > 0){
							for(SiteVisit deals : visitList){
								dbUtils.insertOrUpdateSiteWeek(deals, userInfo.getUser_shop_id());
							}
						}
					}else if(response.getType().equals("D")){
						dbUtils.deleteSiteDay(userInfo.getUser_shop_id());
						if(visitList != null && visitList.size() > 0){
							for(SiteVisit deals : visitList){
								dbUtils.insertOrUpdateSiteDay(deals, userInfo.getUser_shop_id());
							}
						}
					}
				}
			} else {
				UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
				// On failure the shop login screen opens only when the shop account or password is
				// missing; with both present the failure is only counted.
				if (TextUtils.isEmpty(userInfo.getWaye_account()) || TextUtils.isEmpty(userInfo.getWaye_pw())){
					Utils.ShowToast(DataService.this, response.getMsg(), 0);
					Intent intent = new Intent();
					intent.setClass(DataService.this, ShopLoginActivity.class);
					intent.putExtra("from", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			// Counted after success and failure alike, so the batch total is reached even when
			// requests fail.
			sendBroadcast();
		}
		
	}
	
	/**
	 * Replaces the coupon analysis rows, storing the amount figures with tag "0" and the money
	 * figures with "1".
	 */
	private class BarRunnable implements Runnable{
		
		CouponsAnalysisReport.Response response;

		public BarRunnable(CouponsAnalysisReport.Response res){
			this.response = res;
		}
		@Override
		public void run() {
			if (response.getCode() == 0) {
				// The rows are cleared on any success, so a reply with both parts null leaves the
				// table empty.
				dbUtils.deleteCouponsAnalysis(sharePrefence.getUserId());
				CouponsAnalysis amount = response.getData_amount();
				if(amount != null){
					dbUtils.insertOrUpdateCouponsAnalysis(amount, sharePrefence.getUserId(), "0");
				}
				CouponsAnalysis money = response.getData_money();
				if(money != null){
					dbUtils.insertOrUpdateCouponsAnalysis(money, sharePrefence.getUserId(), "1");
				}
			}
			sendBroadcast();
		}
		
	}
	
	/**
	 * Replaces the received pie rows, writing entries under tags "0" and "1".
	 */
	private class PieRunnable implements Runnable{
		
		CouponsReceivedPie.Response response;

		public PieRunnable(CouponsReceivedPie.Response res){
			this.response = res;
		}
		@Override
		public void run() {
			if (response.getCode() == 0) {
				dbUtils.deleteCouponsPie(sharePrefence.getUserId());
				List<ReceivedPie> amount = response.getData_amount();
				if(amount != null && amount.size() > 0){
					for(int i = 0; i < amount.size(); i++){
						// Entries whose type is null are not stored.
						if(amount.get(i).getType() != null){
							dbUtils.insertOrUpdateCouponsPie(amount.get(i), sharePrefence.getUserId(), "0");
						}
					}
				}
				List<ReceivedPie> money = response.getData_amount();
				if(money != null && money.size() > 0){
					for(int i = 0; i < money.size(); i++){
						if(money.get(i).getType() != null){
							dbUtils.insertOrUpdateCouponsPie(money.get(i), sharePrefence.getUserId(), "1");
						}
					}
				}
			}
			sendBroadcast();
		}
		
	}
	
	/**
	 * Replaces the release trend rows, with money entries tagged "1" and amount entries tagged
	 * "0".
	 */
	private class MulRunnable implements Runnable{
		
		ReleaseVariationTendency.Response response;

		public MulRunnable(ReleaseVariationTendency.Response res){
			this.response = res;
		}
		@Override
		public void run() {
			if(response.getCode() == 0){
				// Old rows are deleted only if the reply carries at least one list, so a success
				// with neither list keeps the previous data.
				if(response.getData_money() != null || response.getData_amount() != null){
					dbUtils.deleteReleaseVariation(sharePrefence.getUserId());
				}
				if(response.getData_money() != null){
					List<ReleaseVariation> list = response.getData_money();
					for(ReleaseVariation deals : list){
						dbUtils.insertOrUpdateReleaseVariation(deals, sharePrefence.getUserId(),"1");
					}
				}
				if(response.getData_amount() != null){
					List<ReleaseVariation> list = response.getData_amount();
					for(ReleaseVariation deals : list){
						dbUtils.insertOrUpdateReleaseVariation(deals, sharePrefence.getUserId(),"0");
					}
				}
			}
			sendBroadcast();
		}
		
	}

	/**
	 * Replaces the trend rows the same way as MulRunnable: deleted only if a list is present,
	 * money tagged "1", amount tagged "0".
	 */
	private class MulLineRunnable implements Runnable{
		
		RuVariationTendency.Response response;

		public MulLineRunnable(RuVariationTendency.Response res){
			this.response = res;
		}
		@Override
		public void run() {
			if(response.getCode() == 0){
				if(response.getData_money() != null || response.getData_amount() != null){
					dbUtils.deleteRuVariation(sharePrefence.getUserId());
				}
				if(response.getData_money() != null){
					List<RuVariation> list = response.getData_money();
					for(RuVariation deals : list){
						dbUtils.insertOrUpdateRuVariation(deals, sharePrefence.getUserId(),"1");
					}
				}
				if(response.getData_amount() != null){
					List<RuVariation> list = response.getData_amount();
					for(RuVariation deals : list){
						dbUtils.insertOrUpdateRuVariation(deals, sharePrefence.getUserId(),"0");
					}
				}
			}
			sendBroadcast();
		}
		
	}
	
	// Broadcasts DATA_UPDATE once all expected responses have arrived (8 with a shop, 4 without)
	private synchronized void sendBroadcast(){
		// shopId is read on each call, so a getCompassData that changes it mid-batch changes the
		// target for the results still being counted.
		if(shopId != null){
			i++;
			// With a shop id, eight results are counted before DATA_UPDATE is sent: four from the
			// compass requests and four from the site visit periods Y, M, W and D. The counter is
			// shared by all worker threads, so this method is synchronized.
			if(i == 8){
				Intent intent=new Intent(DATA_UPDATE);
				// The one-argument call is the Context method that delivers the intent; the
				// no-argument overload only counts.
				sendBroadcast(intent);
				i=0;
			}
		}else{
			i++;
			// Without a shop only the four chart results are counted. Example: the fourth call
			// sets i to 4, sends DATA_UPDATE and resets i to 0.
			if(i == 4){
				Intent intent=new Intent(DATA_UPDATE);
				sendBroadcast(intent);
				i=0;
			}
		}
	}

}
