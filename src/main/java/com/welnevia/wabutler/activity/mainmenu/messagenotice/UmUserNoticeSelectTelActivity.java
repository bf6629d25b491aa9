/*
 * Fetches the current shop's users from the server and lists them with a check box on each row.
 * The user can tick rows one by one or all at once, then send the chosen phone numbers back to the
 * caller. Loading starts at onCreate, which leads to loadData(0) and a UmShopUserListGet request.
 * callback() passes the reply list to a thread that waits 700 ms, then posts it to the handler,
 * which fills the adapter. Each ShopUser carries its own selected flag, while checkNum counts the
 * selected rows and sets the confirm button's label and enabled state.
 */
package com.welnevia.wabutler.activity.mainmenu.messagenotice;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserListGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UmUserNoticeSelectTelActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, HttpRest.HttpClientCallback, View.OnClickListener {
    private NavigationBarView navigationBarView;
    private AutoListView listView;
    private CheckBox allselBtn;
    private Button finishBtn;
    private TextView selectAllTv;
    private OrderListAdapter adapter;
    /**
     * Number of selected rows. Row clicks and select-all keep it equal to the count of items whose
     * flag is set.
     */
    int checkNum = 0;
    /**
     * Latest list from the server, replaced on each successful reply. setAllSelected and the
     * select-all count both work on this list.
     */
    private List<ShopUser> shopUserList = new ArrayList<ShopUser>();
    /**
     * True only while a row click sets allselBtn itself, so the select-all listener skips
     * selecting or clearing every row.
     */
    private boolean checkType = false;
    /**
     * Both are sent as strings in the request. pageNum goes back to "1" on each load of type 0.
     */
    String rowNum, pageNum;
    private Dialog loadingDialog;
    String shopId;
    /**
     * Load type read back from the last request body: 0 replaces the rows, 1 appends them.
     */
    int loadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_user_notice_select_tel);
        initView();
        setListener();
    }

    private void initView() {
        selectAllTv = (TextView) findViewById(R.id.select_all_tv);
        UserSharePrefence userSharePrefence = new UserSharePrefence(this);
        shopId = userSharePrefence.getShopId();
        loadingDialog = Utils.createLoadingDialog(this);
        navigationBarView = (NavigationBarView) findViewById(R.id.um_user_notice_select_tel_NavigationBarView);
        listView = (AutoListView) findViewById(R.id.um_user_notice_select_tel_listview);
        allselBtn = (CheckBox) findViewById(R.id.um_user_notice_select_tel_btn_selectall);
        finishBtn = (Button) findViewById(R.id.um_user_notice_select_tel_btn_finish);
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        listView.setRefreshEnable(true);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(itemListener);
        navigationBarView.getLeftBtn().setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // One very large page, so the whole user list arrives in a single request. The same value,
        // parsed to an int, becomes the list view's page size.
        rowNum = "999999";
        pageNum = "1";
        checkNum = 0;
        listView.setPageSize(Integer.parseInt(rowNum));
        initData();
    }

    private void setListener() {
        allselBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // When the change comes from a row click, checkType is set and both branches are
                // skipped.
                if (!checkType) {
                    if (arg1) {
                        // Setting the box to the state it already has does not fire this listener
                        // again, because CompoundButton ignores an unchanged value.
                        allselBtn.setChecked(true);
                        doAllOver();
                    } else {
                        allselBtn.setChecked(false);
                        doAllCancel();
                    }
                }
            }
        });

        selectAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the label flips the check box, which then runs the listener above.
                if (allselBtn.isChecked()){
                    allselBtn.setChecked(false);
                } else {
                    allselBtn.setChecked(true);
                }
            }
        });
    }

    /**
     * True when at least one row is selected; this enables the confirm button.
     */
    private boolean checkBtnVerify() {
        if (checkNum > 0)
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick flags are ignored.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.nav_left:
                    finish();
                    break;
                case R.id.um_user_notice_select_tel_btn_finish:
                    doSelectOver();
                    break;
            }
        }
    }

    /**
     * With 5 users loaded, all 5 are marked, checkNum becomes 5, and the button reads "确认(5)" and
     * is enabled.
     */
    private void doAllOver() {
        adapter.setAllSelected(true);
        checkNum = shopUserList.size();
        adapter.notifyDataSetChanged();
        finishBtn.setText("确认(" + checkNum + ")");
        finishBtn.setEnabled(checkBtnVerify());
    }

    /**
     * checkNum becomes 0, so the label drops its count and the button is disabled.
     */
    private void doAllCancel() {
        adapter.setAllSelected(false);
        checkNum = 0;
        adapter.notifyDataSetChanged();
        finishBtn.setText("确认");
        finishBtn.setEnabled(checkBtnVerify());
    }

    /**
     * Returns the semicolon-joined numbers and the selected count to the calling activity, then
     * closes.
     */
    private void doSelectOver() {
        Intent intent = new Intent();
        intent.putExtra("TELS", getSelectedTels());
        intent.putExtra("CHECK_NUM", checkNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Walks the adapter's rows and appends each selected tel followed by ';'. Picking "A" and "B"
     * gives "A;B;", and picking nothing gives an empty string.
     */
    private String getSelectedTels() {
        StringBuffer tels = new StringBuffer();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                tels.append(adapter.getItem(i).getTel());
                tels.append(";");
            }

        }
        return tels.toString();
    }

    @Override
    public void callback(HttpParam httpParam) {
        if (httpParam instanceof UmShopUserListGet){
            // The dialog closes for every user-list reply, whether it succeeded or not.
            loadingDialog.dismiss();
            UmShopUserListGet.Response info = (UmShopUserListGet.Response) httpParam.getResponse();
            if (info.getCode() == 0) {
                shopUserList = info.getData();
                // The load type is read back from the request so the reply is handled the same way
                // it was asked for. If the key is absent, the previous value stays.
                String loadType1 = (String) httpParam.getRequest().getRequestBody().get("loadType");
                if (loadType1 != null) {
                    loadType = Integer.parseInt(loadType1);
                }
                if (shopUserList != null && shopUserList.size() != 0) {
                    allselBtn.setEnabled(true);
                    final List<ShopUser> resultList = shopUserList;
                    final int resultType = loadType;
                    // The rows are posted through the handler, so the adapter is changed on the
                    // main thread that built the handler together with the activity.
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
                    // An empty reply leaves any rows already shown in place and reports a result
                    // size of 0.
                    allselBtn.setClickable(false);
                    listView.setResultSize(0);
//					查询下来个数为0
                    listView.onRefreshComplete();
                }
            } else {
                // A non-zero code shows the server's message and stops select-all from taking
                // clicks.
                allselBtn.setClickable(false);
                Utils.ShowToast(UmUserNoticeSelectTelActivity.this, info.getMsg(), 0);
            }
        }
    }

    private void initData() {
        // Before any rows arrive, the label reads "确认(0)".
        finishBtn.setText("确认(" + checkNum + ")");
        loadData(0);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's holder is reused; toggling its box and copying the state to the item keeps
            // the item as the source of truth once the view is recycled. position - 1 skips the
            // header row that AutoListView places above the items.
            OrderListAdapter.ViewHolder holder = (OrderListAdapter.ViewHolder) view.getTag();
            holder.check.toggle();
            adapter.getItem(position - 1).setSelected(holder.check.isChecked());
            if (adapter.getItem(position - 1).isSelected()) {
                // When the count reaches the list size, select-all is checked with checkType set,
                // so every row is not re-marked.
                checkNum++;
                if (checkNum == shopUserList.size()) {
                    checkType = true;
                    allselBtn.setChecked(true);
                    checkType = false;
                }
            } else {
                // Clearing any row unchecks select-all under the same guard, so the other rows
                // stay selected.
                checkNum--;
                checkType = true;
                allselBtn.setChecked(false);
                checkType = false;
            }
            // The label shows the count only while at least one row is selected.
            if (checkNum == 0) {
                finishBtn.setText("确认");
            } else {
                finishBtn.setText("确认(" + checkNum + ")");
            }
            finishBtn.setEnabled(checkBtnVerify());
        }
    };

    /**
     * Pull-to-refresh only ends the indicators; it sends no new request.
     */
    @Override
    public void onRefresh() {
        listView.onRefreshComplete();
        listView.onLoadComplete();
    }

    @Override
    public void onLoad() {
        //	加载更多先不用
        listView.onRefreshComplete();
        listView.onLoadComplete();
    }

    /**
     * Binds each ShopUser to a row. Because each bind reads the item's own flag, the check state
     * follows the data rather than the reused view.
     */
    public class OrderListAdapter extends ArrayAdapter<ShopUser> {
        private LayoutInflater layoutInflater;
        private boolean isAllSelected = false;

        public OrderListAdapter(Context context) {
            super(context, 0);
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView);
        }

        /**
         * Shared by createView, findView and dealView; it holds the holder of the row currently
         * being bound.
         */
        private ViewHolder viewHolder;

        private View createView(final int position, View convertView) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_um_user_notice_select_tel_item, null);
                findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE : View.GONE);
            dealView(position);
            return convertView;
        }

        private void findView(View convertView) {
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.um_user_notice_select_tel_item_text1);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.um_user_notice_select_tel_item_text2);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.um_user_notice_select_tel_item_text3);
            viewHolder.line = convertView.findViewById(R.id.um_user_notice_select_tel_item_line);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.um_user_notice_select_tel_item_check);
        }

        /**
         * Fills the number, id and rank name. Rank ids other than "01" are shown in the fixed
         * colour 0xFF00CCCC, and "01" in textcolor_9.
         */
        private void dealView(int position) {
            viewHolder.text1.setText("Tel:" + Utils.formatTel(getItem(position).getTel()));
            viewHolder.text2.setText("No." + getItem(position).getUserId());
            viewHolder.text3.setText(getItem(position).getRankName() + "");
            if (!"01".equals(getItem(position).getRankId())) {
                viewHolder.text3.setTextColor(0xFF00CCCC);
            } else {
                viewHolder.text3.setTextColor(getResources().getColor(R.color.textcolor_9));
            }
            // Re-applies the item's flag so a recycled row does not keep the previous item's tick.
            viewHolder.check.setChecked(getItem(position).isSelected());
        }

        /**
         * Sets the flag on the items in shopUserList, which are the same objects the handler
         * placed in the adapter.
         */
        public void setAllSelected(boolean isAllSelected) {
            this.isAllSelected = isAllSelected;
            for (ShopUser shopUser : shopUserList) {
                shopUser.setSelected(this.isAllSelected);
            }
        }

        public final class ViewHolder {
            TextView text1, text2, text3;
            View line;
            CheckBox check;
        }
    }

    /**
     * Type 0 clears the adapter and adds the new rows, and type 1 appends them. Any other type
     * only updates the result size.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<ShopUser> list = (List<ShopUser>) msg.obj;
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    adapter.clear();
                    adapter.addAll(list);
                    break;
                case 1:
                    listView.onLoadComplete();
                    adapter.addAll(list);
                    break;
                default:
                    break;
            }
            // Tells the list view how many rows came back, next to the page size set in initView.
            listView.setResultSize(list.size());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads the shop id again for each request. Type 0 resets the page to "1", and the dialog is
     * shown only if it is not already visible.
     */
    private void loadData(int loadtype) {
        UserSharePrefence userSharePrefence = new UserSharePrefence(UmUserNoticeSelectTelActivity.this);
        String shopId = userSharePrefence.getShopId();
        if (loadtype == 0) {
            pageNum = "1";
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The type is sent as a string in the request body so callback can read it back and route
        // the reply.
        HttpRest.httpRequest(new UmShopUserListGet(shopId, rowNum, pageNum, loadtype + ""), this);
    }
}
