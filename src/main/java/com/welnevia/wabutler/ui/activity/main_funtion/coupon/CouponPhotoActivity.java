/*
 * Manages six coupon image slots kept as paths in photoList, where an empty string means the slot
 * shows the goods_type default drawable. initDatas builds photoList from either photo_list or the
 * older extras, and showPhotos fills each slot from a URL, a local file or the default. Tapping a
 * slot records currentSlot and opens a window whose camera and album choices ask for permission
 * first when needed. Either result goes through ClipImageActivity, and the clipped path is written
 * into currentSlot.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.PhotohandleWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 卡券图片选择：0为小图（卡券背景），1为大图，2-5为其他详情图片。
 * 每张可拍照、从相册选择（裁剪后保存）或删除，完成后以"photo_list"返回。
 * goods_type决定没有图片时的默认图；clickable为false时只能查看。
 * 营销助手的礼品券仍用small_photo_path、big_default_photo_path、big_photo_list传入传出。
 */
public class CouponPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A camera or album result always leads to a clip request, and only the clip result writes a
	 * slot.
	 */
	private static final int TAKE_PHOTO_CODE = 0;
	private static final int CHOOSE_PHOTO_CODE = 1;
	private static final int CLIP_PHOTO_CODE = 2;
	private static final int CAMERA_PERMISSION_CODE = 3;
	private static final int STORAGE_PERMISSION_CODE = 4;
	private static final int MAX_PHOTO = 6;

	/**
	 * Position in this array is the slot index used by photoList and currentSlot.
	 */
	private static final int[] SLOT_IDS = {R.id.couponphoto_iv0, R.id.couponphoto_iv1, R.id.couponphoto_iv2,
			R.id.couponphoto_iv3, R.id.couponphoto_iv4, R.id.couponphoto_iv5};

	private NavigationBar titleBar;
	private LinearLayout mainLayout;
	private ImageView[] slotIVs = new ImageView[MAX_PHOTO];
	/**
	 * Index i is slot i. The list can be shorter than six; missing entries show as defaults and
	 * are padded by setSlot when written.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private String goodsType;
	private boolean clickable;
	private boolean presentContract;   // 礼品券的传参方式
	/**
	 * Set on a slot tap and read when the permission, camera, album or clip result comes back, so
	 * all of them apply to this slot.
	 */
	private int currentSlot;
	/**
	 * A fixed name, so each photo taken overwrites the previous capture file before it is clipped.
	 */
	private String photoName = "coupon_photo.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponphoto);
		initViews();
		initDatas();
		showPhotos();
	}

	private void initViews() {
		titleBar = (NavigationBar) findViewById(R.id.couponphoto_title);
		mainLayout = (LinearLayout) findViewById(R.id.couponphoto_layout);
		titleBar.getTitle().setText(R.string.couponphoto_title);
		for (int i = 0; i < MAX_PHOTO; i++) {
			slotIVs[i] = (ImageView) findViewById(SLOT_IDS[i]);
			slotIVs[i].setOnClickListener(this);
		}
	}

	private void initDatas() {
		Intent intent = getIntent();
		goodsType = intent.getStringExtra("goods_type");
		clickable = intent.getBooleanExtra("clickable", true);
		// A null photo_list means the caller used the older extras. Their slots 0 and 1 are always
		// added, empty if absent, and big_photo_list fills slot 2 onward.
		ArrayList<String> list = intent.getStringArrayListExtra("photo_list");
		if (list == null) {
			presentContract = true;
			list = new ArrayList<String>();
			list.add(notNull(intent.getStringExtra("small_photo_path")));
			list.add(notNull(intent.getStringExtra("big_default_photo_path")));
			ArrayList<String> bigList = intent.getStringArrayListExtra("big_photo_list");
			if (bigList != null) {
				list.addAll(bigList);
			}
			// This coupon type forces goodsType to "14", which selects coupon_lipin_small in
			// defaultImage.
			if ("礼品券（发放给特定顾客）".equals(intent.getStringExtra("coupon_type"))) {
				goodsType = "14";
			}
		}
		photoList.addAll(list);
		// 0和1位始终存在
		while (photoList.size() < 2) {
			photoList.add("");
		}
		// Without clickable the done button stays hidden and slot taps are ignored, so nothing is
		// sent back from this screen.
		if (clickable) {
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getRightBtn().setText(R.string.couponphoto_done);
			titleBar.getRightBtn().setOnClickListener(this);
		}
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	private void showPhotos() {
		for (int i = 0; i < MAX_PHOTO; i++) {
			// Slots past the list end show as empty; a list of three paths leaves slots 3 to 5 on
			// the default.
			String path = i < photoList.size() ? photoList.get(i) : "";
			if (TextUtils.isEmpty(path)) {
				slotIVs[i].setImageResource(defaultImage());
			} else if (path.startsWith("http")) {
				Picasso.with(this).load(path).error(defaultImage()).into(slotIVs[i]);
			} else {
				slotIVs[i].setImageBitmap(BitmapFactory.decodeFile(path));
			}
		}
	}

	/**
	 * Null or any code not listed falls back to coupon_renyang_small.
	 */
	private int defaultImage() {
		if ("11".equals(goodsType)) {
			return R.drawable.coupon_tejia_small;
		} else if ("12".equals(goodsType)) {
			return R.drawable.coupon_tiyan_small;
		} else if ("13".equals(goodsType)) {
			return R.drawable.coupon_huodong_small;
		} else if ("14".equals(goodsType)) {
			return R.drawable.coupon_lipin_small;
		} else if ("21".equals(goodsType)) {
			return R.drawable.card_image_ticket;
		}
		return R.drawable.coupon_renyang_small;
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// nav_right_btn is the title bar's right button, wired only when clickable. The result
		// always carries photo_list, plus the older extras when they came in: slot 0, slot 1 and a
		// copy of slots 2 onward.
		if (v.getId() == R.id.nav_right_btn) {
			Intent data = new Intent();
			data.putStringArrayListExtra("photo_list", photoList);
			if (presentContract) {
				data.putExtra("small_photo_path", photoList.get(0));
				data.putExtra("big_default_photo_path", photoList.get(1));
				data.putStringArrayListExtra("big_photo_list", new ArrayList<String>(photoList.subList(2, photoList.size())));
			}
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		for (int i = 0; i < MAX_PHOTO; i++) {
			// Slot taps do nothing when clickable is false.
			if (v.getId() == SLOT_IDS[i] && clickable) {
				currentSlot = i;
				openPhotoWindow();
			}
		}
	}

	private void openPhotoWindow() {
		// 1: 拍照、相册、删除
		new PhotohandleWindow(this, mainLayout, 1, new PhotohandleWindow.OnPhotoListener() {
			@Override
			public void takePhoto() {
				// Without camera permission only the request is made; startCamera then runs from
				// onRequestPermissionsResult if it is granted.
				if (ContextCompat.checkSelfPermission(CouponPhotoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(CouponPhotoActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
				} else {
					startCamera();
				}
			}

			@Override
			public void choosePhoto() {
				if (ContextCompat.checkSelfPermission(CouponPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(CouponPhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
				} else {
					startAlbum();
				}
			}

			@Override
			public void puzzlePhoto() {
			}

			@Override
			public void delePhoto() {
				// Delete stores an empty string, which showPhotos renders as the default image.
				setSlot(currentSlot, "");
			}
		}).openWindow();
	}

	private void startAlbum() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO_CODE);
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The picture folder is created if it is missing, so the camera app has a place to write.
		File dir = new File(Constant.PICTURE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photofile = new File(Constant.PICTURE_DIR + photoName);
		Uri fileUri;
		// From API 24 a FileProvider content URI with a read grant is passed, since a file URI may
		// not be shared with another app from that level.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			fileUri = FileProvider.getUriForFile(this, "com.welnevia.wabutler.fileprovider", photofile);
		} else {
			fileUri = Uri.fromFile(photofile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, TAKE_PHOTO_CODE);
	}

	private void setSlot(int slot, String path) {
		// Pads with empty strings so any slot can be set; setting slot 4 on a two-item list adds
		// three empties first.
		while (photoList.size() <= slot) {
			photoList.add("");
		}
		photoList.set(slot, path);
		showPhotos();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denial or an empty result shows the same toast and starts nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == CAMERA_PERMISSION_CODE) {
				startCamera();
			} else if (requestCode == STORAGE_PERMISSION_CODE) {
				startAlbum();
			}
		} else {
			Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, album or clip step leaves the slot unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO_CODE) {
			// The camera writes to the fixed file given in EXTRA_OUTPUT, so its path is rebuilt
			// here instead of read from data.
			path = Constant.PICTURE_DIR + photoName;
		} else if (requestCode == CHOOSE_PHOTO_CODE && data != null) {
			path = ImageTools.getImageByIntent(this, data, true);
		} else if (requestCode == CLIP_PHOTO_CODE && data != null) {
			// A clip result is the last step and skips the clip launch below; a null path clears
			// the slot.
			setSlot(currentSlot, notNull(data.getStringExtra(ClipImageActivity.PATH)));
			return;
		}
		// Also reached for an album result with null data or an unknown request code, where path
		// stays null.
		if (TextUtils.isEmpty(path)) {
			Utils.ShowToast(this, "获取图片失败", Toast.LENGTH_SHORT);
			return;
		}
		// 第二张(大图位)按第二张的尺寸裁剪，其余按第一张的尺寸裁剪
		Intent clip = new Intent(this, ClipImageActivity.class);
		clip.putExtra(ClipImageActivity.PATH, path);
		clip.putExtra(ClipImageActivity.FROM, currentSlot == 1 ? ClipImageActivity.COUPONS_SECOND_FLAG : ClipImageActivity.COUPONS_FLAG);
		startActivityForResult(clip, CLIP_PHOTO_CODE);
	}
}
