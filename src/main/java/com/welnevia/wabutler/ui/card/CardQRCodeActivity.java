/*
 * Displays one member card passed as the serialized "shopcard" extra: its description, a type
 * label, price text, a background image chosen by type, and a QR code encoding the "buyCardUrl"
 * extra. All work runs once from onCreate through initData. The HttpClientCallback method does
 * nothing.
 */
package com.welnevia.wabutler.ui.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.ShopCard;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.zxing.QRCodeUtil;

public class CardQRCodeActivity extends Activity implements
		HttpRest.HttpClientCallback {

	private NavigationBarView navView;
	private TextView name;
	private TextView price;
	private ImageView image;
	private TextView desc;
	private ImageView cardImage;

	private int type = 0;
	private String url;
	private ShopCard shopCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_qrcode);

		navView = (NavigationBarView) findViewById(R.id.card_qrcode_navbar);
		navView.setTitle("扫一扫，查看会员卡");
		navView.getRightBtn().setVisibility(View.GONE);
		navView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		name = (TextView) findViewById(R.id.card_qrcode_name);
		image = (ImageView) findViewById(R.id.card_qrcode_image);
		desc = (TextView) findViewById(R.id.card_qrcode_desc);
		price = (TextView) findViewById(R.id.card_qrcode_price);
		cardImage = (ImageView) findViewById(R.id.card_qrcode_shop_photo_imageview);

		initData();
	}

	private void initData() {
		shopCard = (ShopCard) getIntent().getSerializableExtra("shopcard");

		desc.setText(shopCard.getDesc());

		// The type string must parse as an integer. Values 1 to 4 choose the label and price
		// format; for example type 2 with price 100 and value 10 gives "¥100/10次". Other values
		// leave the layout's default text.
		type = Integer.parseInt(shopCard.getType());
		if (type == 1) {
			name.setText("现金卡");
			price.setText("¥" + shopCard.getPrice() + "/" + shopCard.getValue()
					+ "元");
		} else if (type == 2) {
			name.setText("次数卡");
			price.setText("¥" + shopCard.getPrice() + "/" + shopCard.getValue()
					+ "次");
		} else if (type == 3) {
			name.setText("年卡");
			price.setText("¥" + shopCard.getPrice() + "/年");
		} else if (type == 4) {
			name.setText("月卡");
			price.setText("¥" + shopCard.getPrice() + "/月");
		}
		if (type > 0) {
			ImageLoader.getInstance(

			).displayImage(
					"drawable://" + Utils.getBackgroundByCardId(type), cardImage);
		}
		url = getIntent().getStringExtra("buyCardUrl");

		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();

		manager.getDefaultDisplay().getMetrics(metrics);

		// The QR code is square, with a side three-fifths of the screen width; a 1080-pixel-wide
		// screen gives 648 pixels.
		int width = metrics.widthPixels * 3 / 5;

		// The purchase URL from the intent is encoded as the QR content, so scanning it opens the
		// same address that CardPreviewActivity loads.
		Bitmap bm = QRCodeUtil.createQRImage(url, width, width);
		image.setImageBitmap(bm);
	}

	@Override
	public void callback(HttpParam param) {

	}

}
