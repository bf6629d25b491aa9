/*
 * Validates a mobile number entered twice, asks the server to create the customer's card for this
 * shop and card id, then sends an SMS notice and closes. sell guards against repeat taps with
 * isRequest, which is cleared only when the ShopUserCardCreate answer arrives. parseType and
 * getCardTypeName turn the card's type string into the name used in both the header and the SMS.
 * sendBuyCardSuccessMessage is public and static, so it can be called without this activity.
 */
package com.welnevia.wabutler.ui.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.NoticeEdit;
import com.welnevia.wabutler.common.api.ShopUserCardCreate;
import com.welnevia.wabutler.common.attr.ShopCard;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.regex.Pattern;

/**
 * 手机号售卡: sells the "shopcard" extra to a customer's mobile. The sold card is created unpaid
 * (the bill in CardSaledListFragment confirms or cancels the payment) and the customer gets an SMS,
 * which the bill can send again.
 */
public class CardSaleByMobileActivity extends Activity implements HttpRest.HttpClientCallback {

	private ShopCard shopCard;
	private UserInfo userInfo;
	private EditText mobileEdit, confirmEdit;
	/**
	 * Set when the sale request is sent and cleared in callback; it blocks a second sale of the
	 * same card.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_sale_by_mobile);
		userInfo = new DBUtils(this).queryUser(new UserSharePrefence(this).getUserId());
		shopCard = (ShopCard) getIntent().getSerializableExtra("shopcard");
		NavigationBarView narView = (NavigationBarView) findViewById(R.id.card_sale_nav);
		narView.setTitle("手机号售卡");
		narView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header is set only when the extra is present. For example, type "2" with price "99"
		// shows "次数卡  ¥99".
		if (shopCard != null) {
			((TextView) findViewById(R.id.card_sale_card_text)).setText(
					getCardTypeName(parseType(shopCard.getType())) + "  ¥" + shopCard.getPrice());
		}
		mobileEdit = (EditText) findViewById(R.id.card_sale_mobile);
		confirmEdit = (EditText) findViewById(R.id.card_sale_mobile_confirm);
		findViewById(R.id.card_sale_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sell();
			}
		});
	}

	private void sell() {
		if (isRequest) {
			return;
		}
		String mobile = mobileEdit.getText().toString().trim();
		// The trimmed input must be exactly 11 digits; any prefix, space or dash fails.
		if (!Pattern.matches("^\\d{11}$", mobile)) {
			Utils.ShowToast(this, "请输入11位手机号", Toast.LENGTH_SHORT);
		} else if (!mobile.equals(confirmEdit.getText().toString().trim())) {
			Utils.ShowToast(this, "两次输入的手机号不一致", Toast.LENGTH_SHORT);
		} else if (shopCard == null || userInfo == null) {
			Utils.ShowToast(this, "会员卡信息为空", Toast.LENGTH_SHORT);
		} else {
			isRequest = true;
			HttpRest.httpRequest(new ShopUserCardCreate(userInfo.getUser_shop_id(), shopCard.getId() + "", mobile), this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		// Only the sale request clears isRequest; the SMS request uses its own empty callback.
		if (param instanceof ShopUserCardCreate) {
			isRequest = false;
			ShopUserCardCreate.Response response = (ShopUserCardCreate.Response) param.getResponse();
			// A code of 0 without a returned record counts as failure and shows the server
			// message.
			if (response.getCode() == 0 && response.getObj() != null) {
				ShopUserCard sold = response.getObj();
				// The SMS goes to the mobile on the returned record, with the server's new
				// user-card id as the card number and the price from the card on sale.
				sendBuyCardSuccessMessage(sold.getUserMobile(), parseType(shopCard.getType()),
						userInfo.getUser_shop_id(), sold.getId() + "", userInfo.getUser_shop_name(), shopCard.getPrice());
				// Shown right after the SMS request is sent, without waiting for its answer.
				Utils.ShowToast(this, "售卡成功，已短信通知顾客", Toast.LENGTH_SHORT);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * A null or non-numeric type gives 0, which getCardTypeName turns into the generic name.
	 */
	private static int parseType(String type) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Codes 1 to 4 match the type radios in CardCreateActivity; anything else gives 会员卡.
	 */
	private static String getCardTypeName(int type) {
		switch (type) {
		case 1:
			return "现金卡";
		case 2:
			return "次数卡";
		case 3:
			return "年卡";
		case 4:
			return "月卡";
		default:
			return "会员卡";
		}
	}

	/**
	 * Sends the buyer the SMS notice of a sold card (through the shop's notice api), with the
	 * price to pay when one is given.
	 */
	public static void sendBuyCardSuccessMessage(String mobile, int type, String shopId, String userCardId,
			String shopName, String price) {
		StringBuilder content = new StringBuilder();
		content.append("您已在").append(shopName).append("购买").append(getCardTypeName(type))
				.append("，卡号").append(userCardId);
		// The amount clause is left out when price is null or empty. For shop "A", type 1, card
		// "12" and price "50", the text is 您已在A购买现金卡，卡号12，应付50元，请到店出示本短信完成付款。
		if (price != null && price.length() > 0) {
			content.append("，应付").append(price).append("元");
		}
		content.append("，请到店出示本短信完成付款。");
		// The callback is empty, so whether the SMS request succeeds is never checked or shown.
		HttpRest.httpRequest(new NoticeEdit(shopId, mobile, content.toString(), "1"), new HttpRest.HttpClientCallback() {
			@Override
			public void callback(HttpParam param) {
			}
		});
	}
}
