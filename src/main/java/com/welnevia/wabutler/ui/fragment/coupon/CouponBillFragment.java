/*
 * Shows the current shop's coupon sales records as a paged list with a total value, fetched
 * through ShopUserGoodsGet. A refresh or a return to the screen (loadType 0) requests page 1 and
 * replaces the rows. Load-more (loadType 1) appends the next page. The loadType travels in the
 * request body and is read back in callback to choose between replacing and appending. pageNum,
 * shared by both paths, moves forward only after a non-empty page.
 */
package com.welnevia.wabutler.ui.fragment.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.CouponBillListAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopUserGoodsGet;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class CouponBillFragment extends Fragment implements View.OnClickListener, HttpRest.HttpClientCallback, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	
	private NavigationBarView title;
	private TextView totalNum;
    private AutoListView couponLV;
    /**
     * Page size and the next page to request, both kept as strings because they go straight into
     * the request; pageNum is advanced by parsing and re-formatting it.
     */
    private String rowNum = "10";
    private String pageNum = "1";
    private String shopId; 
    private List<ShopUserGoods> datalist = new ArrayList<ShopUserGoods>();
    private CouponBillListAdapter couponBillListAdapter;
    private ShopUserGoodsGet shopUserGoodsGet;
    private UserSharePrefence sharePrefence;

	public CouponBillFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_couponbill,null);
		initViews(view);
		return view;
	}
	
	/**
	 * shopId is read from preferences once, when the view is built; every later request uses that
	 * value.
	 */
	private void initViews(View view){
		title = (NavigationBarView)view.findViewById(R.id.bill_fragment_title);
		totalNum = (TextView)view.findViewById(R.id.coupon_income_text);
    	couponLV = (AutoListView)view.findViewById(R.id.coupon_listview);
    	couponBillListAdapter = new CouponBillListAdapter(getActivity());
    	couponLV.setAdapter(couponBillListAdapter);
		title.getLeftBtn().setOnClickListener(this);
		couponLV.setOnRefreshListener(this);
		couponLV.setOnLoadListener(this);
        sharePrefence = new UserSharePrefence(getActivity());
        shopId = sharePrefence.getShopId();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.nav_left){
			getActivity().finish();
		}
	}

	@Override
	public void callback(HttpParam param) {
        if (param instanceof ShopUserGoodsGet) {
            ShopUserGoodsGet.Response response = (ShopUserGoodsGet.Response) param.getResponse();
            if (response.getCode() == 0){
                datalist = response.getData();
                // The loadType comes from the request that produced this response, so a reply is
                // handled as refresh or load-more by how it was asked for, not by what the user
                // did since.
                int loadType = Integer.parseInt((String) param.getRequest().getRequestBody().get("loadType"));
                if (datalist != null && datalist.size() > 0) {
                    // A refresh clears the adapter before adding, so page 1 replaces the old rows
                    // instead of stacking under them.
                    if (loadType == 0) {
                        couponLV.onRefreshComplete();
                        couponBillListAdapter.clear();
                        couponBillListAdapter.addAll(datalist);
                    } else if (loadType == 1) {
                        couponLV.onLoadComplete();
                        couponBillListAdapter.addAll(datalist);
                    }
                    // Example: after page "1" arrives, pageNum becomes "2", so the next onLoad
                    // asks for page 2.
                    pageNum = (Integer.parseInt(pageNum) + 1) + "";
                    couponLV.setResultSize(datalist.size());
                    couponBillListAdapter.notifyDataSetChanged();
                }else{
                	// On an empty page pageNum stays put, so the next load-more asks for the same
                	// page again; an empty refresh also empties the list.
                	couponLV.setResultSize(datalist == null ? 0 : datalist.size());
                	if (loadType == 0) {
                	    couponBillListAdapter.clear();
                	    couponBillListAdapter.notifyDataSetChanged();
                	}
                    // Both completion calls run because an empty reply may answer either a refresh
                    // or a load-more.
                    couponLV.onRefreshComplete();
                    couponLV.onLoadComplete();
                }
                // The total comes from the response value; an empty value shows "0.00".
                if(!TextUtils.isEmpty(response.getValue())){
                	totalNum.setText(response.getValue());
                }else{
                	totalNum.setText("0.00");
                }
            }else{
            	couponLV.onRefreshComplete();
                couponLV.onLoadComplete();
                Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
	}
	
    /**
     * A refresh resets paging to page 1 before building the request; with no shopId nothing is
     * sent and the list indicators are not completed.
     */
    private void loadAPIdata(int loadType) {
        if (loadType == 0) {
            pageNum = "1";
        }
        if(!TextUtils.isEmpty(shopId)){
            shopUserGoodsGet = new ShopUserGoodsGet(shopId, rowNum, pageNum, "2", "", ""+loadType);
            HttpRest.httpRequest(shopUserGoodsGet, CouponBillFragment.this);
        }
    }

    /**
     * Showing the fragment again reloads from page 1, as onResume does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
        	loadAPIdata(0);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        loadAPIdata(0);
    }
    
    @Override
    public void onLoad() {
        loadAPIdata(1);
    }

    @Override
    public void onRefresh() {
        loadAPIdata(0);
    }
}
