/*
 * Lists the shop site's gallery pictures and opens a detail screen for a tapped one. Each resume
 * requests the gallery, and it also requests the public shop URL while
 * UpdateWebActivity.previewUrl is still empty. The adapter is bound to the static
 * UpdateWebActivity.galleryList, so the callback refills that list in place and notifies the
 * adapter. Callbacks store the returned csrf token in preferences and cache the site URL and image
 * in BrowseWebActivity's static fields. The hosting activity must be an UpdateWebActivity, because
 * onResume casts to it.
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
import com.welnevia.wabutler.ui.adapter.SlidShowAdapter;

/**
 * 自定义相册界面
 */
public class AlbumFragment extends Fragment implements HttpRest.HttpClientCallback {
	private View view;
	private ListView listView;
	private SlidShowAdapter adapter;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
	private UserInfo userInfo;
	private String previewUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slidshow, container, false);
		dbUtils = new DBUtils(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		// Loaded once per view creation. initDate dereferences it, so a missing user record throws
		// on resume.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		initViews();
		return view;
	}

	@Override
	public void onResume() {
		((UpdateWebActivity) getActivity()).narView.setTitle("网站更新");
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.GONE);
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.VISIBLE);
		initDate();
		super.onResume();
	}

	/**
	 * 获取页面数据
	 */
	private void initDate() {
		// The "gallery" argument selects the picture category requested for the shop.
		ApppicturesGet apppicturesGet = new ApppicturesGet(
				userInfo.getUser_shop_id(), "gallery",
				userInfo.getWaye_account(), userInfo.getWaye_pw(),
				sharePrefence.getWaYeToken(), sharePrefence.getUserId());
		HttpRest.httpRequest(apppicturesGet, this);
		// Once previewUrl is cached in the static field, later resumes skip this request.
		if (TextUtils.isEmpty(UpdateWebActivity.previewUrl)) {
			PublicShopUrlGet publicShopUrlGet = new PublicShopUrlGet(sharePrefence.getUserId(),
					userInfo.getWaye_account(), userInfo.getWaye_pw(),
					sharePrefence.getWaYeToken());
			HttpRest.httpRequest(publicShopUrlGet, this);
		}

	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		listView = (ListView) view.findViewById(R.id.slidshow_listview);
		adapter = new SlidShowAdapter(getActivity(),
				UpdateWebActivity.galleryList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

	}

	/**
	 * 设置listView点击监听
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpdateDetailActivity.class);
			intent.putExtra("key", Constant.GALLERY);
			// The position indexes the shared galleryList; the detail screen is told to read the
			// gallery through the GALLERY key.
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
				// Null data leaves the list as it was, but the token below is still stored.
				if (response.getData() != null) {
					// Clearing and refilling keeps the same list object the adapter holds, so
					// notifyDataSetChanged sees the new items.
					UpdateWebActivity.galleryList.clear();
					UpdateWebActivity.galleryList.addAll(response.getData());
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
				// Caching these static values lets BrowseWebActivity load and share the site
				// without waiting for its own request.
				UpdateWebActivity.previewUrl = response.getPreviewUrl();
				sharePrefence.setWaYeToken(response.getCsrfToken());
				sharePrefence.setPublicSiteId(response.getPublicSiteId());
				BrowseWebActivity.publicsite_url=response.getPublicsite_url();
				BrowseWebActivity.siteImage=response.getSiteImage();
			} else {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
