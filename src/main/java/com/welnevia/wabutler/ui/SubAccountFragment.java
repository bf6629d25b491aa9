/*
 * Shows a shop screen in one of two modes chosen by the "key" fragment argument: a write-off mode
 * with a coupon history list, and a management mode with shortcut buttons to other screens. In
 * write-off mode each resume first shows the coupons cached in DBUtils for the current user, then
 * requests fresh history over HttpRest, and callback replaces the cache and reloads the list. Both
 * modes share an image banner whose auto-advance runs on delayed messages to handler; the first
 * page change starts it and onPause clears it.
 */
package com.welnevia.wabutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.common.adapter.BannerPointAdapter;
import com.welnevia.wabutler.ui.adapter.BannerSubAdapter;
import com.welnevia.wabutler.ui.adapter.WriteOffListAdapter;
import com.welnevia.wabutler.activity.mainmenu.DataCompassActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.coupons.ReleaseCouponsActivity;
import com.welnevia.wabutler.ui.coupons.WriteOffHistoryActivity;
import com.welnevia.wabutler.ui.webinfo.BrowseWebActivity;
import com.welnevia.wabutler.ui.webinfo.UpdateWebActivity;
import com.welnevia.wabutler.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SubAccountFragment extends Fragment implements HttpRest.HttpClientCallback {

	private ListView writeOffListview;
	private WriteOffListAdapter adapter;
	private View view;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;

	private TextView scanCouponsBtn;
	private LinearLayout browseWebBtn;
	private LinearLayout updateWebBtn;
	private LinearLayout releaseCouponsBtn;
	private LinearLayout dataCompassBtn;

	/**
	 * Overwritten from the arguments in onCreateView; initViews and the data methods compare it
	 * against the two mode constants.
	 */
	private String type = Constant.MANAGEMENT_MAIN;
	/**
	 * The list instance passed to the write-off adapter; it is only cleared and refilled in place,
	 * never reassigned.
	 */
	private List<CouponDetail> dataList = new ArrayList<CouponDetail>();

	private static final int DELAY_TIME = 1000 * 10;
	/**
	 * True until the first VIEW_CHANGED_PAGE starts the auto-advance loop; onPause sets it back so
	 * the next resume can restart the loop.
	 */
	private boolean isFirstHandler = true;
	private MyViewPager big_ad_bgVP;

	private GridView point_GV;

	private static final int VIEW_MOVE = 1;
	private static final int VIEW_CANCEL = 2;
	private static final int VIEW_CHANGED_PAGE = 3;

	private BannerSubAdapter bannerAdapter;
	private BannerPointAdapter pointAdapter;
	private List<Integer> adList = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_shopowner, container, false);
		sharePrefence = new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		// Arguments must be set before this fragment is shown; a type matching neither mode
		// constant leaves the layout's default visibility in initViews.
		type = getArguments().getString("key");
		initViews();
		return view;
	}

	@Override
	public void onResume() {
		// Cached history from the database is shown before the network refresh in initDatas, and
		// the banner is rebuilt and its auto-advance rearmed after onPause cleared it.
		initCouponsUsedHistory();
		initDatas();
		setBannerData();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 暂停时停止自动轮播，恢复时由 setBannerData 重新启动
		handler.removeCallbacksAndMessages(null);
		isFirstHandler = true;
	}

	private void initDatas() {
		if (Constant.WRITEOFF_MAIN.equals(type)) {
			// 获取核销历史数据
			CouponsUsedHistory getHistory = new CouponsUsedHistory(
					sharePrefence.getUserId(), 3, null);
			// The result arrives asynchronously in callback.
			HttpRest.httpRequest(getHistory, SubAccountFragment.this);
		}
	}

	private void initViews() {
		scanCouponsBtn = (TextView) view.findViewById(R.id.scan_Coupons_TextView);
		browseWebBtn = (LinearLayout) view.findViewById(R.id.browse_website_layout);
		updateWebBtn = (LinearLayout) view.findViewById(R.id.update_website_layout);
		releaseCouponsBtn = (LinearLayout) view.findViewById(R.id.release_coupons_layout);
		dataCompassBtn = (LinearLayout) view.findViewById(R.id.data_compass_layout);
		writeOffListview = (ListView) view.findViewById(R.id.writeoff_listview);

		scanCouponsBtn.setOnClickListener(listener);
		browseWebBtn.setOnClickListener(listener);
		updateWebBtn.setOnClickListener(listener);
		releaseCouponsBtn.setOnClickListener(listener);
		dataCompassBtn.setOnClickListener(listener);

		// Built in both modes but attached to the list only in write-off mode, because
		// initCouponsUsedHistory notifies it.
		adapter = new WriteOffListAdapter(getActivity(), dataList, 0);
		if (Constant.WRITEOFF_MAIN.equals(type)) {
			browseWebBtn.setVisibility(View.GONE);
			updateWebBtn.setVisibility(View.GONE);
			releaseCouponsBtn.setVisibility(View.GONE);
			dataCompassBtn.setVisibility(View.GONE);
			writeOffListview.setVisibility(View.VISIBLE);
			writeOffListview.setAdapter(adapter);
			writeOffListview.setOnItemClickListener(itemListener);
		} else if (Constant.MANAGEMENT_MAIN.equals(type)) {
			browseWebBtn.setVisibility(View.VISIBLE);
			updateWebBtn.setVisibility(View.VISIBLE);
			releaseCouponsBtn.setVisibility(View.VISIBLE);
			dataCompassBtn.setVisibility(View.VISIBLE);
			writeOffListview.setVisibility(View.GONE);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof CouponsUsedHistory) {
			CouponsUsedHistory.Response temp = (CouponsUsedHistory.Response) param
					.getResponse();
			// On success the user's cached coupons are deleted before each returned coupon is
			// inserted, so a null or empty data list leaves the cache empty; on failure the cache
			// is kept and the server message is shown.
			if (temp.getCode() == 0) {
				dbUtils.deleteCoupon(sharePrefence.getUserId());
				if (temp.getData() != null && temp.getData().size() > 0)
					for (int i = 0; i < temp.getData().size(); i++) {
						dbUtils.insertOrUpdateCoupon(temp.getData().get(i),
								sharePrefence.getUserId());
					}
			} else {
				Toast.makeText(getActivity(), temp.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on success and failure alike, so the list always reflects the database
			// afterwards.
			initCouponsUsedHistory();
		}
	}

	/**
	 * Does nothing in management mode; it needs the adapter from initViews, so it can only run
	 * after onCreateView.
	 */
	private void initCouponsUsedHistory() {
		if (Constant.WRITEOFF_MAIN.equals(type)) {
			dataList.clear();
			List<CouponDetail> temp = dbUtils.queryCouponList(sharePrefence
					.getUserId());
			if (temp != null && temp.size() > 0) {
				dataList.addAll(temp);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), WriteOffHistoryActivity.class);
			getActivity().startActivity(intent);

		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored while Utils.isFastDoubleClick() reports a repeat; each known view
			// id opens its screen, and other ids do nothing.
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.scan_Coupons_TextView:
					intent.setClass(getActivity(), MipcaActivityCapture.class);
					startActivity(intent);
					break;
				case R.id.browse_website_layout:
					intent.setClass(getActivity(), BrowseWebActivity.class);
					startActivity(intent);
					break;
				case R.id.update_website_layout:
					intent.setClass(getActivity(), UpdateWebActivity.class);
					startActivity(intent);
					break;
				case R.id.release_coupons_layout:
					intent.setClass(getActivity(),
							ReleaseCouponsActivity.class);
					startActivity(intent);
					break;
				case R.id.data_compass_layout:
					intent.setClass(getActivity(), DataCompassActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * currentItem mirrors the pager position; VIEW_MOVE messages advance it every DELAY_TIME ms.
	 */
	private Handler handler = new Handler() {
		private int currentItem = 0;

		public void handleMessage(android.os.Message msg) {
			// Every incoming message drops a pending VIEW_MOVE, so at most one advance stays
			// queued; VIEW_CANCEL has no case of its own and works only through this removal.
			if (handler.hasMessages(VIEW_MOVE)) {
				handler.removeMessages(VIEW_MOVE);
			}
			switch (msg.what) {
			case VIEW_MOVE:// 切换到下一页，并继续计时
				// The index only grows; the scroll-state listener maps it to a dot modulo
				// adList.size().
				currentItem++;
				big_ad_bgVP.setCurrentItem(currentItem);
				handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
				break;
			case VIEW_CHANGED_PAGE:// 页面变化时记录当前页
				currentItem = msg.arg1;
				if (isFirstHandler) {// 第一次时启动自动轮播
					handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					isFirstHandler = false;
				}
				break;
			default:
				break;
			}
		}
	};

	private void setListener() {
		big_ad_bgVP
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// With a single image no messages are sent, so auto-advance never starts.
						if (adList.size() == 1) {
							return;
						}
						handler.sendMessage(Message.obtain(handler,
								VIEW_CHANGED_PAGE, position, 0));
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (adList.size() == 1) {
							return;
						}
						// Dragging cancels the pending advance, and going idle queues a new one
						// DELAY_TIME ms later.
						if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 开始触碰，定时器应该取消
							handler.sendEmptyMessage(VIEW_CANCEL);
						} else if (state == ViewPager.SCROLL_STATE_IDLE) {// 手指离开界面
							handler.sendEmptyMessageDelayed(VIEW_MOVE,
									DELAY_TIME);// 手指离开时应当继续滚动

						}
						int position = big_ad_bgVP.getCurrentItem();
						if (adList.size() != 0) {
							// Maps the large pager index to a dot: item 10003 with 2 images gives
							// 10003 % 2 = 1, the second dot; the guard lifts a negative remainder
							// into range.
							position = position % adList.size();
							if (position < 0) {
								position = position + adList.size();
							}
							pointAdapter.setCurrentPosition(position);// 更新指示点位置
							pointAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void setBannerData() {
		// The banner content is fixed at two entries and is rebuilt on every resume, with a new
		// adapter and a new listener.
		adList.clear();

		adList.add(1);
		adList.add(2);

		point_GV = (GridView) view.findViewById(R.id.banner_GV);
		big_ad_bgVP = (MyViewPager) view.findViewById(R.id.banner_VP);
		// The listener is registered before setCurrentItem so the starting jump can reach
		// onPageSelected and, through VIEW_CHANGED_PAGE, start the auto-advance.
		setListener();
		bannerAdapter = new BannerSubAdapter(getActivity(), adList);
		big_ad_bgVP.setAdapter(bannerAdapter);
		// The start index is chosen to map to the first image: 10000 divides by 2, 4 and 5, and
		// 10002 = 3 × 3334 = 6 × 1667. Counts above six set neither a start item nor scroll mode.
		if (adList.size() == 2 || adList.size() == 4 || adList.size() == 5) {
			big_ad_bgVP.setScanScroll(true);
			big_ad_bgVP.setCurrentItem(10000);
		} else {
			if (adList.size() == 3 || adList.size() == 6) {// 图片为3或6张时从10002开始
				big_ad_bgVP.setScanScroll(true);
				big_ad_bgVP.setCurrentItem(10002);
			} else if (adList.size() == 1) {
				big_ad_bgVP.setScanScroll(false);
			}
		}
		ViewGroup.LayoutParams params = point_GV.getLayoutParams();
		// Width is twice the point margin per image, so 2 images give 4 × banner_point_margin,
		// with one grid column per image.
		params.width = 2 * adList.size()
				* getResources().getDimensionPixelOffset(R.dimen.banner_point_margin);
		point_GV.setLayoutParams(params);
		point_GV.setNumColumns(adList.size());
		pointAdapter = new BannerPointAdapter(getActivity(), adList.size());
		point_GV.setAdapter(pointAdapter);
	}

}
