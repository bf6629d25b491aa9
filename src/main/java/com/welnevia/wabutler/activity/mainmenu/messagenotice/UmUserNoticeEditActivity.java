/*
 * Composes a text message to customers picked on another screen, offers three reusable templates,
 * sends the message from the device as SMS and then records the send on the server. Loading runs
 * as a chain: initData asks for the MESSAGE_SAMPLE dictionary, that callback updates the default
 * template texts and then requests the shop's own templates, and that callback fills the three
 * template slots. Picking recipients (request 100) sets checkNum, strTels and arrTels, and the
 * send button is enabled only when both a recipient summary and some content exist. Sending goes
 * through a confirm dialog, then doSendMessage, then one sendSMS per recipient, then a NoticeEdit
 * request whose callback closes the screen with RESULT_OK.
 */
package com.welnevia.wabutler.activity.mainmenu.messagenotice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.DictGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.NoticeEdit;
import com.welnevia.wabutler.common.api.ShopNoticeSampleGet;
import com.welnevia.wabutler.common.attr.Dict;
import com.welnevia.wabutler.common.attr.ShopNoticeSample;
import com.welnevia.wabutler.common.util.EditTextInputFilter;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑短信
 */
@Deprecated
public class UmUserNoticeEditActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {

	/**
	 * Extra keys read from the recipient-selection result: the ";"-separated numbers and the
	 * number of recipients picked.
	 */
	public static final String TELS = "TELS";
	public static final String CHECK_NUM = "CHECK_NUM";
	/**
	 * Limit passed to EditTextInputFilter on the content box.
	 */
	private static final int EDITTEXT_THRESHOLD = 70;
	/**
	 * These are static and not final, so the dictionary callback overwrites them for every
	 * instance. They are used only to fill template slots that are still blank.
	 */
	public static String SAMPLE_CONTENT_1 = "亲，您的货到了。有空儿过来取吧！";
	public static String SAMPLE_CONTENT_2 = "亲，本店最新推出优惠活动，有空儿过来逛逛啊！";
	public static String SAMPLE_CONTENT_3 = "亲，节日快乐！";

	private NavigationBarView notice_Navi;
	private Button noticeBtn;
	private RelativeLayout selectLayout;
	private TextView tels;
	private EditText content;
	private TextView sampleContent1;
	private TextView sampleContent2;
	private TextView sampleContent3;
	private ImageView sampleEdit1;
	private ImageView sampleEdit2;
	private ImageView sampleEdit3;
	private Dialog loadingDialog;

	private List<ShopNoticeSample> sampleList = new ArrayList<ShopNoticeSample>();
	/**
	 * Recipient count from the selection screen; it is shown in the confirm dialog and bounds the
	 * send loop.
	 */
	private int checkNum;

