/*
 * Paged list of one marketing activity's shares. onCreate reads the shop id from UserSharePrefence
 * and the marketing and activity ids from the intent, then loads page 1. Pull-to-refresh calls
 * loadAPIdata(0), and reaching the end calls loadAPIdata(1). Every request shows a loading dialog
 * and is answered later in callback, which replaces the list, appends to it or shows the empty
 * layout. pageNum is the only paging state.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.marketassistant.MarkerShareDetailListAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.marketassistant.MarketActivityShareListGet;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivityShare;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销活动分享详情：一个活动的分享记录（分页）
 */
@Deprecated
public class MarketShareListDetailActivity extends BaseActivity implements
		HttpRest.HttpClientCallback, View.OnClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private NavigationBarView titleBar; // 标题
	private AutoListView shareLV; // 分享列表
	private LinearLayout emptyLayout; // 空列表显示
	private List<ShopMarketingActivityShare> shareList = new ArrayList<ShopMarketingActivityShare>();
	private MarkerShareDetailListAdapter shareAdapter;
	private Dialog holdingDialog; // 加载对话框
	private String shopId;
	private String marketingId;
	private String activityId;
	/**
	 * Page size sent with every request.
	 */
	private String rowNum = "10";
	/**
	 * Kept as text because it is sent as it is; it is parsed and formatted again each time it
	 * advances.
	 */
	private String pageNum = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketsharelistdetail);
		initViews();
		loadAPIdata(0);
	}

	private void initViews() {
		titleBar = (NavigationBarView) findViewById(R.id.ma_detail_title);
		shareLV = (AutoListView) findViewById(R.id.ma_detail_lv);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		titleBar.getTitle().setText(R.string.market_share_detail_title);
		titleBar.getLeftBtn().setOnClickListener(this);

		shareAdapter = new MarkerShareDetailListAdapter(this);
		shareLV.setAdapter(shareAdapter);
		shareLV.setOnRefreshListener(this);
		shareLV.setOnLoadListener(this);

		shopId = new UserSharePrefence(this).getShopId();
		marketingId = getIntent().getStringExtra("marketingId");
		activityId = getIntent().getStringExtra("activityId");
	}

	private void loadAPIdata(int loadType) {
		if (loadType == 0) {
			// A refresh always starts again from page 1; a load-more keeps the current pageNum.
			pageNum = "1";
		}
		// All three ids must be non-empty; otherwise only a toast is shown, and neither the dialog
		// nor a request is made.
		if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(marketingId) && !TextUtils.isEmpty(activityId)) {
			holdingDialog = Utils.createLoadingDialog(this);
			holdingDialog.show();
			// loadType travels as "0" or "1" inside the request, so the callback can tell which
			// kind of answer it received.
			HttpRest.httpRequest(new MarketActivityShareListGet(shopId, marketingId, activityId,
					rowNum, pageNum, String.valueOf(loadType)), this);
		} else {
			Utils.ShowToast(this, "活动信息为空", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof MarketActivityShareListGet) {
			MarketActivityShareListGet.Response response = (MarketActivityShareListGet.Response) param.getResponse();
			holdingDialog.dismiss();
			if (response.getCode() == 0) {
				List<ShopMarketingActivityShare> newList = response.getData();
				// 刷新(0)和加载更多(1)由请求里的loadType区分
				int loadType = Integer.parseInt((String) param.getRequest().getRequestBody().get("loadType"));
				if (newList != null && newList.size() > 0) {
					shareLV.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					if (loadType == 0) {
						shareLV.onRefreshComplete();
						// A refresh replaces instead of appending, so both the activity's copy and
						// the adapter's are emptied first.
						shareList.clear();
						shareAdapter.clear();
					} else {
						shareLV.onLoadComplete();
					}
					shareList.addAll(newList);
					shareAdapter.addAll(newList);
					// Moves on only when a non-empty page arrived. Example: a refresh that returns
					// 10 rows sets pageNum from "1" to "2", so the next load-more asks for page 2.
					pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);
					// Passes the running total of rows to the list.
					shareLV.setResultSize(shareList.size());
					shareAdapter.notifyDataSetChanged();
				} else {
					// An empty page leaves pageNum unchanged. On a refresh the empty layout
					// replaces the list; on a load-more the rows already shown stay.
					shareLV.setResultSize(shareList.size());
					if (loadType == 0) {
						shareLV.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						shareLV.onRefreshComplete();
						shareAdapter.clear();
						shareAdapter.notifyDataSetChanged();
					} else {
						shareLV.onLoadComplete();
					}
				}
			} else {
				// Any non-zero code hides the list, ends both the refresh and the load state and
				// shows the server's message.
				emptyLayout.setVisibility(View.VISIBLE);
				shareLV.setVisibility(View.GONE);
				shareLV.onRefreshComplete();
				shareLV.onLoadComplete();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps in quick succession are ignored.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.nav_left) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		loadAPIdata(0);
	}

	@Override
	public void onLoad() {
		loadAPIdata(1);
	}
}
