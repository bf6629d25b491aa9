/*
 * Lists a shop's member cards for one sale status and lets the user open a card for editing or
 * delete one that has never sold. onCreateView loads the logged-in user from the local database
 * and reads the status argument. initViews binds an adapter to the static CardActivity.cardList.
 * Each onResume sends a ShopCardGet request, and callback refills that shared list and shows or
 * hides the empty layout. A long press leads through a confirmation dialog to a ShopCardDelete
 * request, whose success triggers a fresh fetch.
 */
package com.welnevia.wabutler.ui.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopCardDelete;
import com.welnevia.wabutler.common.api.ShopCardGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.adapter.CardOnSaleAdapter;

public class CardOnSaleFragment extends Fragment implements
		HttpRest.HttpClientCallback {

	private View view;
	private DBUtils dbUtils;
	private ListView listView;
	private RelativeLayout layout;
	private CardOnSaleAdapter adapter;

	/**
	 * Sent as the status filter of each card query; onResume sets a title only for "0" or "1", so
	 * any other value leaves the title unchanged.
	 */
	private String status = "";

	private UserInfo userInfo;
	private UserSharePrefence sharePrefence;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_cardonsale, container, false);

		dbUtils = new DBUtils(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		// The user's shop id, needed by initDatas, comes from the local database row for the user
		// id kept in shared preferences.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());

		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// Bundle holding "status".
		status = getArguments().getString("status");

		initViews();

		return view;
	}

	@Override
	public void onResume() {
		// Every branch casts getActivity() to CardActivity, so this fragment only works when
		// hosted by that activity.
		if ("0".equals(status)) {
			((CardActivity) getActivity()).narView.setTitle("已下架");
		} else if ("1".equals(status)) {
			((CardActivity) getActivity()).narView.setTitle("出售中");
		}
		((CardActivity) getActivity()).narView.getEditBtn()
				.setVisibility(View.GONE);
		((CardActivity) getActivity()).narView.getEditBtn().setVisibility(
				View.VISIBLE);

		// Refetching on every resume means the list shows the server's current state after
		// returning from CardEditActivity.
		initDatas();

		super.onResume();
	}

	private void initViews() {
		listView = (ListView) view.findViewById(R.id.cardonsale_listview);
		layout = (RelativeLayout) view.findViewById(R.id.cardonsale_layout);

		// The adapter holds the static list itself, so callback refills it in place with clear and
		// addAll rather than assigning a new list.
		adapter = new CardOnSaleAdapter(getActivity(), CardActivity.cardList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		listView.setOnItemLongClickListener(longListener);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), CardEditActivity.class);
			Bundle mBundle = new Bundle();
			// The tapped ShopCard goes to CardEditActivity as the "shopcard" extra.
			mBundle.putSerializable("shopcard", adapter.getItem(position));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// salenum arrives as a string and must parse as a decimal integer, or parseInt throws
			// NumberFormatException.
			int id = adapter.getItem(position).getId();
			int salenum = Integer.parseInt(adapter.getItem(position)
					.getSalenum());
			// Only unsold cards can be deleted; a salenum of "3" shows a toast instead of the
			// dialog.
			if (salenum == 0) {
				alertDeleteCard(id);
			} else {
				Toast.makeText(getActivity(), "只可以删除销量为0的会员卡。",
						Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes the long press, so the item click listener does not also
			// open the editor.
			return true;
		}
	};

	/**
	 * The request is sent only from the positive button; the negative button just closes the
	 * dialog.
	 */
	public void alertDeleteCard(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage("确定要删除这个会员卡吗？");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				doDeleteCard(id);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.show();
	}

	private void doDeleteCard(int id) {

		// The numeric id is sent as its decimal string, so 42 becomes "42".
		ShopCardDelete smp = new ShopCardDelete(id + "");
		HttpRest.httpRequest(smp, this);

	}

	private void initDatas() {

		ShopCardGet scg = new ShopCardGet(userInfo.getUser_shop_id(), "", status
				+ "");
		HttpRest.httpRequest(scg, this);
	}

	@Override
	public void callback(HttpParam param) {
		// One callback serves both requests, and the concrete HttpParam type decides how the
		// response is read.
		if (param instanceof ShopCardGet) {
			ShopCardGet.Response response = (ShopCardGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Null data leaves the old list on screen but still shows the empty layout below;
				// an empty list clears the rows and shows it too.
				if (response.getData() != null) {
					CardActivity.cardList.clear();
					CardActivity.cardList.addAll(response.getData());
					adapter.notifyDataSetChanged();
				}
				if (response.getData() != null && response.getData().size() > 0) {
					layout.setVisibility(View.GONE);
				} else {
					layout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (param instanceof ShopCardDelete) {
			ShopCardDelete.Response response = (ShopCardDelete.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// After a successful delete the list is reloaded from the server, not edited
				// locally.
				initDatas();
			} else {
				Toast.makeText(getActivity(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
