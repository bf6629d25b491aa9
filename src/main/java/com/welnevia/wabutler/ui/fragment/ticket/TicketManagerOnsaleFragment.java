/*
 * Lists a shop's tickets for one tab, either on sale or taken down, and opens them for editing or
 * creates new ones. The tab comes from the "tab_index" argument (1 on sale, 0 taken down) and
 * decides the title, the request and the empty-state text. loadData shows a loading dialog and
 * sends a ShopGoodsGet; callback closes that dialog and refills the shared shopGoodsList. The
 * adapter and the item click handler both read that list, so list positions match the clicked
 * rows. Data is fetched again on every resume while visible and every time the fragment is shown
 * again.
 */
package com.welnevia.wabutler.ui.fragment.ticket;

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
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.TicketMangaerFragmentAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsGet;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketUpdateActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 门票列表
 */
public class TicketManagerOnsaleFragment extends Fragment implements View.OnClickListener, HttpRest.HttpClientCallback {

	private NavigationBarView titleBar;
	/**
	 * Loading dialog of the latest loadData call; callback dismisses it, so callback must follow a
	 * loadData.
	 */
	private Dialog holding;
	private ListView dataLV;
	private LinearLayout emptyLayout;
	private TextView emptyTV;
	private UserSharePrefence sharePrefence = null;
	private String shopId = null;
	private ShopGoodsGet shopGoodsGet;
	private TicketMangaerFragmentAdapter tmAdapter;
	/**
	 * The same list object is given to the adapter, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<ShopGoods> shopGoodsList = new ArrayList<>();
	/**
	 * 1 or 0 from the arguments; any other value leaves the title and the empty text unset.
	 */
	private int tabType = 1;
	private Bundle savedInstanceState;
	private boolean fragmentHidden = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ticketmanager_onsale, null);
		this.savedInstanceState = savedInstanceState;
		initViews(v);
		initDatas();
		setListener();

		return v;
	}

	private void initViews(View v) {
		titleBar = (NavigationBarView) v.findViewById(R.id.onsale_fragment_title);
		dataLV = (ListView) v.findViewById(R.id.onsale_fragment_lv);
		emptyLayout = (LinearLayout) v.findViewById(R.id.empty_ll);
		emptyTV = (TextView) v.findViewById(R.id.empty_tv);
		titleBar.getLeftBtn().setOnClickListener(this);

		titleBar.getEditBtn().setOnClickListener(this);
	}

	private void initDatas() {
		// getArguments() must be non-null; getInt returns 0 when "tab_index" is missing, which
		// selects the taken-down tab.
		tabType = getArguments().getInt("tab_index");
		if (tabType == 1) {
			titleBar.getTitle().setText("出售中");
		} else if (tabType == 0) {
			titleBar.getTitle().setText("已下架");
		}
		sharePrefence = new UserSharePrefence(getActivity());
		shopId = sharePrefence.getShopId();
		tmAdapter = new TicketMangaerFragmentAdapter(getActivity(), shopGoodsList);
		dataLV.setAdapter(tmAdapter);
	}

	private void setListener() {

		dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Quick repeat taps are ignored so only one edit screen opens.
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					Intent i = new Intent(getActivity(), TicketUpdateActivity.class);
					// The row at the clicked position is passed as a Serializable extra;
					// shopGoodsList holds exactly the adapter's rows, so the position matches.
					i.putExtra("shopGoods_info", (Serializable) shopGoodsList.get(arg2));
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The create button and the back button share the same double-click guard.
		if (!Utils.isFastDoubleClick()) {

			if (v.getId() == R.id.nav_edit_btn) {

				Intent intent = new Intent(getActivity(), TicketCreateActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.nav_left) {

				getActivity().finish();
			}
		}
	}

	@Override
	public void callback(HttpParam http) {
		if (http instanceof ShopGoodsGet) {
			ShopGoodsGet.Response response = (ShopGoodsGet.Response) http.getResponse();
			// Dismissed before the code is checked, so the dialog closes on success and on failure
			// alike.
			holding.dismiss();
			// On success, an empty data list swaps the list view for the empty layout with
			// tab-specific text; the list is still cleared below so no old rows remain.
			if (response.getCode() == 0) {
				
				//获取到的门票列表信息
				if (response.getData().size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					dataLV.setVisibility(View.GONE);
					if (tabType == 1) {
						emptyTV.setText("暂无出售中的门票");
					} else if (tabType == 0) {
						emptyTV.setText("暂无已下架的门票");
					}

				} else {
					emptyLayout.setVisibility(View.GONE);
					dataLV.setVisibility(View.VISIBLE);
				}
				// Cleared and refilled in place so the adapter, which holds this list, shows the
				// new rows after notifyDataSetChanged.
				shopGoodsList.clear();
				shopGoodsList.addAll(response.getData());
				tmAdapter.notifyDataSetChanged();
			} else {
				// On a failure code the old rows stay in shopGoodsList but are hidden behind the
				// error message.
				emptyLayout.setVisibility(View.VISIBLE);
				dataLV.setVisibility(View.GONE);
				emptyTV.setText("获取数据失败了，一会再试试吧！");
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while hidden because onHiddenChanged loads when the fragment is shown again, so
		// no request is made for an invisible tab.
		if(!isHidden()){
			loadData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		fragmentHidden = hidden;
		if (!hidden) {
			loadData();
		}
	}

	private void loadData() {
		holding = Utils.createLoadingDialog(getActivity());
		holding.show();
		// Each call builds a new request for the current tab; the other arguments are fixed.
		shopGoodsGet = new ShopGoodsGet(shopId, "21", tabType + "", "3");
		HttpRest.httpRequest(shopGoodsGet, this);
	}
}
