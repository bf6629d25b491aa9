/*
 * Lists the shop's coupons for one tab, on sale (1) or taken down (0), chosen by the "tab_index"
 * argument, and lets the user filter by type, open, create or delete coupons, and scan a code to
 * write one off. loadData maps the type label shown in typeTV to a type id and sends ShopGoodsGet.
 * callback then refills shopGoodsList, the same list the adapter draws from. A successful delete
 * triggers another loadData. A scan returns through onActivityResult, sends OneShopUserGoodsGet,
 * and on success opens the write-off screen after a one-second delay. The fragmentHidden flag
 * keeps onResume from reloading while a scan is in progress, and the one holding dialog is shared
 * by every request and dismissed in callback.
 */
package com.welnevia.wabutler.ui.fragment.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.CouponsFragmentAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.OneShopUserGoodsGet;
import com.welnevia.wabutler.common.api.ShopGoodsDelete;
import com.welnevia.wabutler.common.api.ShopGoodsGet;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponDeleUpdateActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SpinnerWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponOnsaleFragment extends Fragment implements View.OnClickListener, HttpRest.HttpClientCallback{
    private RelativeLayout typeLayout;
    private TextView typeTV;
    private ImageView typeIcon;
    private NavigationBarView title;
    private ListView dataLV;
    private LinearLayout emptyLayout, scanLL;
    private Button scanBtn;
    
    private List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
    private SpinnerWindow spWindow; 
    private CouponsFragmentAdapter couponAdapter;
    private Dialog holding;
    private UserSharePrefence sharePrefence;
    
    private String shopId;
    private int tabType = 1; //1上线中 0已下架
    /**
     * End dates are compared as strings with today in this yyyy-MM-dd form; zero-padded
     * year-month-day strings sort in date order.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Bundle savedInstanceState;
    /**
     * While true, onResume skips its reload; item and create clicks on the on-sale tab, a finished
     * scan lookup and onHiddenChanged set it back.
     */
    private boolean fragmentHidden = false; //扫描时隐藏
    /**
     * Raw scanned text, kept unchanged so the lookup and the write-off screen both get the code as
     * scanned.
     */
    private String return_SN;

	public CouponOnsaleFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupononsale,null);
		this.savedInstanceState = savedInstanceState;
		// Views and listeners are set up on every creation, including after a restore.
		initViews(view);
		initDatas();
		setListener();
		return view;
	}
	
	private void initViews(View view){
		typeIcon = (ImageView)view.findViewById(R.id.type_icon);
		typeLayout = (RelativeLayout)view.findViewById(R.id.onsale_fragment_type_layout);
		title = (NavigationBarView)view.findViewById(R.id.onsale_fragment_title);
		typeTV = (TextView)view.findViewById(R.id.onsale_fragment_type);
		dataLV = (ListView)view.findViewById(R.id.onsale_fragment_lv);
		emptyLayout = (LinearLayout)view.findViewById(R.id.empty_layout);
		scanBtn = (Button)view.findViewById(R.id.onsale_scan_btn);
        scanLL = (LinearLayout)view.findViewById(R.id.onsale_scan_ll);
		//设置监听器
		title.getLeftBtn().setOnClickListener(this);
		title.getEditBtn().setOnClickListener(this);
		scanBtn.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		
	}

	private void initDatas() {
		// Bundle.getInt returns 0 for a missing key, which selects the taken-down tab; that tab
		// also hides the scan row.
		tabType = getArguments().getInt("tab_index");
		if(tabType == 1){
			title.getTitle().setText("出售中");
		}else if (tabType == 0) {
            title.getTitle().setText("已下架");
            scanLL.setVisibility(View.GONE);
        }
		sharePrefence = new UserSharePrefence(getActivity());
		shopId = sharePrefence.getShopId();
		
		// The adapter is given the list instance itself, so callback refills it in place with
		// clear and addAll rather than replacing it.
		couponAdapter = new CouponsFragmentAdapter(getActivity(), shopGoodsList);
		dataLV.setAdapter(couponAdapter);
	}
	
	private void setListener() {
		dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            if (Utils.isFastDoubleClick()) {
	                return;
	            }
            	// Only the on-sale tab clears the flag, so coming back from the detail screen
            	// reloads there.
            	if(tabType == 1){
            		fragmentHidden = false;
            	}
	            Intent i = new Intent(getActivity(), CouponDeleUpdateActivity.class);
	            i.putExtra("shopGoods_info", (Serializable) shopGoodsList.get(arg2));
	            startActivity(i);
			}
			
		});
		dataLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	final int id = shopGoodsList.get(arg2).getId();
            	// Deletion is refused when the coupon has sales and its end date is today or
            	// later; for example, saleNum 3 with a future end date shows the toast, while
            	// saleNum 0 goes to the confirm dialog.
            	int saleNum = Integer.parseInt(shopGoodsList.get(arg2).getSaleNum());
            	int dateCompare = shopGoodsList.get(arg2).getUseDateEnd().compareTo(dateFormater.format(new Date()));
            	if(saleNum > 0 && dateCompare >= 0){
            		Toast.makeText(getActivity(), "已有销量且未过期的优惠券不可删除", Toast.LENGTH_SHORT).show();
            	}else{
	            	Utils.createChooseDialog(getActivity(), "确定要删除这个优惠券吗？", new Utils.DialogCallback() {
						
						@Override
						public void sure() {
							// The id is captured as final for the dialog callback; a successful
							// delete reloads the list in callback.
							HttpRest.httpRequest(new ShopGoodsDelete(""+id), CouponOnsaleFragment.this);
						}
						
						@Override
						public void cancel() {
							
						}
					});
            	}
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Fast repeated taps are dropped before any branch runs.
		if (Utils.isFastDoubleClick()) {
            return;
        }
		switch (v.getId()) {
		case R.id.nav_left:
			getActivity().finish();
			break;
		case R.id.nav_edit_btn:
        	if(tabType == 1){
        		fragmentHidden = false;
        	}
			startActivity(new Intent(getActivity(), CouponCreateActivity.class));
			break;
		case R.id.onsale_fragment_type_layout:
			showSpinnerPop(typeLayout);
			// The arrow icon points up while the popup is open; setDismiss turns it back down.
			typeIcon.setBackgroundResource(R.drawable.up_create_web);
			break;
		case R.id.onsale_scan_btn:
		     // Set before leaving so the onResume that follows the scanner's return does not
		     // reload the list.
		     fragmentHidden = true;
             return_SN = "";
             // Uses SunminScanActivity when that scanner package is installed, otherwise
             // MipcaActivityCapture; both get handle_type "coupon" and request code 0, which
             // onActivityResult checks.
             if(StringUtils.isAppAvilible(getActivity(), "com.sunmi.sunmiqrcodescanner")){
                 Intent intent = new Intent(getActivity(),SunminScanActivity.class);
                 intent.putExtra("handle_type","coupon");
                 startActivityForResult(intent, 0);
             }else{
                 Intent intent1 = new Intent(getActivity(),MipcaActivityCapture.class);
                 intent1.putExtra("handle_type","coupon");          
                 startActivityForResult(intent1, 0);
             }  
             fragmentHidden = true;
			break;
		default:
			break;
		}
	}

	private void showSpinnerPop(RelativeLayout v) {
        List<String> couponsTypeNameList = new ArrayList<>();
        couponsTypeNameList.add("全部类别");
        couponsTypeNameList.add("特价券（顾客在线购买）");
        couponsTypeNameList.add("体验券（顾客在线免费领取）");
        couponsTypeNameList.add("礼品券（发放给特定顾客）");
        couponsTypeNameList.add("活动（宣传广告）");
        int width = v.getWidth();
        // Rows are capped at 5; with these 5 labels the height is 5 × (width_130 + width_1).
        float px = couponsTypeNameList.size() <= 5 ? couponsTypeNameList.size() : 5;
        int height = (int)(getResources().getDimension(R.dimen.width_130)*px + getResources().getDimension(R.dimen.width_1)*(px));
		// Any popup still open is closed before a new one replaces the reference.
		if(spWindow != null && spWindow.isOpen()){
			spWindow.closePopupWindow();
		}
		spWindow = new SpinnerWindow(getActivity(),couponsTypeNameList,v,0,0,width,height);
        final List<String> finalCouponsTypeNameList = couponsTypeNameList;
        spWindow.init();
        spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
            @Override
            public void setDate(int position) {
                // The chosen label goes into typeTV, which loadData reads back to pick the type
                // id.
                typeTV.setText(finalCouponsTypeNameList.get(position));
            	loadData();
            }

            @Override
            public void setDismiss() {
            	typeIcon.setBackgroundResource(R.drawable.down_create_web);
            }
        });
		spWindow.openPopupWindow();
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof ShopGoodsGet){
			ShopGoodsGet.Response response = (ShopGoodsGet.Response) param.getResponse();
			// Closes the loading dialog that loadData opened for this request.
			holding.dismiss();
			if(response.getCode() == 0){
				// The empty layout and the list swap visibility according to whether any coupons
				// came back.
				if(response.getData().size() == 0){
					emptyLayout.setVisibility(View.VISIBLE);
					dataLV.setVisibility(View.GONE);
				}else{
					emptyLayout.setVisibility(View.GONE);
					dataLV.setVisibility(View.VISIBLE);
				}
				shopGoodsList.clear();
				shopGoodsList.addAll(response.getData());
				couponAdapter.notifyDataSetChanged();
			}else{
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}else if(param instanceof ShopGoodsDelete){
			ShopGoodsDelete.Response response = (ShopGoodsDelete.Response) param.getResponse();
			if(response.getCode() == 0){
				loadData();
			}else{
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}else if (param instanceof OneShopUserGoodsGet) {
            OneShopUserGoodsGet.Response response = (OneShopUserGoodsGet.Response) param.getResponse();
            if(response.getCode() == 0){
                // Waits one second before opening the write-off screen, keeping the loading dialog
                // up until then; onTick does nothing.
                CountDownTimer timer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long arg0) {

                    }
                    @Override
                    public void onFinish() {
                        // Checked again at finish because a new press of the scan button in the
                        // meantime sets return_SN to "".
                        if (!TextUtils.isEmpty(return_SN)) {
                        	fragmentHidden = false;
                            Intent intent = new Intent(getActivity(), WriteOffConfirmActivity.class);
                            intent.putExtra("phone_check", false);
                            intent.putExtra("operatorType", "1");
                            intent.putExtra("sc_code", return_SN);
                            startActivity(intent);
                        }
                        holding.dismiss();
                    }
                };
                timer.start();
            }else{
                holding.dismiss();
                Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // Only loads when the fragment is shown and is not waiting on a scan.
        if(!isHidden()){
            if(!fragmentHidden){
            	loadData();
            }
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// The flag follows the hidden state, and becoming visible always reloads.
    	fragmentHidden = hidden;
        if(!hidden){
        	loadData();
        }
    }
    
    private void loadData(){
		// No request is sent while typeTV is empty; "全部类别" or any label not matched below leaves
		// couponsTypeId empty, so no type filter is sent.
		String type = typeTV.getText().toString().trim();
		if(!type.isEmpty()){
	    	holding = Utils.createLoadingDialog(getActivity());
	    	holding.show();
	    	
			String couponsTypeId = "";
			if(type.equals("特价券（顾客在线购买）")){
				// Each label maps to a fixed id; for example "活动（宣传广告）" sends "13".
				couponsTypeId = "11";
			}else if(type.equals("体验券（顾客在线免费领取）")){
				couponsTypeId = "12";
			}else if(type.equals("活动（宣传广告）")){
				couponsTypeId = "13";
			}else if(type.equals("礼品券（发放给特定顾客）")){
				couponsTypeId = "14";
			}
			//1出售中  0已下架
			HttpRest.httpRequest(new ShopGoodsGet(shopId, couponsTypeId, tabType+"", "2"), CouponOnsaleFragment.this);
		}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled; a cancelled scan does nothing.
        if(resultCode == Activity.RESULT_OK && requestCode == 0) {
            String type = data.getStringExtra("handle_type");
            return_SN = data.getStringExtra("scan_result");
            if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(return_SN) && type.equals("coupon")){
                String str = return_SN;
                // Codes containing "t=" are rejected; any other code must base64-decode to text
                // with no comma, and a decode exception shows the invalid-code toast.
                if(!str.contains("t=")){
                    try{
                        str = Utils.base64_decode(str);
                        String a[] = str.split(",");
                        if(a.length == 1){
                            holding = Utils.createLoadingDialog(getActivity());
                            holding.show();
                            // The lookup sends the original return_SN, not the decoded text.
                            HttpRest.httpRequest(new OneShopUserGoodsGet(shopId,"",return_SN,"1"), CouponOnsaleFragment.this);
                        }else{
                            Utils.ShowToast(getActivity(),"无效的二维码！", Toast.LENGTH_SHORT);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Utils.ShowToast(getActivity(),"无效的二维码！", Toast.LENGTH_SHORT);
                    }
                }else{
                    Utils.ShowToast(getActivity(),"无效的二维码", Toast.LENGTH_SHORT);
                }
            }else{
                Utils.ShowToast(getActivity(),"获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
            }
        }
    }
}
