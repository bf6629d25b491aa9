/*
 * Lists a member's shop log entries in a paged AutoListView with pull-to-refresh and load-more.
 * The list type (1 to 4, default 1) and userId come from the Intent. loadData sends a
 * UmShopLogListGet request through HttpRest with the page size and current page, and the result
 * comes back to callback. A non-empty result goes, after a 700 ms pause on a background thread, to
 * handler. The handler either replaces the adapter's items (load type 0) or appends to them (load
 * type 1), then advances pageNum. Tapping a row opens UmUserMoneyDetailActivity with that ShopLog.
 */
package com.welnevia.wabutler.ui.usermanager;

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
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopLogListGet;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表一览
 * 
 */
@SuppressLint("HandlerLeak")
public class UmUserMoneyListActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		HttpRest.HttpClientCallback {

	private OrderListAdapter adapter;

	private NavigationBarView navigationBarView;

	private AutoListView listView;

	public static final String TYPE = "type";

	/**
	 * Overwritten with each successful response's data; the adapter keeps its own copy of the
	 * displayed items.
	 */
	private List<ShopLog> shopLogList = new ArrayList<ShopLog>();

	/**
	 * Selects the title, the type sent with each request and how each row's amount is signed and
	 * coloured.
	 */
	private int type = 0;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_money_list);
		// Defaults to 1 when the caller passes no type.
		type = getIntent().getIntExtra(TYPE, 1);
		userId = getIntent().getStringExtra("userId");
		initView();
	}

	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.um_user_money_list_NavigationBarView);
		listView = (AutoListView) findViewById(R.id.um_user_money_list_listview);
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		if (type == 1) {
			navigationBarView.setTitle("储值卡一览");
		} else if (type == 2) {
			navigationBarView.setTitle("积分一览");
		} else if (type == 3) {
			navigationBarView.setTitle("充值明细");
		} else if (type == 4) {
			navigationBarView.setTitle("消费明细");
		}
		navigationBarView.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// rowNum and pageNum must be set before initData, because loadData reads both.
		rowNum = "10";
		pageNum = "1";
		initData();
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopLogListGet) {
			UmShopLogListGet.Response response = (UmShopLogListGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				shopLogList = response.getData();
				// The load type is read back from the request as it was sent, so a reply is routed
				// as a refresh or an append to match its own request.
				String lt = (String) param.getRequest().getRequestBody()
						.get("loadType");
				if (lt != null) {
					loadType = Integer.parseInt(lt);
				}
				if (shopLogList != null && shopLogList.size() != 0) {
					// Final copies are needed so that the anonymous Runnable can capture the
					// values of this call.
					final List<ShopLog> resultList = shopLogList;
					final int resultType = loadType;
					// The worker thread only waits and posts a Message. handler was created on the
					// main thread, so the list and adapter are updated there.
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
				} else {
					// An empty or null page ends the refresh and reports zero results; pageNum is
					// not advanced.
					listView.setResultSize(0);
					listView.onRefreshComplete();
				}
			} else {
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * position is offset by one, so list position 1 opens adapter item 0. The list type is passed
	 * along with the record.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(UmUserMoneyListActivity.this,
					UmUserMoneyDetailActivity.class);
			intent.putExtra(UmUserMoneyDetailActivity.TYPE, type);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("shopLog",
					(Serializable) adapter.getItem(position - 1));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	/**
	 * rowNum is the page size as a string; pageNum is the next page to request, also as a string.
	 */
	String rowNum, pageNum;

	int loadType;

	/**
	 * The first load is a refresh, so it starts at page 1.
	 */
	private void initData() {
		loadData(0);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * The shop id is looked up from the local database on each call. A refresh (0) resets pageNum
	 * to "1". A load-more (1) uses the current pageNum, which handler advanced after the last
	 * page; after the first refresh, onLoad asks for page "2". Every parameter is sent as a
	 * string.
	 */
	private void loadData(int loadType) {
		String shopId = new DBUtils(this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (loadType == 0) {
			pageNum = "1";
		}
		UmShopLogListGet usllg = new UmShopLogListGet(shopId, userId, type
				+ "", rowNum, pageNum, loadType + "");
		HttpRest.httpRequest(usllg, UmUserMoneyListActivity.this);
	}

	/**
	 * The single viewHolder field is shared: createView sets it for the current row and dealView
	 * then reads it, so the two must run in that order.
	 */
	private class OrderListAdapter extends ArrayAdapter<ShopLog> {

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

		private View createView(int position, View convertView) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.activity_um_user_money_list_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE
					: View.GONE);
			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.um_user_money_list_item_text1);
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.um_user_money_list_item_text2);
			viewHolder.text3 = (TextView) convertView
					.findViewById(R.id.um_user_money_list_item_text3);
			viewHolder.line = convertView
					.findViewById(R.id.um_user_money_list_item_line);
		}

		/**
		 * Signs and colours the amount by list type (0xffff0000 is opaque red, 0xff0000ff opaque
		 * blue). Type 1 shows money: event "3" is red "+" and event "4" blue "-". Type 2 shows
		 * points: events "1", "3" and "4" are red "+" and event "2" blue "-". Type 3 always shows
		 * red "+" money and type 4 always blue "-" money.
		 */
		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {
			viewHolder.text1.setText("操作：" + Utils.formatTel(getItem(position)
					.getOperator()));
			viewHolder.text2.setText("" + getItem(position).getTime());
			if (type == 1) {
				if ("3".equals(getItem(position).getEventType())) {
					viewHolder.text3.setText("+"
							+ getItem(position).getChangeMoney());
					viewHolder.text3.setTextColor(0xffff0000);
				} else if ("4".equals(getItem(position).getEventType())) {
					viewHolder.text3.setText("-"
							+ getItem(position).getChangeMoney());
					viewHolder.text3.setTextColor(0xff0000ff);
				}
			} else if (type == 2) {
				if (("1".equals(getItem(position).getEventType()))
						|| ("3".equals(getItem(position).getEventType()))
						|| ("4".equals(getItem(position).getEventType()))) {
					viewHolder.text3.setText("+"
							+ getItem(position).getChangePoint());
					viewHolder.text3.setTextColor(0xffff0000);
				} else if (("2".equals(getItem(position).getEventType()))) {
					viewHolder.text3.setText("-"
							+ getItem(position).getChangePoint());
					viewHolder.text3.setTextColor(0xff0000ff);
				}
			} else if (type == 3) {
				viewHolder.text3.setText("+" + getItem(position).getChangeMoney());
				viewHolder.text3.setTextColor(0xffff0000);
			} else if (type == 4) {
				viewHolder.text3.setText("-" + getItem(position).getChangeMoney());
				viewHolder.text3.setTextColor(0xff0000ff);
			}
		}

		class ViewHolder {
			TextView text1, text2, text3;
			View line;
		}

	}

	/**
	 * msg.what carries the load type: 0 clears the adapter before adding, and 1 appends.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			List<ShopLog> result = (List<ShopLog>) msg.obj;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				adapter.clear();
				adapter.addAll(result);
				break;
			case 1:
				listView.onLoadComplete();
				adapter.addAll(result);
				break;
			}
			// The page is advanced after every delivered page, so "1" becomes "2" and the next
			// load-more fetches the following page.
			pageNum = (Integer.parseInt(pageNum) + 1) + "";
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}

	};

}
