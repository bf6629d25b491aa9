/*
 * Lists the signed-in user's sub-accounts and lets them be toggled, added or edited. The role
 * extra from the caller decides several things: which sub-account role is fetched on each
 * onResume, which role label is written to the local database, which row layout is used, and which
 * add or edit screen opens. Server replies arrive in callback. A list reply replaces the adapter
 * contents and caches each item through DBUtils. A status reply either stores the toggled row's
 * new status or, on failure, reloads the rows from the database. The static pos and sta carry the
 * toggled row and its requested status from the switch listener to that reply.
 */
package com.welnevia.wabutler.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SubaccountDisabled;
import com.welnevia.wabutler.common.api.SubaccountListGet;
import com.welnevia.wabutler.common.attr.SubaccountItem;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:子账号管理
 */
public class SubAccountManagementActivity extends Activity implements HttpRest.HttpClientCallback {
    private ListView listView;
    private OrderListAdapter adapter;
    private UserSharePrefence sharePrefence;
    private NavigationBarView navigationBarView;

    /**
     * After a successful list reply, both lists refer to the same list object from the response.
     * Item clicks read subaccountItemList, and status replies update reSetSubaccountItemList at
     * pos.
     */
    private List<SubaccountItem> subaccountItemList = new ArrayList<SubaccountItem>();
    private List<SubaccountItem> reSetSubaccountItemList = new ArrayList<SubaccountItem>();
    private String userId;
    private String roleString;
    private String roleInsert;
    /**
     * Static, and set just before each status request, so they hold only the most recent toggle;
     * callback reads them when the reply comes.
     */
    private static int pos = -1;
    private static String sta = "";
    protected DBUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_son_account);
        sharePrefence = new UserSharePrefence(this);
        userId = sharePrefence.getUserId();
        // This role from preferences is replaced in initView by the intent extra whenever an
        // intent is present.
        roleString = sharePrefence.getUserRole();
        dbUtils = new DBUtils(this);
        initView();
    }

    /**
     * 查询子账号列表
     */
    private void getNetData(String user_id, String userRole) {
        SubaccountListGet subaccountListGet = new SubaccountListGet(user_id, userRole);
        HttpRest.httpRequest(subaccountListGet, this);
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            roleString = intent.getStringExtra("role");
            Log.d("zhyw", "roleString:" + roleString);
        }
        // roleInsert labels the cached database rows. It is KEEPER when the role is the literal
        // owner and ASSISTANT for anything else, matching the role that onResume queries.
        if ("owner".equals(roleString)) {
            roleInsert = "KEEPER";
        } else {
            roleInsert = "ASSISTANT";
        }

        navigationBarView = (NavigationBarView) findViewById(R.id.son_account_NavigationBarView);
        listView = (ListView) findViewById(R.id.son_account_listview);
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        Log.e("su", userId + "");

        // 点击返回
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加子账号
        navigationBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the OWNER and KEEPER constants open an add screen; for any other role the
                // button does nothing.
                if (Constant.OWNER.equals(roleString)) {
                    startActivity(new Intent(SubAccountManagementActivity.this, AddSubAccountDZActivity.class));
                } else if (Constant.KEEPER.equals(roleString)) {
                    startActivity(new Intent(SubAccountManagementActivity.this, AddSubAccountActivity.class));
                }
            }
        });

        //修改子账号
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // These extras are the ones SubAccountDZActivity reads to prefill its fields. A
                // keeper edits through SubAccountDYActivity instead, which receives the privilege
                // rather than the shop.
                if (Constant.OWNER.equals(roleString)) {
                    startActivity(new Intent(SubAccountManagementActivity.this, SubAccountDZActivity.class)
                        .putExtra("sub_id", subaccountItemList.get(position).getUser_id())
                        .putExtra("sub_phone", subaccountItemList.get(position).getMobile())
                        .putExtra("sub_shopid", subaccountItemList.get(position).getShop_id())
                        .putExtra("sub_shopname", subaccountItemList.get(position).getShop_name()));
                } else if (Constant.KEEPER.equals(roleString)) {
                    startActivity(new Intent(SubAccountManagementActivity.this,  SubAccountDYActivity.class)
                        .putExtra("sub_id", subaccountItemList.get(position).getUser_id())
                        .putExtra("sub_phone", subaccountItemList.get(position).getMobile())
                        .putExtra("sub_pri", subaccountItemList.get(position).getPrivilege()));
                }
            }
        });
    }

    /**
     * Fetching in onResume reloads the list each time the user returns, for example after adding
     * or editing a sub-account.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 按当前角色查询对应的子账号角色
        if ("owner".equals(roleString)) {
            getNetData(userId, "KEEPER");
        } else {
            getNetData(userId, "ASSISTANT");
        }
    }

    /**
     * 切换子账号启用状态
     * 
     * @param subaccount_id
     * @param user_id
     * @param type
     */
    private void subAccountPower(String subaccount_id, String user_id, String type) {
        Log.e("subaccount_id", subaccount_id + "");
        Log.e("user_id", user_id + "");
        SubaccountDisabled subaccountDisabled = new SubaccountDisabled(subaccount_id, user_id, type);
        HttpRest.httpRequest(subaccountDisabled, this);
    }

    @Override
    public void callback(HttpParam param) {

        if (param instanceof SubaccountListGet) {
            SubaccountListGet.Response response = (SubaccountListGet.Response) param.getResponse();
            // Code 0 means success. Any other code shows the server's message and leaves the list
            // as it was.
            if (response.getCode() == 0) {
                subaccountItemList.clear();
                subaccountItemList = response.getData();
                reSetSubaccountItemList = response.getData();
                // With auto-notify off, clear and addAll change the data silently, so the list
                // redraws once at notifyDataSetChanged.
                adapter.setNotifyOnChange(false);
                adapter.clear();
                adapter.addAll(subaccountItemList);
                adapter.notifyDataSetChanged();
                // Each fetched item is cached under the current user and roleInsert. The failure
                // branch of a status reply reads this cache back.
                for (SubaccountItem subaccountItem : subaccountItemList) {
                    dbUtils.insertOrUpdateSubAccount(subaccountItem, userId, roleInsert);
                }

            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
        if (param instanceof SubaccountDisabled) {
            SubaccountDisabled.Response response = (SubaccountDisabled.Response) param.getResponse();
            if (response.getCode() == 0) {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                // The row at pos takes the requested status and is written back to the database
                // under the same role label.
                reSetSubaccountItemList.get(pos).setStatus(sta);
                dbUtils.insertOrUpdateSubAccount(reSetSubaccountItemList.get(pos), userId, roleInsert);
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                // On failure, the rows are rebuilt from the database, which still holds the last
                // stored status of each sub-account.
                adapter.setNotifyOnChange(false);
                adapter.clear();
                Log.e("su", dbUtils.querySubAccountList(userId, roleInsert).size() + "");
                adapter.addAll(dbUtils.querySubAccountList(userId, roleInsert));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resource id 0 is passed because createView inflates its own layout for each role.
     */
    private class OrderListAdapter extends ArrayAdapter<SubaccountItem> {
        private LayoutInflater layoutInflater;
        /**
         * Holds the holder of the row being bound. createView sets it before dealView writes
         * through it, so those two steps must run in that order.
         */
        private ViewHolder viewHolder;

        public OrderListAdapter(Context context) {
            super(context, 0);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return createView(position, convertView);
        }

        private View createView(int position, View convertView) {
            // New rows are inflated for the current role and their views cached in the tag;
            // recycled rows reuse that cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (Constant.OWNER.equals(roleString)) {
                    convertView = layoutInflater.inflate(R.layout.activity_son_account_item, null);
                } else if (Constant.KEEPER.equals(roleString)) {
                    convertView = layoutInflater.inflate(R.layout.activity_son_account_dy_item, null);
                }
                findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            dealView(position);
            return convertView;
        }

        private void findView(View convertView) {
            if (Constant.OWNER.equals(roleString)) {

                viewHolder.name = (TextView) convertView.findViewById(R.id.son_account_item_title);
                viewHolder.details = (TextView) convertView.findViewById(R.id.son_account_item_time);
                viewHolder.switchView = (SwitchView) convertView.findViewById(R.id.son_account_item_switch);
                viewHolder.line = convertView.findViewById(R.id.son_account_item_line);

            } else if (Constant.KEEPER.equals(roleString)) {

                viewHolder.name = (TextView) convertView.findViewById(R.id.son_account_item_dy_title);
                viewHolder.switchView = (SwitchView) convertView.findViewById(R.id.son_account_item_dy_switch);
                viewHolder.line = convertView.findViewById(R.id.son_account_item_dy_line);

            }
        }

        @SuppressLint("SimpleDateFormat")
        private void dealView(final int position) {
            //配置初始数据

            viewHolder.name.setText(getItem(position).getMobile() + "");

            //是否启用
            if ("0".equals(getItem(position).getStatus())) {
                viewHolder.switchView.setChecked(false);//关闭
            } else if ("1".equals(getItem(position).getStatus())) {
                viewHolder.switchView.setChecked(true);
            }

            if (StringUtils.isNotEmpty(getItem(position).getShop_name())) {
                // Any exception from setting the shop name is swallowed, for example when the row
                // has no details view.
                try {
                    viewHolder.details.setText(getItem(position).getShop_name() + "");
                } catch (Exception e) {
                    
                }
            }
            

            if ("1".equals(getItem(position).getStatus())) {
                viewHolder.switchView.setChecked(true);
            } else if ("0".equals(getItem(position).getStatus())) {
                viewHolder.switchView.setChecked(false);
            }

            //子账号开启停用切换
            viewHolder.switchView.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

                @Override
                public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
                    String type;
                    // The switch state maps to the status that is sent: on is 1 and off is 0. pos
                    // and sta are stored before the request so callback can apply the result to
                    // this row.
                    if (checkState) {
                        type = "1";
                    } else {
                        type = "0";
                    }
                    pos = position;
                    sta = type;
                    subAccountPower(getItem(position).getUser_id(), userId, type);
                }
            });

        }

        class ViewHolder {
            TextView name;
            TextView details;
            SwitchView switchView;
            View line;
        }

    }
}
