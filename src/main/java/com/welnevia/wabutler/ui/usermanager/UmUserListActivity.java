/*
 * Lists the shop's members ten per page in an AutoListView with pull-to-refresh and load-more, and
 * opens a member's profile on tap. loadData sends UmShopUserListGet with load type 0 (refresh,
 * page reset to 1) or 1 (next page). The type travels in the request body so callback can read it
 * back. After a 700 ms pause on a worker thread, a non-empty page goes to the handler, which
 * replaces or appends the adapter rows and advances pageNum. pageNum is shared between loadData
 * and the handler and moves forward only when a page is delivered.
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
import com.welnevia.wabutler.common.api.UmShopUserListGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户信息
 */
@SuppressLint("HandlerLeak")
public class UmUserListActivity extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, HttpRest.HttpClientCallback {

	private AutoListView listView;
	private OrderListAdapter adapter;
	private List<ShopUser> shopUserList = new ArrayList<ShopUser>();

	private NavigationBarView navigationBarView;

	String shopId;
	/**
	 * Page to request next, kept as a string because the request takes strings.
	 */
	String pageNum;
	String rowNum;
	/**
	 * Load type of the latest successful reply; it keeps its old value if the request body has no
	 * loadType.
	 */
	int loadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_list);

		initView();
	}

	/*
	 * 初始化 
	 */
	private void initView() {
		// 获取会员信息 
		shopId = new DBUtils(UmUserListActivity.this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();

		// 监听设置 
		navigationBarView = (NavigationBarView) findViewById(R.id.um_user_list_NavigationBarView);
		listView = (AutoListView) findViewById(R.id.um_user_list_listview);

		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置页面条数 
		rowNum = "10";
		pageNum = "1";

		initData();
	}

	// 回调 
	@Override
	public void callback(HttpParam param) {
		// 商家用户列表获取请求 
		if (param instanceof UmShopUserListGet) {
			UmShopUserListGet.Response response = (UmShopUserListGet.Response) param.getResponse();

			if (response.getCode() == 0) {
				shopUserList = response.getData();

				// The request body is read back here to tell a refresh reply from a load-more
				// reply.
				String loadTypeText = (String) param.getRequest().getRequestBody().get("loadType");
				if (loadTypeText != null) {
					loadType = Integer.parseInt(loadTypeText);
				}

				// An empty page reports a result size of 0 and ends the refresh state; pageNum
				// does not advance.
				if (shopUserList == null || shopUserList.size() == 0) {
					listView.setResultSize(0);
					listView.onRefreshComplete();
				} else {
					final List<ShopUser> resultList = shopUserList;
					final int resultType = loadType;
					// The worker thread waits 700 ms and then posts to handler, so the list is
					// updated on the thread that created the handler; the locals are copied into
					// finals for the anonymous class.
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
			} else {
				// 提示错误信息 
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 查询数据 
	 */
	private void initData() {
		loadData(0);
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * 加载监听 
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * 加载数据 
	 * 
	 * @param loadType 0为刷新，1为加载更多
	 */
	private void loadData(int loadType) {
		// 获取会员信息 
		String shopId = new DBUtils(UmUserListActivity.this).queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();

		// A refresh restarts from page 1; load more reuses pageNum, which the handler advanced
		// after the previous page.
		if (loadType == 0) {
			pageNum = "1";
		}

		UmShopUserListGet request = new UmShopUserListGet(shopId, rowNum,
				pageNum, String.valueOf(loadType));
		HttpRest.httpRequest(request, this);
	}

	/**
	 * 更新页面 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<ShopUser> result = (List<ShopUser>) msg.obj;
			// what carries the load type: 0 clears the rows before adding the page, and 1 appends
			// it.
			switch (msg.what) {
			case 0: {
				listView.onRefreshComplete();
				adapter.clear();
				adapter.addAll(result);
			}
				break;
			case 1: {
				listView.onLoadComplete();
				adapter.addAll(result);
			}
				break;
			}
			// Advances after each delivered page: the first refresh leaves "2", a load more then
			// requests page 2 and leaves "3", and a later refresh resets it to "1".
			pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);

			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Array adapter over ShopUser rows that reuses each row view through a ViewHolder stored in
	 * the view's tag.
	 */
	private class OrderListAdapter extends ArrayAdapter<ShopUser> {
		private LayoutInflater layoutInflater;
		/**
		 * Holder for the row being bound; createView sets it before findView and dealView read it.
		 */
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
						R.layout.activity_um_user_list_item, null);
				findView(convertView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.line
					.setVisibility(position < getCount() ? View.VISIBLE
							: View.GONE);

			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.um_user_list_item_text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.um_user_list_item_text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.um_user_list_item_text3);
			viewHolder.line = convertView.findViewById(R.id.um_user_list_item_line);
		}

		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {
			// Each row shows the formatted phone number, the member id and the rank name.
			viewHolder.text1.setText("Tel:" + Utils.formatTel(getItem(position).getTel()));
			viewHolder.text2.setText("No." + getItem(position).getUserId());
			viewHolder.text3.setText("" + getItem(position).getRankName());
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			View line;
		}

	}

	// 响应点击事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(UmUserListActivity.this,
					UmUserIndexActivity.class);

			// 列表头部占一行，需减一
			ShopUser item = adapter.getItem(position - 1);
			// Only the member id is passed; UmUserIndexActivity fetches the rest from the server
			// itself.
			intent.putExtra("userId", item.getUserId());

			startActivity(intent);
		}
	};
}
