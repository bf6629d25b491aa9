/*
 * Shows a dropdown list of SpinnerCBInfo items below an anchor view and reports the selection
 * through OnSpinnerCBListener. The constructor only stores arguments, and init must run before
 * openPopupWindow or closePopupWindow because it creates the popup, adapter and listeners. Tapping
 * row 0 clears the selection and closes, tapping any other row toggles its chosen flag in the
 * shared list, and the submit button joins the chosen actualData values and reports them with a
 * flag. Closing the popup by any route calls setDismiss.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.SpinnerCBAdapter;
import com.welnevia.wabutler.common.attr.SpinnerCBInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: SpinnerCBWindow
 *
 */
public class SpinnerCBWindow {

	private PopupWindow popupwindow_;  
	private Button submitBtn;    
    private ListView lv;
    private Context mContext;
    private LayoutInflater mInflater;  
    private View anchorView; //锚定view对象，PopupWindow相对该View位置显示
    private View customView;
    private List<SpinnerCBInfo> list = new ArrayList<SpinnerCBInfo>();  
    private int viewWidth,viewHeight,location_x,location_y;
    private SpinnerCBAdapter popupWindowAdapter;
    private String text;
    private OnSpinnerCBListener callBackListener;
	
    public interface OnSpinnerCBListener {
		/**
		 * flag is 0 for a cleared choice, 1 for a single chosen item and 100 when several values
		 * are joined with commas.
		 */
		public void setDate(String showText,String actualData,int flag);
		public void setDismiss();
	}
    
	public SpinnerCBWindow(Context mContext,List<SpinnerCBInfo> list,View anchorView, int x,int y,int width, int height) {
    	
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
	
	public void setCallBackListener(OnSpinnerCBListener callBackListener){
		this.callBackListener=callBackListener;
	}
	
	public void init(){
		customView = mInflater.inflate(R.layout.spinner_cb_layout, null, false);  
		lv = (ListView) customView.findViewById(R.id.spinner_cb_lv);
		submitBtn=(Button) customView.findViewById(R.id.spinner_cb_btn);
		popupwindow_ = new PopupWindow(customView, viewWidth, viewHeight);
		
		popupwindow_.setFocusable(true);  
		popupwindow_.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zh_pop_list_bg));
		
		popupWindowAdapter = new SpinnerCBAdapter(mContext, list);
		lv.setAdapter(popupWindowAdapter);
		
		// Caps the measured rows at six: a 10-item list gives 6, a 4-item list gives 4, and an
		// empty list gives 0 and a zero height.
		int showCount=6;
		if (list.size()<=6) {
			showCount=list.size();
		}
		
		//按最多显示的项数重新计算ListView的高度
		ListAdapter listAdapter = lv.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
        int totalHeight = 0;   
        for (int i = 0; i < showCount; i++) {   
            View listItem = listAdapter.getView(i, null, lv);   
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // before being summed.
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();   
        }   
        
        ViewGroup.LayoutParams params = lv.getLayoutParams();   
        params.height = totalHeight;   
        //设置高度
        lv.setLayoutParams(params); 
		
		lv.setOnItemClickListener(new OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
                if (callBackListener!=null) {
                	// Row 0 acts as a clear entry: it reports empty text and data with flag 0 and
                	// closes the popup without touching any chosen flags.
                	if (position==0) {
                		callBackListener.setDate("","",0);
                		popupwindow_.dismiss();
                	}else{
                		if (list.get(position).isChoose()) {
                			list.get(position).setChoose(false);
						}else{
							list.get(position).setChoose(true);
						}
                		// The list is shared with the adapter, so a refresh is all the rows need
                		// to show the toggled state; nothing is reported until submit.
                		popupWindowAdapter.notifyDataSetChanged();
                	}
				}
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
		 
		 
		 submitBtn.setOnClickListener(new OnClickListener() {  
			 
	            public void onClick(View v) {  
					StringBuffer sb = new StringBuffer();
					String showText="";
					
					for (SpinnerCBInfo info : list) {
						if (info.isChoose()) {
							// The first chosen item supplies showText; later items only add a
							// comma and their actualData, so choices with data 3 and 7 yield
							// "3,7".
							if (sb.length()==0) {
								sb.append(info.getActualData());
								showText=info.getShowText();
							}else{
								sb.append(",").append(info.getActualData());
							}
						}
					}
					
					if (!TextUtils.isEmpty(sb.toString())) {
						// A comma means more than one item was chosen, so no single show text
						// applies and flag 100 is sent, while "3" alone sends its showText with
						// flag 1. This path does not dismiss the popup.
						if (sb.toString().contains(",")) {
							callBackListener.setDate("", sb.toString(), 100);
						}else{
							callBackListener.setDate(showText, sb.toString(), 1);
						}
					}else{
	                	// With nothing chosen, submit only closes the popup, which still fires
	                	// setDismiss.
	                	popupwindow_.dismiss();
	                }
					
	            }  
	              
	        }); 
	}
	
	public void openPopupWindow(){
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
		// Returns false before init, while popupwindow_ is still null.
		if (popupwindow_!=null && popupwindow_.isShowing()) {
			return true;
		}else{
			return false;
		}
	}
	
}
