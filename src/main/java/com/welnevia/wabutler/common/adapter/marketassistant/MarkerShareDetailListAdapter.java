/*
 * Lists the share records of a marketing activity, one row per ShopMarketingActivityShare held by
 * the ArrayAdapter base. Each row shows the sharer's phone number, the share time, the visitor
 * count and whether the target was reached. The status picks the colors of the status text, the
 * count and two surrounding text views. Rows reuse a ViewHodler kept in the view's tag.
 */
package com.welnevia.wabutler.common.adapter.marketassistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivityShare;

/**
 * <br>功能详细描述:  分享详情列表适配器
 */
public class MarkerShareDetailListAdapter extends ArrayAdapter<ShopMarketingActivityShare> {
    private Context context;
    private MarkerShareDetailListAdapter.ViewHodler holder;
    private LayoutInflater inflater;

    /**
     * <br>功能简述: 分享详情列表适配器构造函数
     *
     * @param context 上下文
     */
    public MarkerShareDetailListAdapter(Context context) {
        // Resource id 0 is never inflated, because getView is overridden; items are supplied later
        // through the ArrayAdapter add methods.
        super(context, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.adapter_marketsharedetaillist, null);
            holder.user = (TextView) convertView.findViewById(R.id.adapter_detaillist_user_tv);            // 用户
            holder.visitTime = (TextView) convertView.findViewById(R.id.adapter_detaillist_visittime_tv);  // 访客数
            holder.date = (TextView) convertView.findViewById(R.id.adapter_detaillist_date_tv);            // 日期
            holder.status = (TextView) convertView.findViewById(R.id.adapter_detaillist_status_tv);        // 达成状态
            holder.font1 = (TextView) convertView.findViewById(R.id.adapter_detaillist_font_tv);       // 颜色字体1
            holder.font2 = (TextView) convertView.findViewById(R.id.adapter_detaillist_ci_tv);         // 颜色字体2
            convertView.setTag(holder);
        } else {
            holder = (MarkerShareDetailListAdapter.ViewHodler) convertView.getTag();
        }
        /** 用户手机号 */
        if (!TextUtils.isEmpty(getItem(position).getUserTel())){
            // The phone number goes inside full-width parentheses after a fixed user label; with
            // no number the parentheses stay empty.
            holder.user.setText("有啥啊用户（"+getItem(position).getUserTel()+"）");
        }else{
            holder.user.setText("有啥啊用户（）");
        }
        /** 日期 */
        if (!TextUtils.isEmpty(getItem(position).getAddTime())){
            // Shows only the first 19 characters of the add time after a share-date label; an
            // empty time shows a data-empty message instead.
            holder.date.setText("分享日期：" + getItem(position).getAddTime().substring(0,19));
        }else{
            holder.date.setText("数据为空");
        }
        /** 达成状态 */
        if (!TextUtils.isEmpty(getItem(position).getStatus())) {
            // "0" shows not reached in textcolor_9 and "1" shows reached in bgcolor_00cccc; the
            // visitor count below uses the same status to pick its colors.
            if (getItem(position).getStatus().equals("0")) {
                holder.status.setText("未达标");
                holder.status.setTextColor(context.getResources().getColor(R.color.textcolor_9));
            } else if (getItem(position).getStatus().equals("1")) {
                holder.status.setText("已达标");
                holder.status.setTextColor(context.getResources().getColor(R.color.bgcolor_00cccc));
            }
            /** 访客数 */
            if (!TextUtils.isEmpty(getItem(position).getVisitTimes())) {
                // The count and both font1 and font2 take the status color, so the number and the
                // text around it always match.
                if (getItem(position).getStatus().equals("0")) {
                    holder.visitTime.setText(getItem(position).getVisitTimes());
                    holder.font1.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    holder.font2.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                    holder.visitTime.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                } else if (getItem(position).getStatus().equals("1")) {
                    holder.visitTime.setText(getItem(position).getVisitTimes());
                    holder.font1.setTextColor(context.getResources().getColor(R.color.bgcolor_00cccc));
                    holder.font2.setTextColor(context.getResources().getColor(R.color.bgcolor_00cccc));
                    holder.visitTime.setTextColor(context.getResources().getColor(R.color.bgcolor_00cccc));
                }
            } else {
                // With a status but no visitor count, the count shows "0", and the status and both
                // font views turn textcolor_9.
                holder.visitTime.setText("0");
                holder.status.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                holder.font1.setTextColor(context.getResources().getColor(R.color.textcolor_9));
                holder.font2.setTextColor(context.getResources().getColor(R.color.textcolor_9));
            }
        } else {
            // With no status at all, the row shows a data-empty message and "0" visits, all in
            // textcolor_9.
            holder.status.setText("数据为空");
            holder.status.setTextColor(context.getResources().getColor(R.color.textcolor_9));
            holder.visitTime.setText("0");
            holder.visitTime.setTextColor(context.getResources().getColor(R.color.textcolor_9));
            holder.font1.setTextColor(context.getResources().getColor(R.color.textcolor_9));
            holder.font2.setTextColor(context.getResources().getColor(R.color.textcolor_9));

        }
        return convertView;
    }


    /**
     * Holds the six row views found once at inflation; font1 and font2 only ever have their colors
     * set.
     */
    class ViewHodler {
        TextView user;          // 用户
        TextView date;          // 日期
        TextView status;        // 达成状态
        TextView visitTime;     // 访客数
        TextView font1;         // 颜色字体1
        TextView font2;         // 颜色字体2
    }

}
