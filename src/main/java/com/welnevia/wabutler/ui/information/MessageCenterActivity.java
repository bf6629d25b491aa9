/*
 * Lists the stored user's messages, read from the local database in one query when the screen is
 * created, and opens MessageDetailsActivity for a tapped row. All rows are loaded up front, so
 * onRefresh and onLoad have nothing to fetch and only end the list's refresh and load indicators.
 * The list built in initView is both the adapter's contents and the source of the clicked message
 * id, so the two must hold the same items in the same order.
 */
package com.welnevia.wabutler.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.MessageItem;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private NavigationBarView navigationBarView; // 导航条
	private AutoListView listView; // 列表
	private DBUtils dbUtils; // 数据库
	private List<MessageItem> messageInfoList = new ArrayList<MessageItem>();
	private OrderListAdapter adapter;// 适配器
	private UserSharePrefence sharePrefence;// 存储用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
	}

	private void initView() {
		dbUtils = new DBUtils(this);
		sharePrefence = new UserSharePrefence(this);
		// Read only once here, so messages saved later appear only when the activity is created
		// again.
		messageInfoList = dbUtils.queryMessageList(sharePrefence.getUserId());

		navigationBarView = (NavigationBarView) findViewById(R.id.message_list_NavigationBarView);
		listView = (AutoListView) findViewById(R.id.message_list_listview);

		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// With auto-notify off, clear and addAll do not update the view, and the single
		// notifyDataSetChanged below redraws once.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(messageInfoList);
		listView.setResultSize(messageInfoList.size());
		// Both indicators are ended right after filling, because no fetch is pending.
		listView.onRefreshComplete();
		listView.onLoadComplete();
		adapter.notifyDataSetChanged();

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessageCenterActivity.this, MessageDetailsActivity.class);
				// The details screen queries the database itself with this user id and message id,
				// so only the ids are passed.
				intent.putExtra("userId", sharePrefence.getUserId());
				// Looks up messageInfoList rather than the adapter, at one below the clicked
				// position.
				intent.putExtra("msgId", messageInfoList.get(position - 1).getMessage_id());
				startActivity(intent);

			}
		});
	}

	@Override
	public void onRefresh() {
		listView.onRefreshComplete();
		listView.onLoadComplete();
	}

	@Override
	public void onLoad() {
		listView.onRefreshComplete();
		listView.onLoadComplete();
	}

	// 适配器
	private class OrderListAdapter extends ArrayAdapter<MessageItem> {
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
				convertView = layoutInflater.inflate(R.layout.activity_message_list_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getView is only called for positions below getCount(), so the divider shows on every
			// row, including the last.
			viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE : View.GONE);

			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.title = (TextView) convertView.findViewById(R.id.message_listitem_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.message_listitem_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.message_listitem_content);
			viewHolder.line = convertView.findViewById(R.id.message_listitem_line);
		}

		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {
			viewHolder.title.setText("" + getItem(position).getMessage_title());
			viewHolder.time.setText("" + getItem(position).getMessage_time());
			viewHolder.content.setText("" + getItem(position).getMessage_content());
		}

		class ViewHolder {
			TextView title;
			TextView time;
			TextView content;
			View line;
		}
	}
}
