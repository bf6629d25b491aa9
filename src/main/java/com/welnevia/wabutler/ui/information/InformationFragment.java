/*
 * Shows a news list in two tabs, one ordered by valid_time and one by click_count, with both tabs
 * drawing rows from the single shared InformationListAdapter. The static _sign ("d-1" for the time
 * tab, "d-2" for the count tab) records which tab is active. The static lastest_value holds the
 * paging cursor, and null means the next reply replaces the list instead of appending to it. Tab
 * switches reach this fragment as TAB1 or TAB2 broadcasts from InformationFragmentTab, which reset
 * the cursor and fetch the first page again. Every fetch goes through getNetList, whose callback
 * ignores replies whose sort field no longer matches the active tab.
 */
package com.welnevia.wabutler.ui.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.InformationListGet;
import com.welnevia.wabutler.common.attr.InformationItem;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.AutoListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String FRAGMENT_TAG_TIME = "time";
	private static final String FRAGMENT_TAG_NUM = "num";
	/**
	 * Static, so the active tab and the cursor outlive this instance and are shared by every
	 * instance of the fragment.
	 */
	private static String _sign = "d-1";
	public static String lastest_value = null;

	InformationFragmentTab mTabHost;
	private AutoListView listViewTime;
	private AutoListView listViewNum;
	private InformationListAdapter adapter;
	private List<InformationItem> informationItemList = new ArrayList<InformationItem>();
	private String userId = "";
	private UserSharePrefence sharePrefence;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a tab switch the old cursor is dropped and the shared adapter cleared before the
			// new order's first page is requested, so rows from the other tab never mix in.
			AutoListView.isNotNeedLoad = true;
			lastest_value = null;
			if (intent.getAction().equals(InformationFragmentTab.TAB1)) {
				if (listViewTime != null) {
					listViewTime.onRefreshComplete();
					listViewTime.onLoadComplete();
				}
				_sign = "d-1";
				adapter.clear();
				getTimeNetData(null);
			} else if (intent.getAction().equals(InformationFragmentTab.TAB2)) {
				if (listViewNum != null) {
					listViewNum.onRefreshComplete();
					listViewNum.onLoadComplete();
				}
				_sign = "d-2";
				adapter.clear();
				getNumNetData(null);
			}
		}
	};

	/**
	 * Pads click counts to eleven digits, so 42 becomes 00000000042 and count cursors of different
	 * sizes all have the same width.
	 */
	private DecimalFormat format = new DecimalFormat("00000000000");
	/** HttpRest holds its callback weakly: kept here so a reply is not dropped. */
	private HttpRest.HttpClientCallback newsCallback;

	public static InformationFragment newInstance() {
		final Bundle args = new Bundle();

		InformationFragment f = new InformationFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePrefence = new UserSharePrefence(getActivity());
		userId = sharePrefence.getUserId();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(InformationFragmentTab.TAB1);
		intentFilter.addAction(InformationFragmentTab.TAB2);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes the reply handler clear the adapter and start again from the
		// first page.
		lastest_value = null;
		if (_sign.equals("d-2")) {
			getNumNetData(lastest_value);
		} else if (_sign.equals("d-1")) {
			getTimeNetData(lastest_value);
		}
	}

	@Override
	public void onLoad() {
		if (_sign.equals("d-2")) {
			getNumNetData(lastest_value);
		} else if (_sign.equals("d-1")) {
			getTimeNetData(lastest_value);
		}
	}

	private void initTime() {
		listViewTime = (AutoListView) mTabHost.findViewById(R.id.information_view1);
		listViewTime.setAdapter(adapter);

		listViewTime.setOnRefreshListener(this);
		listViewTime.setOnLoadListener(this);
		// Only the time tab fetches on creation; the count tab waits for the TAB2 broadcast sent
		// when it is first selected.
		getTimeNetData(null);
		listViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), InformationDetialsActivity.class)
						.putExtra("url", adapter.getItem(position - 1).getUrl())
						.putExtra("title", adapter.getItem(position - 1).getTitle()));
			}
		});

	}

	private void getTimeNetData(String page_num) {
		getNetList(page_num, "valid_time", listViewTime);
	}

	private void initNum() {
		listViewNum = (AutoListView) mTabHost.findViewById(R.id.information_view2);
		listViewNum.setAdapter(adapter);

		listViewNum.setOnRefreshListener(this);
		listViewNum.setOnLoadListener(this);
		listViewNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), InformationDetialsActivity.class)
						.putExtra("url", adapter.getItem(position - 1).getUrl())
						.putExtra("title", adapter.getItem(position - 1).getTitle()));

			}
		});

	}

	/**
	 * The parameter shadows the static field of the same name; it is only passed to the request,
	 * while the reply handler updates the static field.
	 */
	private void getNumNetData(String lastest_value) {
		getNetList(lastest_value, "click_count", listViewNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTabHost = new InformationFragmentTab(getActivity());
		mTabHost.setup();
		// The tab content layout must be inflated into the tab content view before addTab2,
		// because setContent looks up information_view1 and information_view2 by id.
		inflater.inflate(R.layout.fragement_information_tab, mTabHost.getTabContentView(), true);
		mTabHost.getTabWidget().setDividerDrawable(null);

		List<String> tags = new ArrayList<String>();
		tags.add(FRAGMENT_TAG_TIME);
		tags.add(FRAGMENT_TAG_NUM);

		List<Integer> titleResources = new ArrayList<Integer>();
		titleResources.add(R.string.tab_1);
		titleResources.add(R.string.tab_2);

		mTabHost.addTab2(FRAGMENT_TAG_TIME, R.string.tab_1, R.id.information_view1);
		mTabHost.addTab2(FRAGMENT_TAG_NUM, R.string.tab_2, R.id.information_view2);
		// The adapter must exist before initTime and initNum, which attach it to both lists;
		// initTime also starts a fetch.
		adapter = new InformationListAdapter(getActivity());
		initTime();
		initNum();
		return mTabHost;
	}

	private class InformationListAdapter extends ArrayAdapter<InformationItem> {
		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;

		public InformationListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(int position, View convertView) {
			if (convertView == null) {
				// A recycled row carries its holder in its view tag, and the viewHolder field only
				// points at the row being bound now.
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.fragement_information_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Hides the divider on the last row only. With 10 items, positions 0 to 8 show it and
			// position 9 does not.
			viewHolder.line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.information_item_big_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.information_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.information_item_time);
			viewHolder.num = (TextView) convertView.findViewById(R.id.information_item_num);
			viewHolder.line = convertView.findViewById(R.id.information_item_divier_line);
		}

		private void dealView(int position) {

			ImageLoader.getInstance().displayImage(getItem(position).getAcc_url(), viewHolder.imageView);
			viewHolder.time.setText("" + getItem(position).getValid_time());
			viewHolder.num.setText("" + getItem(position).getClick_count());
			viewHolder.title.setText("" + getItem(position).getTitle());
		}

		class ViewHolder {
			TextView title;
			TextView time;
			TextView num;
			ImageView imageView;
			View line;
		}
	}

	private void getNetList(final String lastest, final String sort_field, final AutoListView listView) {
		// Asks for 10 items in descending order of sort_field, starting after the cursor lastest,
		// which is null for the first page.
		InformationListGet informationList = new InformationListGet(userId, "10", lastest, sort_field, "desc");
		// Each request stores its callback in newsCallback, replacing any earlier one.
		HttpRest.httpRequest(informationList, newsCallback = new HttpRest.HttpClientCallback() {

			@Override
			public void callback(HttpParam param) {
				if (param instanceof InformationListGet) {
					AutoListView.isNotNeedLoad = false;
					InformationListGet.Response response = (InformationListGet.Response) param.getResponse();
					// Code 0 is handled as success. Any other code shows the server message and
					// ends both list indicators with an empty result.
					if (response.getCode() == 0) {
						// Drops replies meant for the other tab. Without this, a valid_time reply
						// that arrives after switching to the count tab, or the reverse, would
						// fill the wrong list.
						if ((_sign.equals("d-1") && "valid_time".equals(response.getSort_field()))
								|| (_sign.equals("d-2") && "click_count".equals(response.getSort_field()))) {
							informationItemList = response.getData();
							adapter.setNotifyOnChange(false);
							listView.onRefreshComplete();
							listView.onLoadComplete();

							// A null cursor means a first page or a refresh, so the old rows are
							// removed; with a cursor, the new rows are appended. A later page with
							// null data resets the cursor, so the next load starts over.
							if (lastest_value == null) {
								adapter.clear();
								listView.setResultSize(informationItemList == null ? 0 : informationItemList.size());
							} else if (informationItemList != null) {
								listView.setResultSize(informationItemList.size());
							} else {
								listView.setResultSize(0);
								lastest_value = null;
							}
							// The last item of the page is the cursor for the next page
							if (informationItemList != null && !informationItemList.isEmpty()) {
								// Builds the next cursor from the last item. The time tab uses its
								// valid_time. The count tab uses the padded count followed by the
								// time, so click count 42 with time T gives 00000000042T.
								String count = format.format(informationItemList.get(informationItemList.size() - 1).getClick_count());
								String time = informationItemList.get(informationItemList.size() - 1).getValid_time();
								Log.i("", "-lastest_value---count-" + count + " time-" + time);
								if (_sign.equals("d-1")) {
									lastest_value = time;
								} else if (_sign.equals("d-2")) {
									lastest_value = count + time;
								}
								adapter.addAll(informationItemList);
							}
							// Auto-notify was turned off above, so clear and addAll did not
							// refresh the view; this single call does.
							adapter.notifyDataSetChanged();
						}
					} else {
						Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
						listView.setResultSize(0);
						listView.onRefreshComplete();
						listView.onLoadComplete();
					}
				}

			}
		});

	}
}
