/*
 * Lists marketing-assistant functions, one row per ShopMarketing, showing its name, description
 * and an on/off state. Rows are recycled through the ViewHodler kept in each view's tag. Each bind
 * rewrites both texts, so a recycled row never keeps the previous item's name or description.
 */
package com.welnevia.wabutler.common.adapter.marketassistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketing;

import java.util.List;

/**
 * <br>功能详细描述:  营销助手功能列表适配器
 */
public class MarkerAssistAdapter extends BaseAdapter {
    private Context context;
    private List<ShopMarketing> maList;
    private LayoutInflater inflater;
    /**
     * Single field overwritten by every getView call; it refers only to the holder of the row
     * being bound at that moment.
     */
    private ViewHodler holder;

    /**
     * <br>功能简述: 营销助手适配器构造函数
     *
     * @param context 上下文
     * @param maList  数据源
     */
    public MarkerAssistAdapter(Context context, List<ShopMarketing> maList) {
        this.context = context;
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
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.adapter_marketassist, null);
            holder.funcPoint = (ImageView) convertView.findViewById(R.id.ma_adapter_point);  // 功能圆点
            holder.funcName = (TextView) convertView.findViewById(R.id.ma_adapter_name);     // 功能名称
            holder.funcUse = (ImageView) convertView.findViewById(R.id.ma_adapter_use);      // 功能是否使用
            holder.funcContent = (TextView) convertView.findViewById(R.id.ma_adapter_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        /** 功能名称 */
        if (!TextUtils.isEmpty(maList.get(position).getName())) {
            holder.funcName.setText(maList.get(position).getName());
        } else {
            holder.funcName.setText("");
        }

        /** 功能描述 */
        if (!TextUtils.isEmpty(maList.get(position).getDesc())) {
            holder.funcContent.setText(maList.get(position).getDesc());
        } else {
            holder.funcContent.setText("");
        }

        /** 功能状态及功能状态图标，1开启，0未开启 */
        if (maList.get(position).getStatus().equals("0")) {
            holder.funcUse.setBackgroundResource(R.drawable.ma_function_close);
            holder.funcPoint.setBackgroundResource(R.drawable.ma_point_gray);
            holder.funcContent.setTextColor(context.getResources().getColor(R.color.textcolor_9));

        } else if (maList.get(position).getStatus().equals("1")) {
            holder.funcUse.setBackgroundResource(R.drawable.ma_function_open);
            holder.funcPoint.setBackgroundResource(R.drawable.ma_point_green);
            holder.funcContent.setTextColor(context.getResources().getColor(R.color.textcolor_6));
        }

        return convertView;
    }


    /**
     * <br>功能简述: 营销助手Holder类
     */
    class ViewHodler {
        ImageView funcPoint;      // 功能圆点
        TextView funcName;        // 功能名称
        ImageView funcUse;        // 功能是否使用
        TextView funcContent;     // 功能内容
    }

}
