/*
 * Lists a shop's adoption goods for the tab given by the tab_index argument and fetches them from
 * the server each time the fragment becomes visible. The tab sets the title and picks one of two
 * adapters, both built on shopGoodsList, which the network callback refills in place before
 * notifying the chosen adapter. Tapping a row opens the edit screen with that item and its tab,
 * and the title bar's right button opens the create screen. A loading dialog covers each request
 * and is dismissed in the callback.
 */
package com.welnevia.wabutler.ui.fragment.adopt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.adoptmanager.AdoptFinishFragmentAdapter;
import com.welnevia.wabutler.common.adapter.adoptmanager.AdoptSaleFragmentAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsGetForRaise;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptUpdateActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdoptFragment extends Fragment implements View.OnClickListener,
														HttpRest.HttpClientCallback{

	private Dialog holding;

	private NavigationBar titleBar;
	private ListView adoptLV;
	private AdoptSaleFragmentAdapter adoptSaleAdapter;
	private AdoptFinishFragmentAdapter adoptFinishAdapter;
	private UserSharePrefence sharePrefence;
	private LinearLayout emptyLayout;

	/**
	 * Stays -1 until initDatas reads tab_index; values other than 0 to 3 leave the title unchanged
	 * and both adapters null.
	 */
	private int pageType = -1;
	private List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
	private Bundle savedInstanceState;
	private boolean fragmentHidden = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and data are initialised on every creation, including after a restore.
		View view = inflater.inflate(R.layout.fragment_adoptonsale, null);
		this.savedInstanceState = savedInstanceState;
		initViews(view);
		initDatas();
		setListener();
		return view;
	}

	private void initViews(View view) {
		titleBar = (NavigationBar) view.findViewById(R.id.adopt_title);
		adoptLV = (ListView) view.findViewById(R.id.adopt_lv);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_ll);
	}

	private void initDatas() {
		sharePrefence = new UserSharePrefence(getActivity());
		// getArguments() must be non-null here; a missing key yields Bundle's default 0, the
		// off-shelf tab.
		int position = getArguments().getInt("tab_index");
		/*
		 * 页面模式：0：已下架，1：出售中，2：已认养，3：已交付
		 */
		pageType = position;
		if (pageType == 1) {
			titleBar.getTitle().setText("出售中");
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getRightBtn().setText("添加");
		}  else if (pageType == 0) {
			titleBar.getTitle().setText("已下架");
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getRightBtn().setText("添加");
		} else if (pageType == 2) {
			titleBar.getTitle().setText("已认养");
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getRightBtn().setText("添加");
		} else if (pageType == 3) {
			titleBar.getTitle().setText("已交付");
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getRightBtn().setText("添加");
		}

		// Tabs 0 and 1 share the sale adapter and tabs 2 and 3 the finish adapter; callback
		// notifies the one chosen by the same rule.
		if (pageType == 1 || pageType == 0) {
			//出售中、已下架
			adoptSaleAdapter = new AdoptSaleFragmentAdapter(getActivity(),shopGoodsList);
			adoptLV.setAdapter(adoptSaleAdapter);
		}else if (pageType == 2 || pageType == 3) {
			//已认养\已交付
			adoptFinishAdapter = new AdoptFinishFragmentAdapter(getActivity(),shopGoodsList);
			adoptLV.setAdapter(adoptFinishAdapter);
		}
	}

	private void setListener() {
		titleBar.getRightBtn().setOnClickListener(this);
		adoptLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				if (Utils.isFastDoubleClick())
					return;
				//编辑认养品
				Intent intent = new Intent(getActivity(),AdoptUpdateActivity.class);
				// The row position indexes shopGoodsList directly, so the list must match what the
				// adapter shows; the item is passed as a Serializable extra.
				intent.putExtra("shopGoods_info",(Serializable) shopGoodsList.get(position));
				intent.putExtra("tab_index", pageType);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.nav_right_btn:
			startActivity(new Intent(getActivity(), AdoptCreateActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		fragmentHidden = hidden;
		// Showing a hidden fragment reloads here, while onResume covers the visible case, so each
		// path into view fetches fresh data.
		if(!hidden){
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads whenever the fragment is visible, including after a restore.
		if(!isHidden()){
			loadData();
		}
	}

	private void loadData(){
		// Each request makes a new dialog and stores it in holding, which callback dismisses.
		holding = Utils.createLoadingDialog(getActivity());
		holding.show();
		// The tab is sent as a string; for example, pageType 1 is sent as "1".
		HttpRest.httpRequest(new ShopGoodsGetForRaise(sharePrefence.getShopId(), "" + pageType), this);
	}

	/**
	 * @see com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback#callback(com.welnevia.wabutler.common.api.HttpParam)
	 */
	@Override
	public void callback(HttpParam param) {
		if(param instanceof ShopGoodsGetForRaise){
			ShopGoodsGetForRaise.Response response = (ShopGoodsGetForRaise.Response) param.getResponse();
			// Dismissed before the code check, so the dialog also closes when the request fails.
			holding.dismiss();
			if (response.getCode() == 0) {
 				// An empty result swaps the list for the empty-state layout; otherwise the list is
 				// shown again.
 				if (response.getData().size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					adoptLV.setVisibility(View.GONE);
				}else {
					emptyLayout.setVisibility(View.GONE);
					adoptLV.setVisibility(View.VISIBLE);
				}
				// Refilled in place rather than replaced, since the adapters were created with
				// this same list object.
				shopGoodsList.clear();
				shopGoodsList.addAll(response.getData());
				if(pageType == 1 || pageType == 0){
					//出售中、已下架
					adoptSaleAdapter.notifyDataSetChanged();
				}else if (pageType == 2 || pageType == 3) {
					//已认养\已交付
					adoptFinishAdapter.notifyDataSetChanged();
				}
			} else {
				// On a non-zero code only the server message is shown; the previous list and view
				// visibility stay as they were.
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
