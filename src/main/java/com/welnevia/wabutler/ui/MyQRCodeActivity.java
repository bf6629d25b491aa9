/*
 * Shows the user's shop QR code together with the shop's name and picture. initData encodes a page
 * URL, built from a constant, the stored site key and "/pages", as a square QR bitmap. If the user
 * has a shop id, it then asks the server for that shop with ShopGet. callback fills in the shop
 * name and loads the shop photo, or a category image as a fallback, through Universal Image
 * Loader.
 */
package com.welnevia.wabutler.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.zxing.QRCodeUtil;

public class MyQRCodeActivity extends Activity implements HttpRest.HttpClientCallback {
	private NavigationBarView navView;
	private TextView name;
	private ImageView image;
	private ImageView shopImage;
	private UserSharePrefence sharePrefence;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);
		sharePrefence = new UserSharePrefence(this);
		navView = (NavigationBarView) findViewById(R.id.myqrcode_navbar);
		navView.setTitle("店铺二维码");
		navView.getRightBtn().setVisibility(View.GONE);
		navView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = (TextView) findViewById(R.id.myqrcode_name);
		image = (ImageView) findViewById(R.id.myqrcode_image);
		shopImage = (ImageView) findViewById(R.id.myqrcode_shop_photo_imageview);
		initData();
	}
	private void initData() {
		String url = Constant.WELNEVIA_URL + sharePrefence.getSiteKey() + "/pages";
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Three fifths of the screen width, used for both sides: on a 1080 px wide screen, 3 *
		// 1080 = 3240, / 5 = 648 px square; multiplying first avoids losing precision in integer
		// division.
		int width = 3 * outMetrics.widthPixels / 5;
		Bitmap bm = QRCodeUtil.createQRImage(url, width, width);
		image.setImageBitmap(bm);
		
		// queryUser is dereferenced directly, so the stored user id must match a local user.
		String shopId = new DBUtils(this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();
		// With no shop id no request is sent, and the name and shop picture keep what the layout
		// shows.
		if(!TextUtils.isEmpty(shopId)) {
			ShopGet shopGet = new ShopGet(shopId);
			HttpRest.httpRequest(shopGet, this);
		}
	}
	
	
	@Override
	public void callback(HttpParam param) {
		// Responses of other request types are ignored.
		if(param instanceof ShopGet){
			ShopGet.Response response = (ShopGet.Response) param.getResponse();
			if(response.getCode() == 0){
				Shop shop = response.getObj();
				if(shop != null) {
					name.setText(shop.getShopName());
					// The shop's own photo is preferred; if it is empty, an image for the first
					// category id is used; if both are empty, the picture is left unchanged.
					if(!TextUtils.isEmpty(shop.getShopPhoto())) {
						String url=String.format("%s%s", "http://images.storage.example/",shop.getShopPhoto());
						ImageLoader.getInstance().displayImage(url, shopImage);
					} else if(!TextUtils.isEmpty(shop.getFirstCateId())) {
						// The category image path is the first category id plus ".jpg" under the
						// common category folder.
						String cateKey=String.format("%sresources/style/common/cate/%s.jpg", "http://images.storage.example/",shop.getFirstCateId());
						ImageLoader.getInstance().displayImage(cateKey, shopImage);
					}
				}
			} else {
				// On a nonzero code the server message is shown for a long toast and the views are
				// left as they were.
				Utils.ShowToast(this,response.getMsg(), Toast.LENGTH_LONG);
			}
		}
		
	}
}
