/*
 * Shows a dropdown list of strings below an anchor view and reports the tapped row's index through
 * OnDateSetListener. The constructor stores the list, anchor, offsets and size; init then builds
 * the popup and its listeners and must run before openPopupWindow or closePopupWindow. A row tap
 * sends setDate with the position and closes the popup, and every close, by tap or otherwise,
 * sends setDismiss.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.PopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: SpinnerWindow
 *
 */
public class SpinnerWindow {

	private PopupWindow popupwindow_;  
    private ListView lv;
    private Context mContext;
    private LayoutInflater mInflater;  
    private View anchorView; //锚定view对象，PopupWindow相对该View位置显示
    private View customView;
    private List<String> list = new ArrayList<String>();  
    private int viewWidth,viewHeight,location_x,location_y;
    private PopupWindowAdapter popupWindowAdapter;
    private String text;
    private OnDateSetListener callBackListener;
	
    public interface OnDateSetListener {
		/**
		 * position is the index into the list given to the constructor.
		 */
		public void setDate(int position);
		public void setDismiss();
	}
    
	public SpinnerWindow(Context mContext,List<String> list,View anchorView, int x,int y,int width, int height) {
    	
		super();
		this.mContext = mContext;
		this.list = list;
		this.anchorView=anchorView;
		this.location_x=x;
		this.location_y=y;
		this.viewWidth=width;
		this.viewHeight=height;
		mInflater = LayoutInflater.from(mContext);  
	}
	
	public void setCallBackListener(OnDateSetListener callBackListener){
		this.callBackListener=callBackListener;
	}
	
	public void init(){
		customView = mInflater.inflate(R.layout.zh_y_popview_item, null, false);  
		lv = (ListView) customView.findViewById(R.id.lv_pop);
		popupwindow_ = new PopupWindow(customView, viewWidth, viewHeight);
		
		popupwindow_.setFocusable(true);  
		popupwindow_.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zh_pop_list_bg));
		
		popupWindowAdapter = new PopupWindowAdapter(mContext, list);
		lv.setAdapter(popupWindowAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
                if (callBackListener!=null) {
					callBackListener.setDate(position);
				}
					
					// Dismissal happens even when no listener is set, and since it fires
					// onDismiss, a tap produces setDate followed by setDismiss.
					popupwindow_.dismiss();  
            }  
              
        }); 
		
		//窗口关闭时通知回调
		 popupwindow_.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (callBackListener!=null) {
					callBackListener.setDismiss();
				}
			}
		 });
	}
	
	public void openPopupWindow(){
		// x and y are pixel offsets from the anchor's bottom-left corner.
		popupwindow_.showAsDropDown(anchorView,location_x,location_y);
	}
	
	public void closePopupWindow(){
		popupwindow_.dismiss();  
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isOpen(){
		// False both before init and after the popup has closed.
		if (popupwindow_!=null && popupwindow_.isShowing()) {
			return true;
		}else{
			return false;
		}
	}
	
}
