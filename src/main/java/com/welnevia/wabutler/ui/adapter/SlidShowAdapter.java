/*
 * A list adapter that shows one thumbnail image per Apppicture. It recycles rows through a
 * ViewHolder stored in the view tag and loads images with the ImageLoader singleton.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.Apppicture;

import java.util.ArrayList;
import java.util.List;

//轮播图片列表
public class SlidShowAdapter extends BaseAdapter {
	private List<Apppicture> dataList = new ArrayList<Apppicture>();
	private Context mContext;
	private LayoutInflater mInflater;

	public SlidShowAdapter(Context context,List<Apppicture> mlist) {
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
		// The row id is the position itself.
		return id;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Apppicture entry=dataList.get(position);
		ViewHolder viewHolder = null;
		// Only the first inflation of a row looks up the image view; recycled rows take the holder
		// back from the tag.
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.slidshow_item, null);
			viewHolder = new ViewHolder();
			viewHolder.picPath = (ImageView)contentView.findViewById(R.id.slidshow_imageview);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		String path= entry.getThumbnail();
		// Only a non-null, non-empty thumbnail path is passed to the image loader.
		if(path!= null && !path.equals("")){
			ImageLoader.getInstance().displayImage(path, viewHolder.picPath);
		}
		return contentView;
	}

	class ViewHolder {
		private ImageView picPath;
	}

}
