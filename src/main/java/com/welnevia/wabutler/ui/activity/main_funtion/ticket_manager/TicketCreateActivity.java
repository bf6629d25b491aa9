/*
 * Collects the fields of a ticket-type goods item and submits them to the server as a
 * ShopGoodsCreate request; the fields are name, original and sale price, an optional quantity
 * limit, purchase notes, end date, an optional gesture password and up to six photo paths. When
 * started with a "shopGoodsInfo" extra, the form is prefilled from that ShopGoods, and a
 * background HandlerThread downloads its images to the SD card into photoPathList. That list is
 * handed to the photo picker and replaced by whatever the picker returns. Clicks go through
 * onClick, picker and gesture results come back through onActivityResult, and the server reply
 * arrives in callback, which broadcasts "coupon_fix" and finishes on code 0.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsCreate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.LimitDatePickerDialog;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*创建券*/
public class TicketCreateActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback{

    private NavigationBarView titleBar;
    private ImageView ticketBgIV; //背景照片
    private InputEditText nameET; //券名称
    private InputEditText originalPriceET; //原价金额
    private InputEditText onsalePriceET; //出售价格
    private TextView limitDateTV; //结束日期
    private TextView gestureTV; //手势密码
    private EditText conditionET; //购买须知
    private InputEditText limitNumET; //数量
    private TextView noLimitTV; //不限
    private ToggleButton limitTB; //是否限量开关
    private Button submitBtn; //提交
    private Shop shopInfo; //店铺信息
    private DBUtils dbUtils;
    private UserSharePrefence sharePrefence;
    /**
     * Formats the picked end date as zero-padded year-month-day; that text is what submitDatas
     * later reads back from limitDateTV and sends.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * An empty string means no gesture password; submitDatas sends this value unchanged, so an
     * empty value is submitted when none is set.
     */
    private String gestureNum = ""; //设置的手势密码
    /**
     * Bound to the looper of ht, so handleMessage runs on that background thread rather than the
     * main thread.
     */
    private MyHandler handler;
    private HandlerThread ht;
    /**
     * Slot 0 feeds the small image, slot 1 the big image and slots 2 to 5 the extra images in
     * submitDatas; an empty string marks an unused slot.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>(); //图片list
    /**
     * Shared by the image download in initDatas and the submit in submitDatas; each use creates a
     * new dialog.
     */
    private Dialog holdingDialog;
    /**
     * Null when the screen opens without a "shopGoodsInfo" extra.
     */
    private ShopGoods shopGoodsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketcreate);
        // initView must run before initDatas, because it creates the handler that initDatas sends
        // message 1 to.
        initView();
        initDatas();
        setListener();
    }
    private void initView(){
        titleBar = (NavigationBarView) findViewById(R.id.tm_create_title);
        ticketBgIV = (ImageView) findViewById(R.id.tm_bg_iv);
        nameET = (InputEditText) findViewById(R.id.tm_name_et);
        originalPriceET = (InputEditText) findViewById(R.id.tm_original_price_et);
        onsalePriceET = (InputEditText) findViewById(R.id.tm_onsale_price_et);
        limitDateTV = (TextView) findViewById(R.id.tm_enddate_tv);
        gestureTV = (TextView) findViewById(R.id.tm_gesture_tv);
        noLimitTV = (TextView) findViewById(R.id.tm_nolimit_tv);
        conditionET = (EditText) findViewById(R.id.tm_condition_et);
        submitBtn = (Button) findViewById(R.id.tm_sibmit_btn);
        limitNumET = (InputEditText) findViewById(R.id.tm_limitnum_et);
        limitTB = (ToggleButton) findViewById(R.id.tm_limit_tb);

        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        // Looks up the local shop record by the stored user and shop IDs; its shop ID is the first
        // argument of the create request.
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),sharePrefence.getShopId());

        ht = new HandlerThread("TicketCreateActivity_ht");
        // The thread must be started before getLooper can hand back a looper for the handler.
        ht.start();
        handler = new MyHandler(ht.getLooper());
    }

    private void initDatas(){
        shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("shopGoodsInfo");

        if (shopGoodsInfo != null){
            // Images are downloaded only when an SD card is present; otherwise photoPathList stays
            // empty for a prefilled form.
            if (ImageTools.existSDCard()){
            	//保存图片到SD卡耗时操作，放在子线程做并显示等待框
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                // What code 1 is the only message MyHandler acts on; the download runs there while
                // the loading dialog blocks the screen.
                handler.sendEmptyMessage(1); 
            }
            //加载网络图片
            Picasso.with(this)
            .load("http://images.example/"+ shopGoodsInfo.getSmallImage())
            .error(R.drawable.card_image_ticket)
            .into(ticketBgIV);

            nameET.setText(shopGoodsInfo.getName());
            originalPriceET.setText(shopGoodsInfo.getVal());
    		onsalePriceET.setText(shopGoodsInfo.getPrice());
    		// Flag "1" turns the limit on and shows the stored quantity, "0" shows the no-limit
    		// label; any other value leaves the toggle as the layout set it.
    		if (shopGoodsInfo.getLimitFlag().equals("1")){
    			limitTB.setChecked(true);
                noLimitTV.setVisibility(View.GONE);
                limitNumET.setVisibility(View.VISIBLE);
                limitNumET.setText(shopGoodsInfo.getQuantity());
    		}else if(shopGoodsInfo.getLimitFlag().equals("0")){
    			limitTB.setChecked(false);
                noLimitTV.setVisibility(View.VISIBLE);
                limitNumET.setVisibility(View.GONE);
    		}

    		conditionET.setText(shopGoodsInfo.getDescription());

    		gestureNum = shopGoodsInfo.getGesturePassword();
    		// The label shows the stored password in brackets when one exists, otherwise the
    		// not-used text, matching what setGesture and onActivityResult display.
    		if (!TextUtils.isEmpty(gestureNum)){
    			gestureTV.setText("已设置（"+ gestureNum +"）");
    		}else{
    			gestureTV.setText("不使用");
    		}
        }else{
        	// A new form starts with two empty slots so the picker receives positions for the
        	// small and the big image.
        	photoPathList.add("");
        	photoPathList.add("");
        }
    }


    private void setListener(){
        titleBar.getLeftBtn().setOnClickListener(this);
        ticketBgIV.setOnClickListener(this);
        limitDateTV.setOnClickListener(this);
        gestureTV.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        originalPriceET.addTextChangedListener(new PriceWatch(originalPriceET));
        onsalePriceET.addTextChangedListener(new PriceWatch(onsalePriceET));
        conditionET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent view from intercepting touches on the notes field so that field
                // can scroll its own text; returning false lets the EditText still handle the
                // event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Swaps between the no-limit label and the quantity input, the same visibility pair
        // initDatas sets from the stored flag.
        limitTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    noLimitTV.setVisibility(View.GONE);
                    limitNumET.setVisibility(View.VISIBLE);
                } else {
                    noLimitTV.setVisibility(View.VISIBLE);
                    limitNumET.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.isFastDoubleClick returns true are dropped.
        if (!Utils.isFastDoubleClick()){
            switch (v.getId()){
                case R.id.nav_left:
                    finish();
                    break;
                case R.id.tm_bg_iv: //进入照片选择界面
                	Intent photoIntent = new Intent(this, CouponPhotoActivity.class);
                	// The same goods type "21" is passed to ShopGoodsCreate; request code 0 routes
                	// the picker's reply to the first case of onActivityResult.
                	photoIntent.putExtra("goods_type", "21");
                	photoIntent.putStringArrayListExtra("photo_list", photoPathList);
                	startActivityForResult(photoIntent, 0);
                    break;
                case R.id.tm_enddate_tv: //进入日期选择界面
                    showDataTimeDialog();
                	break;
                case R.id.tm_gesture_tv: //进入手势密码设置界面
                    setGesture();
                	break;
                case R.id.tm_sibmit_btn: //提交
                	submitDatas();
                	break;
            }
        }
    }

    /*
    选择设置有效日期
    */
    private void showDataTimeDialog(){
        LimitDatePickerDialog freedomTimeDialog = new LimitDatePickerDialog(TicketCreateActivity.this,false);
        freedomTimeDialog.setCanceledOnTouchOutside(false);
        freedomTimeDialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener() {
            @Override
            public void setDate(Calendar date) {
                Date date2 = new Date(date.getTimeInMillis());
                String time = format.format(date2);
                limitDateTV.setText(time);
            }
        });
        freedomTimeDialog.show();
    }

    /*
    设置手势密码
    */
    private void setGesture(){
    	// Request code 1 routes the editor's result to the gesture case of onActivityResult.
    	if (TextUtils.isEmpty(gestureNum)){ //表示没有设置过，直接进入设置界面
    		Intent intent1 = new Intent(this, GestureEditActivity.class);
            intent1.putExtra("from_type", 5);
            startActivityForResult(intent1, 1);
    	}else{ //弹出对话框提示，修改重设？ 清除设置？	
    		// In the choice dialog, sure opens the editor again to replace the password and cancel
    		// clears it back to not used.
    		Utils.createChooseDialog(TicketCreateActivity.this,"请选择处理内容",new Utils.DialogCallback() {

                @Override
                public void sure() {
                	Intent intent = new Intent(TicketCreateActivity.this, GestureEditActivity.class);
                    intent.putExtra("from_type", 5);
                    startActivityForResult(intent, 1);	
                }
                @Override
                public void cancel() {
                	gestureNum = "";
                    gestureTV.setText("不使用");
                }
            });

    	}
        
    }
	
	/*
	 * 向服务器提交创建数据
	 */
	private void submitDatas(){
		// Checks run in order and the first failure shows a toast and returns without sending
		// anything.
		String name = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            Utils.ShowToast(this, "请输入名称", Toast.LENGTH_SHORT);
            return;
        }
        
        String originalPrice = originalPriceET.getText().toString().trim();
        if (TextUtils.isEmpty(originalPrice) || !isNumber(originalPrice)){
            Utils.ShowToast(this, "请输入原价金额", Toast.LENGTH_SHORT);
            return;
        }
        // Text that does not parse as a number, such as a lone ".", is rejected above. A value
        // such as "0.00" is also rejected, since it parses to 0.
        if (Double.parseDouble(originalPrice) == 0){
            Utils.ShowToast(this, "原价金额不能为0", Toast.LENGTH_SHORT);
            return;
        }
        String onsalePrice = onsalePriceET.getText().toString().trim();
        if (TextUtils.isEmpty(onsalePrice) || !isNumber(onsalePrice)){
            Utils.ShowToast(this, "请输入出售金额", Toast.LENGTH_SHORT);
            return;
        }
        if (Double.parseDouble(onsalePrice) == 0){
            Utils.ShowToast(this, "出售金额不能为0", Toast.LENGTH_SHORT);
            return;
        }
        // Compared as numbers, not text; for example original "50" with sale "60" is rejected,
        // while sale "50" is accepted.
        if (Double.parseDouble(onsalePrice) > Double.parseDouble(originalPrice)){ 
            Utils.ShowToast(this, "出售金额不能大于原价金额", Toast.LENGTH_SHORT);
            return;
        }
        
        // limitNum stays empty when the limit toggle is off, and the flag tells the server which
        // case applies.
        String limitNum = "", limitFlag = "";
        if (limitTB.isChecked()){ //选择受限选项
        	limitFlag = "1"; //是否限量标志
        	limitNum = limitNumET.getText().toString().trim();
            if (TextUtils.isEmpty(limitNum) || !isNumber(limitNum)){
                Utils.ShowToast(this, "请输入发布数量", Toast.LENGTH_SHORT);
                return;
            }
            // Quantities such as "0.0" also parse to 0 and are rejected here.
            if (Double.parseDouble(limitNum) == 0){
                Utils.ShowToast(this, "发布数量不能为0", Toast.LENGTH_SHORT);
                return;
            }
        }else{
        	limitFlag = "0"; //是否限量标志
        }
        
		String notice = conditionET.getText().toString().trim();
		if (TextUtils.isEmpty(notice)){
			 Utils.ShowToast(this, "请输入购买须知", Toast.LENGTH_SHORT);
			 return;
		}
		
		String endDate = limitDateTV.getText().toString().trim();
		if (TextUtils.isEmpty(endDate)){
			 Utils.ShowToast(this, "请输入有效日期", Toast.LENGTH_SHORT);
			 return;
		}
 
 		String smallImagePath="", bigImagePath="",image2="", image3="", image4="",image5=""; 
 		// Copies list positions into the request fields by index; for a list of three entries only
 		// smallImagePath, bigImagePath and image2 are set, and positions past 5 are ignored.
 		for (int i = 0; i < photoPathList.size(); i++) {
            if(i == 0){
            	smallImagePath = photoPathList.get(0);
            }else if(i == 1){
            	bigImagePath = photoPathList.get(1);
            }else if(i == 2){
            	image2 = photoPathList.get(2);
            }else if(i == 3){
            	image3 = photoPathList.get(3);
            }else if(i == 4){
            	image4 = photoPathList.get(4);
            }else if(i == 5){
            	image5 = photoPathList.get(5);
            }
        }
		
		holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        // The button stays disabled until callback runs, and it is enabled again only when the
        // server returns an error.
        submitBtn.setEnabled(false);
        // Arguments are positional, so their order must follow the ShopGoodsCreate constructor;
        // note the big image path comes before the small one.
        HttpParam param = new ShopGoodsCreate(shopInfo.getShopId(), "3", "21",name, originalPrice, 
        		"", onsalePrice, limitNum, notice, bigImagePath, smallImagePath,
    			"", "", endDate, sharePrefence.getAccountId(), "",
    			gestureNum, image2, image3, image4, image5, limitFlag, "");
        HttpRest.httpRequest(param, this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
        	case 0://返回图片选取列表数据，并显示在第一张
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the current contents entirely, so downloaded
                    // paths are dropped if the picker returned others.
                    photoPathList.clear();
                    photoPathList.addAll(data.getStringArrayListExtra("photo_list"));
                    // Slot 0 decides the preview: the file at that path is decoded, or the
                    // fallback drawable is shown when it is empty.
                    if (!TextUtils.isEmpty(photoPathList.get(0))){
                    	ticketBgIV.setImageBitmap(BitmapFactory.decodeFile(photoPathList.get(0)));
                    }else{
                    	ticketBgIV.setImageResource(R.drawable.coupon_renyang_small);
                    }
                }
                break;
            case 1://手势密码编辑
			if(resultCode == RESULT_OK){
				// The extra key is read exactly as spelled; StringUtils.stringMinusOne is applied
				// before the value is stored and shown.
				gestureNum = data.getStringExtra("gerture_line");
				gestureNum = StringUtils.stringMinusOne(gestureNum);
				gestureTV.setText("已设置（"+ gestureNum +"）");
			}
			break;
        }
        
    }

    @Override
    public void callback(HttpParam param) {
        // Only ShopGoodsCreate replies are handled; code 0 counts as success and any other code
        // shows the server message.
        if(param instanceof ShopGoodsCreate){
            ShopGoodsCreate.Response response = (ShopGoodsCreate.Response)param.getResponse();
            holdingDialog.dismiss();
            if(response.getCode() == 0){
            	// The local broadcast "coupon_fix" lets receivers in this app react to the new
            	// item before this screen closes.
            	LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("coupon_fix"));
                finish();
            }else{
            	submitBtn.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Accepts any text Double.parseDouble parses, including decimals such as "3.5" and exponent
     * forms such as "1e3".
     */
    private boolean isNumber(String s){
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /*
    EditText输入的内容过滤，小数点后2位，无小数点时最多7位
    */
    private class PriceWatch implements TextWatcher{
        private EditText et;
        public PriceWatch(EditText et){
            this.et=et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Utils.isDouble(s.toString())){
                if (StringUtils.isContainDot(s.toString())){ //包含小数点
                    String temp[] = s.toString().split("\\.");
                    // "12." splits into one part, so a trailing dot is left alone and only a third
                    // digit after the dot is cut.
                    if (temp.length == 2 && temp[1].length() > 2){
                        et.setText(temp[0]+"."+temp[1].substring(0,2));
                        et.setSelection((temp[0]+"."+temp[1].substring(0,2)).length());
                    }
                }else{ //不包含小数点
                    if (s.toString().length() > 7){
                        et.setText(s.subSequence(0, 7));
                        et.setSelection(7);
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Quitting the looper ends the background thread; a download message still queued is then
    	// not handled.
    	ht.quit();
    }

    /*
   Description:用于后台子线程做IO操作
   */
    private class MyHandler extends Handler{

        public MyHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
            	// Slots 0 and 1 always receive an entry, either a path or an empty string, so the
            	// small and big images keep indexes 0 and 1.
            	if(!TextUtils.isEmpty(shopGoodsInfo.getSmallImage())){
            		String smallImagePath = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getSmallImage());
            		if (!TextUtils.isEmpty(smallImagePath)){
            			photoPathList.add(smallImagePath);
            		}else{
            			photoPathList.add("");
            		}
            	}else{
            		photoPathList.add("");
            	}
            	
            	if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage())){
            		String bigImagePath = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getBigImage());
            		if (!TextUtils.isEmpty(bigImagePath)){
            			photoPathList.add(bigImagePath);
            		}else{
            			photoPathList.add("");
            		}
            	}else{
            		photoPathList.add("");
            	}
            	
        		// Extra images are appended only when their download returns a path. If bigImage2
        		// fails and bigImage3 succeeds, the bigImage3 path lands at index 2 and is
        		// submitted as image2.
        		if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage2())){
        			String bigImage2Path = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getBigImage2());
        			if (!TextUtils.isEmpty(bigImage2Path)){
            			photoPathList.add(bigImage2Path);
            		}
        		}
        		if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage3())){
        			String bigImage3Path = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getBigImage3());
        			if (!TextUtils.isEmpty(bigImage3Path)){
            			photoPathList.add(bigImage3Path);
            		}
            	}
        		if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage4())){
        			String bigImage4Path = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getBigImage4());
        			if (!TextUtils.isEmpty(bigImage4Path)){
            			photoPathList.add(bigImage4Path);
            		}
            	}
        		if(!TextUtils.isEmpty(shopGoodsInfo.getBigImage5())){
        			String bigImage5Path = ImageTools.saveHttpPicToSD("http://images.example/"+shopGoodsInfo.getBigImage5());
        			if (!TextUtils.isEmpty(bigImage5Path)){
            			photoPathList.add(bigImage5Path);
            		}
        		}
            	
            	// The dialog may already be gone, so it is dismissed only when it exists and is
            	// still showing.
            	if (holdingDialog != null && holdingDialog.isShowing()){
            		holdingDialog.dismiss();
            	}
            }
        }
    }

}
