/*
 * Shows a shop's ticket sales records in a paged pull-to-refresh list, with the income total above
 * it. Every load goes through loadAPIdata, which builds a ShopUserGoodsGet for the current pageNum
 * and receives the answer in callback. Type 0 (resume, becoming visible, pull-down) restarts from
 * page 1 and replaces the adapter's rows. Type 1 (scrolling to the end) appends the next page.
 * pageNum is the state shared between the two paths and only advances after a non-empty page
 * arrives.
 */
package com.welnevia.wabutler.ui.fragment.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.TicketManagerBillListAdapter;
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

/*
 * 门票流水 统计 收入金额
 */
public class TicketManagerBillFragment extends Fragment implements View.OnClickListener, HttpRest.HttpClientCallback, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private NavigationBarView titleBar;
	private AutoListView couponLV;
	private TextView totalNumTV;
	private UserSharePrefence sharePrefence=null;
	/**
	 * Read once in initViews; while it is empty loadAPIdata sends nothing, so the list and total
	 * keep their old contents.
	 */
	private String shopId=null;
	private ShopUserGoodsGet shopUserGoodsGet;
	private TicketManagerBillListAdapter tmBillListAdapter;
	/**
	 * Page size and next page number are kept as strings because the request takes them that way;
	 * after a successful refresh pageNum is "2", so the first load-more asks for page 2.
	 */
	private String rowNum="10",pageNum="1";
	/**
	 * Replaced by each response's list rather than filled; the rows on screen live in the adapter,
	 * not here.
	 */
	private List<ShopUserGoods> datalist=new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.fragment_ticketmanagerbill, null);
		initViews(v);
		
		return v;
	}
	
	private void initViews(View v){
		titleBar=(NavigationBarView) v.findViewById(R.id.bill_fragment_title);
		totalNumTV=(TextView)v.findViewById(R.id.tm_income_text);
		couponLV=(AutoListView)v.findViewById(R.id.tm_listview);
		tmBillListAdapter=new TicketManagerBillListAdapter(getActivity());
		couponLV.setAdapter(tmBillListAdapter);
		titleBar.getLeftBtn().setOnClickListener(this);
		couponLV.setOnRefreshListener(this);
		couponLV.setOnLoadListener(this);
		sharePrefence=new UserSharePrefence(getActivity());
		shopId=sharePrefence.getShopId();
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.nav_left){
			getActivity().finish();
		}
	}

	@Override
	public void callback(HttpParam http) {
		if (http instanceof ShopUserGoodsGet) {
			ShopUserGoodsGet.Response response = (ShopUserGoodsGet.Response) http.getResponse();
			if(response.getCode()==0){
				datalist=response.getData();
				// The request's "loadType" entry tells whether this answer belongs to a refresh
				// (0) or a load-more (1); a non-numeric value would throw NumberFormatException
				// here.
				int loadType = Integer.parseInt((String) http.getRequest().getRequestBody().get("loadType"));
                // Null or empty data stops both spinners and leaves the rows and pageNum as they
                // were.
                if (datalist != null && datalist.size() > 0) {
                    if (loadType == 0) {
                        couponLV.onRefreshComplete();
                        // Clearing before adding makes a refresh replace the list instead of
                        // appending to it.
                        tmBillListAdapter.clear();
                        tmBillListAdapter.addAll(datalist);
                    } else if (loadType == 1) {
                        couponLV.onLoadComplete();
                        tmBillListAdapter.addAll(datalist);
                    }

                  //重新加载分页数据,刷新数据列表
        			pageNum=Integer.parseInt(pageNum)+1+"";
        			// pageNum was advanced just above, e.g. "1" becomes "2", so the next onLoad
        			// fetches the following page; the page's size is handed to the list view.
        			couponLV.setResultSize(datalist.size());
        			tmBillListAdapter.notifyDataSetChanged();
                }else{
                	couponLV.setResultSize(datalist == null ? 0 : datalist.size());
          			couponLV.onRefreshComplete();
      		       	couponLV.onLoadComplete();
                }
		        
		        // The total comes from the response's value string and falls back to "0.00" when
		        // empty, even when the page itself had no rows.
		        if(!TextUtils.isEmpty(response.getValue())){
		        	totalNumTV.setText(response.getValue());
		        }else{
		        	totalNumTV.setText("0.00");
		        }
		        
			}else{
				// On a failure code both spinners stop and the server's message is toasted; rows,
				// total and pageNum stay unchanged.
				couponLV.onRefreshComplete();
		        couponLV.onLoadComplete();
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	//获取订单列表信息
	private void loadAPIdata(int type){
		if(type==0){
			// A refresh always restarts at page 1 before the request is built.
			pageNum="1";
		}
		if(!TextUtils.isEmpty(shopId)){
			shopUserGoodsGet=new ShopUserGoodsGet(shopId, rowNum,pageNum, "3","",type+"");
			HttpRest.httpRequest(shopUserGoodsGet, this);
		}
	}

	/**
	 * Becoming visible triggers a full refresh, so rows gathered by earlier load-more calls are
	 * dropped.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			//重新加载分页数据,刷新列表
			loadAPIdata(0);
		 }
	}
	
	/**
	 * Every resume also refreshes from page 1.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		//获取订单列表数据
		loadAPIdata(0);
	}

	@Override
	public void onLoad() {
		// 刷新加载更多数据
       loadAPIdata(1);
	}

	@Override
	public void onRefresh() {
		
		loadAPIdata(0);
	}
}
