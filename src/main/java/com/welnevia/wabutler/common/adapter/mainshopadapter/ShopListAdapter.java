/*
 * Shows the shops a user can enter and runs the enter-shop flow from each row's button. getView
 * binds the shop name and a role label, then caps their widths against the screen width. A row's
 * MyClick stores the chosen shop's ids in UserSharePrefence and the database, shows a loading
 * dialog and sends an IntoShop request with this adapter as the callback. callback then saves the
 * returned shop and account and switches to ShopKeeperActivity, so the context given to the
 * constructor must be an Activity.
 */
package com.welnevia.wabutler.common.adapter.mainshopadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.IntoShop;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;

import java.util.List;

/**
 * <br>功能详细描述:  店铺列表ListAdapter类
 */
public class ShopListAdapter extends BaseAdapter implements HttpRest.HttpClientCallback {
    private Context context;
    private LayoutInflater inflater;
    private ShopListAdapter.Holder holder;
    private List<Station> dataList;
    /**
     * Created by MyClick just before the request and dismissed in callback, so callback depends on
     * a click having run first.
     */
    private Dialog holdDialog;
    private UserSharePrefence usp;
    private DBUtils dbUtils;
    /**
     * Read once in the constructor; the width caps in getView scale from it as if the screen were
     * 1080 pixels wide.
     */
    private int screenWidth = 0;

    public ShopListAdapter(Context context, List<Station> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        this.usp = new UserSharePrefence(context);
        this.dbUtils = new DBUtils(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Station getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_shoplist, null);
            holder.shopNameTV = (TextView) convertView.findViewById(R.id.shoplist_name_tv);
            holder.shopOwnerLogoTV = (TextView) convertView.findViewById(R.id.shoplist_sologo_tv);
            holder.intoBtn = (Button) convertView.findViewById(R.id.shoplist_into_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A new listener is made on every bind, so a recycled row's button enters the shop now at
        // this position, not the one the row was first inflated for.
        holder.myClick = new MyClick(position);
        holder.intoBtn.setOnClickListener(holder.myClick);

        holder.shopNameTV.setText(dataList.get(position).getShopName() + "");
        // Role id "0" shows the fixed shopkeeper label; any other role shows the role name, and a
        // null name prints as the text null because of the concatenation.
        if ("0".equals(dataList.get(position).getRoleId())) {
            holder.shopOwnerLogoTV.setText("店主");
        } else {
            holder.shopOwnerLogoTV.setText(dataList.get(position).getRoleName() + "");
        }

        /** 测量文字占用控件大小 */
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.shopNameTV.measure(w, h);
        holder.shopOwnerLogoTV.measure(w, h);
        int shopNameTVWidth = holder.shopNameTV.getMeasuredWidth();         // 名字
        int shopOwnerLogoTVWidth = holder.shopOwnerLogoTV.getMeasuredWidth();  // logo
        // Name and label together may use 700/1080 of the screen width. With screenWidth 1080, a
        // 600 px name and a 200 px label total 800, which is over 700; the name is over 550, so it
        // is capped at 550 and the label at 150. A 500 px name with a 300 px label caps only the
        // label, at 700 - 500 = 200.
        int maxWidth = shopNameTVWidth + shopOwnerLogoTVWidth;
        if (maxWidth > screenWidth * 700 / 1080) {
            if (shopNameTVWidth > screenWidth * 550 / 1080) {
                holder.shopNameTV.setMaxWidth(screenWidth * 550 / 1080);
                holder.shopOwnerLogoTV.setMaxWidth(screenWidth * 150 / 1080);
            } else {
                holder.shopOwnerLogoTV.setMaxWidth(screenWidth * 700 / 1080 - shopNameTVWidth);
            }
        }

        return convertView;
    }

    @Override
    public void callback(HttpParam httpParam) {
        /**
         * 进店接口 http请求回调
         */
        if (httpParam instanceof IntoShop) {
            IntoShop.Response response = (IntoShop.Response) httpParam.getResponse();

            if (response.getCode() == 0) {
                if (response.getObj() != null && response.getObj().getShop() != null) {
                    // Keyed by the shop id that MyClick saved to preferences before the request,
                    // so that id must still be stored when the response arrives.
                    dbUtils.insertOrUpdateShopInfo(usp.getUserId(), usp.getShopId(), response.getObj().getShop());
                    dbUtils.insertOrUpdateAccount(response.getObj().getAccount());

                    Intent intent = new Intent(context, ShopKeeperActivity.class);
                    // The cast requires the adapter to have been built with an Activity; the shop
                    // list screen is closed so going back does not return to it.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

            } else {
                Utils.ShowToast(context, response.getMsg(), 0);
            }
            // Dismissed on every IntoShop response, including a success with no shop, which leaves
            // the user on the list.
            holdDialog.dismiss();
        }
    }


    private class Holder {
        TextView shopNameTV;
        TextView shopOwnerLogoTV;
        Button intoBtn;
        MyClick myClick;
    }

    /**
     * <br>功能详细描述:  进店事件
     */
    private class MyClick implements View.OnClickListener {

        private int poi = 0;

        public MyClick(int poi) {
            this.poi = poi;
        }

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }

            Station station = getItem(poi);
            /** 选择店铺列表，请求进店接口  */
            if (station != null && station.getShopId() != null) {
                /** 本地缓存进店店铺Id */
                usp.setShopId(station.getShopId());
                // Saved before the request because the IntoShop parameters and the callback both
                // read these ids back from preferences.
                usp.setAccountId(station.getAccountId());
                dbUtils.insertOrUpdateStation(station);

                holdDialog = Utils.createLoadingDialog(context);
                holdDialog.show();
                HttpRest.httpRequest(new IntoShop(usp.getUserId(), usp.getShopId(), ""), ShopListAdapter.this);
            } else {
                Utils.ShowToast(context, "店铺Id为空", 0);
            }
        }

    }
}
