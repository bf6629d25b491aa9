/*
 * Shows one stored message's content and time, read from the local database by the userId and
 * msgId extras sent by MessageCenterActivity; the bar's left button closes the screen.
 */
package com.welnevia.wabutler.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.MessageItem;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class MessageDetailsActivity extends Activity {
	private NavigationBarView navigationBarView; // 顶部导航条
	private TextView content;// 内容
	private TextView time;// 时间
	private DBUtils dbUtils; // 数据库
	private String userId; // 用户id
	private String msgId; // 消息id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);

		dbUtils = new DBUtils(this);
		navigationBarView = (NavigationBarView) findViewById(R.id.message_details_NavigationBarView);
		content = (TextView) findViewById(R.id.message_details_content);
		time = (TextView) findViewById(R.id.message_details_time);

		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userId");
			msgId = intent.getStringExtra("msgId");
		}

		// Without an intent both ids stay null and are still passed to the query.
		MessageItem msItem = dbUtils.queryMessage(userId, msgId);

		// When no message is found, both text views keep the text set in the layout.
		if (msItem != null) {
			content.setText(msItem.getMessage_content());
			time.setText(msItem.getMessage_time());
		}

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
