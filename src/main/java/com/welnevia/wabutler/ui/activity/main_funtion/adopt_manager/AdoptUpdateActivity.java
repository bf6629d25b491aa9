/*
 * Shows an existing adoption-coupon goods item taken from the intent and lets the user edit its
 * description, publish status and photos, then either delete it or send an update. Photo edits
 * come back from CouponPhotoActivity into tempPathList, which is compared with the original
 * photoPathList. On update, a background HandlerThread works out which photo slots changed and
 * resolves their local file paths. It then passes control by message to a main-thread handler,
 * which reads the views and sends ShopGoodsUpdate. Update and delete responses both arrive in
 * callback, which closes the screen on code 0 and otherwise re-enables the buttons. An item whose
 * end date is before today is read-only, and its update button instead opens AdoptCreateActivity.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsDelete;
import com.welnevia.wabutler.common.api.ShopGoodsUpdate;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdoptUpdateActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback{

	private TextView adoptNameTV;
	private TextView adoptPriceTV;
	private TextView limitMonthTV;
	private EditText conditionET;
	private TextView limitTimeTV;
	private ImageView logoIV;
	private ToggleButton onoffTB;
	private Button deleBtn;
	private Button fixBtn;
	private LinearLayout tbLayout;
	private LinearLayout btnLayout;
	private TextView logisticsTV;
	
	/**
	 * Tabs 2 and 3 make the whole screen read-only; tab 0 with an expired item only locks the
	 * photo picker.
	 */
	private int type;// 来源标签页索引
	/**
	 * Sign of a string comparison of the yyyy-MM-dd end date with today's date; negative means
	 * expired. Zero-padded yyyy-MM-dd strings sort in date order, so a plain compareTo works.
	 */
	private int outofdate;
	
	private ShopGoods shopGoodsInfo;
	
	private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	private HandlerThread ht;
	private MyHandler handler;
	private MainHandler mainHandler;
	
	/**
	 * Original photo URLs by slot: 0 small image, 1 big image, 2 to 5 extra big images. Slots 0
	 * and 1 are always added (empty string if missing), later slots only when non-empty, so the
	 * size is 2 to 6.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>(); 
	/**
	 * Starts as a copy of photoPathList and is replaced wholesale by each OK result from the photo
	 * page.
	 */
	private ArrayList<String> tempPathList = new ArrayList<String>();	// 存储从照片选择页面传来的图片路径集合
	/**
	 * These six paths are filled by MyHandler for changed slots; an empty value means nothing new
	 * to send for that slot.
	 */
	private String bigCouponPath = "";
	private String image_path2 = "";
	private String image_path3 = "";
	private String image_path4 = "";
	private String image_path5 = "";
	private String smallCouponPath = "";
	/**
	 * Comma-separated indexes of changed slots with a trailing comma, e.g. "1,2,". Written on the
	 * background thread and read on the main thread only after the handoff message.
	 */
	private StringBuffer updateImageArray = new StringBuffer();
	
	/**
	 * Loading dialog for the current request; callback dismisses it.
	 */
	private Dialog holding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adoptupdate);
		
		initViews();
		
		setListener();
		
		initDatas();
	}
	
	private void initViews(){
		adoptNameTV = (TextView) findViewById(R.id.adopt_create_name);
		adoptPriceTV = (TextView) findViewById(R.id.adopt_create_original_price);
		limitMonthTV = (TextView) findViewById(R.id.et_limit_month);
		limitTimeTV = (TextView) findViewById(R.id.adopt_create_start_time);
		conditionET = (EditText) findViewById(R.id.adopt_condition_et);
		logoIV = (ImageView) findViewById(R.id.adopt_create_bg);
		onoffTB = (ToggleButton) findViewById(R.id.adopt_create_tb);
		deleBtn = (Button) findViewById(R.id.adopt_btn_delete);
		fixBtn = (Button) findViewById(R.id.adopt_btn_update);
		tbLayout = (LinearLayout) findViewById(R.id.adopt_create_tb_layout);
		btnLayout = (LinearLayout) findViewById(R.id.adopt_create_btn_layout);
		logisticsTV = (TextView) findViewById(R.id.adopt_update_logistics_tv);
		
		// 本地广播接收器--接收修改认养券更新
		LocalBroadcastManager.getInstance(this).registerReceiver(myLoaclBroadcastReciver, new IntentFilter("coupon_fix"));	
		
		// Looper thread for MyHandler, so image comparison and downloads stay off the UI thread;
		// it is quit in onDestroy.
		ht = new HandlerThread("AdoptUpdateActivity_ht");
		ht.start();
		handler = new MyHandler(ht.getLooper());
		mainHandler = new MainHandler(getMainLooper());
	}
	
	private void setListener(){
		deleBtn.setOnClickListener(this);
		fixBtn.setOnClickListener(this);
		logoIV.setOnClickListener(this);
		// 限制conditionET中文字过多时滚动
        conditionET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);// 请求父视图不要拦截子视图的触摸事件
                // Returning false keeps the EditText's own touch handling, so it still scrolls and
                // takes focus.
                return false;
            }
        });
	}
	
	private void initDatas(){
		shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("shopGoods_info");
		type = getIntent().getIntExtra("tab_index", 0);
		
		// Without intent data both action buttons are disabled, and updatePhoto also returns
		// early.
		if (shopGoodsInfo == null) {
			deleBtn.setEnabled(false);
			fixBtn.setEnabled(false);
		} else {
			// Computed once here, so the expired state is fixed for the life of the screen.
			outofdate = shopGoodsInfo.getUseDateEnd().compareTo(dateFormater.format(new Date()));
			
			adoptNameTV.setText("" + shopGoodsInfo.getName());
			adoptPriceTV.setText("" + shopGoodsInfo.getPrice());
			limitMonthTV.setText("" + shopGoodsInfo.getValidMonths());
			limitTimeTV.setText("" + shopGoodsInfo.getUseDateEnd());
			conditionET.setText("" + shopGoodsInfo.getDescription());
			// 快递
			if ("1".equals(this.shopGoodsInfo.getDistributionFlag())) {
				logisticsTV.setText("是");
			} else if ("0".equals(this.shopGoodsInfo.getDistributionFlag())){
				logisticsTV.setText("否");
			}
			
			// Removing the key listener keeps the text visible but not editable.
			if (type == 2 || type == 3) {
				tbLayout.setVisibility(View.GONE);
				btnLayout.setVisibility(View.GONE);
				conditionET.setKeyListener(null);
			} else {
				// 0=关闭，1=发布
				if (shopGoodsInfo.getStatus().equals("0")) {
					onoffTB.setChecked(false);
				} else if (shopGoodsInfo.getStatus().equals("1")){
					onoffTB.setChecked(true);
				}
				
				// Expired item: the description is locked, the button is relabelled "resend"
				// (updateInfo then opens the create screen), and the toggle cannot be changed.
				if (outofdate < 0) {
					conditionET.setKeyListener(null);
					fixBtn.setText("重发");
					onoffTB.setEnabled(false);
				}
				
			}
			
			// The default drawable shows while loading and when the small image fails.
			Picasso.with(this)
					.load("http://goods-images.example/" + shopGoodsInfo.getSmallImage())
					.error(R.drawable.coupon_renyang_small)
					.placeholder(R.drawable.coupon_renyang_small)
					.into(logoIV);
			
			 if(!TextUtils.isEmpty(shopGoodsInfo.getSmallImage())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getSmallImage());
			 } else {
			 photoPathList.add("");
			 }
			 if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getBigImage());
			 } else {
			 photoPathList.add("");
			 }
			 if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage2())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getBigImage2());
			 } 
			 if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage3())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getBigImage3());
			 } 
			 if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage4())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getBigImage4());
			 }
			 if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage5())) {
			 photoPathList.add("http://goods-images.example/" + shopGoodsInfo.getBigImage5());
			 }
			 // Both lists start equal, so an update with no photo changes reports no changed
			 // slots.
			 tempPathList.addAll(photoPathList);
		}
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeated taps so a request is not sent twice.
		if (Utils.isFastDoubleClick()) {
            return;
        }
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.adopt_btn_delete:
			deleteInfo();
			break;
		case R.id.adopt_btn_update:
			updateInfo();
			break;
		case R.id.adopt_create_bg:
			updatePhoto();
			break;
		}
	}
	
	private void deleteInfo(){
		// On confirm, the buttons stay disabled until callback re-enables them after a failure.
		Utils.createChooseDialog(this, "确定要删除这个认养券吗？", new Utils.DialogCallback() {
			
			@Override
			public void sure() {
				deleBtn.setEnabled(false);
				fixBtn.setEnabled(false);
				holding = Utils.createLoadingDialog(AdoptUpdateActivity.this);
				holding.show();
				HttpRest.httpRequest(new ShopGoodsDelete(shopGoodsInfo.getId() + ""), AdoptUpdateActivity.this);
			}
			
			@Override
			public void cancel() {}
		});
	}
	
	private void updateInfo(){
		// Not expired: validate, reset the results of any earlier attempt so stale paths are not
		// sent again, then start the background diff with message 1.
		if (outofdate>=0) {
			// Checked first because remote extra images are saved to the SD card before upload.
			if (!ImageTools.existSDCard()) {
				Utils.ShowToast(this, "没有外部存储卡，无法修改认养券信息", Toast.LENGTH_SHORT);
				return;
			}
			
			if (TextUtils.isEmpty(conditionET.getText().toString().trim())) {
				Utils.ShowToast(this, "请输入说明", Toast.LENGTH_SHORT);
				return;
			}
			holding = Utils.createLoadingDialog(this);
			holding.show();
			
			bigCouponPath = "";
			image_path2 = "";
			image_path3 = "";
			image_path4 = "";
			image_path5 = "";
			smallCouponPath = "";
			updateImageArray.delete(0, updateImageArray.length());
			handler.sendEmptyMessage(1);
		} else {
			// Expired: opens the create screen with this item under "adopt_info" instead of
			// updating in place.
			Intent intent = new Intent(this, AdoptCreateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("adopt_info", shopGoodsInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void updatePhoto(){
		if (shopGoodsInfo == null) {
			return;
		}
		Intent intent = new Intent(this, CouponPhotoActivity.class);
		intent.putExtra("goods_type", shopGoodsInfo.getType());
		intent.putStringArrayListExtra("photo_list", tempPathList);
		// Tab 1 items stay clickable even when expired; only tab 0 checks the expiry.
		if (type == 2 || type == 3 || (type ==  0 && outofdate < 0)) {
			intent.putExtra("clickable", false);
		}
		// Request code 0 is the one onActivityResult accepts.
		startActivityForResult(intent, 0);
	}

	@Override
	public void callback(HttpParam param) {
		// Both request types share the same handling: dismiss, finish on code 0, otherwise
		// re-enable the buttons and show the server message.
		if (param instanceof ShopGoodsUpdate) {
			ShopGoodsUpdate.Response response = (ShopGoodsUpdate.Response) param.getResponse();
			holding.dismiss();
			if (response.getCode() == 0) {
				finish();
			} else {
				deleBtn.setEnabled(true);
				fixBtn.setEnabled(true);
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof ShopGoodsDelete) {
			ShopGoodsDelete.Response response = (ShopGoodsDelete.Response) param.getResponse();
			holding.dismiss();
			if (response.getCode() == 0) {
				finish();
			} else {
				deleBtn.setEnabled(true);
				fixBtn.setEnabled(true);
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 0 && resultCode == RESULT_OK) {  
	    	tempPathList.clear();
	    	// Expects the returned list to have at least one entry, since slot 0 is read next to
	    	// refresh the logo.
	    	tempPathList.addAll(data.getStringArrayListExtra("photo_list"));
	    	if (!TextUtils.isEmpty(tempPathList.get(0))) {
	    		 // Slot 0 is the small image: a remote URL loads through Picasso, a local path is
	    		 // decoded directly, and an empty entry shows the default drawable.
	    		 if (tempPathList.get(0).contains("http://goods-images.example/")) {
	    			 Picasso.with(this).load(tempPathList.get(0)).into(logoIV);
				} else {
					logoIV.setImageBitmap(BitmapFactory.decodeFile(tempPathList.get(0)));
				}
			} else {
				logoIV.setImageResource(R.drawable.coupon_renyang_small);
			}
	    }
	}  
	
	
	private BroadcastReceiver myLoaclBroadcastReciver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Runs on ht's looper; it only reads the path lists, which change only in onActivityResult.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<Integer> positionList = new ArrayList<Integer>();
				// Walks the longer list and marks an index changed if both lists have it with
				// different values, or only one has it. Example: original [s, b, x] and new [s, c]
				// mark 1 and 2, giving "1,2,".
				if (photoPathList.size() >= tempPathList.size()) {
					for (int i = 0; i < photoPathList.size(); i++) {
						if (i < tempPathList.size()) {
							if (!tempPathList.get(i).equals(photoPathList.get(i))) {
								positionList.add(i);
								updateImageArray.append(i + ",");
							}
						} else {
							positionList.add(i);
							updateImageArray.append(i + ",");
						}
					}
				} else {
					if (photoPathList.size() < tempPathList.size()) {
						for (int i = 0; i < tempPathList.size(); i++) {
							if (i < photoPathList.size()) {
								if (!tempPathList.get(i).equals(photoPathList.get(i))) {
									positionList.add(i);
									updateImageArray.append(i + ",");
								}
							} else {
								positionList.add(i);
								updateImageArray.append(i + ",");
							}
						}
					}
				}

				// Slots 0 and 1 take only local paths; an unchanged remote URL leaves the path
				// empty. Slots 2 to 5 accept either, downloading remote images first. Their size
				// checks skip slots marked changed because they were removed.
				for (int i = 0; i < positionList.size(); i++) {
					if (positionList.get(i) == 0) {
						if (!TextUtils.isEmpty(tempPathList.get(0))) {
							if (!tempPathList.get(0).contains("http://goods-images.example/")) {
								smallCouponPath = tempPathList.get(0);
							}
						}
					} else if (positionList.get(i) == 1) {
						if (!TextUtils.isEmpty(tempPathList.get(1))) {
							if (!tempPathList.get(1).contains("http://goods-images.example/")) {
								bigCouponPath = tempPathList.get(1);
							}
						}
					} else if (positionList.get(i) == 2) {
						if (tempPathList.size() > 2) {
							if (!TextUtils.isEmpty(tempPathList.get(2))) {
								if (tempPathList.get(2).contains("http://goods-images.example/")) {
									// 网络地址的图片先保存到本地
									image_path2 = ImageTools.saveHttpPicToSD(tempPathList.get(2));
								} else {
									image_path2 = tempPathList.get(2);
								}
							}
						}
					} else if (positionList.get(i) == 3) {
						if (tempPathList.size() > 3) {
							if (!TextUtils.isEmpty(tempPathList.get(3))) {
								if (tempPathList.get(3).contains("http://goods-images.example/")) {
									image_path3 = ImageTools.saveHttpPicToSD(tempPathList.get(3));
								} else {
									image_path3 = tempPathList.get(3);
								}
							}
						}
					} else if (positionList.get(i) == 4) {
						if (tempPathList.size() > 4) {
							if (!TextUtils.isEmpty(tempPathList.get(4))) {
								if (tempPathList.get(4).contains("http://goods-images.example/")) {
									image_path4 = ImageTools.saveHttpPicToSD(tempPathList.get(4));
								} else {
									image_path4 = tempPathList.get(4);
								}
							}
						}
					} else if (positionList.get(i) == 5) {
						if (tempPathList.size() > 5) {
							if (!TextUtils.isEmpty(tempPathList.get(5))) {
								if (tempPathList.get(5).contains("http://goods-images.example/")) {
									image_path5 = ImageTools.saveHttpPicToSD(tempPathList.get(5));
								} else {
									image_path5 = tempPathList.get(5);
								}
							}
						}
					}
				}
				// Handing back to the main thread lets MainHandler read views and start the
				// request on the UI thread.
				mainHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Bound to the main looper; it only finishes an update that MyHandler has prepared.
	 */
	private class MainHandler extends Handler {

		public MainHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String description = conditionET.getText().toString().trim();
				String status;
				// Unchecked toggle maps to status "0", checked to "1".
				if (!onoffTB.isChecked()) {
					status = "0";
				} else {
					status = "1";
				}
				// Disabled again here because the update path does not disable them before the
				// background step.
				deleBtn.setEnabled(false);
				fixBtn.setEnabled(false);
				
				// Sends the item id, description, the six resolved image paths, status and the
				// changed-slot string; every other positional argument is passed empty.
				HttpRest.httpRequest(new ShopGoodsUpdate(shopGoodsInfo.getId() + "", "", "", "", "", "", description, bigCouponPath, 
						image_path2, image_path3, image_path4, image_path5, smallCouponPath, "", "", "", "", "", status, "", updateImageArray.toString()), AdoptUpdateActivity.this);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 本地广播接收器
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myLoaclBroadcastReciver);
		// Stops the background looper; quit drops any messages still pending on it.
		ht.quit();
	}

}
