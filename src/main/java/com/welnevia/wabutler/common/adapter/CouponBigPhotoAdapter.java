/*
 * Shows a grid of coupon photos: getCount decides how many slots the grid has, and getView fills
 * each slot with a photo or with an "add picture" tile. When isClickable is true, one extra slot
 * after the photos shows that tile, up to a limit of four photos. Each entry in urlList is loaded
 * one of two ways. Entries containing the image-store URL prefix go to Picasso, and all other
 * entries are decoded from disk as file paths.
 */
package com.welnevia.wabutler.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;

import java.util.List;

public class CouponBigPhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;
	private List<String> urlList;
	private boolean isClickable;

	public CouponBigPhotoAdapter(Context context, List<String> urlList,
			boolean isClickable) {
		this.context = context;
		this.urlList = urlList;
		this.isClickable = isClickable;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Worked cases: four URLs give 4 slots and no add tile, so the grid is full. An empty
	 * clickable list gives the single add slot. Non-clickable lists of one to three give just
	 * their photos. Otherwise the result is one more than the list size, so two photos in
	 * clickable mode give 3 slots.
	 */
	@Override
	public int getCount() {

		if (urlList.size() == 4)
			return 4;
		if (urlList.size() == 0) {
			if (isClickable) {
				return 1;
			} else {
				return 0;
			}

		}
		if (urlList.size() > 0 && urlList.size() < 4 && !isClickable) {
			return urlList.size();
		}
		return urlList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView itemIV;
		ImageView pulsIV;
	}

	/**
	 * The holder field is overwritten on every call, so it only points at the row currently being
	 * bound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.coupon_bigphoto_adapter_layout, null);
			holder.itemIV = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.pulsIV = (ImageView) convertView
					.findViewById(R.id.item_iv_plus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isClickable) {
			if (urlList.size() == 0) {
				holder.pulsIV.setVisibility(View.VISIBLE);
				holder.itemIV.setVisibility(View.GONE);
				// The cast to Activity assumes the adapter was built with an Activity context.
				holder.pulsIV.setImageBitmap(BitmapFactory.decodeResource(
						((Activity) context).getResources(),
						R.drawable.icon_addpic_unfocused));
			} else {
				// The slot just past the last photo is the add tile that getCount added.
				if (position == urlList.size()) {
					holder.pulsIV.setVisibility(View.VISIBLE);
					holder.itemIV.setVisibility(View.GONE);
					holder.pulsIV.setImageBitmap(BitmapFactory.decodeResource(
							((Activity) context).getResources(),
							R.drawable.icon_addpic_unfocused));
				} else {
					holder.pulsIV.setVisibility(View.GONE);
					holder.itemIV.setVisibility(View.VISIBLE);
					// Without the remote prefix the string is treated as a local file path.
					if(!urlList.get(position).contains("http://imagestore.example/"))
					{
						holder.itemIV.setImageBitmap(BitmapFactory
								.decodeFile(urlList.get(position)));
					}else {
						Picasso.with(context).load(urlList.get(position)).into(holder.itemIV);
					}
				}

			}

		} else {
			// Non-clickable mode has no add slot, so every position maps to a URL.
			if(!urlList.get(position).contains("http://imagestore.example/"))
			{
				holder.itemIV.setImageBitmap(BitmapFactory
						.decodeFile(urlList.get(position)));
			}else {
				Picasso.with(context).load(urlList.get(position)).into(holder.itemIV);
			}

		}

		return convertView;
	}

}
