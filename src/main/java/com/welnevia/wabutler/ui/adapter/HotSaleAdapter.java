/*
 * A list adapter that shows each Apppicture as a thumbnail with its text. It recycles row views
 * through a ViewHolder kept in the view's tag, and loads images through the ImageLoader singleton.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.Apppicture;

import java.util.ArrayList;
import java.util.List;

//热销商品列表
public class HotSaleAdapter extends BaseAdapter {
	private List<Apppicture> dataList = new ArrayList<Apppicture>();
	private Context mContext;
	private LayoutInflater mInflater;

	public HotSaleAdapter(Context context,List<Apppicture> mlist) {
		mContext = context;
		dataList = mlist;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Apppicture getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position.
		return id;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Apppicture entity = getItem(position);
		ViewHolder viewHolder = null;
		// A new row is inflated once and its holder is stored in the tag; recycled rows reuse that
		// holder and skip the view lookups.
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.hotsale_item, null);
			viewHolder = new ViewHolder();
			viewHolder.picPath = (ImageView)contentView.findViewById(R.id.hotsale_imageview);
			viewHolder.descText = (TextView)contentView.findViewById(R.id.hotsale_des_textview);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		String path= entity.getThumbnail();
		// A null or empty thumbnail falls back to a bundled asset image, so a recycled row never
		// keeps the previous item's picture.
		if(path!= null && !path.equals("")){
			ImageLoader.getInstance().displayImage(path, viewHolder.picPath);
		}else{
			ImageLoader.getInstance().displayImage("assets://demo_default_image.png", viewHolder.picPath);
		}
		viewHolder.descText.setText(entity.getText());
		return contentView;
	}

	class ViewHolder {
		private TextView descText;
		private ImageView picPath;
	}

}
