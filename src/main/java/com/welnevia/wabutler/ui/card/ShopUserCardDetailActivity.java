/*
 * Shows one customer card passed in the intent and lets the operator consume it with a
 * ShopUserCardConsume request. onCreate reads the extras, then initViews sets up the views with
 * the button disabled, and initData fills them and enables the button only when a card is present.
 * A click either asks for the pay password through PayDialog, when operatorType is "0" and a
 * payword extra is set, or sends the request at once. The reply dismisses the loading dialog, then
 * finishes the activity on success or shows the server message.
 */
package com.welnevia.wabutler.ui.card;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopUserCardConsume;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.PayDialog;

public class ShopUserCardDetailActivity extends Activity implements HttpRest.HttpClientCallback{
	/**
	 * Intent extra keys; callers must use them to pass the operator type and the password checked
	 * by the pay dialog.
	 */
	public static final String OPERATOR_TYPE = "operatorType";
	public static final String PAY_WORD = "payword";
	private ImageView image;
	private Button confirmBtn;
	private TextView type, desc, deadline;
	private NavigationBarView naView;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private ShopUserCard shopUserCard;
	private int density;
	private DisplayImageOptions option;
	private Dialog loadingDialog;
	/**
	 * getStringExtra returns null for a missing extra, so the "" initial value of payword is
	 * replaced by null in that case.
	 */
	private String operatorType, payword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_user_card_detail);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		// If the extra is missing, initData does nothing and the use button stays disabled.
		shopUserCard = (ShopUserCard) getIntent().getSerializableExtra("shopUserCard");
		operatorType = getIntent().getStringExtra(OPERATOR_TYPE);
		payword = getIntent().getStringExtra(PAY_WORD);
		initViews();
		initData();
	}

	private void initViews() {
		option = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.webupdate_default_image).showImageOnFail(R.drawable.webupdate_default_image).delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.densityDpi;
		naView = (NavigationBarView) findViewById(R.id.shop_user_card_detail_nav);
		confirmBtn = (Button) findViewById(R.id.shop_user_card_detail_btn);
		image = (ImageView) findViewById(R.id.shop_user_card_detail_imageview);
		type = (TextView) findViewById(R.id.shop_user_card_detail_type);
		desc = (TextView) findViewById(R.id.shop_user_card_detail_desc);
		deadline = (TextView) findViewById(R.id.shop_user_card_detail_deadline);
		naView.getLeftBtn().setOnClickListener(listener);
		confirmBtn.setOnClickListener(listener);
		confirmBtn.setEnabled(false);
	}

	private void initData() {
		if(shopUserCard != null){
			confirmBtn.setEnabled(true);
			// The type must be a numeric string. Values 1 to 4 map to labels; any other value
			// leaves the label as the layout set it.
			int cardType = Integer.parseInt(shopUserCard.getType());
			if(cardType == 1){
				type.setText("现金卡");
			} else if(cardType == 2){
				type.setText("次数卡");
			} else if(cardType == 3){
				type.setText("年卡");
			} else if(cardType == 4){
				type.setText("月卡");
			}
			desc.setText(shopUserCard.getDesc());
			// Only the first 10 characters are shown; for example, a 19-character value keeps
			// characters 0 to 9. Shorter or null values leave the field blank.
			if(shopUserCard.getDeadline() != null && !"".equals(shopUserCard.getDeadline()) && shopUserCard.getDeadline().length() >= 10){
				deadline.setText(shopUserCard.getDeadline().substring(0, 10));
			}
			// Types 1 and 2 use a local drawable chosen by type; types 3 and 4 load the image name
			// under a fixed remote base URL. Any other type shows no image.
			if(cardType == 1 || cardType == 2){
				ImageLoader.getInstance().displayImage("drawable://" + Utils.getBackgroundByCardId(cardType), image);
			} else if(cardType == 3 || cardType == 4){
				String url = "http://card-images.example/" + shopUserCard.getImage();
				ImageLoader.getInstance().displayImage(url, image);
			}
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Click ids other than these two are ignored.
			switch (arg0.getId()) {
			case R.id.shop_user_card_detail_btn:
				clickUseCard();
				break;
			case R.id.nav_left:
				finish();
				break;
			}
		}
	};

	protected void clickUseCard() {
		// The password step applies only to operator type "0" with a non-empty payword; in any
		// other case the card is consumed without a prompt.
		if("0".equals(operatorType) && payword != null && !"".equals(payword)){
			String title = "消费次数：1次";
			showPayDialog(title);
		} else{
			doUseCard();
		}
	}

	private void showPayDialog(String title) {
		PayDialog payDialog = new PayDialog(this, title, null);
		payDialog.setCallBackListener(new PayDialog.OnNumberSetListener() {
			@Override
			public void setNumber(String payWord) {
				// The entered text must match payword exactly. On a mismatch only a toast appears
				// and no request is sent.
				if(payWord != null && payWord.equals(payword)){
					doUseCard();
				} else{
					Toast.makeText(getApplicationContext(), "您输入的支付密码不正确。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		payDialog.show();
	}

	private void doUseCard() {
		// No new request is sent while the loading dialog of the previous one is still showing.
		if(loadingDialog != null && loadingDialog.isShowing()){
			return;
		}
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		// The operator sent is the logged-in user's account, read from the local database by the
		// stored user id.
		String operator = dbUtils.queryUser(sharePrefence.getUserId()).getUser_account();
		ShopUserCardConsume request = new ShopUserCardConsume(shopUserCard.getId()+"", operator, operatorType);
		HttpRest.httpRequest(request, this);
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof ShopUserCardConsume){
			// Dismissing before checking the code also clears the guard in doUseCard, so after a
			// failure the operator can try again.
			loadingDialog.dismiss();
			ShopUserCardConsume.Response response = (ShopUserCardConsume.Response) param.getResponse();
			if(response.getCode() == 0){
				Utils.ShowToast(this, "消费成功。", Toast.LENGTH_SHORT);
				finish();
			} else{
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
