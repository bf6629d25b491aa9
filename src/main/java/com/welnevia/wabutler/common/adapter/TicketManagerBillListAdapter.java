/*
 * Shows ShopUserGoods bill entries held by the ArrayAdapter base. Each row shows the price with a
 * yuan sign, the name, the pay time and a formatted user mobile, plus a contact icon. A click on
 * that icon offers to call the mobile. getView binds a fresh TelListener to each row so a click
 * looks up the goods by its current position. The listener drops rapid repeats, asks for
 * confirmation through a dialog, and then starts a call intent. Rows are recycled through a
 * ViewHodler kept in the view tag.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.util.Utils;

public class TicketManagerBillListAdapter extends ArrayAdapter<ShopUserGoods> {
    private LayoutInflater inflater;
    private Context context;
    private ViewHodler holder;
    /**
     * Passes 0 as the layout resource because getView inflates its own layout; the adapter starts
     * empty, so items must be added through the ArrayAdapter methods.
     */
    public TicketManagerBillListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(final int position, View cView, ViewGroup parent) {
        if (cView == null) {
            holder = new ViewHodler();
            cView = inflater.inflate(R.layout.couponbilllistadapter_layout, null);
            holder.couponPrice = (TextView) cView.findViewById(R.id.coupon_price);
            holder.couponName = (TextView) cView.findViewById(R.id.coupon_name);
            holder.couponTime = (TextView) cView.findViewById(R.id.coupon_paytime);
            holder.couponPhone = (TextView) cView.findViewById(R.id.coupon_phone);
            holder.couponLogo = (ImageView) cView.findViewById(R.id.coupon_type_card);
            holder.contactLogo = (ImageView) cView.findViewById(R.id.contact_iv);
            holder.couponLogoLong = (ImageView)cView.findViewById(R.id.coupon_type_card_long);
            cView.setTag(holder);
        } else {
            holder = (ViewHodler) cView.getTag();
        }
        // A new listener is made on every bind because recycled rows move to other positions, and
        // a listener bound earlier would point at the wrong entry.
        holder.telListener = new TelListener(position);
        holder.contactLogo.setOnClickListener(holder.telListener);
        ShopUserGoods couponInfo = getItem(position);
        holder.couponPrice.setText("￥" + couponInfo.getPrice());
        holder.couponName.setText(couponInfo.getName());
        holder.couponTime.setText(couponInfo.getPayTime());
        // Utils.formatTel shapes the mobile only for display; the dialog and the call intent still
        // use the raw value from getUserMobile.
        holder.couponPhone.setText(Utils.formatTel(couponInfo.getUserMobile()));


        // Goods type "21" shows the small ticket logo and hides the long one; equals is called on
        // the type, so getGoodsType is expected to return a value.
        if (couponInfo.getGoodsType().equals("21")) {
            holder.couponLogoLong.setVisibility(View.GONE);
            holder.couponLogo.setVisibility(View.VISIBLE);
            holder.couponLogo.setBackgroundResource(R.drawable.ticket_small_logo);
        }


        return cView;
    }

    private class TelListener implements View.OnClickListener {
        /**
         * Row position captured at bind time and looked up again with getItem only when the icon
         * is clicked.
         */
        private int id;

        public TelListener(int id) {
            super();
            this.id = id;
        }

        public void onClick(View v) {
            // Taps that Utils.isFastDoubleClick reports as too quick return early, so a burst of
            // taps does not stack several dialogs.
            if (Utils.isFastDoubleClick()) {
                return;
            } else {
                final ShopUserGoods couponInfo = getItem(id);
                if (!TextUtils.isEmpty(couponInfo.getUserMobile())) {
                    Utils.createContactDialog(context, couponInfo.getUserMobile(), new Utils.DialogCallback() {
                        @Override
                        public void sure() {
                            // The CALL action places the call directly rather than opening the
                            // dialer, which needs the CALL_PHONE permission; the dialog's sure
                            // callback stands as the user's confirmation.
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + couponInfo.getUserMobile()));
                            context.startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // A null or empty mobile skips the dialog and shows a short toast saying the
                    // contact info is empty.
                    Utils.ShowToast(context, "联系方式为空", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private class ViewHodler {
        private TextView couponPrice;
        private TextView couponName;
        private TextView couponTime;
        private TextView couponPhone;
        private ImageView couponLogo;
        private ImageView couponLogoLong;
        private ImageView contactLogo;
        private TelListener telListener;
    }
}
