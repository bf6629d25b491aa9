/*
 * Shows messages for the account id stored in UserSharePrefence in a refreshable list. Two
 * drop-down spinners filter the list by message type and by read status. Each load, whether from
 * onResume, a refresh or a spinner choice, sends a MessageListGet with the current posType and
 * posStatus. callback then fills the adapter or shows the empty layout. Tapping a row opens
 * MessageDetailsActivity with that message's fields as extras, and the static instance field holds
 * the most recently created activity.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.leftmenuadapter.MessageCenterAdater;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MessageListGet;
import com.welnevia.wabutler.common.attr.ShopMessage;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements AutoListView.OnRefreshListener,HttpRest.HttpClientCallback{

	public static MessageCenterActivity instance;

	private LinearLayout msgTypeLayout,msgStatusLayout,empty_layout;
	private TextView msgTypeTV, msgStatusTV;
	private ImageView typeIcon, statusIcon;

	private AutoListView listView;
    private MessageCenterAdater msgAdapter;
	private UserSharePrefence sharePrefence;
	private List<ShopMessage> messageInfoList;
	private SpinnerWindow swindow;
	/**
	 * Type filter sent to the server: "1,2" for all, otherwise the chosen row's index as text;
	 * posStatus uses "" for all.
	 */
	private String posType = "1,2";
	private String posStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		setListener();
	}

	private void initView() {
		instance = this;
		empty_layout = (LinearLayout)findViewById(R.id.empty_layout);
		listView = (AutoListView) findViewById(R.id.message_list_listview);

		msgTypeLayout = (LinearLayout)findViewById(R.id.select_msgtype_layout);
		msgStatusLayout = (LinearLayout)findViewById(R.id.select_readtype_layout);

		msgTypeTV = (TextView)findViewById(R.id.select_msgtype_tv);
		msgStatusTV = (TextView)findViewById(R.id.select_readtype_tv);

		typeIcon = (ImageView)findViewById(R.id.select_msgtype_icon);
		statusIcon = (ImageView)findViewById(R.id.select_readtype_icon);

		msgAdapter = new MessageCenterAdater(this);
		listView.setAdapter(msgAdapter);
		sharePrefence = new UserSharePrefence(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A fetch runs on every resume, so the list reloads when returning from the details
		// screen; with no account id no request is sent and only the refresh is marked complete.
		if(sharePrefence.getAccountId()!=null){
			HttpRest.httpRequest(new MessageListGet("",posType,posStatus,sharePrefence.getAccountId()), this);
		}else{
			listView.onRefreshComplete();
		}
	}


	private void setListener() {
		listView.setOnRefreshListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				Intent intent = new Intent(MessageCenterActivity.this, MessageDetailsActivity.class);
				// position is reduced by one before indexing, so the row at position 1 opens
				// messageInfoList.get(0).
				intent.putExtra("msg_time", messageInfoList.get(position - 1).getAddTime());
				intent.putExtra("msg_read", messageInfoList.get(position - 1).getRead());
				intent.putExtra("msg_id", messageInfoList.get(position - 1).getMsgId());
				intent.putExtra("msg_content", messageInfoList.get(position - 1).getContent());
				intent.putExtra("msg_type", messageInfoList.get(position - 1).getMsgType());
				startActivity(intent);
			}
		});

		msgTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header arrow switches to the up icon while the spinner is open; setDismiss
				// turns both arrows back to down.
				typeIcon.setBackgroundResource(R.drawable.up_create_web);
				showPopWindow(msgTypeLayout, 1);
			}
		});

		msgStatusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusIcon.setBackgroundResource(R.drawable.up_create_web);
				showPopWindow(msgStatusLayout, 2);
			}
		});
	}

	@Override
	public void onRefresh() {
		if(sharePrefence.getAccountId()!=null){
			HttpRest.httpRequest(new MessageListGet("",posType,posStatus,sharePrefence.getAccountId()), this);
		}else{
			listView.onRefreshComplete();
		}
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof MessageListGet)
		{
			MessageListGet.Response res = (MessageListGet.Response) param.getResponse();
			listView.onRefreshComplete();
			if(res.getCode()==0)
			{
				// An empty list swaps in the empty layout without touching the adapter; a
				// non-empty one replaces the adapter contents with clear then addAll.
				messageInfoList = res.getData();
				if(messageInfoList.size() == 0){
					empty_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					empty_layout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					msgAdapter.clear();
					msgAdapter.addAll(messageInfoList);
					msgAdapter.notifyDataSetChanged();
				}
			}else{
				// On a nonzero code, messageInfoList and the adapter keep their previous contents
				// and the server message is toasted.
				Utils.ShowToast(this, res.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	private void showPopWindow(LinearLayout linearLayout, final int type){

		final List<String> list = new ArrayList<String>();
		if (type == 1){
			list.add("全部");
			list.add("系统消息");
			list.add("活动消息");

		} else if (type ==2){
			list.add("全部");
			list.add("未读（未处理）");
			list.add("已阅");
			list.add("已读（已处理）");
		}

		// Popup height is the row count times the width_130 dimension, so the type spinner gets
		// three rows' height and the status spinner four.
		int itemHeight = (int) (list.size() * getResources().getDimension(R.dimen.width_130));
		// A spinner that is still open is closed before a new one replaces swindow.
		if (swindow != null && swindow.isOpen())
			swindow.closePopupWindow();

		swindow = new SpinnerWindow(this, list, linearLayout, 0, 0, linearLayout.getWidth(),itemHeight);
		swindow.init();

		swindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
			@Override
			public void setDate(int position) {

				// Index mapping: type row 0 sends "1,2" and rows 1 and 2 send "1" and "2"; status
				// row 0 sends "" and rows 1 to 3 send "1" to "3".
				if (type ==1){
					if (position == 0){
						posType = "1,2";
					} else {
						posType = position+"";
					}
					msgTypeTV.setText(list.get(position));
				} else if (type == 2){
					if (position == 0){
						posStatus = "";
					} else {
						posStatus = position+"";
					}
					msgStatusTV.setText(list.get(position));
				}
				// A new request is sent after every pick using both filters, so changing one
				// filter keeps the other's last value.
				HttpRest.httpRequest(new MessageListGet("",posType,posStatus,sharePrefence.getAccountId()), MessageCenterActivity.this);
			}

			@Override
			public void setDismiss() {
				typeIcon.setBackgroundResource(R.drawable.down_create_web);
				statusIcon.setBackgroundResource(R.drawable.down_create_web);
			}

		});

		swindow.openPopupWindow();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing an open spinner here keeps its popup from outliving the activity.
		if (swindow != null && swindow.isOpen())
			swindow.closePopupWindow();
	}
}
