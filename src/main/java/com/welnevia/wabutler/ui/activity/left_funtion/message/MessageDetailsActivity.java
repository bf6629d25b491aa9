/*
 * Shows one message passed in through the launching Intent extras and, depending on its type and
 * status, either reports it as read to the server or offers a button to process it. initViews
 * reads the extras, fills the two text views and picks the branch, and setListener wires the
 * navigation bar's right button to a MenuMessageHandle request. Every server answer returns
 * through callback, which tells the three request kinds apart with instanceof, so this one
 * activity is the callback for all of them. The msgId and msgType fields filled in initViews are
 * read again later by the click handler and by callback.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.MenuMessageHandle;
import com.welnevia.wabutler.common.api.MessageListGet;
import com.welnevia.wabutler.common.api.MessageStatusUpdate;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

public class MessageDetailsActivity extends BaseActivity implements
		HttpRest.HttpClientCallback {
	private NavigationBar navigationBarView;
	private TextView content;
	private TextView time;
	private UserSharePrefence sharePrefence;
	// 消息数据信息
	private String msgId;
	private String msgContent;
	private String msgTime;
	/**
	 * Compared as a string code: "3" counts as already read for types "1" and "2", while "1" marks
	 * types "3" to "6" as still waiting to be processed; like the other message fields it stays
	 * null when the Intent lacks the key.
	 */
	private String msgStatus;
	// 消息类型
	private String msgType;

	/**
	 * Callback recognises the answer to this request by its class, not by this reference.
	 */
	private MessageStatusUpdate messageStatusUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		// initViews must run before setListener, since the listener is attached to the navigation
		// bar found there.
		initViews();
		setListener();
	}

	private void initViews() {
		navigationBarView = (NavigationBar) findViewById(R.id.message_details_NavigationBarView);
		content = (TextView) findViewById(R.id.message_details_content);
		time = (TextView) findViewById(R.id.message_details_time);

		sharePrefence = new UserSharePrefence(this);

		Intent intent = getIntent();
		if (null != intent) {
			msgId = intent.getStringExtra("msg_id");

			msgTime = intent.getStringExtra("msg_time");
			msgContent = intent.getStringExtra("msg_content");
			msgStatus = intent.getStringExtra("msg_read");
			msgType = intent.getStringExtra("msg_type");

			content.setText(msgContent);
			time.setText(msgTime);

			// Both type and status must be non-empty; with either missing no request is sent and
			// the button keeps the visibility the layout gives it.
			if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(msgStatus)) {
				// Types "1" and "2" only need a read mark; no handling button is offered for them.
				if (msgType.equals("1") || msgType.equals("2")) {
					// 如果消息未读，把该消息修改为已读
					if (!msgStatus.equals("3")) {
						messageStatusUpdate = new MessageStatusUpdate(msgId);
						// The answer arrives in callback, which shows the server's message only
						// when the code is non-zero; success is silent.
						HttpRest.httpRequest(messageStatusUpdate, this);
					}

				} else if ((msgType.equals("3") || msgType.equals("4")
						|| msgType.equals("5") || msgType.equals("6"))
						&& msgStatus.equals("1")) {
					// 显示按钮
					navigationBarView.getRightBtn().setVisibility(View.VISIBLE);
					// Only a status "1" message of types "3" to "6" gets the visible button; any
					// other status leaves its visibility untouched.
					navigationBarView.getRightBtn().setText("处理");
				}
			}
		}
	}

	private void setListener() {
		navigationBarView.getRightBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty or null msgId shows a toast instead of sending a request.
						if (!TextUtils.isEmpty(msgId)) {
							HttpRest.httpRequest(new MenuMessageHandle(msgId),
									MessageDetailsActivity.this);
						} else {
							Utils.ShowToast(MessageDetailsActivity.this,
									"消息为空", Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void callback(HttpParam param) {
		// Dispatches on the concrete request class, since each request started here reports back
		// through this single method.
		if (param instanceof MessageStatusUpdate) {
			MessageStatusUpdate.Response updateResponse = (MessageStatusUpdate.Response) param
					.getResponse();
			if (updateResponse.getCode() != 0) {
				Utils.ShowToast(MessageDetailsActivity.this,
						updateResponse.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof MenuMessageHandle) {
			MenuMessageHandle.Response msgResponse = (MenuMessageHandle.Response) param
					.getResponse();
			if (msgResponse.getCode() == 0) {
				// 移除远程消息处理按钮
				navigationBarView.getRightBtn().setVisibility(View.GONE);
				Utils.ShowToast(MessageDetailsActivity.this, "已处理",
						Toast.LENGTH_SHORT);

				// 重新查询未处理的远程消息
				HttpRest.httpRequest(new MessageListGet("", "3,4,5,6", "1",
						sharePrefence.getAccountId()), this);

				// The list request above asks for types "3,4,5,6" in status "1" for the stored
				// account, and its answer decides below whether the background service keeps
				// running. Types "3", "5" and "6" then open the web menu screen; type "4" stays on
				// this screen with the button hidden.
				if (msgType.equals("3")) {
					// Any previous menu screen is finished and its static instance cleared first,
					// so only the one started here remains.
					if (MenuManageActivity.instance != null) {
						MenuManageActivity.instance.finish();
						MenuManageActivity.instance = null;
					}
					Intent acceptMessageIntent = new Intent(
							MessageDetailsActivity.this,
							MenuManageActivity.class);
					// For example tableId 12 and orderId 34 give the table URL followed by
					// ?tableId=12&orderId=34.
					acceptMessageIntent.putExtra("url",
							WelneviaUrlHelper.getDigitalMsgTableUrl()
									+ "?tableId="
									+ msgResponse.getObj().getTableId()
									+ "&orderId="
									+ msgResponse.getObj().getOrderId());
					startActivity(acceptMessageIntent);

					// 退出消息中心
					if (MessageCenterActivity.instance != null) {
						// The message center and this screen are both closed so neither is left
						// under the new menu screen.
						MessageCenterActivity.instance.finish();
						MessageCenterActivity.instance = null;
					}
					finish();
				} else if (msgType.equals("5")) {
					if (MenuManageActivity.instance != null) {
						MenuManageActivity.instance.finish();
						MenuManageActivity.instance = null;
					}
					Intent acceptMessageIntent = new Intent(
							MessageDetailsActivity.this,
							MenuManageActivity.class);
					// Type "5" sends type=20 with the order number, e.g. ?type=20&orderNo=A100;
					// the type "6" branch below differs only by type=21.
					acceptMessageIntent.putExtra("url",
							WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl()
									+ "?type=20&orderNo="
									+ msgResponse.getObj().getOrderNo());
					startActivity(acceptMessageIntent);

					// 退出消息中心
					if (MessageCenterActivity.instance != null) {
						MessageCenterActivity.instance.finish();
						MessageCenterActivity.instance = null;
					}
					finish();
				} else if (msgType.equals("6")) {
					if (MenuManageActivity.instance != null) {
						MenuManageActivity.instance.finish();
						MenuManageActivity.instance = null;
					}
					Intent acceptMessageIntent = new Intent(
							MessageDetailsActivity.this,
							MenuManageActivity.class);
					acceptMessageIntent.putExtra("url",
							WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl()
									+ "?type=21&orderNo="
									+ msgResponse.getObj().getOrderNo());
					startActivity(acceptMessageIntent);

					// 退出消息中心
					if (MessageCenterActivity.instance != null) {
						MessageCenterActivity.instance.finish();
						MessageCenterActivity.instance = null;
					}
					finish();
				}

			} else {
				Utils.ShowToast(MessageDetailsActivity.this,
						msgResponse.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if(param instanceof MessageListGet) {
			MessageListGet.Response msgResponse = (MessageListGet.Response) param
					.getResponse();
			if (msgResponse.getCode() == 0) {
				// Only a non-null, empty list counts as no pending messages; a null list or a
				// non-zero code leaves the flag and the service unchanged.
				if(msgResponse.getData()!=null && msgResponse.getData().size()==0) {
					// 修改数字菜单远程消息通知开关为关闭，能停则停
					sharePrefence.setDigitalServiceHasMsg(false);
					// The preference flag is cleared first, and the service is stopped only if it
					// is running.
					if (Utils.isDigitalServiceWork(MessageDetailsActivity.this)) {
						Intent intent = new Intent(this, DigitalMenuService.class);
						stopService(intent);
					}
				}
			}
		}
	}

}
