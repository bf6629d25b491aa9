/*
 * Shows a bottom-anchored popup of photo actions and forwards the tapped action to an
 * OnPhotoListener. The constructor inflates the layout, hides buttons according to type and builds
 * the PopupWindow, and openWindow then shows it over rootView. Every action button dismisses the
 * popup before calling the listener, while cancel only dismisses.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;

/**
 * Title: PhotohandleWindow
 *
 */
public class PhotohandleWindow {

	private Button takePhotoBtn,choosePhotoBtn,puzzlePhotoBtn,delePhotoBtn,cancelBtn;
	private OnPhotoListener photoListener;
	private LayoutInflater inflater; 
	private PopupWindow showWindow;
	private View rootView;
	/**
	 * Selects which buttons stay visible: -1 hides delete, 0 hides puzzle and delete, 1 hides
	 * puzzle, and any other value keeps all four.
	 */
	private int type=0;
	
	public interface OnPhotoListener {
		public void delePhoto();
		public void choosePhoto();
		public void takePhoto();
		public void puzzlePhoto();
	}
	
	public PhotohandleWindow(Context mContext,View view,int type,OnPhotoListener photoListener) {
        this.rootView=view;
        this.type=type;
        this.photoListener=photoListener;
        inflater = LayoutInflater.from(mContext);  
        // myListener is set by a field initializer, so it is already assigned when initView runs
        // here and attaches it to the buttons.
        initView();
	}
	
	private void initView(){
		View siteView = inflater.inflate(R.layout.zh_takepiclayout_editweb, null);
		
		takePhotoBtn=(Button) siteView.findViewById(R.id.takePic_RepaireNew_Btn);//拍照
		choosePhotoBtn=(Button) siteView.findViewById(R.id.choosePic_RepaireNew_Btn);//从相册选择
		puzzlePhotoBtn=(Button) siteView.findViewById(R.id.fix_RepaireNew_Btn);//拼接
		delePhotoBtn=(Button) siteView.findViewById(R.id.dele_RepaireNew_Btn);//删除
		cancelBtn=(Button) siteView.findViewById(R.id.cancel_RepaireNew_Btn);
		
		//设置单击事件
		takePhotoBtn.setOnClickListener(myListener);
		choosePhotoBtn.setOnClickListener(myListener);
		puzzlePhotoBtn.setOnClickListener(myListener);
		delePhotoBtn.setOnClickListener(myListener);
		cancelBtn.setOnClickListener(myListener);
		
		if (type==-1) {
			delePhotoBtn.setVisibility(View.GONE);
		} else if(type==0){
			puzzlePhotoBtn.setVisibility(View.GONE);
			delePhotoBtn.setVisibility(View.GONE);
		}else if (type==1) {
			puzzlePhotoBtn.setVisibility(View.GONE);
		}
		
		initWindow(siteView);
	}
	
	private void initWindow(View view){
		// Width fills the parent and height wraps the buttons; the false focus argument is
		// replaced by setFocusable(true) a few lines below.
		showWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
		// A transparent background drawable is set so that touches outside the popup can dismiss
		// it.
		showWindow.setBackgroundDrawable(new ColorDrawable(0));
		//点击空白处时，隐藏掉pop窗口
		showWindow.setOutsideTouchable(true);
		showWindow.setFocusable(true);
	}
	
	private OnClickListener myListener = new OnClickListener() {
		public void onClick(View v){
			// Taps that Utils.isFastDoubleClick flags are dropped before any dismiss or callback
			// happens.
			if(Utils.isFastDoubleClick()){
				return;
			}
			
			switch (v.getId()) {
			case R.id.takePic_RepaireNew_Btn:
				// Dismissing first means the popup is already closed when takePhoto runs; the
				// other actions follow the same order.
				showWindow.dismiss();
				photoListener.takePhoto();
				break;

			case R.id.choosePic_RepaireNew_Btn:
				showWindow.dismiss();
				photoListener.choosePhoto();
				break;
				
			case R.id.fix_RepaireNew_Btn:
				showWindow.dismiss();
				photoListener.puzzlePhoto();
				break;

			case R.id.dele_RepaireNew_Btn:
				showWindow.dismiss();
				photoListener.delePhoto();
				
				break;
				
			case R.id.cancel_RepaireNew_Btn:
				showWindow.dismiss();
				break;

			}
		}
	};
	
	public void openWindow(){
		// rootView supplies the window to attach to, and Gravity.BOTTOM with zero offsets pins the
		// popup to the bottom edge.
		showWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
}
