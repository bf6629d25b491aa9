/*
 * Displays one paged list of information items in a single sort order chosen by the "type"
 * argument: 0 for valid_time, 1 for click_count, both descending, ten per request. initViews sets
 * up the adapter and fetches the first page with a null cursor. Each scroll-to-end onLoad repeats
 * the request with lastest_value, and callback either replaces or appends the rows, then stores
 * the sort value of the last row as the next cursor. A loading dialog is shown for every request
 * and dismissed in the callback. Tapping a row opens a detail activity with that item's url and
 * title.
 */
package com.welnevia.wabutler.ui.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.InformationListGet;
import com.welnevia.wabutler.common.attr.InformationItem;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.ConsultDetialsActivity;
import com.welnevia.wabutler.view.AutoListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 资讯
 */
public class ConsultListFragment extends Fragment implements
		AutoListView.OnLoadListener, HttpRest.HttpClientCallback {
	private View view;
	private String cateId;
	private String userId;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
	private Shop shopInfo;
	private InformationListAdapter adapter;
	private AutoListView listView;
	private Dialog hoidDialog;
	/**
	 * Held per instance, so each list keeps its own paging cursor; null means the next result
	 * replaces the list rather than appending. A newly created fragment starts from the first page.
	 */
	public String lastest_value = null;
	/**
	 * Sort mode taken from the "type" argument and read once; it selects both the request's sort
	 * field and how the cursor is built.
	 */
	private int _sign;
	/**
	 * Pads the click count to eleven digits, so 42 becomes "00000000042" and count cursors keep a
	 * fixed width before the valid time is appended.
	 */
	private DecimalFormat format = new DecimalFormat("00000000000");
	private List<InformationItem> informationItemList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.informationlistfragment_layout,
				container, false);
		initViews();
		setListener();
		return view;
	}

	private void initViews() {
		_sign = getArguments().getInt("type", 0);
		sharePrefence = new UserSharePrefence(getActivity());
		dbUtils = new DBUtils(getActivity());
		userId = sharePrefence.getUserId();
		shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(),
				sharePrefence.getShopId());
		// Relies on a shop record existing for the stored user and shop ids; the first category id
		// filters every request this list sends.
		cateId = shopInfo.getFirstCateId();
		listView = (AutoListView) view.findViewById(R.id.information_lv);
		adapter = new InformationListAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pull-to-refresh is off, so after the first page only load-more through onLoad fetches
		// data.
		listView.setRefreshEnable(false);
		listView.setOnLoadListener(this);
		// First page: a null since_id asks for the newest items.
		getInfoList(null, _sign);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						ConsultDetialsActivity.class);
				// The detail activity receives the tapped item's url and title as the "url" and
				// "title" extras.
				intent.putExtra("url",
						adapter.getItem(arg2).getUrl());
				intent.putExtra("title",
						adapter.getItem(arg2).getTitle());
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Both modes send the same request apart from the sort field; a type other than 0 or 1 sends
	 * nothing and shows no dialog.
	 */
	private void getInfoList(String since_id, int type) {
		if (type == 0) {
			hoidDialog = Utils
					.createLoadingDialog(getActivity());
			hoidDialog.show();
			HttpRest.httpRequest(new InformationListGet(userId, cateId, "10",
					since_id, "valid_time", "desc"), this);
		} else if (type == 1) {
			hoidDialog = Utils
					.createLoadingDialog(getActivity());
			hoidDialog.show();
			HttpRest.httpRequest(new InformationListGet(userId, cateId, "10",
					since_id, "click_count", "desc"), this);
		}
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoad() {
		if (_sign == 1) {
			getInfoList(lastest_value, 1);
		} else if (_sign == 0) {
			getInfoList(lastest_value, 0);
		}
	}

	@Override
	public void callback(HttpParam entity) {
		if (entity instanceof InformationListGet) {
			InformationListGet.Response response = (InformationListGet.Response) entity
					.getResponse();
			// The dialog is dismissed before the code check, so it closes on both success and
			// error replies.
			hoidDialog.dismiss();
			if (response.getCode() == 0) {
				// A reply whose sort field does not match this list's mode is dropped without
				// touching the rows or the cursor.
				if ((_sign == 0 && "valid_time".equals(response.getSort_field()))
						|| (_sign == 1 && "click_count".equals(response.getSort_field()))) {
					informationItemList = response.getData();
					// Change notifications are held back so that the clear and addAll below lead
					// to a single refresh at notifyDataSetChanged.
					adapter.setNotifyOnChange(false);
					listView.onRefreshComplete();
					listView.onLoadComplete();
					// A null cursor means first page, so previous rows are cleared. A missing
					// list counts as an empty page.
					if (lastest_value == null) {
						adapter.clear();
						listView.setResultSize(informationItemList == null ? 0 : informationItemList.size());
					} else if (informationItemList != null) {
						listView.setResultSize(informationItemList.size());
					} else {
						// When a later page comes back with no list, the cursor is reset, so the
						// next onLoad asks for the first page again and its reply clears the rows.
						listView.setResultSize(0);
						lastest_value = null;
					}
					// 记录最后一条的排序值，用于加载下一页
					if (informationItemList != null && informationItemList.size() > 0) {
						// In mode 1 the cursor joins the padded count and the time: count 42 and
						// time t give "00000000042" followed by t. Mode 0 uses the time alone.
						String clickcount = format.format(informationItemList.get(informationItemList.size() - 1).getClick_count());
						String validtime = informationItemList.get(informationItemList.size() - 1).getValid_time();
						if (_sign == 0) {
							lastest_value = validtime;
						} else if (_sign == 1) {
							lastest_value = clickcount + validtime;
						}
						// Rows are appended only for a non-empty page; an empty first page leaves
						// the list cleared.
						adapter.addAll(informationItemList);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// On an error code the server message is shown as a toast, the list gets a result
				// size of 0, and its refresh and load states are completed; the cursor and
				// existing rows stay as they were.
				Utils.ShowToast(getActivity(), response.getMsg(), 0);
				listView.setResultSize(0);
				listView.onRefreshComplete();
				listView.onLoadComplete();
			}
		}
	}

	/**
	 * Starts empty and is filled only through clear and addAll in callback; getView reuses row
	 * views through a ViewHolder kept in each row's tag.
	 */
	private class InformationListAdapter extends
			ArrayAdapter<InformationItem> {

		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;

		public InformationListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.fragement_information_item, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.information_item_big_img);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.information_item_title);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.information_item_time);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.information_item_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Picasso loads the image at acc_url asynchronously into the row's ImageView.
			Picasso.with(getActivity()).load(getItem(position).getAcc_url())
					.into(viewHolder.imageView);
			viewHolder.time.setText("" + getItem(position).getValid_time());
			viewHolder.num.setText(""
					+ getItem(position).getClick_count());
			viewHolder.title.setText(""
					+ getItem(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView imageView;
			TextView time;
			TextView num;
		}
	}
}
