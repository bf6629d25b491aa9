/*
 * Shows the site's slider pictures in a list and reloads them from the server on every resume. It
 * shares the static UpdateWebActivity.sliderList with its adapter, so the callback replaces that
 * list's contents in place and notifies the adapter. While UpdateWebActivity.previewUrl is empty,
 * it also requests the public shop URL and spreads the reply into UpdateWebActivity,
 * BrowseWebActivity and preferences. A successful reply's CSRF token is stored for the next
 * request. Tapping a row opens UpdateDetailActivity with the SLIDER key and the row position.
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
 *         <p>
 *         Description ：网站更新 轮播图
 *         </p>
 * 
 */
public class SlidShowFragment extends Fragment implements HttpRest.HttpClientCallback {

	private View view;
	private ListView listView;
	private DBUtils dbUtils;
	private UserInfo userInfo;
	private UserSharePrefence sharePrefence;
	private SlidShowAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slidshow, container, false);
		dbUtils = new DBUtils(getActivity());
		sharePrefence=new UserSharePrefence(getActivity());
		// Read once per view creation; initDate in onResume builds both requests from it.
		userInfo=dbUtils.queryUser(sharePrefence.getUserId());
		initViews();
		return view;
	}

	/**
	 * Requires the host to be UpdateWebActivity, whose navigation bar title is reset on every
	 * resume.
	 */
	@Override
	public void onResume() {
		((UpdateWebActivity) getActivity()).narView.setTitle("网站更新");
		// refresh the button of edit
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.GONE);
		((UpdateWebActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.VISIBLE);
		initDate();
		super.onResume();
	}
	private void initDate(){
		// Same request class as the hot-sale list, differing only in the "slider" type string.
		ApppicturesGet apppicturesGet=new ApppicturesGet(userInfo.getUser_shop_id(), "slider",
				userInfo.getWaye_account(), userInfo.getWaye_pw(), sharePrefence.getWaYeToken(),sharePrefence.getUserId());
		HttpRest.httpRequest(apppicturesGet, this);
		
		// Skipped once a reply has set previewUrl, which, being static, stays set across resumes.
		if (TextUtils.isEmpty(UpdateWebActivity.previewUrl)) {
			PublicShopUrlGet publicShopUrlGet = new PublicShopUrlGet(
					sharePrefence.getUserId(), userInfo.getWaye_account(),
					userInfo.getWaye_pw(), sharePrefence.getWaYeToken());
			HttpRest.httpRequest(publicShopUrlGet, this);
		}
		
	}
	private void initViews() {
		listView = (ListView) view.findViewById(R.id.slidshow_listview);
		// The adapter keeps the shared list, which the callback changes in place.
		adapter = new SlidShowAdapter(getActivity(),
				UpdateWebActivity.sliderList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpdateDetailActivity.class);
			intent.putExtra("key", Constant.SLIDER);
			// The row position is passed as is, so it matches a row only while sliderList keeps
			// the same order.
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};

	@Override
	public void callback(HttpParam param) {
		if(param instanceof ApppicturesGet){
			ApppicturesGet.Response response=(ApppicturesGet.Response) param.getResponse();
			if(response.getCode()==0){
				// Null data keeps the current rows; the token is saved either way.
				if(response.getData()!=null){
					UpdateWebActivity.sliderList.clear();
					UpdateWebActivity.sliderList.addAll(response.getData());
					adapter.notifyDataSetChanged();
				}
				sharePrefence.setWaYeToken(response.getCsrfToken());
			}else if(getActivity()!=null){
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (param instanceof PublicShopUrlGet) {
			PublicShopUrlGet.Response response = (PublicShopUrlGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Setting previewUrl lets PreviewActivity load the page and stops later resumes
				// from requesting it again.
				UpdateWebActivity.previewUrl = response.getPreviewUrl();
				sharePrefence.setWaYeToken(response.getCsrfToken());
				sharePrefence.setPublicSiteId(response.getPublicSiteId());
				
				BrowseWebActivity.publicsite_url = response.getPublicsite_url();
				BrowseWebActivity.siteImage = response.getSiteImage();
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
