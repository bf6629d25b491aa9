/*
 * Shows a shop-owner home screen in one of two modes, picked by the "key" argument: a management
 * menu of shortcut buttons, or a list of used-coupon history. Both modes also show an
 * auto-advancing image banner with position dots. onCreateView inflates and wires the views. Each
 * onResume reloads the user, rebuilds the banner, shows the history cached in the local database,
 * and then asks the server for fresh history. The HttpRest callback replaces the cached coupons
 * and refreshes the list, or picks which user-manager screen to open. A Handler drives the banner
 * by re-posting a delayed move message to itself, and the page-change listener feeds it the
 * current page.
 */
package com.welnevia.wabutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponsUsedHistory;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserSettingGet;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;
import com.welnevia.wabutler.ui.adapter.BannerPointAdapter;
import com.welnevia.wabutler.ui.adapter.BannerShopAdapter;
import com.welnevia.wabutler.ui.adapter.WriteOffListAdapter;
import com.welnevia.wabutler.ui.compass.DataCompassActivity;
import com.welnevia.wabutler.ui.coupons.MipcaActivityCapture;
import com.welnevia.wabutler.ui.coupons.ReleaseCouponsActivity;
import com.welnevia.wabutler.ui.coupons.WriteOffHistoryActivity;
import com.welnevia.wabutler.ui.usermanager.UmIndexActivity;
import com.welnevia.wabutler.ui.usermanager.UmOpenActivity;
import com.welnevia.wabutler.ui.webinfo.UpdateWebActivity;
import com.welnevia.wabutler.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShopOwnerFragment extends Fragment implements
		HttpRest.HttpClientCallback {

	private TextView scanCouponsBtn;
	private LinearLayout browseWebBtn, updateWebBtn, releaseCouponsBtn, dataCompassBtn;
	private ListView writeOffListview;

	private GridView banner_GV;
	private List<Integer> adList;
	private MyViewPager bannerViewPager;
	private BannerShopAdapter bannerAdapter;
	private BannerPointAdapter bannerPointAdapter;
	private WriteOffListAdapter adapter;
	/**
	 * Overwritten in onCreateView from the arguments; initViews, initDatas and
	 * initCouponsUsedHistory all branch on it.
	 */
	private String type = Constant.MANAGEMENT_MAIN;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, never reassigned,
	 * before notifyDataSetChanged.
	 */
	private List<CouponDetail> dataList = new ArrayList<CouponDetail>();
	private View view;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private UserInfo userInfo;

	private static final int VIEW_MOVE = 1;
	private static final int VIEW_CANCEL = 2;
	private static final int VIEW_CHANGED_PAGE = 3;
	/**
	 * Milliseconds between automatic banner moves, so 10 seconds.
	 */
	private static final int DELAY_TIME = 10000;
	/**
	 * True until the first page-change message after setBannerData starts the auto-advance loop;
	 * setBannerData sets it back to true so each resume restarts the loop once.
	 */
	private boolean isFirstHandler = true;

	public ShopOwnerFragment() {
		adList = new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopowner, container, false);

		sharePrefence = new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		// Must be read before initViews, which decides button and list visibility from it.
		type = getArguments().getString("key");
		initViews();

		return view;
	}

	@Override
	public void onResume() {
		// Loaded first because the click handlers read userInfo. The cached list is then shown
		// right away, before the network refresh in initDatas replaces it.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		setBannerData();
		initCouponsUsedHistory();
		initDatas();
		super.onResume();
	}

	private void initDatas() {
		// Only write-off mode fetches history; the reply arrives in callback.
		if (TextUtils.equals(type, Constant.WRITEOFF_MAIN)) {
			// 查询核销历史
			CouponsUsedHistory getHistory = new CouponsUsedHistory(
					sharePrefence.getUserId(),
					3, null);
			HttpRest.httpRequest(getHistory, this);
		}
	}

	private void initViews() {
		scanCouponsBtn = (TextView) view.findViewById(R.id.scan_Coupons_TextView);
		browseWebBtn = (LinearLayout) view.findViewById(R.id.browse_website_layout);
		updateWebBtn = (LinearLayout) view.findViewById(R.id.update_website_layout);
		releaseCouponsBtn = (LinearLayout) view
				.findViewById(R.id.release_coupons_layout);
		dataCompassBtn = (LinearLayout) view.findViewById(R.id.data_compass_layout);
		writeOffListview = (ListView) view.findViewById(R.id.writeoff_listview);

		scanCouponsBtn.setOnClickListener(listener);
		browseWebBtn.setOnClickListener(listener);
		updateWebBtn.setOnClickListener(listener);
		releaseCouponsBtn.setOnClickListener(listener);
		dataCompassBtn.setOnClickListener(listener);

		// If type matches neither constant, neither branch runs and visibility stays as the layout
		// defines it.
		adapter = new WriteOffListAdapter(getActivity(), dataList, 0);
		if (TextUtils.equals(type, Constant.WRITEOFF_MAIN)) {
			browseWebBtn.setVisibility(View.GONE);
			updateWebBtn.setVisibility(View.GONE);
			releaseCouponsBtn.setVisibility(View.GONE);
			dataCompassBtn.setVisibility(View.GONE);

			writeOffListview.setVisibility(View.VISIBLE);
			writeOffListview.setAdapter(adapter);
			writeOffListview.setOnItemClickListener(itemListener);
		} else if (TextUtils.equals(type, Constant.MANAGEMENT_MAIN)) {
			browseWebBtn.setVisibility(View.VISIBLE);
			updateWebBtn.setVisibility(View.VISIBLE);
			releaseCouponsBtn.setVisibility(View.VISIBLE);
			dataCompassBtn.setVisibility(View.VISIBLE);

			writeOffListview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With no account, opens the login screen with from=3. Otherwise it requests the shop's user
	 * settings, and callback chooses the next screen from the reply code.
	 */
	private void initUserManager() {
		Intent intent = new Intent();
		if (TextUtils.isEmpty(userInfo.getWaye_account())) {
			intent.setClass(getActivity(), ShopLoginActivity.class);
			intent.putExtra("from", 3);
			startActivity(intent);
		} else {
			UmShopUserSettingGet getSetting = new UmShopUserSettingGet(userInfo.getUser_shop_id());
			HttpRest.httpRequest(getSetting, this);
		}
		
	}

	/**
	 * Every row opens the same history screen; the clicked position and row are not passed on.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WriteOffHistoryActivity.class);
			getActivity().startActivity(intent);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Drops rapid repeated taps so one gesture cannot launch the same screen twice.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (arg0.getId()) {
			case R.id.scan_Coupons_TextView:
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				startActivity(intent);
				break;
			case R.id.browse_website_layout:
				initUserManager();
				break;
			case R.id.update_website_layout:
				// Same account check as initUserManager, but it logs in with from=0 or opens the
				// update screen directly, with no server call.
				if (TextUtils.isEmpty(userInfo.getWaye_account())) {
					intent.setClass(getActivity(), ShopLoginActivity.class);
					intent.putExtra("from", 0);
				} else {
					intent.setClass(getActivity(), UpdateWebActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.release_coupons_layout:
				intent.setClass(getActivity(), ReleaseCouponsActivity.class);
				startActivity(intent);
				break;
			case R.id.data_compass_layout:
				intent.setClass(getActivity(), DataCompassActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void callback(HttpParam param) {
		// Replies are told apart by the request type that produced them.
		if (param instanceof CouponsUsedHistory) {
			CouponsUsedHistory.Response response = (CouponsUsedHistory.Response) param.getResponse();
			if (response.getCode() == 0) {
				// Clears the user's cached coupons before inserting, so the cache mirrors the
				// server. An empty or null data list leaves the cache empty.
				dbUtils.deleteCoupon(sharePrefence.getUserId());
				if (response.getData() != null && response.getData().size() > 0) {
					for (int i = 0; i < response.getData().size(); i++) {
						dbUtils.insertOrUpdateCoupon(response.getData().get(i),
								sharePrefence.getUserId());
					}
				}
			} else {
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Runs on both success and error; on error the old cache is left untouched and simply
			// shown again.
			initCouponsUsedHistory();
		} else if (param instanceof UmShopUserSettingGet) {
			UmShopUserSettingGet.Response response = (UmShopUserSettingGet.Response) param.getResponse();
			// Code 0 opens the user-manager index, -2 only shows the message, and any other code
			// opens the opening screen.
			if (response.getCode() == 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						UmIndexActivity.class);
				startActivity(intent);
			} else if (response.getCode() == -2) {
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						UmOpenActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds the visible list from the database for this user; in management mode it does
	 * nothing.
	 */
	private void initCouponsUsedHistory() {
		if (TextUtils.equals(type, Constant.WRITEOFF_MAIN)) {
			dataList.clear();
			List<CouponDetail> list = dbUtils.queryCouponList(sharePrefence.getUserId());
			if (list != null && list.size() > 0) {
				dataList.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// With a single image, swipes are disabled and page changes do not drive the
				// handler.
				if (adList.size() != 1) {
					handler.sendMessage(Message.obtain(handler, VIEW_CHANGED_PAGE, arg0, 0));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (adList.size() != 1) {
					// 拖动中，停止轮播
					if (arg0 == 1) {
						handler.sendEmptyMessage(VIEW_CANCEL);
					} else {
						// 静止后恢复定时轮播
						if (arg0 == 0) {
							handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
						}
					}

					int position = bannerViewPager.getCurrentItem();
					if (adList.size() != 0) {
						// Maps the pager's large virtual position to an image index, e.g. 10002 %
						// 4 = 2, so the third dot is lit; the negative branch wraps results below
						// zero.
						position = position % adList.size();
						if (position < 0) {
							position = position + adList.size();
						}
						bannerPointAdapter.setCurrentPosition(position);
						bannerPointAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private Handler handler = new Handler() {
		private int currentItem = 0;
		@Override
		public void handleMessage(Message msg) {
			// Every message first cancels any queued move, so at most one VIEW_MOVE is ever
			// pending.
			if (handler.hasMessages(VIEW_MOVE)) {
				handler.removeMessages(VIEW_MOVE);
			}
			switch (msg.what) {
			case VIEW_MOVE:
				// 图片轮播
				currentItem++;
				bannerViewPager.setCurrentItem(currentItem);
				// 每隔 DELAY_TIME 轮播一次
				handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
				break;
			case VIEW_CHANGED_PAGE:
				currentItem = msg.arg1;
				// Only the first page change after setBannerData starts the timer; later moves
				// re-post themselves.
				if (isFirstHandler) {
					handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					isFirstHandler = false;
				}
				break;
			}
		};
	};

	/**
	 * Called on every resume, so views are looked up and the listener and adapters replaced each
	 * time. Here adList always gets four entries.
	 */
	private void setBannerData() {
		isFirstHandler = true;
		adList.clear();
		adList.add(sharePrefence.getBannerFirstView());
		adList.add(sharePrefence.getBannerSecondView());
		adList.add(sharePrefence.getBannerThirdView());
		adList.add(sharePrefence.getBannerFourthView());
		banner_GV = (GridView) view.findViewById(R.id.banner_GV);
		bannerViewPager = (MyViewPager) view.findViewById(R.id.banner_VP);
		setListener();
		bannerAdapter = new BannerShopAdapter(getActivity(), adList);
		bannerViewPager.setAdapter(bannerAdapter);
		// 多张图时可无限滑动，从第一张开始；只有一张图时禁止滑动
		if (adList.size() == 2 || adList.size() == 4 || adList.size() == 5) {
			bannerViewPager.setScanScroll(true);
			bannerViewPager.setCurrentItem(10000);
		}else if (adList.size() == 3 || adList.size() == 6) {
			bannerViewPager.setScanScroll(true);
			bannerViewPager.setCurrentItem(10002);
		}else if (adList.size() == 1) {
			bannerViewPager.setScanScroll(false);
		}
		// 设置底部点数与Grid一致
		ViewGroup.LayoutParams params = banner_GV.getLayoutParams();
		// Width is twice the dot margin per image, e.g. a 10 px margin with 4 images gives 80 px.
		params.width = (int) (getResources().getDimensionPixelOffset(R.dimen.banner_point_margin))
				* adList.size() * 2;
		// 连接 ViewPage、GridView 建立关系
		banner_GV.setLayoutParams(params);
		// One column per image keeps all dots in a single row that lines up with the pages.
		banner_GV.setNumColumns(adList.size());
		bannerPointAdapter = new BannerPointAdapter(getActivity(), adList.size());
		banner_GV.setAdapter(bannerPointAdapter);
	}

}
