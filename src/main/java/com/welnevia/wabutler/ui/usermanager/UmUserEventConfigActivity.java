/*
 * Shows the shop's member events with an open or closed label per row, and opens the detail screen
 * for the tapped row. On create and on every resume, the stored user's shop id is looked up and a
 * list request is sent. The callback turns the reply into the eventStatus flags, and initViewData
 * rebuilds the adapter from those flags and the event-name string array, whose positions must line
 * up with them.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopEventListGet;
import com.welnevia.wabutler.common.attr.ShopEvent;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UmUserEventConfigActivity extends Activity implements HttpRest.HttpClientCallback {
	ListView list;
	private NavigationBarView navView;
	// 会员活动开启状态数组
	boolean[] eventStatus = new boolean[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_event_config);

		initView();
		initData();
	}

	@Override
	public void onResume() {
		// Re-fetching here means that, after the detail screen saves and finishes, the labels show
		// the new state. On first launch this runs right after onCreate's call, so two list
		// requests go out.
		initData();
		super.onResume();
	}

	private void initData() {
		// The shop id comes from the database row of the user whose id is kept in shared
		// preferences. If it is empty, no request is sent and the list keeps no adapter.
		String shopId = new DBUtils(UmUserEventConfigActivity.this).queryUser(new UserSharePrefence(UmUserEventConfigActivity.this).getUserId()).getUser_shop_id();

		if (!TextUtils.isEmpty(shopId)) {
			UmShopEventListGet ui = new UmShopEventListGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	// 初始化View数据
	private void initViewData() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Resources res = getResources();
		String[] userEventItems = res.getStringArray(R.array.um_user_event_config_items);

		// Row i reads eventStatus[i], and that array has three entries. The name array can hold at
		// most three items, in the same order as the indices that callback fills.
		for (int i = 0; i < userEventItems.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventName", userEventItems[i]);
			map.put("eventStatus", (eventStatus[i]) ? res
					.getString(R.string.um_user_event_config_text_valid) : res
							.getString(R.string.um_user_event_config_text_invalid));
			listItem.add(map);
		}

		// The keys eventName and eventStatus map, in order, to the name and status text views of
		// each row layout.
		SimpleAdapter adapter = new SimpleAdapter(UmUserEventConfigActivity.this,
				listItem, R.layout.activity_um_user_rank_event_listview,
				new String[] { "eventName", "eventStatus" }, new int[] {
						R.id.um_user_rank_event_base_text,
						R.id.um_user_rank_event_status_text });
		list.setAdapter(adapter);

	}

	private void initView() {
		navView = (NavigationBarView) findViewById(R.id.um_user_event_config_NavigationBarView);
		list = (ListView) findViewById(R.id.um_user_event_config_listview);
		navView.getLeftBtn().setOnClickListener(listener);
		list.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int index, long id) {
			// 跳转到会员活动配置详情
			Intent intent = new Intent(UmUserEventConfigActivity.this, UmUserEventDetailConfigActivity.class);
			// The row position becomes the detail screen's event index, and the detail screen uses
			// it to choose its title and event id. The flag lets it set its open toggle before its
			// own request returns.
			intent.putExtra(UmUserEventDetailConfigActivity.USER_EVENT_INDEX, index);
			intent.putExtra(UmUserEventDetailConfigActivity.USER_EVENT_OPEN_STATUS, eventStatus[index]);
			startActivity(intent);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.nav_left:
					finish();
					break;
				default:
					finish();
					break;
				}
			}
		}
	};

	@Override
	public void callback(HttpParam param) {

		if (param instanceof UmShopEventListGet) {
			UmShopEventListGet.Response response = (UmShopEventListGet.Response) param
					.getResponse();
			// Code 0 marks success. Any other code shows the server message and leaves the list as
			// it was.
			if (response.getCode() == 0) {
				// 会员活动列表数据
				List<ShopEvent> ses = response.getData();
				// Ids "01", "02" and "03" set flags 0, 1 and 2, and other ids are ignored. A flag
				// is true only when the status equals STATUS_OPEN. An event missing from the reply
				// keeps its earlier flag, because the array outlives each refresh.
				for (ShopEvent se : ses) {
					String seEventId = se.getEventId();
					String seStatus = se.getStatus();

					if (TextUtils.equals(seEventId, UmUserEventDetailConfigActivity.USER_EVENT_OPEN_DONATE_ID)) {
						eventStatus[0] = (TextUtils.equals(seStatus, Constant.STATUS_OPEN));
					} else if (TextUtils.equals(seEventId, UmUserEventDetailConfigActivity.USER_EVENT_RECHARGE_DONATE_ID)) {
						eventStatus[1] = (TextUtils.equals(seStatus, Constant.STATUS_OPEN));
					} else if (TextUtils.equals(seEventId, UmUserEventDetailConfigActivity.USER_EVENT_CONSUME_DONATE_ID)) {
						eventStatus[2] = (TextUtils.equals(seStatus, Constant.STATUS_OPEN));
					}
				}

				initViewData();

			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}
}
