/*
 * Shows an information tab with two sort buttons, time and count, above a container that hosts a
 * ConsultListFragment. On creation, and on each later un-hide, it requests the first ten items
 * sorted by valid_time for the account and shop category. The reply only decides whether the data
 * layout or the empty layout is shown, and a non-empty reply installs the time-sorted list.
 * Tapping a button swaps in a new list fragment for that sort order, and clickType stops a tap on
 * the already selected button from rebuilding it.
 */
package com.welnevia.wabutler.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.InformationListGet;
import com.welnevia.wabutler.common.attr.InformationItem;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;

import java.util.List;

public class ConsultFragment extends Fragment implements View.OnClickListener,
		HttpRest.HttpClientCallback {

	private View view;
	private LinearLayout data_layout;
	private LinearLayout empty_layout;
	private TextView timeTV;
	private TextView numTV;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private Shop shopInfo;
	/**
	 * Currently selected tab: 0 for valid_time order, 1 for click_count order; onClick compares
	 * against it to ignore taps on the active tab.
	 */
	private int clickType = 0;
	// 是否是第一次加载
	private boolean isFirstIn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_information_tab, container,
				false);
		// Views are looked up before the request is sent, so the callback has layouts to toggle
		// when the reply arrives.
		initViews();
		initDatas();
		return view;
	}

	private void initViews() {
		data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
		empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
		timeTV = (TextView) view.findViewById(R.id.time_tv);
		numTV = (TextView) view.findViewById(R.id.num_tv);
		timeTV.setOnClickListener(this);
		numTV.setOnClickListener(this);
	}

	private void initDatas() {
		sharePrefence = new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),
				sharePrefence.getShopId());
		String accountID = sharePrefence.getAccountId();
		String shop_category = "";
		// With no shop record or an empty first category id, the request goes out with an empty
		// category string.
		if (shopInfo != null && !TextUtils.isEmpty(shopInfo.getFirstCateId())) {
			shop_category = shopInfo.getFirstCateId();
		}
		String limit = "10";
		String since_id = null;
		String sort_field = "valid_time";
		String sort_order = "desc";
		// A reload resets the selection to the time tab, which the callback reinstalls when data
		// comes back.
		clickType = 0;
		HttpRest.httpRequest(new InformationListGet(accountID, shop_category,
				limit, since_id, sort_field, sort_order), this);

	}

	/**
	 * Restyles the two buttons so the chosen one uses the highlight colour, then replaces whatever
	 * sits in info_container_layout with a fresh ConsultListFragment whose "type" argument is the
	 * index; an index other than 0 or 1 skips the styling but still creates the fragment.
	 */
	private void initTab(int index) {
		if (index == 0) {
			timeTV.setTextColor(getActivity().getResources().getColor(
					R.color.main_color_1cd391));
			numTV.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			timeTV.setBackgroundResource(R.drawable.ht_consult_1);
			numTV.setBackgroundResource(R.drawable.ht_consult_3);
		} else if (index == 1) {
			timeTV.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			numTV.setTextColor(getActivity().getResources().getColor(
					R.color.main_color_1cd391));
			timeTV.setBackgroundResource(R.drawable.ht_consult_3);
			numTV.setBackgroundResource(R.drawable.ht_consult_2);
		}
		// The transaction goes through the activity's fragment manager, not this fragment's child
		// manager.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ConsultListFragment consultListFragment = new ConsultListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", index);
		consultListFragment.setArguments(bundle);
		ft.replace(R.id.info_container_layout, consultListFragment);
		ft.commit();
	}

	@Override
	public void onClick(View arg0) {
		// Rapid repeat taps are dropped before any tab switch happens.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.time_tv:
			if (clickType == 0) {
				return;
			}
			clickType = 0;
			initTab(0);
			break;
		case R.id.num_tv:
			if (clickType == 1) {
				return;
			}
			clickType = 1;
			initTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The first time the fragment becomes visible only clears isFirstIn, since onCreateView
		// has already requested data; every later show repeats the request.
		if (!hidden) {
			if (!isFirstIn) {
				initDatas();
			}
			isFirstIn = false;
		}
	}

	@Override
	public void callback(HttpParam entity) {
		if (entity instanceof InformationListGet) {
			InformationListGet.Response response = (InformationListGet.Response) entity
					.getResponse();
			// Any non-zero code is handled like an empty result and shows the empty layout.
			if (response.getCode() == 0) {
				List<InformationItem> list = response.getData();
				if (list == null || list.size() == 0) {
					data_layout.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					return;
				}
				data_layout.setVisibility(View.VISIBLE);
				empty_layout.setVisibility(View.GONE);
				initTab(0);
			} else {
				data_layout.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
			}
		}
	}

}
