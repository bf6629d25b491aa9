/*
 * Shows the shop's user notices in a pull-to-refresh, paged list, and opens a detail screen per
 * row or an edit screen for a new notice. loadData sends UmShopUserNoticeGet with the page size,
 * the page number and a loadType of 0 for refresh or 1 for the next page. callback reads that
 * loadType back from the request body. A background thread then waits about 700 ms and hands the
 * page to handler on the main thread. handler replaces or appends adapter rows and advances
 * pageNum, so after each delivery pageNum names the next page to request.
 */
package com.welnevia.wabutler.activity.mainmenu.messagenotice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserNoticeGet;
import com.welnevia.wabutler.common.attr.ShopUserNotice;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.List;

public class UmUserNoticeActivity extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, HttpRest.HttpClientCallback {
	private NavigationBarView noticeNavi;
	private AutoListView listView;
	private OrderListAdapter adapter;
	private LinearLayout addNewNotice;
	private ImageView imageNoticeText, imageNoticeArraw;
	private View line;
	private LinearLayout layoutWhole;
	/**
	 * Page size, fixed at 10 in findView.
	 */
	private int rowNum; // 每页的数量
	/**
	 * Next page to request. Each refresh resets it to 1, and handler increments it after each
	 * delivered page.
	 */
	private int pageNum; // 当前页
	List<ShopUserNotice> noticeInfoList;
	/**
	 * callback overwrites it with the value echoed in the request, so it tracks the last response
	 * rather than the last request.
	 */
	int loadType = 0; // 记录是下拉刷新loadType=0,还是分页loadType=1

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(UmUserNoticeActivity.this,
					UmUserNoticeDetailActivity.class);
			// The adapter is read at position - 1, so list position 1 maps to the first notice.
			ShopUserNotice info = (ShopUserNotice) adapter
					.getItem(position - 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("noticeInfo", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.um_user_notice_add:
				Intent intent0 = new Intent(UmUserNoticeActivity.this,
						UmUserNoticeEditActivity.class);
				// Request code 2000 is the value onActivityResult checks before reloading.
				startActivityForResult(intent0, 2000);
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Unchecked cast; callback only posts non-null lists here.
			List<ShopUserNotice> result = (List<ShopUserNotice>) msg.obj;
			switch (msg.what) {
			// Refresh clears the old rows before adding, so the list then holds only page 1.
			case 0:
				listView.onRefreshComplete();
				adapter.clear();
				adapter.addAll(result);
				break;
			// Paging appends to the rows already shown.
			case 1:
				listView.onLoadComplete();
				adapter.addAll(result);
				break;
			default:
				break;
			}
			// Runs for every message. For example, a refresh sets pageNum to 1 and its delivery
			// makes it 2; the next onLoad asks for page 2 and its delivery leaves 3.
			pageNum++;
			// Given the size of this page alone, not the adapter total.
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_notice);
		findView();
		initData();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void findView() {
		layoutWhole = (LinearLayout) findViewById(R.id.um_user_notice_whole_layout);
		noticeNavi = (NavigationBarView) findViewById(R.id.um_user_notice_Navi);
		listView = (AutoListView) findViewById(R.id.um_user_notice_listview);
		addNewNotice = (LinearLayout) findViewById(R.id.um_user_notice_add);
		imageNoticeText = (ImageView) findViewById(R.id.um_user_notice_image_text);
		imageNoticeArraw = (ImageView) findViewById(R.id.um_user_notice_image_arraw);
		line = (View) findViewById(R.id.um_user_notice_line_view);
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		noticeNavi.getLeftBtn().setOnClickListener(listener);
		noticeNavi.getEditBtn().setVisibility(View.INVISIBLE);
		addNewNotice.setOnClickListener(listener);
		rowNum = 10;
		// Must be set before initData issues the first loadData.
		pageNum = 1;
	}

	// 新增通知页返回RESULT_OK时重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			initData();
		}
	}

	private void initData() {
		loadData(0);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopUserNoticeGet) {
			UmShopUserNoticeGet.Response response = (UmShopUserNoticeGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				noticeInfoList = response.getData();
				// loadType is read back from the request body as a string, not taken from the
				// field, so each response is applied according to its own request.
				String lt = (String) param.getRequest().getRequestBody()
						.get("loadType");
				if (lt != null) {
					loadType = Integer.parseInt(lt);
				}
				// With no data the list gets a result size of 0 and its refresh is completed, and
				// pageNum is not advanced.
				if (noticeInfoList == null) {
					listView.setResultSize(0);
					listView.onRefreshComplete();
				} else {
					// The result is delivered about 700 ms later on the handler thread; the list and
					// load type are copied first, so another response arriving meanwhile cannot
					// change it.
					final List<ShopUserNotice> resultList = noticeInfoList;
					final int resultType = loadType;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.what = resultType;
							msg.obj = resultList;
							handler.sendMessage(msg);
						}
					}).start();
				}

				// Runs before handler applies the delayed result, so adapter.getCount() here still
				// reflects the rows from before this response.
				setWidgetVisibility(noticeInfoList);
			} else {
				// On a non-zero code only a toast is shown; the list's refresh or load is not
				// completed here.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}

		}
	}

	private void setWidgetVisibility(List<ShopUserNotice> noticeInfoList) {
		// The empty-state prompt appears only when both this response and the adapter are empty.
		// For example, an empty next page with rows already shown keeps the normal layout.
		boolean promptVisible = (noticeInfoList == null || noticeInfoList
				.size() == 0)
				&& (adapter == null || adapter.getCount() == 0);
		if (promptVisible) {
			layoutWhole.setBackgroundResource(R.drawable.bg_black);
			addNewNotice.setBackgroundResource(0);
			line.setVisibility(View.GONE);
			imageNoticeText.setVisibility(View.VISIBLE);
			imageNoticeArraw.setVisibility(View.VISIBLE);
		} else {
			layoutWhole.setBackgroundResource(R.color.white);
			addNewNotice.setBackgroundResource(R.drawable.new_coupon_border);
			line.setVisibility(View.VISIBLE);
			imageNoticeText.setVisibility(View.GONE);
			imageNoticeArraw.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	private void loadData(int loadType) {
		String shopId = new UserSharePrefence(this).getShopId();
		if (loadType == 0) {
			// Refresh restarts at page 1, while paging keeps the current pageNum.
			pageNum = 1;
		}

		// Page size, page and loadType are all sent as strings, and callback reads loadType back
		// from this request.
		UmShopUserNoticeGet ui = new UmShopUserNoticeGet(shopId, rowNum + "",
				pageNum + "", loadType + "");
		HttpRest.httpRequest(ui, this);
	}

	private class OrderListAdapter extends ArrayAdapter<ShopUserNotice> {

		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;

		public OrderListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(final int position, View convertView) {
			// Reuses a row only if it carries a ViewHolder tag; otherwise it inflates and tags a
			// new one.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.activity_um_user_notice_list_item, null);
				findListItemView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE
					: View.GONE);

			// dealView writes into the shared viewHolder field, so it must run after that field
			// has been set for this row.
			dealView(position);
			return convertView;
		}

		private void findListItemView(View convertView) {
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.um_user_notice_list_item_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.um_user_notice_list_item_time);
			viewHolder.tels = (TextView) convertView
					.findViewById(R.id.um_user_notice_list_item_tels);
			viewHolder.line = (View) convertView
					.findViewById(R.id.um_user_notice_list_item_line);
		}

		@SuppressLint("NewApi")
		private void dealView(final int position) {
			ShopUserNotice info = (ShopUserNotice) getItem(position);
			// Counts is compared as a string. "1" shows only the formatted first 11 characters of
			// tels; any other value adds the "等N人" suffix with that count.
			if ("1".equals(info.getCounts())) {
				viewHolder.tels.setText(Utils.formatTel(info.getTels()
						.substring(0, 11)));
			} else {
				viewHolder.tels.setText((Utils.formatTel(info.getTels()
						.substring(0, 11)))
						+ "等" + info.getCounts() + "人");
			}
			// Content longer than 10 chars is cut to 10 plus "...". For example, 25 chars show as
			// the first 10 followed by "...".
			if (info.getContent().length() > 10) {
				viewHolder.content.setText(info.getContent().substring(0, 10)
						+ "...");
			} else {
				viewHolder.content.setText(info.getContent());
			}
			// Time keeps at most its first 19 characters; for example, a 21-char value loses its
			// last 2.
			if (info.getTime().length() > 19) {
				viewHolder.time.setText(info.getTime().substring(0, 19));
			} else {
				viewHolder.time.setText(info.getTime());
			}
		}

		/**
		 * Holds one row's views and is stored as that row's tag.
		 */
		private class ViewHolder {
			TextView content, time, tels;
			View line;
		}
	}
}
