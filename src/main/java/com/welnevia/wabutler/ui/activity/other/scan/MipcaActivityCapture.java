/*
 * Runs a camera QR scan screen that either hands the decoded text straight back to the caller or
 * resolves a shop member through a chain of HTTP requests and then opens a follow-up screen. The
 * surface callback opens the camera and creates the CaptureActivityHandler, which delivers each
 * decode to handleDecode. handleDecode branches on pageType, which comes from the "handle_type"
 * extra, and may start a request whose reply arrives in callback. callback can then issue further
 * requests: DigitalMenuTrace leads to UmUserIndexGet or MultipleUserCheck, and UmUserIndexGet
 * leads to a goods request or a final screen. Fields such as youshaaStr, goodId, isCashCard,
 * isCardNum, shopUserInfo, cosumeNeedPW and loadingDialog carry state between these steps, and
 * every path ends in finish().
 */
package com.welnevia.wabutler.ui.activity.other.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CameraManager;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.DigitalMenuTrace;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MultipleUserCheck;
import com.welnevia.wabutler.common.api.OneShopUserGoodsGet;
import com.welnevia.wabutler.common.api.ShopOneUserGoodsGet;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.ViewfinderView;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Serves three roles at once: preview surface callback, click listener for the navigation bar's
 * right button, and receiver of every HTTP reply this screen requests.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,View.OnClickListener,HttpRest.HttpClientCallback {

	/**
	 * Created at most once in initCamera, after the camera driver opens, and exposed through
	 * getHandler; onDestroy quits it before the camera is closed.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Becomes true in surfaceCreated and false in surfaceDestroyed, so a repeated surfaceCreated
	 * does not open the camera twice.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are never assigned in this class, so initCamera passes null
	 * for both to CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in findViews when the ringer is not in normal mode; initBeepSound then creates no
	 * MediaPlayer. Vibration does not depend on this flag.
	 */
	private boolean playBeep = true;
	private boolean vibrate = true;
	/**
	 * Vibration length in milliseconds, used once per successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private CameraManager cameraManager;
	private NavigationBar titleBar;
	/**
	 * Read from the "hidden_right" extra. It hides the right navigation button, and it also
	 * decides whether onClick forwards the input-hint extras.
	 */
	private boolean hidden_right=false;
	private SurfaceView surfaceView;
	private UserSharePrefence usp;
	private Dialog loadingDialog;//进度条。
	/**
	 * Set from the UmUserIndexGet reply and read again by the OneShopUserGoodsGet and
	 * ShopOneUserGoodsGet replies to build URLs. The goods requests are only sent after that
	 * reply, so it is filled by the time they return.
	 */
	private ShopUser shopUserInfo;
	/**
	 * The value field of the member reply. "0" means the payword is cleared before it is passed to
	 * the keyboard screen, or is left out of the list URL.
	 */
	private String cosumeNeedPW;
	/**
	 * Set on the first decode; doAutoFocus checks it so the focus loop stops once a code has been
	 * read.
	 */
	private boolean scanSuccess=false;
	
	/**
	 * 扫描页面类型，取自 handle_type
	 * */
	private String pageType="";
	/**
	 * In consume mode, holds the third field of a decoded three-field card code; it is sent to
	 * OneShopUserGoodsGet once the member is loaded.
	 */
	private String goodId="";
	/**
	 * Text after "?t=" in the scan. It is sent to DigitalMenuTrace and reused later for
	 * MultipleUserCheck when the shop ids differ, so it must stay unchanged between those two
	 * requests.
	 */
	private String youshaaStr="";
	/**
	 * isCashCard and isCardNum are set only in the charge/consume/addpoint/pluspoint branch of
	 * handleDecode; callback reads them to choose what follows the member lookup.
	 */
	private boolean isCashCard=false;//现金卡
	private boolean isCardNum=false;
	/**
	 * Main-thread Handler that schedules the repeated autofocus; onDestroy clears pending posts
	 * and then sets it to null.
	 */
	private Handler autoFocusHandler;
	
    /**
     * Whether focusing succeeded or not, another attempt is posted one second later, so focusing
     * repeats roughly every second until doAutoFocus stops it.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
        	//1秒后，会自动对焦
        	   autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
	
    /**
     * Runnable to setup auto-focus
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Ends the loop once the camera is gone or a code has been decoded; without the
            // scanSuccess check, focusing would continue while the HTTP steps run.
            if (null == cameraManager.getCamera() || scanSuccess) {
                return;
            }
            cameraManager.getCamera().autoFocus(autoFocusCallback);
        }
    };

	/**
	 * Returns the single CameraManager created in findViews, which is also the one handed to the
	 * viewfinder view and the decode handler.
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViews must run before initDatas, because initDatas writes into titleBar, which
		// findViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViews();
		initDatas();
	}

	/**
	 * Besides looking up views, creates the preferences helper and camera manager, attaches the
	 * surface callback and prepares the beep sound.
	 */
	private void findViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleBar = (NavigationBar) findViewById(R.id.capture_Navi);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		usp=new UserSharePrefence(this);
		cameraManager = new CameraManager(getApplication());
		// The viewfinder and the decode handler share this CameraManager, so there is a single
		// camera owner for the screen.
		viewfinderView.setCameraManager(cameraManager);
		titleBar.getRightBtn().setOnClickListener(this);
		
		autoFocusHandler = new Handler();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// hasSurface is false on a new instance, so in practice the callback is registered and the
		// camera opens later in surfaceCreated.
		if (hasSurface) {
			// The surface already exists, so surfaceCreated() won't be
			// called; init the camera here.
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
         // Silent or vibrate-only ringer modes turn off the beep only; playBeepSoundAndVibrate
         // still vibrates.
         if(audioService.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL){ 
         	playBeep=false;
         }
		// Has to follow the ringer check, because initBeepSound reads playBeep to decide whether
		// to create the player.
		initBeepSound();

	}

	/**
	 * Sets the title from pageType. Fixed titles are used for the four named operations and for
	 * "0"; the caller's "page_title" extra is used for "1" to "4", for integers above 100 and for
	 * integers from 50 to 60. For example, "55" takes page_title, while "coupon" or "70" keep the
	 * layout's title.
	 */
	private void initDatas() {
		hidden_right = getIntent().getBooleanExtra("hidden_right", false);
		pageType = getIntent().getStringExtra("handle_type");
		
		if("charge".equals(pageType)){
			titleBar.getTitle().setText("扫码充值");
		}else if("consume".equals(pageType)){
			titleBar.getTitle().setText("扫码消费");
		}else if("addpoint".equals(pageType)){
			titleBar.getTitle().setText("扫码加积分");
		}else if("pluspoint".equals(pageType)){
			titleBar.getTitle().setText("扫码减积分");
		}else if("no_handle".equals(pageType)){
			// In "no_handle" mode the manual-entry button is always hidden, and the title changes
			// only if page_title is non-empty.
			titleBar.getRightBtn().setVisibility(View.GONE);
			if(!TextUtils.isEmpty(getIntent().getStringExtra("page_title"))){
				titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
			}
		}else if("1".equals(pageType)){
			titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
		}else if("2".equals(pageType)||"3".equals(pageType)){
			titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
		}else if("4".equals(pageType)){
			titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
		}else if("0".equals(pageType)){
			titleBar.getTitle().setText("修改消费密码");
		}else if(Utils.isInteger(pageType)&&Integer.parseInt(pageType)>100){
			titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
		}else if(Utils.isInteger(pageType)&&Integer.parseInt(pageType)>=50&&Integer.parseInt(pageType)<=60){
			titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
		}
		
		// Runs after the type checks, so the hidden_right extra hides the button whatever the
		// type.
		if (hidden_right) {
			titleBar.getRightBtn().setVisibility(View.GONE);
		}
	}

	/**
	 * Handler scan result
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Decode result handler. It marks success, gives audible and haptic feedback, then
		// branches on pageType: some types return the raw text with setResult, and others start an
		// HTTP lookup that continues in callback.
		scanSuccess=true;
		playBeepSoundAndVibrate();
		String resultString = result.getText();
			// An empty decode ends the screen with a toast and returns nothing to the caller.
			if(TextUtils.isEmpty(resultString)){
				Utils.ShowToast(this, "未取得扫描结果", 0);
				finish();
			}else{
				// "no_handle" returns the text unchanged under "scan_result"; "coupon" also echoes
				// handle_type so the caller can tell which mode produced it.
				if("no_handle".equals(pageType)){
					//不做处理，传回参数，如晒单扫描获取商品编码
					Intent resultIntent = new Intent();
					resultIntent.putExtra("scan_result", resultString);
					setResult(RESULT_OK, resultIntent );
					finish();
				}else if("coupon".equals(pageType)){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("scan_result", resultString);
					resultIntent.putExtra("handle_type", pageType);
					setResult(RESULT_OK, resultIntent );
					finish();
				}
				else if("1".equals(pageType)){
					//带 ?t=xxx 的公码
					if(resultString.contains("?t=")){
						// Public code form: everything after the first "?t=" becomes youshaaStr.
						// For example, "a?t=abc" gives indexOf 1, plus 3 is 4, so youshaaStr is
						// "abc".
						youshaaStr="";
						youshaaStr = resultString.substring(resultString.indexOf("?t=")+3, resultString.length());
						loadingDialog = Utils.createLoadingDialog(this);
						loadingDialog.show();
						DigitalMenuTrace httpParam = new DigitalMenuTrace(youshaaStr);
						HttpRest.httpRequest(httpParam, this);	
					}else{
						// Otherwise the text must be Base64 that decodes to comma-separated
						// fields. The first field is a millisecond timestamp, and the second field
						// is passed to UmUserIndexGet.
						String handledString = "";
						try {
							handledString = Utils.base64_decode(resultString);//编译后的字符串
							String[] handledArr = handledString.split(",");
							if (handledArr.length==2) {
								long timeStr = Long.parseLong(handledArr[0]);
								// 300000 ms is five minutes. A code stamped 301000 ms before now
								// is rejected, while one stamped 299000 ms before now is accepted.
								if (System.currentTimeMillis()-timeStr>300000) {//二维码有效期为5分钟
									Utils.ShowToast(this, "当前的会员二维码已过期！", 0);
									finish();
								} else {
									loadingDialog = Utils.createLoadingDialog(this);
									loadingDialog.show();
									
									UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
									HttpRest.httpRequest(httpParam, this);
								}
								
								
							}else if(handledArr.length==3){
								long timeStr = Long.parseLong(handledArr[0]);
								if (System.currentTimeMillis()-timeStr>300000) {//二维码有效期为5分钟
									Utils.ShowToast(this, "当前的会员卡二维码已过期！", 0);
									finish();
								} else {
									// A three-field code is accepted in type "1" only when its
									// third field is "0"; any other value ends the screen.
									if("0".equals(handledArr[2])){
										loadingDialog = Utils.createLoadingDialog(this);
										loadingDialog.show();
										
										UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
										HttpRest.httpRequest(httpParam, this);
									}else{
										Utils.ShowToast(this, "无效的二维码！", 0);
										finish();
									}
								}
								
								
							} else {
								Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
								finish();
							}
						} catch (Exception e) {
							Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
							finish();
						}
					}
				}
				else if("4".equals(pageType)){
					//codeType+time+shopId+cardNo 卡号加时间二维码，时间用于核销时，做时效性判断，给卡用的。
					String handledString = "";
					// Type "4" expects exactly four decoded fields and returns fields 1 to 3 as
					// "time", "shopId" and "cardId". Field 0 is not returned, and no expiry check
					// is made here.
					try {
						handledString = Utils.base64_decode(resultString);//编译后的字符串
						String[] handledArr = handledString.split(",");
						if (handledArr.length==4) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("time", handledArr[1]);
							resultIntent.putExtra("shopId", handledArr[2]);
							resultIntent.putExtra("cardId", handledArr[3]);
							setResult(RESULT_OK, resultIntent );
							finish();
						}else {
							Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
							finish();
						}
					} catch (Exception e) {
						Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
						finish();
					}
				}
				else if("charge".equals(pageType)||"consume".equals(pageType)||"addpoint".equals(pageType)||"pluspoint".equals(pageType)){
					//带 ?t=xxx 的公码
					if(TextUtils.isEmpty(resultString)){
						Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
						finish();
					}else{
						// Same "?t=" and Base64 handling as type "1". The difference is
						// three-field codes, where the third field picks between the cash-card
						// path and the consume card path.
						if(resultString.contains("?t=")){
							youshaaStr="";
							youshaaStr = resultString.substring(resultString.indexOf("?t=")+3, resultString.length());
							loadingDialog = Utils.createLoadingDialog(this);
							loadingDialog.show();
							DigitalMenuTrace httpParam = new DigitalMenuTrace(youshaaStr);
							HttpRest.httpRequest(httpParam, this);	
						}else{
							String handledString = "";
							try {
								handledString = Utils.base64_decode(resultString);//编译后的字符串
								String[] handledArr = handledString.split(",");
								if (handledArr.length==2) {
									long timeStr = Long.parseLong(handledArr[0]);
									if (System.currentTimeMillis()-timeStr>300000) {//二维码有效期为5分钟
										Utils.ShowToast(this, "当前的会员二维码已过期！", 0);
										finish();
									} else {
										loadingDialog = Utils.createLoadingDialog(this);
										loadingDialog.show();
										
										UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
										HttpRest.httpRequest(httpParam, this);
									}
									
									
								}else if(handledArr.length==3){
									long timeStr = Long.parseLong(handledArr[0]);
									if (System.currentTimeMillis()-timeStr>300000) {//二维码有效期为5分钟
										Utils.ShowToast(this, "当前的会员卡二维码已过期！", 0);
										finish();
									} else {
										// A third field of "0" sets isCashCard, which in callback
										// skips the goods list and goes straight to the keyboard
										// screen.
										if("0".equals(handledArr[2])){//现金卡
											isCashCard = true;
											loadingDialog = Utils.createLoadingDialog(this);
											loadingDialog.show();
											
											UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
											HttpRest.httpRequest(httpParam, this);
											
										}else {
											// Any other third field is accepted only when
											// consuming. It is stored as goodId, and isCardNum
											// makes callback fetch that single item once the
											// member is known.
											if("consume".equals(pageType)){
												isCardNum = true;
												//消费一个实体卡，直接跳入网页；
												goodId = handledArr[2];
												loadingDialog = Utils.createLoadingDialog(this);
												loadingDialog.show();
												
												UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
												HttpRest.httpRequest(httpParam, this);
											}else {
												Utils.ShowToast(this, "无效的二维码！", 0);
												finish();
											}
										}
									}
									
									
								} else {
									Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
								finish();
							}
						}
					}
				}
				else if("2".equals(pageType)||"3".equals(pageType)||"0".equals(pageType)||(Utils.isInteger(pageType)&&Integer.parseInt(pageType)>=50&&Integer.parseInt(pageType)<=60)){
					//带 ?t=xxx 的公码
					if(resultString.contains("?t=")){
						youshaaStr="";
						youshaaStr = resultString.substring(resultString.indexOf("?t=")+3, resultString.length());
						loadingDialog = Utils.createLoadingDialog(this);
						loadingDialog.show();
						DigitalMenuTrace httpParam = new DigitalMenuTrace(youshaaStr);
						HttpRest.httpRequest(httpParam, this);	
					}else{
						String handledString = "";
						try {
							handledString = Utils.base64_decode(resultString);//编译后的字符串
							String[] handledArr = handledString.split(",");
							if (handledArr.length==2) {
								long timeStr = Long.parseLong(handledArr[0]);
								if (System.currentTimeMillis()-timeStr>300000) {//二维码有效期为5分钟
									Utils.ShowToast(this, "当前的会员二维码已过期！", 0);
									finish();
								} else {
									loadingDialog = Utils.createLoadingDialog(this);
									loadingDialog.show();
									UmUserIndexGet httpParam = new UmUserIndexGet(usp.getShopId(),handledArr[1],"");
									HttpRest.httpRequest(httpParam, this);
								}
								
								
							} else {
								Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
								finish();
							}
						} catch (Exception e) {
							Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
							finish();
						}
						
					}
				}
				else if(Utils.isInteger(pageType)&&Integer.parseInt(pageType)>100){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("scan_result", resultString);
					setResult(RESULT_OK, resultIntent );
					finish();
				}
				else {
					// Any pageType not matched above, including null, ends with the failure toast.
					Utils.ShowToast(this, "获取信息失败，请重新扫描。", 0);
					finish();
				}
			}
		
	}

	@Override
	public void callback(HttpParam httpParam) {
		
		if(httpParam instanceof UmUserIndexGet){
			// Member lookup reply. Code 0 with a member object stores it, along with the payword
			// flag, and continues according to pageType.
			UmUserIndexGet.Response resonseModel = (UmUserIndexGet.Response)httpParam.getResponse();
			if(resonseModel.getCode()==0){
				 shopUserInfo = resonseModel.getObj();
				cosumeNeedPW = resonseModel.getValue();
				if(shopUserInfo != null){
					// These types only need the member's money, tel, name and userId, which are
					// returned to the caller.
					if("1".equals(pageType)||"2".equals(pageType)||"3".equals(pageType)||"4".equals(pageType)||(Utils.isInteger(pageType)&&Integer.parseInt(pageType)>=50&&Integer.parseInt(pageType)<=60)){
						loadingDialog.dismiss();
						//传回会员信息
						Intent resultIntent = new Intent();
						resultIntent.putExtra("money", shopUserInfo.getMoney());
						resultIntent.putExtra("tel", shopUserInfo.getTel());
						resultIntent.putExtra("name", shopUserInfo.getName());
						resultIntent.putExtra("userId", shopUserInfo.getUserId());
						setResult(RESULT_OK, resultIntent );
						finish();
					}else if("0".equals(pageType)){
						loadingDialog.dismiss();
						if(TextUtils.isEmpty(shopUserInfo.getUserId())||TextUtils.isEmpty(shopUserInfo.getTel())){
							Utils.ShowToast(this, "获取会员信息失败", 0);
						}else{
							Intent intent = new Intent(this, CustomWebActivity.class);
							intent.putExtra("url", WelneviaUrlHelper.getChangePWUrl() + "?userId="+shopUserInfo.getUserId()+"&mobile="+shopUserInfo.getTel());
							startActivity(intent);
						}
						finish();
						
					}else{
						// The consume path for a card code: the single item goodId is fetched
						// next. The dialog stays up until that reply dismisses it.
						if (isCardNum) {
							OneShopUserGoodsGet httpPM = new OneShopUserGoodsGet(usp.getShopId(),goodId,"","1");
							HttpRest.httpRequest(httpPM, this);
						}else{
							// A consume scan of a two-field member code, not a cash card, first
							// loads all of the member's items to decide where to go.
							if("consume".equals(pageType)&&!isCashCard){
								ShopOneUserGoodsGet httpPM = new ShopOneUserGoodsGet(usp.getShopId(),shopUserInfo.getUserId(),"");
								HttpRest.httpRequest(httpPM, this);
							}else{
								// Maps the operation to the keyboard type: charge 3, consume 4,
								// addpoint 1, pluspoint 2. Types that reach this point without a
								// match add no "type" extra.
								Intent intent = new Intent(this,UmKeyBoardActivity.class);
								if("charge".equals(pageType)){
									intent.putExtra("type", 3);
								}else if("consume".equals(pageType)){
									intent.putExtra("type", 4);
								}else if("addpoint".equals(pageType)){
									intent.putExtra("type", 1);
								}else if("pluspoint".equals(pageType)){
									intent.putExtra("type",2);
								}
								// With cosumeNeedPW "0" the payword is blanked on the object
								// itself, so the keyboard screen receives a member with no
								// payword.
								if("0".equals(cosumeNeedPW)){//0:不需要消费密码
									shopUserInfo.setPayword("");
								}
								intent.putExtra("operatorType", "1");
								intent.putExtra("shopUserInfo", shopUserInfo);
								startActivity(intent);
								loadingDialog.dismiss();
								finish();
							}
						}
					}
				}else{
					loadingDialog.dismiss();
					Utils.ShowToast(this, "获取会员信息失败", 0);
					finish();
				}
			}else{
				loadingDialog.dismiss();
				Utils.ShowToast(this, resonseModel.getMsg(), 0);
				finish();
			}
		}else if(httpParam instanceof OneShopUserGoodsGet){
			// Single-item reply. Builds the card-use URL from item fields plus the image and name
			// already held in shopUserInfo. "time" comes from the last consume log, or is empty
			// when there is none.
			OneShopUserGoodsGet.Response responseModel = (OneShopUserGoodsGet.Response) httpParam.getResponse();
			if(responseModel.getCode()==0){
				ShopUserGoods shopUserGoods=responseModel.getObj();
					if(shopUserGoods!=null){
						Intent intent = new Intent(this, CustomWebActivity.class);

						StringBuffer detailsUrl = new StringBuffer();
						detailsUrl.append(WelneviaUrlHelper.getUseCardUrl());
						detailsUrl.append("?type="+shopUserGoods.getGoodsType());
						detailsUrl.append("&cardName="+shopUserGoods.getName());
						detailsUrl.append("&leftTimes="+shopUserGoods.getTimes());
						detailsUrl.append("&endDate="+shopUserGoods.getUseDateEnd());
						detailsUrl.append("&carType="+shopUserGoods.getCarType());
						detailsUrl.append("&carNo="+shopUserGoods.getCarNo());
						detailsUrl.append("&carRegTime="+shopUserGoods.getCarRegTime());
						detailsUrl.append("&image="+shopUserInfo.getImage());
						detailsUrl.append("&name="+shopUserInfo.getName());
						detailsUrl.append("&tel="+shopUserGoods.getUserMobile());
						if(shopUserInfo.getLastConsumeLog()!=null){
							detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
						}else{
							detailsUrl.append("&time=");
						}
						detailsUrl.append("&userGoodsId="+shopUserGoods.getId());

						intent.putExtra("url", detailsUrl.toString());
						intent.putExtra("operatorType", "1");
						startActivity(intent);
						loadingDialog.dismiss();
					}else{
						loadingDialog.dismiss();
						Utils.ShowToast(this, "获取会员卡信息失败", 0);
					}
				// Reached for both a present and an absent item, so code 0 always closes the scan
				// screen.
				finish();
			}else{
				loadingDialog.dismiss();
				Utils.ShowToast(this, responseModel.getMsg(), 0);
				finish();
			}
		}else if(httpParam instanceof ShopOneUserGoodsGet){
			// Item list reply for consume. The list size and goodsType "1" decide between the
			// keyboard, a single card page and the item list page.
			ShopOneUserGoodsGet.Response responseModel = (ShopOneUserGoodsGet.Response) httpParam.getResponse();
			if(responseModel.getCode()==0){	
				List<ShopUserGoods> shopUserGoodsList = responseModel.getData();
				if(shopUserGoodsList!=null){
					// One item: goodsType "1" goes to the keyboard in consume mode, and any other
					// type opens that item's card-use page.
					if(shopUserGoodsList.size()==1){
						if(shopUserGoodsList.get(0).getGoodsType().equals("1")){//只有储值卡
							Intent intent = new Intent(this,UmKeyBoardActivity.class);
							if("charge".equals(pageType)){
								intent.putExtra("type", 3);
							}else if("consume".equals(pageType)){
								intent.putExtra("type", 4);
							}else if("addpoint".equals(pageType)){
								intent.putExtra("type", 1);
							}else if("pluspoint".equals(pageType)){
								intent.putExtra("type",2);
							}
							
							//直接跳入现金积分消费,
							if("0".equals(cosumeNeedPW)){//0:不需要消费密码
								shopUserInfo.setPayword("");
							}
							intent.putExtra("operatorType", "1");
							intent.putExtra("shopUserInfo", shopUserInfo);
							startActivity(intent);
						}else{
							//只有一张非储值卡
							ShopUserGoods shopUserGoods=shopUserGoodsList.get(0);
							Intent intent = new Intent(this, CustomWebActivity.class);

							StringBuffer detailsUrl = new StringBuffer();
							detailsUrl.append(WelneviaUrlHelper.getUseCardUrl());
							detailsUrl.append("?type="+shopUserGoods.getGoodsType());
							detailsUrl.append("&cardName="+shopUserGoods.getName());
							detailsUrl.append("&leftTimes="+shopUserGoods.getTimes());
							detailsUrl.append("&endDate="+shopUserGoods.getUseDateEnd());
							detailsUrl.append("&carType="+shopUserGoods.getCarType());
							detailsUrl.append("&carNo="+shopUserGoods.getCarNo());
							detailsUrl.append("&carRegTime="+shopUserGoods.getCarRegTime());
							detailsUrl.append("&image="+shopUserInfo.getImage());
							detailsUrl.append("&name="+shopUserInfo.getName());
							detailsUrl.append("&tel="+shopUserGoods.getUserMobile());
							if(shopUserInfo.getLastConsumeLog()!=null){
								detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
							}else{
								detailsUrl.append("&time=");
							}
							detailsUrl.append("&userGoodsId="+shopUserGoods.getId());

							intent.putExtra("url", detailsUrl.toString());
							intent.putExtra("operatorType", "1");
							startActivity(intent);
						}
					}else if(shopUserGoodsList.size()==2){
						// Exactly one of the two items has goodsType "1", and its value is parsed
						// as a balance; unparsable text counts as 0. A value of "0.00" gives 0, so
						// the other item's card page opens; "12.5" is nonzero, so the full list
						// page opens instead.
						if(shopUserGoodsList.get(0).getGoodsType().equals("1")&&!shopUserGoodsList.get(1).getGoodsType().equals("1")){
							double topUpBalCount = 0;
							try {
								topUpBalCount = Double.parseDouble(shopUserGoodsList.get(0).getVal());
							} catch (Exception e) {
								topUpBalCount = 0;
							}//储值卡余额
							if(topUpBalCount == 0){
								//直接跳入次卡的具体消费页
								ShopUserGoods shopUserGoods=shopUserGoodsList.get(1);
								Intent intent = new Intent(this, CustomWebActivity.class);

								StringBuffer detailsUrl = new StringBuffer();
								detailsUrl.append(WelneviaUrlHelper.getUseCardUrl());
								detailsUrl.append("?type="+shopUserGoods.getGoodsType());
								detailsUrl.append("&cardName="+shopUserGoods.getName());
								detailsUrl.append("&leftTimes="+shopUserGoods.getTimes());
								detailsUrl.append("&endDate="+shopUserGoods.getUseDateEnd());
								detailsUrl.append("&carType="+shopUserGoods.getCarType());
								detailsUrl.append("&carNo="+shopUserGoods.getCarNo());
								detailsUrl.append("&carRegTime="+shopUserGoods.getCarRegTime());
								detailsUrl.append("&image="+shopUserInfo.getImage());
								detailsUrl.append("&name="+shopUserInfo.getName());
								detailsUrl.append("&tel="+shopUserGoods.getUserMobile());
								if(shopUserInfo.getLastConsumeLog()!=null){
									detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
								}else{
									detailsUrl.append("&time=");
								}
								detailsUrl.append("&userGoodsId="+shopUserGoods.getId());

								intent.putExtra("operatorType", "1");
								intent.putExtra("url", detailsUrl.toString());
								startActivity(intent);
							}else{
								Intent intent = new Intent(this, CustomWebActivity.class);
								  StringBuffer detailsUrl = new StringBuffer();
			                	  detailsUrl.append(WelneviaUrlHelper.getUserGoodsListUrl());
			                	  detailsUrl.append("?money="+shopUserInfo.getMoney());
			                	  detailsUrl.append("&discount="+shopUserInfo.getDiscount());
			                	  detailsUrl.append("&image="+shopUserInfo.getImage());
			                	  detailsUrl.append("&tel="+shopUserInfo.getTel());
			                	  detailsUrl.append("&name="+shopUserInfo.getName());
			                	// The payword is added to the list URL only when cosumeNeedPW is
			                	// not "0".
			                	if(!"0".equals(cosumeNeedPW)){//0:不需要消费密码
			                	  detailsUrl.append("&payword="+shopUserInfo.getPayword());
			                	}
			                	  detailsUrl.append("&userId="+shopUserInfo.getUserId());
			                	  if(shopUserInfo.getLastConsumeLog()!=null){
			                		  detailsUrl.append("&goodsMoney="+shopUserInfo.getLastConsumeLog().getGoodsMoney());
			                		  detailsUrl.append("&changeMoney="+shopUserInfo.getLastConsumeLog().getChangeMoney());
			                		  detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
			                	  }else{
			                		  detailsUrl.append("&goodsMoney=");
			                		  detailsUrl.append("&changeMoney=");
			                		  detailsUrl.append("&time=");
			                	  }
			                	  intent.putExtra("url", detailsUrl.toString());
			                	  intent.putExtra("operatorType", "1");
								startActivity(intent);
							}
						}else if(!shopUserGoodsList.get(0).getGoodsType().equals("1")&&shopUserGoodsList.get(1).getGoodsType().equals("1")){
							double topUpBalCount = 0;
							try {
								topUpBalCount = Double.parseDouble(shopUserGoodsList.get(1).getVal());
							} catch (Exception e) {
								topUpBalCount = 0;
							}//储值卡余额
							if(topUpBalCount == 0){
								//直接跳入次卡的具体消费页
								ShopUserGoods shopUserGoods=shopUserGoodsList.get(0);
								Intent intent = new Intent(this, CustomWebActivity.class);

								StringBuffer detailsUrl = new StringBuffer();
								detailsUrl.append(WelneviaUrlHelper.getUseCardUrl());
								detailsUrl.append("?type="+shopUserGoods.getGoodsType());
								detailsUrl.append("&cardName="+shopUserGoods.getName());
								detailsUrl.append("&leftTimes="+shopUserGoods.getTimes());
								detailsUrl.append("&endDate="+shopUserGoods.getUseDateEnd());
								detailsUrl.append("&carType="+shopUserGoods.getCarType());
								detailsUrl.append("&carNo="+shopUserGoods.getCarNo());
								detailsUrl.append("&carRegTime="+shopUserGoods.getCarRegTime());
								detailsUrl.append("&image="+shopUserInfo.getImage());
								detailsUrl.append("&name="+shopUserInfo.getName());
								detailsUrl.append("&tel="+shopUserGoods.getUserMobile());
								if(shopUserInfo.getLastConsumeLog()!=null){
									detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
								}else{
									detailsUrl.append("&time=");
								}
								detailsUrl.append("&userGoodsId="+shopUserGoods.getId());

								intent.putExtra("operatorType", "1");
								intent.putExtra("url", detailsUrl.toString());
								startActivity(intent);
							}else{
								Intent intent = new Intent(this, CustomWebActivity.class);
								  StringBuffer detailsUrl = new StringBuffer();
			                	  detailsUrl.append(WelneviaUrlHelper.getUserGoodsListUrl());
			                	  detailsUrl.append("?money="+shopUserInfo.getMoney());
			                	  detailsUrl.append("&discount="+shopUserInfo.getDiscount());
			                	  detailsUrl.append("&image="+shopUserInfo.getImage());
			                	  detailsUrl.append("&tel="+shopUserInfo.getTel());
			                	  detailsUrl.append("&name="+shopUserInfo.getName());
			                	if(!"0".equals(cosumeNeedPW)){//0:不需要消费密码
			                	  detailsUrl.append("&payword="+shopUserInfo.getPayword());
			                	}
			                	  detailsUrl.append("&userId="+shopUserInfo.getUserId());
			                	  if(shopUserInfo.getLastConsumeLog()!=null){
			                		  detailsUrl.append("&goodsMoney="+shopUserInfo.getLastConsumeLog().getGoodsMoney());
			                		  detailsUrl.append("&changeMoney="+shopUserInfo.getLastConsumeLog().getChangeMoney());
			                		  detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
			                	  }else{
			                		  detailsUrl.append("&goodsMoney=");
			                		  detailsUrl.append("&changeMoney=");
			                		  detailsUrl.append("&time=");
			                	  }
			                	  intent.putExtra("url", detailsUrl.toString());
			                	  intent.putExtra("operatorType", "1");
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent(this, CustomWebActivity.class);
                            StringBuffer detailsUrl = new StringBuffer();
		                	  detailsUrl.append(WelneviaUrlHelper.getUserGoodsListUrl());
		                	  detailsUrl.append("?money="+shopUserInfo.getMoney());
		                	  detailsUrl.append("&discount="+shopUserInfo.getDiscount());
		                	  detailsUrl.append("&image="+shopUserInfo.getImage());
		                	  detailsUrl.append("&tel="+shopUserInfo.getTel());
		                	  detailsUrl.append("&name="+shopUserInfo.getName());
		                	if(!"0".equals(cosumeNeedPW)){//0:不需要消费密码
		                	  detailsUrl.append("&payword="+shopUserInfo.getPayword());
		                	}
		                	  detailsUrl.append("&userId="+shopUserInfo.getUserId());
		                	  if(shopUserInfo.getLastConsumeLog()!=null){
		                		  detailsUrl.append("&goodsMoney="+shopUserInfo.getLastConsumeLog().getGoodsMoney());
		                		  detailsUrl.append("&changeMoney="+shopUserInfo.getLastConsumeLog().getChangeMoney());
		                		  detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
		                	  }else{
		                		  detailsUrl.append("&goodsMoney=");
		                		  detailsUrl.append("&changeMoney=");
		                		  detailsUrl.append("&time=");
		                	  }
		                	  intent.putExtra("url", detailsUrl.toString());
		                	  intent.putExtra("operatorType", "1");
							startActivity(intent);
						}
					}else{
						// Any other size goes to the list page, including a non-null empty list;
						// only a null list gives the "no cards" toast.
						Intent intent = new Intent(this, CustomWebActivity.class);
						  StringBuffer detailsUrl = new StringBuffer();
	                	  detailsUrl.append(WelneviaUrlHelper.getUserGoodsListUrl());
	                	  detailsUrl.append("?money="+shopUserInfo.getMoney());
	                	  detailsUrl.append("&discount="+shopUserInfo.getDiscount());
	                	  detailsUrl.append("&image="+shopUserInfo.getImage());
	                	  detailsUrl.append("&tel="+shopUserInfo.getTel());
	                	  detailsUrl.append("&name="+shopUserInfo.getName());
	                	if(!"0".equals(cosumeNeedPW)){//0:不需要消费密码
	                	  detailsUrl.append("&payword="+shopUserInfo.getPayword());
	                	}
	                	  detailsUrl.append("&userId="+shopUserInfo.getUserId());
	                	  if(shopUserInfo.getLastConsumeLog()!=null){
	                		  detailsUrl.append("&goodsMoney="+shopUserInfo.getLastConsumeLog().getGoodsMoney());
	                		  detailsUrl.append("&changeMoney="+shopUserInfo.getLastConsumeLog().getChangeMoney());
	                		  detailsUrl.append("&time="+shopUserInfo.getLastConsumeLog().getTime());
	                	  }else{
	                		  detailsUrl.append("&goodsMoney=");
	                		  detailsUrl.append("&changeMoney=");
	                		  detailsUrl.append("&time=");
	                	  }
	                	  intent.putExtra("url", detailsUrl.toString());
	                	  intent.putExtra("operatorType", "1");
						startActivity(intent);
					}
					finish();
				}else{
					Utils.ShowToast(this, "该会员没有购买任何会员卡", 0);
					finish();
				}
			}else{
				Utils.ShowToast(this, responseModel.getMsg(), 0);
				finish();
			}
			// Dismisses the dialog after every outcome of this reply, since none of its branches
			// do so themselves.
			loadingDialog.dismiss();
		}else if(httpParam instanceof DigitalMenuTrace){
			// Public code reply. The returned URL must contain the entity-detail path. The text
			// after "info=" is Base64-decoded and split on commas.
			DigitalMenuTrace.Response resonseModel = (DigitalMenuTrace.Response)httpParam.getResponse();
			if(resonseModel.getCode()==0){
				String url = resonseModel.getUrl();
				if(!TextUtils.isEmpty(url)&&url.contains("/MyCard/entitiydetail?info=")){
					String handledString = url.substring(url.indexOf("info=")+5, url.length());
					handledString =Utils.base64_decode(handledString);//编译后的字符串
					if(handledString.contains(",")){
						String[] contentArr = handledString.split("\\,");
						// If field 0 equals this shop's id, the member is looked up directly with
						// field 1. Otherwise MultipleUserCheck is sent with the original
						// youshaaStr and this shop's id.
						if(usp.getShopId().equals(contentArr[0])){
							UmUserIndexGet httpPM = new UmUserIndexGet(usp.getShopId(),contentArr[1],"");
							HttpRest.httpRequest(httpPM, this);	
						}else{
							//多商圈核销
							MultipleUserCheck httpPM = new MultipleUserCheck(youshaaStr,usp.getShopId());
							HttpRest.httpRequest(httpPM, this);	
						}
					}else{
						loadingDialog.dismiss();
						Utils.ShowToast(this, "无效的二维码！", 0);
						finish();
					}
				}else{
					loadingDialog.dismiss();
					Utils.ShowToast(this, "无效的二维码！", 0);
					finish();
				}
			}else{
				loadingDialog.dismiss();
				Utils.ShowToast(this, resonseModel.getMsg(), 0);
				finish();
			}
		}else if(httpParam instanceof MultipleUserCheck){
			// Resolves a code from another shop into a userId, then runs the normal member lookup,
			// which brings control back to the UmUserIndexGet branch.
			MultipleUserCheck.Response resonseModel = (MultipleUserCheck.Response)httpParam.getResponse();
			if(resonseModel.getCode()==0){
				ShopUser myShopUser = resonseModel.getObj();
				if(myShopUser != null && !TextUtils.isEmpty(myShopUser.getUserId())){
					UmUserIndexGet httpPM = new UmUserIndexGet(usp.getShopId(),myShopUser.getUserId(),"");
					HttpRest.httpRequest(httpPM, this);
				}else{
					loadingDialog.dismiss();
					Utils.ShowToast(this, "无效的二维码！", 0);
					finish();
				}
			}else{
				loadingDialog.dismiss();
				Utils.ShowToast(this, "无效的二维码！", 0);
				finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.nav_right_btn) {
			Intent intent = new Intent(this, SNInputActivity.class);
			intent.putExtra("handle_type", pageType);
			if(!hidden_right){
				intent.putExtra("inputMention",getIntent().getStringExtra("inputMention"));
				intent.putExtra("limitInputNum",getIntent().getStringExtra("limitInputNum"));
				intent.putExtra("inputSecret",getIntent().getBooleanExtra("inputSecret",false));
			}
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Opens the camera on the preview surface. Any exception shows the camera permission dialog,
	 * and both of its buttons finish the screen; "sure" first opens this app's system settings
	 * page.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (Exception ioe) {
			Utils.cameraPermissionMentionDialog(this, new Utils.DialogCallback() {
				@Override
				public void sure() {
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					localIntent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(localIntent);
					finish();
				}
				@Override
				public void cancel() {
					finish();
				}
			});
			// Returns early, so no decode handler or autofocus is started without an open camera.
			return;
		}
		
		// Created only once, even if the surface is recreated and this method runs again.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					null, characterSet, cameraManager);
		}
		if (null != cameraManager.getCamera()) {
			// Starts the one-second focus loop that autoFocusCallback keeps going.
			cameraManager.getCamera().autoFocus(autoFocusCallback);
		}
		
	}
	
	@Override
	protected void onPause() {
		// Any pause ends the screen, so it never resumes; the camera is released in onDestroy.
		super.onPause();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending focus posts are removed first, so doAutoFocus cannot run against a closed
		// camera. The decode handler is stopped before closeDriver for the same reason.
		autoFocusHandler.removeCallbacks(doAutoFocus);
		autoFocusHandler = null;
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera a second time for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera stays open until onDestroy.
		hasSurface = false;

	}

	/**
	 * getViewfinderView and getHandler expose the view and decode handler built by this screen.
	 */
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	private void playBeepSoundAndVibrate() {
		// Beeps only when initBeepSound produced a prepared player; a load failure leaves it null
		// and skips the sound.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Does nothing on completion, so the prepared player is kept and reused for later beeps.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
		}
	};

	/**
	 * Loads the raw beep on the music stream and also routes the volume keys to that stream. It
	 * runs once, guarded by the null check.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed right after setDataSource, before prepare runs.
				file.close();
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Any IOException from setup leaves mediaPlayer null, which disables the beep for
				// the rest of this screen.
				mediaPlayer = null;
			}
		}
	}

}
