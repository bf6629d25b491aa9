/*
 * A list chooser shown as a full-width popup at the bottom of rootView's window. The constructor
 * inflates the layout, binds dataList through an EditWebItemAdapter and builds the PopupWindow;
 * openWindow only shows it, so it can be called again after a dismiss. Tapping an item closes the
 * window and reports the EditWebSheet and its position to the callback, while the cancel button
 * only closes the window.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.EditWebItemAdapter;
import com.welnevia.wabutler.common.attr_ht.EditWebSheet;

import java.util.List;

public class EditWebPopUpWindow {

	private Context mContext;
	private View rootView;

	private PopupWindow showWindow;
	private LayoutInflater inflater;
	private ListView popLV;
	private TextView cancelTV;

	private List<EditWebSheet> dataList;
	private EditWebItemAdapter itemAdapter;

	private OnPopItemClickListener itemClickListener;

	public EditWebPopUpWindow(Context context, View rootView, List<EditWebSheet> dataList, OnPopItemClickListener itemClickListener) {
		this.mContext = context;
		this.rootView = rootView;
		this.itemClickListener = itemClickListener;
		// Kept by reference and shared with the adapter; the callback indexes this same list by
		// the tapped position, so both must hold the same entries.
		this.dataList = dataList;
		inflater=LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		View view = inflater.inflate(R.layout.editweb_popupwindow_layout, null);
		popLV = view.findViewById(R.id.editweb_pop_lv);
		cancelTV = view.findViewById(R.id.cancel_btn);
		itemAdapter = new EditWebItemAdapter(mContext,dataList);
		popLV.setAdapter(itemAdapter);

		initWindow(view);

		popLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window is closed first, then the entry at the tapped position in dataList is
				// reported.
				showWindow.dismiss();
				itemClickListener.itemClick(dataList.get(position),position);
			}
		});

		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow.dismiss();
			}
		});
	}





	private void initWindow(View view) {
		// Full width and content height; the transparent background plus outside-touchable lets a
		// touch outside the popup close it, and focusable lets it take key and back events.
		showWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		showWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showWindow.setOutsideTouchable(true);
		showWindow.setFocusable(true);
	}

	public void openWindow(){
		// rootView only locates the target window; the popup sits flush with its bottom edge with
		// no offset.
		showWindow.showAtLocation(rootView, Gravity.BOTTOM, 0,  0);
	}

	public interface  OnPopItemClickListener{

		void itemClick(EditWebSheet sheet,int position);
	}


}