	/**
	 * The raw recipient string is sent to the server as is, while arrTels is its split form used
	 * for the SMS loop.
	 */
	private String strTels;
	private String[] arrTels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_notice_edit);
		findView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void findView() {
		notice_Navi = (NavigationBarView) findViewById(R.id.um_user_notice_edit_Navi);
		selectLayout = (RelativeLayout) findViewById(R.id.um_user_notice_edit_tels);
		tels = (TextView) findViewById(R.id.um_user_notice_edit_tels_name);
		content = (EditText) findViewById(R.id.um_user_notice_edit_content_edit);
		sampleContent1 = (TextView) findViewById(R.id.um_user_notice_edit_sample1_edit);
		sampleContent2 = (TextView) findViewById(R.id.um_user_notice_edit_sample2_edit);
		sampleContent3 = (TextView) findViewById(R.id.um_user_notice_edit_sample3_edit);
		sampleEdit1 = (ImageView) findViewById(R.id.um_user_notice_edit_sample1_img);
		sampleEdit2 = (ImageView) findViewById(R.id.um_user_notice_edit_sample2_img);
		sampleEdit3 = (ImageView) findViewById(R.id.um_user_notice_edit_sample3_img);
		noticeBtn = (Button) findViewById(R.id.um_user_notice_edit_btn);

		selectLayout.setOnClickListener(this);
		noticeBtn.setOnClickListener(this);
		sampleContent1.setOnClickListener(this);
		sampleContent2.setOnClickListener(this);
		sampleContent3.setOnClickListener(this);
		sampleEdit1.setOnClickListener(this);
		sampleEdit2.setOnClickListener(this);
		sampleEdit3.setOnClickListener(this);
		notice_Navi.getLeftBtn().setOnClickListener(this);
		// The watcher covers only the content box; changes to the recipient text are rechecked in
		// onActivityResult instead.
		content.addTextChangedListener(watcher);
		content.setFilters(new InputFilter[]{new EditTextInputFilter(EDITTEXT_THRESHOLD)});
	}
	//监视edittext
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			noticeBtn.setEnabled(checkBtnEnabled());
		}
	};

	/**
	 * Returns true only when both the trimmed recipient summary and the trimmed content are
	 * non-empty.
	 */
	private boolean checkBtnEnabled(){
		String tv = tels.getText().toString().trim();
		String ed = content.getText().toString().trim();
		if(!TextUtils.isEmpty(tv) && !TextUtils.isEmpty(ed)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Assigned in the dictionary callback just before the template request, so editSampleContent
	 * sends null if it runs before that callback.
	 */
	private String shopId;
	private void initData(){
		// First step of the loading chain; the template request is issued only from this request's
		// callback.
		HttpParam param = new DictGet("MESSAGE_SAMPLE","");
		HttpRest.httpRequest(param, this);
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch(v.getId()){
		case R.id.nav_left:
			finish();
			break;
		case R.id.um_user_notice_edit_btn:                   //发送短信提醒
			requestSendMessage();
			break;
		case R.id.um_user_notice_edit_tels:                  //选择手机号
			Intent i = new Intent(this,UmUserNoticeSelectTelActivity.class);
			// Request code 100 is matched in onActivityResult to read the chosen recipients.
			startActivityForResult(i, 100);
			break;
		case R.id.um_user_notice_edit_sample1_edit:            //模板1编辑框点击
			setSampleContent(1);
			break;
		case R.id.um_user_notice_edit_sample1_img:             //点击笔图标1  编辑
			editSampleContent(1);
			break;
		case R.id.um_user_notice_edit_sample2_edit:            //模板2编辑框点击
			setSampleContent(2);
			break;
		case R.id.um_user_notice_edit_sample2_img:            //点击笔图标2  编辑
			editSampleContent(2);
			break;
		case R.id.um_user_notice_edit_sample3_edit:         //模板3编辑框点击
			setSampleContent(3);
			break;
		case R.id.um_user_notice_edit_sample3_img:          //点击笔图标3  编辑
			editSampleContent(3);
			break;
		}
	}

	/**
	 * 点击模板内容，可自动将其显示到编辑框内
	 * @param sample
	 */
	private void setSampleContent(int sample){
		// Copies the chosen slot's text into the content box, which fires the watcher; any number
		// other than 1 to 3 does nothing.
		if(sample == 1){
			content.setText(sampleContent1.getText().toString().trim());
		}else if(sample == 2){
			content.setText(sampleContent2.getText().toString().trim());
		}else if(sample == 3){
			content.setText(sampleContent3.getText().toString().trim());
		}
	}

	/**
	 * 设置编辑短信模板
	 * @param sample
	 */
	private void editSampleContent(int sample){
		Intent i = new Intent(this, UmShopNoticeSampleEditActivity.class);

		ShopNoticeSample noticeSample = new ShopNoticeSample();
		noticeSample.setShopId(shopId);
		if(sample == 1){
			// The orderId "1" to "3" identifies the slot, and the edit screen returns it so
			// request 101 can update the right view.
			noticeSample.setOrderId("1");
			noticeSample.setContent(sampleContent1.getText().toString().trim());
		}else if(sample == 2){
			noticeSample.setOrderId("2");
			noticeSample.setContent(sampleContent2.getText().toString().trim());
		}else if(sample == 3){
			noticeSample.setOrderId("3");
			noticeSample.setContent(sampleContent3.getText().toString().trim());
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("noticeSample",noticeSample);
		i.putExtras(bundle);
		startActivityForResult(i,101);
	}

	@Override
	public void callback(HttpParam param) {
		// Only the NoticeEdit branch dismisses loadingDialog, which doSendMessage created; code 0
		// closes the screen with RESULT_OK.
		if(param instanceof NoticeEdit){
			NoticeEdit.Response response = (NoticeEdit.Response)param.getResponse();
			loadingDialog.dismiss();
			if(response.getCode() == 0){
				setResult(RESULT_OK, new Intent());
				finish();
			}else{
				Utils.ShowToast(this, response.getMsg(), 0);
			}
		}else if(param instanceof ShopNoticeSampleGet){
			ShopNoticeSampleGet.Response response = (ShopNoticeSampleGet.Response)param.getResponse();
			if(response.getCode() == 0){
				// Each returned template is routed by its orderId; unknown ids are ignored, and a
				// later duplicate overwrites an earlier one.
				sampleList = response.getData();
				if(sampleList != null && sampleList.size() > 0){
					for(int i=0;i<sampleList.size();i++){
						ShopNoticeSample noticeSample = sampleList.get(i);
						if("1".equals(noticeSample.getOrderId())){
							sampleContent1.setText(noticeSample.getContent());
						}else if("2".equals(noticeSample.getOrderId())){
							sampleContent2.setText(noticeSample.getContent());
						}else if("3".equals(noticeSample.getOrderId())){
							sampleContent3.setText(noticeSample.getContent());
						}
					}
				}
				// Runs after the server templates are applied, so defaults fill only the slots
				// that are still empty.
				setDefaultSampleList();
			}else{
				Utils.ShowToast(this, response.getMsg(), 0);
			}
		}else if(param instanceof DictGet){
			DictGet.Response response = (DictGet.Response)param.getResponse();
			if (response.getCode() == 0){
				List<Dict> dicts = response.getData();
				// The dictionary texts are applied only when exactly three entries come back;
				// otherwise the built-in strings stay.
				if(dicts != null && dicts.size() == 3){
					for(int i=0;i<dicts.size();i++){
						Dict dict = dicts.get(i);
						if("ms1".equals(dict.getDictkey())){
							SAMPLE_CONTENT_1 = dict.getDictlabel();
						}else if("ms2".equals(dict.getDictkey())){
							SAMPLE_CONTENT_2 = dict.getDictlabel();
						}else if("ms3".equals(dict.getDictkey())){
							SAMPLE_CONTENT_3 = dict.getDictlabel();
						}
					}
				}
			}
			// Reached whatever the dictionary response code is, so the template request is always
			// made after this callback.
			shopId = new UserSharePrefence(this).getShopId();
			HttpParam paramSample = new ShopNoticeSampleGet(shopId);
			HttpRest.httpRequest(paramSample, this);
		}
	}

	/**
	 * 模板为空时填入默认内容
	 */
	private void setDefaultSampleList(){
		if("".equals(sampleContent1.getText().toString().trim()))
			sampleContent1.setText(SAMPLE_CONTENT_1);
		if("".equals(sampleContent2.getText().toString().trim()))
			sampleContent2.setText(SAMPLE_CONTENT_2);
		if("".equals(sampleContent3.getText().toString().trim()))
			sampleContent3.setText(SAMPLE_CONTENT_3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 100:
			if(resultCode == RESULT_OK){
				String tel = data.getStringExtra(UmUserNoticeEditActivity.TELS);
				checkNum = data.getIntExtra(UmUserNoticeEditActivity.CHECK_NUM, 0);
				// A result with no recipients or fewer than 11 characters leaves the earlier
				// selection unchanged.
				if(checkNum <= 0 || tel == null || tel.length() < 11)
					break;
				if(checkNum == 1){
					tels.setText(Utils.formatTel(tel.substring(0, 11)));
				}else{
					// For example, checkNum 3 shows the formatted first number, a space and "等3人".
					tels.setText(Utils.formatTel(tel.substring(0, 11)) + " " + "等" + checkNum +"人");
				}
				strTels = tel;
				arrTels = tel.split(";");
			}
			break;
		case 101:
			if(resultCode == RESULT_OK){
				String orderId = data.getStringExtra("orderId");
				String modifyContent = data.getStringExtra("content");
				if("1".equals(orderId)){
					sampleContent1.setText(modifyContent);
				}else if("2".equals(orderId)){
					sampleContent2.setText(modifyContent);
				}else if("3".equals(orderId)){
					sampleContent3.setText(modifyContent);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Rechecked here because the recipient text and the templates can change without touching
		// the content watcher.
		noticeBtn.setEnabled(checkBtnEnabled());
	}

	/**
	 * 发送短信
	 * @param smsTo
	 * @param smsText
	 */
	private void sendSMS(String smsTo,String smsText) {
		// Skips, without notice, any number that is not exactly 11 characters and any empty text.
		if(smsTo == null || smsTo.length() != 11 || smsText == null || smsText.length() == 0){
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// Splits text that is too long for one SMS into parts and sends them as a single multipart
		// message.
		ArrayList<String> divideContents = smsManager.divideMessage(smsText);
		smsManager.sendMultipartTextMessage(smsTo, null, divideContents, null, null);
	}

	/**
	 * 确认是否发送短信
	 */
	private void requestSendMessage(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("确定要发送这"+checkNum+"条短信吗？");
		builder.setPositiveButton("发送", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				doSendMessage();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show(); 
	}

	/**
	 * 发送短信
	 */
	private void doSendMessage(){
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		/* 判断tels有效不 */
		String[] stringTels = arrTels;		                                               //收件人手机号
		// Needs at least checkNum numbers in arrTels; only the first checkNum entries are texted.
		if(checkNum <= 0 || stringTels == null || stringTels.length <= 0 
				|| stringTels.length < checkNum)                  return;

		String cont = content.getText().toString().trim();		                       //短信内容
		/* 循环发送 */
		for(int i = 0;i<checkNum;i++){
			sendSMS(stringTels[i], cont);
		}
		/* 通知服务器记录 */
		String message = content.getText().toString().trim();
		// The server receives the full raw recipient string, the trimmed content and the count as
		// a string.
		HttpParam param = new NoticeEdit(new UserSharePrefence(this).getShopId(),
				strTels, message, checkNum + "");
		HttpRest.httpRequest(param, this);
	}
}
