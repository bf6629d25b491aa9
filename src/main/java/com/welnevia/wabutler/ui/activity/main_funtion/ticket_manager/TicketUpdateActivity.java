/*
 * Edits an existing ticket: on/off-shelf state, usage description and up to six images, or deletes
 * it; an expired ticket is read-only here and its fix button opens TicketCreateActivity to reissue
 * it. Image edits happen in CouponPhotoActivity on tempPathList. On save, a background
 * HandlerThread compares that list with the original photoPathList and fills imagePaths and
 * updateImageArray. It then hands off to the main thread, which sends ShopGoodsUpdate. Update and
 * delete replies both arrive in callback, which closes the page on code 0. A "coupon_fix" local
 * broadcast also closes the page.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager;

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
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 门票修改：上下架、说明、图片的修改和删除门票；已过期的门票进入TicketCreateActivity重发
 */
public class TicketUpdateActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

	/**
	 * Prefix that turns stored image names into remote addresses. prepareImages and
	 * onActivityResult use it to tell remote images, which start with it, from local file paths,
	 * which do not.
	 */
	private static final String IMAGE_URL = "http://images.example/";

	private NavigationBarView titleBar;
	private ImageView ticketBgIV;
	private TextView nameTV, originalPriceTV, onsalePriceTV, limitTV, endDateTV, gestureTV;
	private EditText conditionET;
	private ToggleButton onoffTB;
	private LinearLayout tbLayout;
	private Button deleBtn, fixBtn;
	private Dialog holding;

	private ShopGoods shopGoodsInfo;
	/**
	 * Negative means expired; zero or positive means still valid. It stays 0 when no ticket was
	 * passed in.
	 */
	private int outofdate;
	private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/** 原有图片（0小图 1大图 2-5其他图片）和图片选择页面返回的图片 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	/**
	 * Working copy that the photo page edits and returns. photoPathList stays as loaded so
	 * prepareImages can diff against it.
	 */
	private ArrayList<String> tempPathList = new ArrayList<String>();
	/**
	 * One slot per image index (0 small, 1 big, 2–5 others), reset to "" before every save; only
	 * changed local images get a path.
	 */
	private String[] imagePaths = new String[6];
	/**
	 * Comma-terminated list of changed indexes, for example "0,3,", sent as the last
	 * ShopGoodsUpdate argument.
	 */
	private StringBuffer updateImageArray = new StringBuffer();

	private HandlerThread ht;
	private Handler handler;
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketupdate);
		initViews();
		initDatas();
	}

	private void initViews() {
		titleBar = (NavigationBarView) findViewById(R.id.ticket_update_title);
		ticketBgIV = (ImageView) findViewById(R.id.ticket_update_bg);
		nameTV = (TextView) findViewById(R.id.ticket_update_name);
		originalPriceTV = (TextView) findViewById(R.id.ticket_update_original_price);
		onsalePriceTV = (TextView) findViewById(R.id.ticket_update_onsale_price);
		limitTV = (TextView) findViewById(R.id.ticket_update_limit);
		endDateTV = (TextView) findViewById(R.id.ticket_update_enddate);
		gestureTV = (TextView) findViewById(R.id.ticket_update_gesture);
		conditionET = (EditText) findViewById(R.id.ticket_update_condition_et);
		onoffTB = (ToggleButton) findViewById(R.id.ticket_update_tb);
		tbLayout = (LinearLayout) findViewById(R.id.ticket_update_tb_layout);
		deleBtn = (Button) findViewById(R.id.ticket_update_delete_btn);
		fixBtn = (Button) findViewById(R.id.ticket_update_fix_btn);

		titleBar.getTitle().setText(R.string.ticket_update_title);
		titleBar.getLeftBtn().setOnClickListener(this);
		ticketBgIV.setOnClickListener(this);
		deleBtn.setOnClickListener(this);
		fixBtn.setOnClickListener(this);

		// 重发门票成功后关闭本页面
		LocalBroadcastManager.getInstance(this).registerReceiver(fixReceiver, new IntentFilter("coupon_fix"));

		// Image preparation may need network and file access, so it runs on this looper. Its
		// result is posted to mainHandler, which builds the request on the main thread where the
		// toggle and edit text are read.
		ht = new HandlerThread("TicketUpdateActivity_ht");
		ht.start();
		handler = new Handler(ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				prepareImages();
				// Posted only after prepareImages returns, so sendUpdate always sees fully filled
				// imagePaths and updateImageArray.
				mainHandler.sendEmptyMessage(1);
			}
		};
		mainHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sendUpdate();
			}
		};
	}

	private void initDatas() {
		shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("shopGoods_info");
		// Without a ticket there is nothing to edit or delete, so the image, delete and fix
		// controls are disabled and no image lists are built.
		if (shopGoodsInfo == null) {
			ticketBgIV.setEnabled(false);
			deleBtn.setEnabled(false);
			fixBtn.setEnabled(false);
			return;
		}
		// yyyy-MM-dd 按字符串比较即按日期比较，小于0表示已过期
		outofdate = shopGoodsInfo.getUseDateEnd() == null ? -1
				: shopGoodsInfo.getUseDateEnd().compareTo(dateFormater.format(new Date()));
		nameTV.setText("" + shopGoodsInfo.getName());
		originalPriceTV.setText("" + shopGoodsInfo.getVal());
		onsalePriceTV.setText("" + shopGoodsInfo.getPrice());
		// A limitFlag of "1" shows the quantity; any other value shows the "unlimited" text.
		limitTV.setText("1".equals(shopGoodsInfo.getLimitFlag()) ? "" + shopGoodsInfo.getQuantity() : "不限量");
		endDateTV.setText("" + shopGoodsInfo.getUseDateEnd());
		conditionET.setText("" + shopGoodsInfo.getDescription());
		gestureTV.setText(TextUtils.isEmpty(shopGoodsInfo.getGesturePassword()) || "0".equals(shopGoodsInfo.getGesturePassword())
				? "不使用" : "已设置（" + shopGoodsInfo.getGesturePassword() + "）");
		// 0=下架，1=上架
		onoffTB.setChecked("1".equals(shopGoodsInfo.getStatus()));
		// Expired covers both a past end date and a missing one (outofdate set to -1). The
		// description becomes uneditable, the shelf toggle is disabled and the fix button is
		// relabelled for reissue.
		if (outofdate < 0) {
			conditionET.setKeyListener(null);
			onoffTB.setEnabled(false);
			fixBtn.setText("重发");
		}

		Picasso.with(this).load(IMAGE_URL + shopGoodsInfo.getSmallImage())
				.error(R.drawable.card_image_ticket)
				.placeholder(R.drawable.card_image_ticket)
				.into(ticketBgIV);

		String[] images = {shopGoodsInfo.getSmallImage(), shopGoodsInfo.getBigImage(), shopGoodsInfo.getBigImage2(),
				shopGoodsInfo.getBigImage3(), shopGoodsInfo.getBigImage4(), shopGoodsInfo.getBigImage5()};
		// Indexes 0 and 1 always get an entry, using "" when empty, while empty indexes 2–5 are
		// skipped. For example, if big image 2 is empty and big image 3 is set, big image 3 ends
		// up at list index 2.
		for (int i = 0; i < images.length; i++) {
			if (!TextUtils.isEmpty(images[i])) {
				photoPathList.add(IMAGE_URL + images[i]);
			} else if (i < 2) {
				// 0和1位始终存在
				photoPathList.add("");
			}
		}
		// The working copy starts equal to the original, so a save with no photo changes marks no
		// index as changed.
		tempPathList.addAll(photoPathList);
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps so the photo page, dialog or request is not started twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.ticket_update_bg:
				Intent photo = new Intent(this, CouponPhotoActivity.class);
				photo.putExtra("goods_type", shopGoodsInfo.getType());
				photo.putStringArrayListExtra("photo_list", tempPathList);
				// For an expired ticket the photo page is opened with clickable false.
				if (outofdate < 0) {
					photo.putExtra("clickable", false);
				}
				startActivityForResult(photo, 0);
				break;
			case R.id.ticket_update_delete_btn:
				Utils.createChooseDialog(this, "确定要删除这张门票吗？", new Utils.DialogCallback() {
					@Override
					public void sure() {
						// Both buttons stay disabled until callback re-enables them on failure,
						// which prevents overlapping delete or update requests.
						deleBtn.setEnabled(false);
						fixBtn.setEnabled(false);
						holding = Utils.createLoadingDialog(TicketUpdateActivity.this);
						holding.show();
						HttpRest.httpRequest(new ShopGoodsDelete(shopGoodsInfo.getId() + ""), TicketUpdateActivity.this);
					}

					@Override
					public void cancel() {
					}
				});
				break;
			case R.id.ticket_update_fix_btn:
				// Expired tickets skip validation and go to reissue. TicketCreateActivity receives
				// the ticket under "shopGoodsInfo", a different key from the "shopGoods_info" this
				// page reads.
				if (outofdate < 0) {
					// 过期门票重新发布
					Intent intent = new Intent(this, TicketCreateActivity.class);
					intent.putExtra("shopGoodsInfo", shopGoodsInfo);
					startActivity(intent);
				} else if (TextUtils.isEmpty(conditionET.getText().toString().trim())) {
					Utils.ShowToast(this, "请输入使用说明", Toast.LENGTH_SHORT);
				} else if (!ImageTools.existSDCard()) {
					Utils.ShowToast(this, "没有外部存储卡，无法修改门票信息", Toast.LENGTH_SHORT);
				} else {
					// Buttons are disabled and the loading dialog is shown on the main thread
					// before the background step begins. callback dismisses the dialog later.
					deleBtn.setEnabled(false);
					fixBtn.setEnabled(false);
					holding = Utils.createLoadingDialog(this);
					holding.show();
					// 网络图片可能要下载到本地，放在子线程处理
					handler.sendEmptyMessage(1);
				}
				break;
		}
	}

	/**
	 * 与原图片逐位比较，变化的位置记入updateImageArray（如"0,3,"）。
	 * 0、1位只上传新选的本地图片；2-5位总是上传本地文件，未变的网络图片先保存到本地。
	 */
	private void prepareImages() {
		// The buffer and the array are reused across saves, so both are cleared first; otherwise
		// indexes or paths from a failed attempt would be sent again.
		updateImageArray.delete(0, updateImageArray.length());
		for (int i = 0; i < imagePaths.length; i++) {
			imagePaths[i] = "";
		}
		// Walks the longer of the two lists, capped at six. An index present in only one list
		// counts as changed because the missing side is null.
		int size = Math.max(photoPathList.size(), tempPathList.size());
		for (int i = 0; i < size && i < imagePaths.length; i++) {
			String old = i < photoPathList.size() ? photoPathList.get(i) : null;
			String now = i < tempPathList.size() ? tempPathList.get(i) : null;
			// Unchanged index: not listed and not uploaded. For example, original [remote a, "",
			// remote c] and current [local x, "", remote c, local d] give "0,3," with
			// imagePaths[0] = x and imagePaths[3] = d.
			if (now != null && now.equals(old)) {
				continue;
			}
			// Every changed index is listed, including removals where the new entry is empty or
			// missing; a removal sends "" in its path slot.
			updateImageArray.append(i).append(",");
			if (TextUtils.isEmpty(now)) {
				continue;
			}
			// Indexes 0 and 1 only upload a newly chosen local file. A changed remote address
			// there is listed but sends an empty path.
			if (i < 2) {
				if (!now.startsWith(IMAGE_URL)) {
					imagePaths[i] = now;
				}
			} else if (now.startsWith(IMAGE_URL)) {
				// Indexes 2–5 always upload a local file, so a remote image that moved to a new
				// index is first saved locally.
				imagePaths[i] = ImageTools.saveHttpPicToSD(now);
			} else {
				imagePaths[i] = now;
			}
		}
	}

	private void sendUpdate() {
		// The toggle maps to "1" for on shelf and "0" for off shelf, the same values initDatas
		// reads from getStatus.
		String status = onoffTB.isChecked() ? "1" : "0";
		String gesture = TextUtils.isEmpty(shopGoodsInfo.getGesturePassword()) ? "0" : shopGoodsInfo.getGesturePassword();
		// An empty gesture password is sent as "0", which initDatas also shows as "not used".
		// Image index 0 is passed after indexes 1–5 in this argument list, so keep that order when
		// editing.
		HttpRest.httpRequest(new ShopGoodsUpdate(shopGoodsInfo.getId() + "", "", "", "", "", "",
				conditionET.getText().toString().trim(), imagePaths[1], imagePaths[2], imagePaths[3], imagePaths[4],
				imagePaths[5], imagePaths[0], "", "", "", "", "", status, gesture, updateImageArray.toString()), this);
	}

	@Override
	public void callback(HttpParam param) {
		int code;
		String msg;
		if (param instanceof ShopGoodsUpdate) {
			ShopGoodsUpdate.Response response = (ShopGoodsUpdate.Response) param.getResponse();
			code = response.getCode();
			msg = response.getMsg();
		} else if (param instanceof ShopGoodsDelete) {
			ShopGoodsDelete.Response response = (ShopGoodsDelete.Response) param.getResponse();
			code = response.getCode();
			msg = response.getMsg();
		} else {
			return;
		}
		// Only reached for update or delete replies. The loading dialog was created in onClick
		// before either request was sent.
		holding.dismiss();
		// Code 0 closes the page. Any other code re-enables both buttons and shows the server
		// message so the user can retry.
		if (code == 0) {
			finish();
		} else {
			deleBtn.setEnabled(true);
			fixBtn.setEnabled(true);
			Utils.ShowToast(this, msg, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes only from the ticket image tap. Cancelling or returning no data
		// keeps the previous working list.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			tempPathList.clear();
			// Only the working list is replaced; photoPathList stays as loaded so the next save
			// still diffs against the original.
			tempPathList.addAll(data.getStringArrayListExtra("photo_list"));
			// The preview follows index 0: empty shows the default card image, a remote address is
			// loaded with Picasso, and a local path is decoded from the file.
			String first = tempPathList.isEmpty() ? "" : tempPathList.get(0);
			if (TextUtils.isEmpty(first)) {
				ticketBgIV.setImageResource(R.drawable.card_image_ticket);
			} else if (first.startsWith(IMAGE_URL)) {
				Picasso.with(this).load(first).into(ticketBgIV);
			} else {
				ticketBgIV.setImageBitmap(BitmapFactory.decodeFile(first));
			}
		}
	}

	private BroadcastReceiver fixReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A successful reissue closes this page as well, since this ticket has been replaced.
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(fixReceiver);
		// Stops the background looper; an image preparation already running finishes its current
		// message first.
		ht.quit();
	}
}
