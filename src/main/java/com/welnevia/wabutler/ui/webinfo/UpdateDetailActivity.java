/*
 * Lets the user change one picture entry of a web page module (hot-sale, slider or gallery), with
 * an optional caption for hot-sale only. The entry is taken by reference from UpdateWebActivity's
 * static list for the "key" extra, at index "position". The entry must be resolved before
 * initViews, which reads its text, URL and size. Tapping the image opens a popup to pick from the
 * gallery (request 1) or take a photo (request 2), and either path goes to ClipImageActivity
 * (request 3). The cropped file is uploaded and the returned URL is shown and kept in url. Confirm
 * sends the entry's placement fields, caption and url as an ApppicturesUpdate, and callback
 * handles both server replies.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.common.api.ApppicturesUpdate;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.api.Upload;
import com.welnevia.wabutler.common.attr.Apppicture;
import com.welnevia.wabutler.common.attr.ApppictureUpdateItem;
import com.welnevia.wabutler.common.attr.UploadResult;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.DeviceInfo;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.File;

public class UpdateDetailActivity extends Activity implements HttpClientCallback{

	private NavigationBarView navigationBarView;
	private ImageView imageView;
	private EditText inputEdit;
	private TextView numLimitText;
	private Button cancelBtn, confirmBtn;
	private RelativeLayout inputLayout;
	/**
	 * Screen densityDpi, set in initViews and read by the image-height calculation in initDatas.
	 */
	private int des;
	private int screenWidth;
	private TextView promptText;
	private String type;
	private Apppicture apppicture;
	private DBUtils dbUtils;
	private UserInfo userInfo;
	private int position;
	private UserSharePrefence sharePrefence;
	//字数限制
	private int totalCount = 20;
	DisplayImageOptions option;
	private Dialog loadingDialog;
	private PopupWindow pop;
	private ApppictureUpdateItem updateItem = new ApppictureUpdateItem();
	/**
	 * Image address that confirmUpdate sends. It is set from the entry in initViews, set to a
	 * local file URI while uploading, then set to the server URL or back to the entry's URL in
	 * callback.
	 */
	private String url = null;
	private String imageId = null;
	private int width = 620;
	private int height = 800;
	private String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_detail);
		
		dbUtils = new DBUtils(this);
		sharePrefence = new UserSharePrefence(this);
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		
		type = getIntent().getStringExtra("key");
		position = getIntent().getIntExtra("position", 0);
		// Only the three known keys select an entry, and position must be a valid index into the
		// chosen list.
		if(type.equals(Constant.HOT_SALE))
			apppicture = UpdateWebActivity.hotSaleList.get(position);
		else if(type.equals(Constant.SLIDER))
			apppicture = UpdateWebActivity.sliderList.get(position);
		else if(type.equals(Constant.GALLERY))
			apppicture = UpdateWebActivity.galleryList.get(position);
		
		Log.d("zhyw", "type:"+type);
		
		// Order matters: initViews builds the image options and sets url before initDatas loads
		// with them, and popWindow creates pop before any click can toggle it.
		initViews();
		popWindow();
		initDatas();
	}

	private void initDatas() {
		// With no URL yet, the image falls back to a bundled drawable resource URI.
		if (url == null) {
			url = "drawable://2130837660";
		}
		ImageLoader.getInstance().loadImage(url, option, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				Log.d("sl", "loadedImage = "+ loadedImage);
				float w = UpdateDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.width_1000);
				// The des/160 factors cancel, so the height becomes w * bitmapHeight / bitmapWidth
				// and keeps the aspect ratio at width w. For example, if w is 1000 px and the
				// bitmap is 620x800, the view height is 1000*800/620 = 1290 px.
				float h =  des / 160.0f * loadedImage.getHeight();
				float originW = des / 160.0f  * loadedImage.getWidth();
				float scaling = w * h / originW;
				LayoutParams layout = imageView.getLayoutParams();
				layout.height = (int) scaling;
				imageView.setLayoutParams(layout);
				imageView.setImageBitmap(loadedImage);
			}
			
		});
	}

	private void initViews() {
		
		navigationBarView = (NavigationBarView) findViewById(R.id.update_detail_navbar);
		// The image is cached on disk and honours EXIF rotation. The default image shows while
		// loading and on failure, and RGB_565 uses half the memory of ARGB_8888.
		option = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.webupdate_default_image)
		.showImageOnFail(R.drawable.webupdate_default_image)
		.delayBeforeLoading(0)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		DisplayMetrics me = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(me);
		des = me.densityDpi;
		screenWidth = me.widthPixels;
		
		navigationBarView.getEditBtn().setVisibility(View.GONE);
		navigationBarView.getLeftBtn().setOnClickListener(listener);
		
		imageView = (ImageView) findViewById(R.id.update_imageview);
		inputEdit = (EditText) findViewById(R.id.update_desc_edittext);
		numLimitText = (TextView) findViewById(R.id.number_limit_textview);
		cancelBtn = (Button) findViewById(R.id.update_cancel_btn);
		confirmBtn = (Button) findViewById(R.id.update_confirm_btn);
		inputLayout = (RelativeLayout) findViewById(R.id.update_desc_layout);
		
		imageView.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		confirmBtn.setOnClickListener(listener);
		inputEdit.addTextChangedListener(textWatcher);
		
		promptText = (TextView) findViewById(R.id.textView1);
		// Only hot-sale entries show the caption field. It is pre-filled with the current text,
		// and the prompt shows that text's length, capped at 20.
		if(type.equals(Constant.HOT_SALE)){
			inputLayout.setVisibility(View.VISIBLE);
			promptText.setVisibility(View.VISIBLE);
			navigationBarView.setTitle("热销更新");
			if(!TextUtils.isEmpty(apppicture.getText())){
				if(apppicture.getText().length() > 20){
					promptText.setText("建议输入20个字");
				}else{
					promptText.setText("建议输入"+apppicture.getText().length()+"个字");
				}
				inputEdit.setText(apppicture.getText());
			}
			
		}else{
			inputLayout.setVisibility(View.GONE);
			promptText.setVisibility(View.GONE);
			navigationBarView.setTitle("相册更新");
		}
		
		url = apppicture.getUrl();
		// Entry sizes are numeric strings, and parseInt throws if one is not a number. If the
		// image is wider than the device, both sides are scaled to fit. For example, 1240x1600 on
		// a 720-px device gives 1600*720/1240 = 929 with integer division, and a width of 720.
		width = Integer.parseInt(apppicture.getWidth());
		height = Integer.parseInt(apppicture.getHeight());
		if (width > DeviceInfo.width) {
			height = height * DeviceInfo.width / width;
			width = DeviceInfo.width;
		}
		Log.d("zhyw", "width:"+width+"height:"+height);
	}
	
	/**
	 * One listener serves the back button, the image, cancel and confirm, and it dispatches on the
	 * view id.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.update_imageview:
				changeImage();
				break;
			case R.id.update_cancel_btn:
				finish();
				break;
			case R.id.update_confirm_btn:
				confirmUpdate();
				break;

			default:
				break;
			}
		}
	};
	
	protected void changeImage() {
		if (pop.isShowing()) {
			pop.dismiss();
		}else {
			// The popup appears at the bottom of the window that holds the confirm button.
			pop.showAtLocation((View) findViewById(R.id.update_confirm_btn), Gravity.BOTTOM, 0, 0);
		}
	}

	protected void confirmUpdate() {
		//推送之前显示只要一个加载框
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		
		updateItem.setFolderName(apppicture.getFolderName());
		updateItem.setIndex(apppicture.getIndex());
		updateItem.setModuleIndex(apppicture.getModuleIndex());
		updateItem.setPageId(apppicture.getPageId());
		updateItem.setPosition(apppicture.getPosition());
		// An empty field sends the entry's existing text, so emptying the field does not clear the
		// caption.
		if(!inputEdit.getText().toString().equals("")){
			updateItem.setText(inputEdit.getText().toString());
		}else{
			updateItem.setText(apppicture.getText());
		}
		
		updateItem.setUrl(url);
		
		// The request carries the shop id, module name, account credentials and the stored token.
		// On success, callback saves the token returned in the reply.
		ApppicturesUpdate update = new ApppicturesUpdate(userInfo.getUser_shop_id(), getModuleType(), updateItem, userInfo.getWaye_account(), userInfo.getWaye_pw(), sharePrefence.getWaYeToken(), sharePrefence.getUserId());
		HttpRest.httpRequest(update, this);
	}
	
	/**
	 * Converts the intent key to the module name the server request uses, or null for any other
	 * key.
	 */
	private String  getModuleType(){
		if(type.equals(Constant.HOT_SALE)){
			return"hot-sale";
		}else if(type.equals(Constant.SLIDER)){
			return "slider";
		}else if(type.equals(Constant.GALLERY)){
			return "gallery";
		}else{
			return null;
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;
	    private int selectionStart ;  
	    private int selectionEnd ;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The remaining count is shown before trimming, so it can read -1 for a moment until
			// the trim runs.
			int number = totalCount - s.length();
			numLimitText.setText(""+number);
			
			selectionStart = inputEdit.getSelectionStart();
            selectionEnd = inputEdit.getSelectionEnd();
            // Over the limit, the character just before the cursor is removed. For example, typing
            // a 21st character at the end gives start = end = 21, and delete(20, 21) drops it.
            if (temp.length() > totalCount) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = Math.min(selectionEnd, s.length());
                // setText moves the cursor and runs this watcher again on the trimmed 20-character
                // text, so the old cursor position is restored, clamped to the new length.
                inputEdit.setText(s);
                inputEdit.setSelection(tempSelection);
            }
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String img_path = null;
		Intent intent = null;
		switch (requestCode) {
			// Gallery result. The chosen image's path goes to the cropper together with the
			// entry's raw width and height (before clamping), and the crop returns as request 3.
			case 1:
				if (resultCode == RESULT_OK) {
					img_path = ImageTools.getImageByIntent(this, data, true);
					intent = new Intent(this, ClipImageActivity.class);
					intent.putExtra("imagePath", img_path);
					
					intent.putExtra("from", 1);
					intent.putExtra("width", Integer.parseInt(apppicture.getWidth()));
					intent.putExtra("height", Integer.parseInt(apppicture.getHeight()));
					Log.d("sl", "apppicture.getWidth() = "+apppicture.getWidth());
					Log.d("sl", "apppicture.getHeight() = "+apppicture.getHeight());
					
					startActivityForResult(intent, 3);
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					// The camera wrote to the fixed per-type file named in takePhoto, so the path
					// is rebuilt here instead of being read from data.
					img_path = Constant.PICTURE_DIR  + "webpic_"+type+".jpg";
					intent = new Intent(this, ClipImageActivity.class);
					intent.putExtra("imagePath", img_path);
					
					intent.putExtra("from", 1);
					intent.putExtra("width", Integer.parseInt(apppicture.getWidth()));
					intent.putExtra("height", Integer.parseInt(apppicture.getHeight()));
					Log.d("sl", "apppicture.getWidth() = "+apppicture.getWidth());
					Log.d("sl", "apppicture.getHeight() = "+apppicture.getHeight());
					
					startActivityForResult(intent, 3);
				}
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					// The cropper returns the cropped file's path in the "imagePath" extra.
					imagePath = data.getStringExtra("imagePath");
					uploadImage(imagePath);
				}
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void popWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.zh_common_takepiclayout, null);
		
		// A background drawable is set along with outside-touchable so that a touch outside the
		// popup dismisses it.
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		Button hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
		hiddenTakePicBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		Button choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
		choosePhoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				// Below KitKat the picker uses ACTION_GET_CONTENT, and on 4.4 and later it uses
				// ACTION_OPEN_DOCUMENT.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					intent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				}
				UpdateDetailActivity.this.startActivityForResult(intent, 1);
			}
		});
		Button takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
		takePhoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
		        // There is one file per module type, so each capture overwrites the last one, and
		        // request 2 finds it by the same name.
		        String fileName = "webpic_" + type + ".jpg";							//定义文件路径+文件名字
		     
		        File takePicture = new File(Constant.PICTURE_DIR);
		        File takePictureUrl = new File(Constant.PICTURE_DIR + fileName);
		        if (!takePicture.exists()) 
		        	takePicture.mkdirs();
		        Uri imageUri = Uri.fromFile(takePictureUrl); 						//获取文件的Uri
		        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);//告诉相机拍摄完毕输出图片到指定的Uri
				UpdateDetailActivity.this.startActivityForResult(openCameraIntent, 2);
			}
		});
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof ApppicturesUpdate){
			// On code 0, the shared list entry gets the server's new image URL, the new token is
			// stored, and the screen closes. Any other code shows the server message and the
			// screen stays open.
			ApppicturesUpdate.Response response = (ApppicturesUpdate.Response) param.getResponse();
			if (response.getCode() == 0) {
				loadingDialog.dismiss();
				if (response.getPictureInfo() != null) {
					apppicture.setUrl(response.getPictureInfo().getImage());
				}
				sharePrefence.setWaYeToken(response.getCsrfToken());
				finish();
			} else{
				loadingDialog.dismiss();
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		if (param instanceof Upload) {
			// On success, url takes the uploaded image's URL and initDatas shows it. On failure,
			// url goes back to the entry's URL.
			Upload.Response response = (Upload.Response) param.getResponse();
			loadingDialog.dismiss();
			 if (response.getCode() == 0)   {
				 UploadResult result = response.getData();
				 imageId = result.getId();
				 url = result.getUrl();
				 initDatas();
			 } else {
				 url = apppicture.getUrl();
				 imageId = apppicture.getUrl();
				 Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			 }
		 }
	}

	private void uploadImage(String img_path) {
		loadingDialog = Utils.createLoadingDialog(this);
		loadingDialog.show();
		File file = new File(img_path);
		// If the file is missing or unreadable, the current url is shown again and no upload is
		// sent.
		if (!file.exists() || !file.canRead()) {
			initDatas();
			return;
		}
		// The local file URI stays in url until the Upload callback replaces it.
		url = "file://" + img_path;
		Upload upload = new Upload("avatar", img_path);
		HttpRest.httpRequest(upload, this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

}
