/*
 * Lists gift goods (ShopGoods), each row with a name line and a validity line built from the
 * item's start and end use dates. Rows reuse a ViewHodler stored in the view's tag, and every bind
 * rewrites both lines.
 */
package com.welnevia.wabutler.common.adapter.marketassistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopGoods;

import java.util.List;

/**
 * <br>功能详细描述:  赠送物品列表适配器
 */
public class MarkerPresentListAdapter extends BaseAdapter {
    private List<ShopGoods> maList;
    /**
     * Overwritten on every getView call; it refers only to the row being bound at that moment.
     */
    private MarkerPresentListAdapter.ViewHodler holder;
    private LayoutInflater inflater;

    /**
     * <br>功能简述: 赠送物品列表适配器构造函数
     *
     * @param context 上下文
     * @param maList  数据源
     */
    public MarkerPresentListAdapter(Context context, List<ShopGoods> maList) {
        this.maList = maList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return maList.size();
    }

    @Override
    public Object getItem(int position) {
        return maList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new MarkerPresentListAdapter.ViewHodler();
            convertView = inflater.inflate(R.layout.adapter_marketpresentlist, null);
            holder.presentName = (TextView) convertView.findViewById(R.id.adapter_presentlist_name_tv);  // 赠送物品名称
            holder.presentDate = (TextView) convertView.findViewById(R.id.adapter_presentlist_date_tv);  // 赠送有效期
            convertView.setTag(holder);
        } else {
            holder = (MarkerPresentListAdapter.ViewHodler) convertView.getTag();
        }

        // An empty name clears the name line, so a recycled row shows nothing stale.
        if (!TextUtils.isEmpty(maList.get(position).getName())) {
            holder.presentName.setText(maList.get(position).getName());
        } else {
            holder.presentName.setText("");
        }

        // The validity line is written only when the name is non-empty. A start S and an end E
        // render as "有效期：S~E" (validity: S~E), and a null date prints as the text null.
        if (!TextUtils.isEmpty(maList.get(position).getName())) {
            holder.presentDate.setText("有效期：" + maList.get(position).getUseDateStart() + "~" + maList.get(position).getUseDateEnd());
        } else{
            holder.presentDate.setText("");
        }

        return convertView;
    }

    /**
     * <br>功能简述: 赠送物品Holder类
     */
    class ViewHodler {
        TextView presentName;          // 赠送物品名称
        TextView presentDate;          // 赠送有效期
    }

}
