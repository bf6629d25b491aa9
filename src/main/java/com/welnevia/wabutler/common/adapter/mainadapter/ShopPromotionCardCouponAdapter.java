/*
 * Shows promotion items in a list, each row with the item's name and a label for its numeric type
 * code. getView parses the type string and maps the codes 1 to 4, 11 to 13, 21 and 31 to fixed
 * labels. Any other code shows "未知" for both the name and the type.
 */
package com.welnevia.wabutler.common.adapter.mainadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopGoods;

import java.util.List;

/**
 * 类别：优惠卡券适配器
 */

public class ShopPromotionCardCouponAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getItem read it directly, so changes to the
     * caller's list appear on the next bind.
     */
    private List<ShopGoods> maList;
    private LayoutInflater inflater;
    private ViewHodler holder;

    public ShopPromotionCardCouponAdapter(Context c, List<ShopGoods> list) {
        this.maList = list;
        inflater = LayoutInflater.from(c);

    }

    @Override
    public int getCount() {
        return maList.size();
    }

    @Override
    public ShopGoods getItem(int position) {
        return maList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id because the items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and then reused through the holder kept in the view tag.
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.adapter_shoppromotioncardcoupon, null);
            holder.presentName = (TextView) convertView.findViewById(R.id.adapter_spcc_name_tv);
            holder.presentType = (TextView) convertView.findViewById(R.id.adapter_spcc_type_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        /**
         * 1-储值卡
         2-次数卡
         3-年卡
         4-月卡
         11-特价券
         12-体验券
         13-活动
         21-门票
         31-认养券
         */
        int type = Integer.parseInt(getItem(position).getType());
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric type, so each
        // item needs a numeric type string. Example: "12" parses to 12 and is labelled "体验券",
        // while "5" matches no branch and falls to the "未知" case.
        if (type == 1) {
            // The card types 1 to 4 prefix "" so a null name shows as "null", while the coupon,
            // activity, ticket and adoption branches pass the name through unchanged.
            holder.presentName.setText("" + getItem(position).getName());
            holder.presentType.setText("储值卡");
        } else if (type == 2) {
            holder.presentName.setText("" + getItem(position).getName());
            holder.presentType.setText("次数卡");
        } else if (type == 3) {
            holder.presentName.setText("" + getItem(position).getName());
            holder.presentType.setText("年卡");
        } else if (type == 4) {
            holder.presentName.setText("" + getItem(position).getName());
            holder.presentType.setText("月卡");
        } else if (type == 11) {
            holder.presentName.setText(getItem(position).getName());
            holder.presentType.setText("特价券");
        } else if (type == 12) {
            holder.presentName.setText(getItem(position).getName());
            holder.presentType.setText("体验券");
        } else if (type == 13) {
            holder.presentName.setText(getItem(position).getName());
            holder.presentType.setText("活动");
        } else if (type == 21) {
            holder.presentName.setText(getItem(position).getName());
            holder.presentType.setText("门票");
        } else if (type == 31) {
            holder.presentName.setText(getItem(position).getName());
            holder.presentType.setText("认养券");
        } else {
            holder.presentName.setText("未知");
            holder.presentType.setText("未知");
        }
        return convertView;
    }

    /**
     * Caches the two text views of one row so rebinding skips findViewById.
     */
    class ViewHodler {
        TextView presentName, presentType;
    }
}
