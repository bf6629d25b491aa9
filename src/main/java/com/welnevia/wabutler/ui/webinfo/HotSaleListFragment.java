/*
 * Shows the shop's hot-sale pictures in a list and reloads them from the server each time the
 * fragment resumes. The list is the static UpdateWebActivity.hotSaleList, shared with the adapter,
 * so the callback fills it in place and notifies the adapter. While UpdateWebActivity.previewUrl
 * is empty, each resume also asks for the public shop URL and stores that answer in
 * UpdateWebActivity, BrowseWebActivity and preferences. Each successful reply saves its CSRF
 * token, which the next request reads back. Tapping a row opens UpdateDetailActivity with the
 * HOT_SALE key and the row position.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.ApppicturesGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.PublicShopUrlGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.adapter.HotSaleAdapter;

/**
 *         <p>
 *         Description ：网站更新 爆款
 *         </p>
 * 
 */
public class HotSaleListFragment extends Fragment implements HttpRest.HttpClientCallback {

	private View view;
	private ListView listView;
	private DBUtils dbUtils;
	private UserInfo userInfo;
	private UserSharePrefence sharePrefence;
	private HotSaleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hotsale, container, false);
		dbUtils = new DBUtils(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		// The user record is read once here and reused by every request built in onResume, which
		// runs after this.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		initViews();
		return view;
	}

	/**
	 * Assumes the host is UpdateWebActivity; each resume resets its title and requests the list
	 * again, so it is reloaded after returning from the detail screen.
	 */
	@Override
	public void onResume() {
		((UpdateWebActivity) getActivity()).narView.setTitle("网站更新");
		// refresh the button of edit
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.GONE);
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.VISIBLE);
		initDatas();
		super.onResume();
	}

	private void initViews() {
		listView = (ListView) view.findViewById(R.id.hotsale_listview);
		// The adapter holds the shared list itself, so later clear and addAll calls on that list
		// are what the list view shows.
		adapter = new HotSaleAdapter(getActivity(),
				UpdateWebActivity.hotSaleList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}

	private void initDatas() {
		ApppicturesGet apppicturesGet = new ApppicturesGet(
				userInfo.getUser_shop_id(), "hot-sale",
				userInfo.getWaye_account(), userInfo.getWaye_pw(),
				sharePrefence.getWaYeToken(), sharePrefence.getUserId());
		// Both requests read the same stored token; the callback stores the newer one that each
		// successful reply returns.
		HttpRest.httpRequest(apppicturesGet, this);

		// The shop URL is fetched only until one is known, since previewUrl is static and outlives
		// this fragment's resumes.
		if (TextUtils.isEmpty(UpdateWebActivity.previewUrl)) {
			PublicShopUrlGet publicShopUrlGet = new PublicShopUrlGet(
					sharePrefence.getUserId(), userInfo.getWaye_account(),
					userInfo.getWaye_pw(), sharePrefence.getWaYeToken());
			HttpRest.httpRequest(publicShopUrlGet, this);
		}
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpdateDetailActivity.class);
			intent.putExtra("key", Constant.HOT_SALE);
			// The row position is passed as is, so it matches a row only while hotSaleList keeps
			// the same order.
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ApppicturesGet) {
			ApppicturesGet.Response response = (ApppicturesGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// A successful reply without data leaves the previous rows as they are, but its
				// token is still saved.
				if(response.getData()!=null){
					UpdateWebActivity.hotSaleList.clear();
					UpdateWebActivity.hotSaleList.addAll(response.getData());
					adapter.notifyDataSetChanged();
				}
				sharePrefence.setWaYeToken(response.getCsrfToken());
			} else {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (param instanceof PublicShopUrlGet) {
			PublicShopUrlGet.Response response = (PublicShopUrlGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// The preview URL set here is what PreviewActivity loads and what stops later
				// resumes from asking again.
				UpdateWebActivity.previewUrl = response.getPreviewUrl();
				sharePrefence.setWaYeToken(response.getCsrfToken());
				sharePrefence.setPublicSiteId(response.getPublicSiteId());
				
				BrowseWebActivity.publicsite_url = response.getPublicsite_url();
				BrowseWebActivity.siteImage = response.getSiteImage();
			} else {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
