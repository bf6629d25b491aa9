/*
 * Supplies a photo grid from a list of image paths, optionally followed by one add-photo cell.
 * When isClickable is true, photos are decoded from local files, and a cell showing the add icon
 * follows the last photo unless the list holds exactly four. When it is false, each entry is
 * loaded with Picasso and there is no add cell.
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

public class MulityPhotoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private List<String> photoList;
    /**
     * Edit-mode flag: it decides both the extra add cell in getCount and how getView loads images.
     */
    private boolean isClickable;

    public MulityPhotoAdapter(Context context, List<String> photoList, boolean isClickable) {
        this.context = context;
        this.isClickable = isClickable;
        this.photoList = photoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With 2 photos in edit mode there are 3 cells, and position 2 is the add cell; exactly 4
        // photos give 4 cells with no add cell in either mode.
        if (photoList.size() == 4) {
            return 4;
        } else {
            if (photoList.size() == 0) {
                if (isClickable) {
                    return 1;
                } else {
                    return 0;
                }

            } else if (photoList.size() > 0 && photoList.size() < 4) {
                if (isClickable) {
                    return photoList.size() + 1;
                } else {
                    return photoList.size();
                }

            } else {
                // More than 4 photos count one extra cell only when editing is allowed.
                return isClickable ? photoList.size() + 1 : photoList.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Only photo positions have an entry; the add cell's position equals the list size.
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.coupon_bigphoto_adapter_layout, null);
            holder.itemIV = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.pulsIV = (ImageView) convertView.findViewById(R.id.item_iv_plus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //可点击时的处理
        if (isClickable) {
            if (photoList.size() == 0) {
                holder.pulsIV.setVisibility(View.VISIBLE);
                holder.itemIV.setVisibility(View.GONE);
                // The context must be an Activity for this cast.
                holder.pulsIV.setImageBitmap(BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                // The position just past the last photo is the add cell.
                if (position == photoList.size()) {
                    holder.pulsIV.setVisibility(View.VISIBLE);
                    holder.itemIV.setVisibility(View.GONE);
                    holder.pulsIV.setImageBitmap(BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.icon_addpic_unfocused));
                } else {
                    holder.pulsIV.setVisibility(View.GONE);
                    holder.itemIV.setVisibility(View.VISIBLE);
                    // In edit mode each entry is read as a local file path and decoded at full
                    // size on every bind.
                    holder.itemIV.setImageBitmap(BitmapFactory.decodeFile(photoList.get(position)));
                }
            }
        } else {
            // Read-only mode leaves both views' visibility as the layout sets it and loads the
            // entry through Picasso, which accepts a URL or a path.
            Picasso.with(context).load(photoList.get(position)).into(holder.itemIV);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView itemIV;
        ImageView pulsIV;
    }

}
