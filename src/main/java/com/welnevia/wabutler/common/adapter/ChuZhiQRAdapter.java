/*
 * Shows one ViewPager page per ticket, each with a "No." label from ticketsNum and a QR image
 * built from the matching entry in tickets. Both lists are read at the same index, so tickets
 * needs at least as many entries as ticketsNum. The QR content is the ticket string appended to a
 * link base chosen by Constant.CUR_ENV, drawn square at three fifths of the screen width.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.QRCodeUtil;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;

import java.util.List;

public class ChuZhiQRAdapter extends PagerAdapter {
	private List<String> ticketsNum;
	private List<String> tickets;
	private Context context;
	/**
	 * qrNameTV and qrCodeIV are overwritten by each instantiateItem, so they refer only to the
	 * last page built.
	 */
	private TextView qrNameTV;
	private ImageView qrCodeIV;
	
	public ChuZhiQRAdapter(Context context, List<String> ticketsNum, List<String> tickets) {
		this.context = context;
		this.ticketsNum = ticketsNum;
		this.tickets = tickets;
	}
	
	@Override
	public int getCount() {
		// The page count equals the ticketsNum size, so positions are already in range and the
		// modulo below leaves them unchanged.
		return ticketsNum.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		
		if (ticketsNum.size() != 0) {
			int location = position % ticketsNum.size();
			if (location < 0)
				location += ticketsNum.size();
			
			view = LayoutInflater.from(context).inflate(R.layout.adapter_chuzhiqradapter_layout, null);
			qrNameTV = (TextView) view.findViewById(R.id.qr_adapter_name);
			qrCodeIV = (ImageView) view.findViewById(R.id.qr_adapter_iv);
			qrNameTV.setText("No."+ticketsNum.get(location));
			qrCodeIV.setImageBitmap(createQRCode(tickets.get(location)));
			container.addView(view);
		}
		
		return view;
	}
	
	private Bitmap createQRCode(String msg) {
		// 根据不同环境生成前需要拼接的“单码”链接
		String CUR_ENV = Constant.CUR_ENV;
		String needJointUrl;
		// Only the exact value "product" selects the production link base; any other value, null
		// included, selects the test one.
		if ("product".equals(CUR_ENV))
			needJointUrl = "http://u.qrlink.example?t="+msg;
		else
			needJointUrl = "http://test.qrlink.example/url?t="+msg;
		
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // A screen 1080 pixels wide gives 1080 * 3 / 5 = 648 pixels per side.
        int greaterWidth = metrics.widthPixels*3/5;
        
		return QRCodeUtil.createQRImage(needJointUrl, greaterWidth, greaterWidth);
	}

}
