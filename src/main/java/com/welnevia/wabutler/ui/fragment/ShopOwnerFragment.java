/*
 * Shows a shop owner's home screen: a banner pager that auto-advances every ten seconds with a row
 * of dots marking the current image, a coupon-scan button and a function grid. Shop and user
 * records are read from the local database by the ids held in shared preferences, and grid or
 * button taps must pass a use-status check before acting. The permission buttons set selectBtn and
 * send the same shop-user-settings request, and the callback reads selectBtn to decide what to
 * show. Page-change events feed a Handler that owns the auto-scroll timer, so all banner
 * scheduling runs through its message queue.
 */
package com.welnevia.wabutler.ui.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.BannerPointAdapter;
import com.welnevia.wabutler.common.adapter.BannerShopAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserSettingGet;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.market_homepage.EditWebActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.view.MyGridView;
import com.welnevia.wabutler.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShopOwnerFragment extends Fragment implements HttpRest.HttpClientCallback {
	/* VAR */
	private static final int DELAY_TIME = 10000;
	/**
	 * Handler message codes: VIEW_MOVE advances the banner, VIEW_CANCEL only stops auto-scroll,
	 * and VIEW_CHANGED_PAGE reports the page a swipe reached.
	 */
	private static final int VIEW_MOVE = 1;
	private static final int VIEW_CANCEL = 2;
	private static final int VIEW_CHANGED_PAGE = 3;
	private DBUtils dbUtils;
	private UserInfo userInfo;// 用户信息
	private Shop shopInfo;// 门市集
	private UserSharePrefence sharePrefence;
	private String siteKey; // 站点唯一标识标识
	private int selectBtn = 0;// 0：默认状态，1：员工维护，2：会员卡管理，3：在线卡券销售
	/**
	 * True until the first page-change message starts the auto-scroll loop; setBannerData resets
	 * it so a rebuilt banner starts the loop again.
	 */
	private boolean isFirstHandler = true;

	private View viewLayout;
	private MyViewPager bannerViewPager;
	private GridView banner_GV;
	private BannerShopAdapter bannerAdapter;
	private BannerPointAdapter bannerPointAdapter;
	private TextView scanCouponsBtn;
	private MyGridView gridView;

	private List<Integer> adList = new ArrayList<Integer>();
	/*
	 * 网格监听
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			// Blocked when the shop's use time has run out; checkUseStatus shows the message
			// itself.
			if (!checkUseStatus()) {
				return;
			}
			Intent intent = new Intent();
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Returns early on a tap that Utils reports as a fast double click, before the
			// use-status check can show its toast.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			if (!checkUseStatus()) {
				return;
			}
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.scan_Coupons_TextView:
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		// Pager index the next VIEW_MOVE advances from; VIEW_CHANGED_PAGE keeps it in step with
		// user swipes.
		private int currentItem = 0;
		@Override
		public void handleMessage(Message msg) {
			// Clearing any pending VIEW_MOVE first keeps at most one timer queued, and it is the
			// whole effect of VIEW_CANCEL, which has no case below.
			if (handler.hasMessages(VIEW_MOVE)) {
				handler.removeMessages(VIEW_MOVE);
			}
			switch (msg.what) {
			case VIEW_MOVE:
				// Example: with currentItem 10002 the pager moves to 10003, and the next move is
				// queued DELAY_TIME (ten seconds) later.
				++currentItem;
				bannerViewPager.setCurrentItem(currentItem);
				handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
				break;
			case VIEW_CHANGED_PAGE:
				currentItem = msg.arg1;
				// Only the first reported page starts the loop; later ones just update
				// currentItem, since each VIEW_MOVE and each scroll-idle event already queues the
				// next move.
				if (isFirstHandler) {
					handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					isFirstHandler = false;
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewLayout = inflater.inflate(R.layout.fragment_shopowner, container,
				false);
		// loadDatas builds the banner from viewLayout, so the inflate above must come first.
		loadDatas();
		initViews();
		return viewLayout;
	}

	private void loadDatas() {
		sharePrefence=new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		// Both lookups are keyed by ids saved in shared preferences; when the shop query returns
		// null, siteKey stays unset.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),sharePrefence.getShopId());
		if (shopInfo != null) {
			siteKey = shopInfo.getSiteKey();
		}
		setBannerData();
	}

	private void initViews() {
		scanCouponsBtn=(TextView)viewLayout.findViewById(R.id.scan_Coupons_TextView);
		gridView = (MyGridView) viewLayout.findViewById(R.id.button_grid);
		scanCouponsBtn.setOnClickListener(listener);
		gridView.setOnItemClickListener(itemListener);
	}

	// 判断员工权限
	private void initUserManager() {
		// selectBtn records which button sent the request because callback reads it to choose the
		// follow-up; a second tap before the reply overwrites it.
		selectBtn = 1;
		HttpRest.httpRequest(new UmShopUserSettingGet(
				userInfo.getUser_shop_id()), this);
	}

	// 验证是否有会员管理权限
	private void initUserManagerForDianyuan() {
		selectBtn = 2;
		HttpRest.httpRequest(new UmShopUserSettingGet(
				userInfo.getUser_shop_id()), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume so siteKey reflects the stored shop each time the fragment
		// returns to the foreground.
		shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),sharePrefence.getShopId());
		if (shopInfo != null) {
			siteKey = shopInfo.getSiteKey();
		}
	}

	// 有站点标识时打开网站编辑页面
	private void initEditWebsite() {
		Intent intent = new Intent();
		// Without a site key nothing opens and no message is shown.
		if (!TextUtils.isEmpty(siteKey)) {
			intent.setClass(getActivity(), EditWebActivity.class);
			startActivity(intent);
		}
	}

	// 判断是否开启会员管理
	private void initUserManagerForSaleCard() {
		selectBtn = 3;
		HttpRest.httpRequest(new UmShopUserSettingGet(
				userInfo.getUser_shop_id()), this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopUserSettingGet) {
			UmShopUserSettingGet.Response response = (UmShopUserSettingGet.Response) param
					.getResponse();
			// Code 0 is success; -2 shows the server's own message; any other code shows a denial
			// text chosen by selectBtn, with none for button 1.
			if (response.getCode() == 0) {
				Intent intent = new Intent();
				switch (selectBtn) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					startActivity(intent);
					break;
				}
			} else if (response.getCode() == -2) {
				Utils.ShowToast(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent();
				switch (selectBtn) {
				case 1:
					break;
				case 2:
					Utils.ShowToast(
							getActivity(),
							"尚未开通会员功能，且您的账号尚无开通会员功能权限",
							Toast.LENGTH_SHORT);
					break;
				case 3:
					Utils.ShowToast(getActivity(), "请先开通会员管理功能",
							Toast.LENGTH_SHORT);
					break;
				}
			}
		}
	}

	// 首页Banner显示
	private void setBannerData() {
		isFirstHandler = true;
		// Rebuilding clears any earlier images, so the size-based rules below are computed fresh.
		adList.clear();
		banner_GV = (GridView) viewLayout.findViewById(R.id.banner_GV);
		bannerViewPager = (MyViewPager) viewLayout.findViewById(R.id.banner_VP);
		setListener();
		bannerAdapter = new BannerShopAdapter(getActivity(), adList);
		bannerViewPager.setAdapter(bannerAdapter);
		// 当adList.size()==1时，固定到第0张
		// 当adList.size()==2或者adList.size()==4或者adList.size()==5时，下标初始为10000
		// 当adList.size()==3或者adList.size()==6时，下标初始为10002
		if (adList.size() == 2 || adList.size() == 4 || adList.size() == 5) {
			bannerViewPager.setScanScroll(true); // 可以滚动
			bannerViewPager.setCurrentItem(10000);
		} else if (adList.size() == 3 || adList.size() == 6) {
			bannerViewPager.setScanScroll(true); // 可以滚动
			bannerViewPager.setCurrentItem(10002);
		} else if (adList.size() == 1) {
			bannerViewPager.setScanScroll(false); // 不能滚动
		}
		// 设置广告图标位置
		ViewGroup.LayoutParams lp = banner_GV.getLayoutParams();
		// Two margins of width per dot; for example, three images give six times
		// banner_point_margin.
		lp.width = getResources().getDimensionPixelOffset(
				R.dimen.banner_point_margin)
				* (adList.size() * 2);
		banner_GV.setLayoutParams(lp);
		banner_GV.setNumColumns(adList.size());
		bannerPointAdapter = new BannerPointAdapter(getActivity(),
				adList.size());
		banner_GV.setAdapter(bannerPointAdapter);
		// 当只有一张图片时，不显示焦点
		if (adList.size() == 1) {
			banner_GV.setVisibility(View.INVISIBLE);
		}
	}

	// BannerViews监听
	private void setListener() {
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 当只有一张图片时，不启动自动播放功能
				if (adList.size() != 1) {
					// The position travels in arg1 so the Handler can resync currentItem after a
					// swipe.
					handler.sendMessage(Message.obtain(handler,
							VIEW_CHANGED_PAGE, position, 0));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 当只有一张图片时，不启动自动播放功能
				if (adList.size() != 1) {
					// 1 is ViewPager.SCROLL_STATE_DRAGGING: a finger drag cancels the queued move,
					// and settling to idle queues a new one after DELAY_TIME.
					if (state == 1) {// viewpager滚动时取消自动轮播
						handler.sendEmptyMessage(VIEW_CANCEL);
					} else if (state == ViewPager.SCROLL_STATE_IDLE) {// viewpager不滚动时开启自动轮播
						handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					}
					int currentPage = bannerViewPager.getCurrentItem();
					// Guards the modulo below against division by zero.
					if (adList.size() == 0) {
						return;
					}
					currentPage = currentPage % adList.size();
					// Java's % keeps the sign of the dividend, so a negative index is shifted into
					// 0..size-1; for example, -1 % 3 = -1 becomes 2.
					if (currentPage < 0) {
						currentPage = currentPage + adList.size();
					}
					bannerPointAdapter.setCurrentPosition(currentPage);
					bannerPointAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 判断用户是否可以进入功能
	 */
	private boolean checkUseStatus() {
		String useStatus=shopInfo.getUseStatus();
		// Only a use status of "0" or "1" lets a function open; any other value, including null,
		// shows the expired-time toast and returns false.
		if("0".equals(useStatus) || "1".equals(useStatus)){
			return true;
		}else{
			Utils.ShowToast(getActivity(), "亲，您的剩余使用时间已经没有啦！如需继续使用，请进入【服务市场】进行付费", Toast.LENGTH_SHORT);
			return false;
		}
	}
}
