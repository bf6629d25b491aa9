/*
 * Lists the shop's marketing functions and opens either the share-activity list or its create
 * screen when the share function is tapped. Each onResume clears existActivitiy and requests the
 * function list. A non-empty result fills the adapter and chains a MarketActivityListGet request,
 * whose non-empty result sets existActivitiy. The item click handler reads that flag to choose
 * which screen to open. One holdingDialog spans both requests and closes when the last response of
 * the chain arrives.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.marketassistant.MarkerAssistAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.marketassistant.MarketActivityListGet;
import com.welnevia.wabutler.common.api.marketassistant.MarketFuncionListGet;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketing;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MarketAssistActivity extends BaseActivity implements
		HttpRest.HttpClientCallback {

	private NavigationBarView titleBar;
	private ListView maLV;
	private MarkerAssistAdapter maAdapter;
	/**
	 * The adapter holds this same list object, so callback refills it in place with clear and
	 * addAll instead of replacing it.
	 */
	private List<ShopMarketing> functionList = new ArrayList<ShopMarketing>();
	private Dialog holdingDialog;
	private String shopId;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketassist);
		initViews();
		setListener();
	}

	private void initViews() {
		titleBar = (NavigationBarView) findViewById(R.id.ma_title);
		maLV = (ListView) findViewById(R.id.ma_lv);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		maAdapter = new MarkerAssistAdapter(this, functionList);
		maLV.setAdapter(maAdapter);
		UserSharePrefence pref = new UserSharePrefence(this);
		// The shop id is read once here and reused by both requests on every resume.
		shopId = pref.getShopId();
	}

	private void setListener() {
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
			//各项营销功能的响应
		maLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Repeated fast taps are ignored so that the same screen is not started twice.
				 if(Utils.isFastDoubleClick()){
	                    return;
	                }
				//分享拿惊喜
				if (functionList.get(position).getStatus().equals("1") 
						&& functionList.get(position).getMarketingId().equals("1")) {
					// Only an item whose status is "1" and whose marketingId is "1" reacts. It
					// opens the list screen when the activity-list request found entries, and
					// otherwise the create screen, including when tapped before that response
					// arrives.
					if (existActivitiy) {
						Intent intent = new Intent(MarketAssistActivity.this,
								MarketShareListActivity.class);
						intent.putExtra("marketingId", "1");
						startActivity(intent);
					} else {
						Intent intent = new Intent(MarketAssistActivity.this,
								MarketShareCreateActivity.class);
						intent.putExtra("marketingId", "1");
						startActivity(intent);
					}
				}
				
			}
		});
	}
		/**
		 * Set to true only in the MarketActivityListGet branch of callback, and reset on every
		 * onResume.
		 */
		private boolean existActivitiy = false;
	@Override
	protected void onResume() {
		super.onResume();
		// The reset prevents a true value from an earlier visit from surviving if the shop no
		// longer has activities.
		existActivitiy = false;
		if (!TextUtils.isEmpty(shopId)) {
			// A new dialog is shown for each resume; nothing is requested when the shop id is
			// empty.
			holdingDialog = Utils.createLoadingDialog(this);
			holdingDialog.show();
			HttpRest.httpRequest(new MarketFuncionListGet(shopId), this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof MarketFuncionListGet) {
			MarketFuncionListGet.Response response = (MarketFuncionListGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				functionList.clear();
				// Replacing the contents on each response stops items from an earlier resume from
				// being duplicated.
				functionList.addAll(response.getData());
				if (functionList == null || functionList.size() <= 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					maLV.setVisibility(View.GONE);
					holdingDialog.dismiss();
				}else{
					emptyLayout.setVisibility(View.GONE);
					maLV.setVisibility(View.VISIBLE);
					// The dialog stays open on this path, because the chained request's response
					// dismisses it.
					maAdapter.notifyDataSetChanged();
					HttpRest.httpRequest(new MarketActivityListGet(shopId,"1","10", "1" ,"0"),
							this);
				}
			} else {
				holdingDialog.dismiss();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}else if (param instanceof MarketActivityListGet) {
			MarketActivityListGet.Response response = (MarketActivityListGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Both branches dismiss the dialog, so it closes whatever code the second request
				// returns.
				holdingDialog.dismiss();
				if(response.getData() != null && response.getData().size()>0){
					// Any non-empty activity list marks the share function as already having
					// activities.
					existActivitiy = true;
				}
			}else{
				holdingDialog.dismiss();
			}
		}
	}

}
