/*
 * Shows a paged list of share activities for one marketing id, with pull-to-refresh, load-more,
 * tap for details and long-press delete. loadAPIdata requests page pageNum with rowNum rows and
 * puts loadType (0 for refresh, 1 for load more) into the request. The callback reads that value
 * back from the request body to decide whether to replace or append. activityList mirrors the
 * adapter's rows, and the click handlers index it by position minus one. isRefresh decides whether
 * onResume reloads: opening a detail clears it, and opening the create screen sets it.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.marketassistant.MarkerShareListAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.marketassistant.DeleteActivity;
import com.welnevia.wabutler.common.api.marketassistant.MarketActivityListGet;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivity;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销活动列表
 */
@Deprecated
public class MarketShareListActivity extends BaseActivity implements
		HttpRest.HttpClientCallback, View.OnClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private NavigationBarView titleBar; // 标题
	private AutoListView maListLV; // 活动列表
	private LinearLayout emptyLayout; // 空活动显示
	/* 后台数据 */
	private List<ShopMarketingActivity> activityList = new ArrayList<ShopMarketingActivity>();
	private MarkerShareListAdapter maListAdapter;
	private Dialog holdingDialog; // 加载对话框
	private String shopId;
	private String marketingId;
	/**
	 * Page size sent with every list request.
	 */
	private String rowNum = "10";
	/**
	 * Next page to request, kept as text; reset to "1" on refresh and advanced after each
	 * non-empty page.
	 */
	private String pageNum = "1";
	/**
	 * Starts true so the first onResume loads page 1.
	 */
	private boolean isRefresh = true;

	public void callback(HttpParam param) {
		if (param instanceof MarketActivityListGet) {
			MarketActivityListGet.Response response = (MarketActivityListGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				holdingDialog.dismiss();
				List<ShopMarketingActivity> newActivityList = response
						.getData();
				// loadType travels with the request as a String from loadAPIdata and is parsed
				// here to pick the refresh or load-more path.
				int loadType = Integer.parseInt((String) param
						.getRequest().getRequestBody().get("loadType"));
				// 下拉刷新和加载更多成功后逻辑略有不同
				if (newActivityList != null && newActivityList.size() > 0) {
					maListLV.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					// A refresh replaces both activityList and the adapter contents with the new
					// first page.
					if (loadType == 0) {
						maListLV.onRefreshComplete();
						activityList.clear();
						maListAdapter.clear();
						activityList.addAll(newActivityList);
						maListAdapter.addAll(activityList);
					} else if (loadType == 1) {
						maListLV.onLoadComplete();
						activityList.addAll(newActivityList);
						maListAdapter.addAll(newActivityList);
					}
					// 当前页数加1
					pageNum = String.valueOf((Integer.parseInt(pageNum) + 1));
					maListLV.setResultSize(activityList.size());
					maListAdapter.notifyDataSetChanged();
					if (loadType == 0) {
						// Only a refresh scrolls back to the top; load-more keeps the user's
						// place.
						maListLV.setSelection(0);
					}
				} else {
					// An empty page does not advance pageNum, so a later load-more asks for the
					// same page again.
					maListLV.setResultSize(activityList.size());
					// 没有数据时下拉刷新和加载更多逻辑略有不同
					if (loadType == 0) {
						maListLV.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						maListLV.onRefreshComplete();
						maListAdapter.clear();
						maListAdapter.notifyDataSetChanged();
					} else if (loadType == 1) {
						maListLV.onLoadComplete();
					}
				}
			} else {
				// The failing request's loadType is not checked, so both the refresh and the load
				// states are ended and the empty layout is shown.
				holdingDialog.dismiss();
				emptyLayout.setVisibility(View.VISIBLE);
				maListLV.setVisibility(View.GONE);
				maListLV.onRefreshComplete();
				maListLV.onLoadComplete();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof DeleteActivity) {
			DeleteActivity.Response response = (DeleteActivity.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// A successful delete reloads from page 1 so the removed row disappears.
				loadAPIdata(0);
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketsharelist);
		initViews();
		setListener();
	}

	private void initViews() {
		titleBar = (NavigationBarView) findViewById(R.id.ma_share_title);
		maListLV = (AutoListView) findViewById(R.id.ma_share_lv);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		
		maListAdapter = new MarkerShareListAdapter(this);
		maListLV.setAdapter(maListAdapter);

		UserSharePrefence usp = new UserSharePrefence(this);
		shopId = usp.getShopId();
		marketingId = getIntent().getStringExtra("marketingId");
	}

	private void setListener() {
		maListLV.setOnRefreshListener(this);
		maListLV.setOnLoadListener(this);
		titleBar.getLeftBtn().setOnClickListener(this);
		titleBar.getEditBtn().setOnClickListener(this);
		maListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// Cleared so that coming back from the detail screen does not trigger a reload in
				// onResume.
				isRefresh = false;
				Intent intent = new Intent(MarketShareListActivity.this,
						MarketShareListDetailActivity.class);
				intent.putExtra("marketingId", marketingId);
				// Position 1 maps to activityList index 0.
				intent.putExtra("activityId", String.valueOf(activityList.get(
						arg2 - 1).getId()));
				startActivity(intent);
			}
		});
		maListLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Deletion is allowed only when shareTimes is empty or parses to 0; text that is
				// not a number makes parseInt throw NumberFormatException.
				String shareTimes = activityList.get(arg2 - 1).getShareTimes();
				if(!(TextUtils.isEmpty(shareTimes) || Integer
						.parseInt(shareTimes) == 0)){
					Utils.ShowToast(MarketShareListActivity.this, "已有人参与活动，不可删除", Toast.LENGTH_SHORT);
					// Returning true consumes the long press, so no item click follows it.
					return true;
				}
				Utils.DialogCallback callback = new Utils.DialogCallback() {
					public void sure() {
						// The id is looked up only when the user confirms, using the position
						// captured as final.
						int id = activityList.get(arg2 - 1).getId();
						HttpRest.httpRequest(new DeleteActivity(shopId,
								marketingId, String.valueOf(id)),
								MarketShareListActivity.this);
					}

					public void cancel() {
					}
				};
				Utils.createChooseDialog(MarketShareListActivity.this,
						"删除当前选中活动？", callback);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			loadAPIdata(0);
		}
	}

	private void loadAPIdata(int loadType) {
		// Refresh always starts again from page 1; load-more keeps the current pageNum.
		if (loadType == 0) {
			pageNum = "1";
		}
		// Without both ids no request is sent and no dialog is shown, so the list keeps its
		// current contents.
		if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(marketingId)) {
			holdingDialog = Utils.createLoadingDialog(this);
			holdingDialog.show();
			HttpRest.httpRequest(new MarketActivityListGet(shopId, marketingId,
					rowNum, pageNum, String.valueOf(loadType)),
					MarketShareListActivity.this);
		}
	}

	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.nav_edit_btn:
			// Set so the list reloads when the user returns from creating an activity.
			isRefresh = true;
			Intent intent = new Intent(this, MarketShareCreateActivity.class);
			intent.putExtra("marketingId", marketingId);
			startActivity(intent);
			break;
		}
	}

	public void onLoad() {
		loadAPIdata(1);
	}

	public void onRefresh() {
		loadAPIdata(0);
	}

}
