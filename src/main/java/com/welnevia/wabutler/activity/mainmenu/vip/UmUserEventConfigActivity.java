/*
 * Lists three member events with their on or off status and opens the detail screen for the tapped
 * one. onResume fetches the shop's events each time the screen resumes, so returning from the
 * detail screen reloads them. callback maps event ids "01", "02" and "03" onto eventStatus slots 0
 * to 2, then initViewData rebuilds the list from a string array. A tap finds the matching
 * ShopEvent and passes its index, status and event to UmUserEventDetailConfigActivity.
 */
package com.welnevia.wabutler.activity.mainmenu.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmUserEventConfigActivity extends Activity implements HttpRest.HttpClientCallback {
    /**
     * Slot i holds the status of event "0"+(i+1); all slots stay false until the server reports
     * status "1".
     */
    private boolean[] eventStatus = new boolean[]{false, false, false};
    private ListView list;
    private List<ShopEvent> shopEventList;
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_user_event_config);
        initView();

    }

    private void initView() {
        list = (ListView) findViewById(R.id.um_user_event_config_listview);
        list.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        String shopId = new UserSharePrefence(this).getShopId();
        if (!TextUtils.isEmpty(shopId)) {
            // A dialog is created on resume unless one is still shown; the callback dismisses it.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = Utils.createLoadingDialog(this);
                loadingDialog.show();
            }

            HttpRest.httpRequest(new UmShopEventListGet(shopId), this);
        }
        super.onResume();
    }

    private void initViewData() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Resources resource = getResources();
        String[] arrays = resource.getStringArray(R.array.um_user_event_config_items);

        // Row names come from the string array, and since eventStatus has three slots, the array
        // must have at most three items.
        for (int i = 0; i < arrays.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("eventName", arrays[i]);
            if (eventStatus[i]) {
                map.put("eventStatus", resource.getString(R.string.um_user_event_config_text_valid));
            } else {
                map.put("eventStatus", resource.getString(R.string.um_user_event_config_text_invalid));
            }

            data.add(map);
        }


        // Each row's "eventName" and "eventStatus" values are bound to the two text views of the
        // row layout.
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.activity_um_user_rank_event_listview, new String[]{"eventName", "eventStatus"},
                new int[]{R.id.um_user_rank_event_base_text, R.id.um_user_rank_event_status_text});

        list.setAdapter(adapter);
    }

    /**
     * 点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShopEvent shopEvent = findShopEvent(position);
            if (shopEvent == null) {
                return;
            }

            Intent intent = new Intent(UmUserEventConfigActivity.this, UmUserEventDetailConfigActivity.class);
            intent.putExtra("userEventIndex", position);
            // The open status passed on is the one shown in the tapped row.
            intent.putExtra("userEventOpenStatus", eventStatus[position]);

            Bundle bundle = new Bundle();
            // The event is looked up by the id that matches the row position; a row whose event
            // the server did not return opens nothing.
            bundle.putSerializable("userEvent", shopEvent);
            intent.putExtras(bundle);

            startActivity(intent);

        }

    };

    private ShopEvent findShopEvent(int position) {
        // The list is null until the first successful response, so taps before then open nothing.
        if (shopEventList == null) {
            return null;
        }
        // Row position 0 gives "01" and position 2 gives "03", matching the ids callback reads.
        String eventId = "0" + (position + 1);
        for (ShopEvent e : shopEventList) {
            if (TextUtils.equals(e.getEventId(), eventId)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void callback(HttpParam httpParam) {
        if (httpParam instanceof UmShopEventListGet) {
            // The dialog is closed before the code is checked, so it goes away on success and on
            // failure.
            loadingDialog.dismiss();
            UmShopEventListGet.Response response = (UmShopEventListGet.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                shopEventList = response.getData();
                for(ShopEvent e : shopEventList) {
                    String eventId = e.getEventId();
                    String status = e.getStatus();
                    if(TextUtils.equals(eventId, "01")) {
                        // Only status "1" counts as on; any other value, or null, gives false, and
                        // events with other ids are ignored.
                        eventStatus[0] = TextUtils.equals(status,"1")? true: false;
                    } else if(TextUtils.equals(eventId, "02")) {
                        eventStatus[1] = TextUtils.equals(status,"1")? true: false;
                    } else if(TextUtils.equals(eventId, "03")) {
                        eventStatus[2] = TextUtils.equals(status,"1")? true: false;
                    }
                }
                // A new adapter is built after each successful response, so the rows show the
                // latest statuses.
                initViewData();
            } else {
                Utils.ShowToast(UmUserEventConfigActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }

    }
}
