/*
 * Lists chain-store groups, each row showing the group name and an enter button. The button opens
 * CustomWebActivity on the multi-store statistics page, with the group id, name and shop count
 * added as query parameters. The screen width is read once when the adapter is built and caps the
 * name's width on every bind.
 */
package com.welnevia.wabutler.common.adapter.mainshopadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr_ht.ManageGroupShop;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

import java.util.List;

/**
 * 类别：连锁店铺适配器
 */

public class ChainStoreAdapter extends BaseAdapter {

    private Context context;
    private List<ManageGroupShop> dataList;//数据
    private LayoutInflater inflater;
    private Holder holder;
    /**
     * Screen width in pixels, read once in the constructor, so a later change in width is not
     * picked up by this adapter.
     */
    private int screenWidth = 0;

    public ChainStoreAdapter(Context c, List<ManageGroupShop> list) {
        this.context = c;
        this.dataList = list;
        inflater = LayoutInflater.from(c);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ManageGroupShop getItem(int position) {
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
        // The owner logo label in the shared row layout is always hidden for group rows.
        holder.shopOwnerLogoTV.setVisibility(View.GONE);
        // A new listener per bind keeps a recycled row's button tied to its current position.
        holder.myClick = new MyClick(position);
        holder.intoBtn.setOnClickListener(holder.myClick);

        holder.shopNameTV.setText(dataList.get(position).getGroupName());
        // Caps the name at 700/1080 of the screen width, multiplying before dividing so integer
        // division loses less; a 720 px screen gives 504000 / 1080 = 466 px.
        holder.shopNameTV.setMaxWidth((screenWidth * 700) / 1080);

        return convertView;
    }

    private class MyClick implements View.OnClickListener {
        private int poi;

        public MyClick(int poi) {
            this.poi = poi;
        }

        @Override
        public void onClick(View view) {
            // Clicks that Utils treats as a fast double click are ignored, so one tap opens only
            // one page.
            if (Utils.isFastDoubleClick()) {
                return;//如果快速点击
            }
            Intent intent = new Intent(context, CustomWebActivity.class);
            // Example: group id 5, name "A" and shop count 3 append
            // "?groupId=5&groupName=A&shopNum=3" to the statistics page URL.
            intent.putExtra("url", new StringBuffer().append(WelneviaUrlHelper.getmultipleStatisticsUrl()).append("?groupId="+getItem(poi).getGroupId()).append("&groupName="+getItem(poi).getGroupName()).append("&shopNum="+getItem(poi).getShopNum()).toString());

            context.startActivity(intent);
        }
    }

    /**
     * Per-row cache of the views and the listener last attached to the enter button.
     */
    private class Holder {
        TextView shopNameTV, shopOwnerLogoTV;
        Button intoBtn;
        MyClick myClick;
    }
}
