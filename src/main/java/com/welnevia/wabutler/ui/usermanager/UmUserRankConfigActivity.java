/*
 * Lists the shop's member ranks with their open or closed state, and opens
 * UmUserRankDetailConfigActivity for the tapped rank. initData looks up the shop id and requests
 * the rank list, both in onCreate and on every onResume. callback records whether ranks "02" and
 * "03" are open in userOpenStatus and then rebuilds the list from a string array resource. The
 * first row always shows the default-open text, and each later row i reads userOpenStatus[i - 1].
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserRankListGet;
import com.welnevia.wabutler.common.attr.ShopUserRank;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UmUserRankConfigActivity extends Activity  implements HttpRest.HttpClientCallback{

    private static final int USER_RANK_JUNIOR = 0;
    private static final int USER_RANK_MIDDLE = 1;
    private static final int USER_RANK_SENIOR = 2;

    private NavigationBarView navView;
    ListView list;
	/**
	 * Set in callback from ranks "02" and "03"; an entry stays false (shown as closed) if its rank
	 * is absent from the response.
	 */
	boolean [] userOpenStatus = new boolean[2];//0:中级,1:高级

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_user_rank_config);
        initViews();
		initData();
    }

	@Override
	public void onResume() {
		// Reloading on every resume refreshes the statuses when the user comes back from the
		// detail screen.
		initData();
		super.onResume();
	}

    private void initViews() {
        navView = (NavigationBarView) findViewById(R.id.um_user_rank_config_NavigationBarView);
	    list = (ListView) findViewById(R.id.um_user_rank_config_listview);
		navView.getLeftBtn().setOnClickListener(listener);
	    list.setOnItemClickListener(itemClickListener);
    }

	private void initData() {
		String shopId = new DBUtils(this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();
		// With an empty shop id no request is sent and the list is never filled.
		if (!TextUtils.isEmpty(shopId)) {
			UmShopUserRankListGet ui = new UmShopUserRankListGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	/**
	 * Builds one row per entry of um_user_rank_config_items. Row i from 1 onward reads
	 * userOpenStatus[i - 1], so i = 2 shows the "03" rank's state. The array resource must
	 * therefore hold at most three entries.
	 */
	private void initListViewData() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		String[] userRankItems = getResources().getStringArray(R.array.um_user_rank_config_items);
		for(int i = 0;i < userRankItems.length;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rankName", userRankItems[i]);
			if (i == 0){
				map.put("openStatus", getResources().getString(R.string.um_user_rank_config_text_default_open));
			}else {
				map.put("openStatus", userOpenStatus[i - 1] ?
						getResources().getString(R.string.um_user_rank_config_text_open) : getResources().getString(R.string.um_user_rank_config_text_close));
			}
			listItem.add(map);
		}
		// The keys "rankName" and "openStatus" map, in order, to the two text views of each row.
		SimpleAdapter adapter = new SimpleAdapter(this,listItem,R.layout.activity_um_user_rank_event_listview,
				new String[] {"rankName","openStatus"},new int[] {R.id.um_user_rank_event_base_text,R.id.um_user_rank_event_status_text});
		list.setAdapter(adapter);
	}

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(UmUserRankConfigActivity.this,
					UmUserRankDetailConfigActivity.class);
			intent.putExtra("userRankIndex", position);
			// the junior rank (position 0) has no open status to pass
			if (position != 0) {
				// Rows 1 and 2 pass the middle and senior rank states respectively.
				intent.putExtra("userOpenStatus", userOpenStatus[position - 1]);
			}
			startActivity(intent);
		}
	};

	/**
	 * Only the first back-key event finishes the screen; repeats from a held key fall through to
	 * the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

	private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that Utils.isFastDoubleClick flags are ignored; any other click finishes the
            // screen, whatever the view id.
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

		if (param instanceof UmShopUserRankListGet) {
			UmShopUserRankListGet.Response response = (UmShopUserRankListGet.Response) param.getResponse();
			if (response.getCode() == 0) {
				List<ShopUserRank> surs = response.getData();
				for(ShopUserRank sur:surs){
					if(TextUtils.equals(sur.getRankId(), "02")){
						userOpenStatus[0] = TextUtils.equals(sur.getStatus(),Constant.STATUS_OPEN);
					}
					if(TextUtils.equals(sur.getRankId(), "03")){
						userOpenStatus[1] = TextUtils.equals(sur.getStatus(),Constant.STATUS_OPEN);
					}
				}
				// The list is rebuilt only after a successful response. On an error code a toast
				// shows the message and the previous list stays.
				initListViewData();
			} else {
				Utils.ShowToast(UmUserRankConfigActivity.this, response.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}


}
