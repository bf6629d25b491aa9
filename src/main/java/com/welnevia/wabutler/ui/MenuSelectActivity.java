/*
 * Loads the shop menus allowed for the signed-in user's role from the server and lists them so the
 * user can pick one to hand back to the calling screen. onCreate runs initView, which reads the
 * user from the local database by the stored user id, shows a loading dialog, wires the list and
 * adapter, and then sends a ShopMenuByRoleIdGet request. The callback dismisses the dialog and
 * either shows the no-data layout or starts a worker thread that waits 700 ms and posts the list
 * to the handler. The handler refills the adapter on the main thread. Each row's button returns
 * that menu's id as "selectid" with RESULT_OK, but only when the stored auth status is 2.
 */
package com.welnevia.wabutler.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopMenuByRoleIdGet;
import com.welnevia.wabutler.common.attr.ShopMenu;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MenuSelectActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,HttpRest.HttpClientCallback,View.OnClickListener {
	private NavigationBarView navigationBarView;
	private AutoListView listView;
	private RelativeLayout nodataLayout;
	private OrderListAdapter adapter;
	/**
	 * Replaced by each successful response; the rows shown come from the adapter, not from this
	 * list.
	 */
	private List<ShopMenu> shopMenuList= new ArrayList<ShopMenu>();
	private Dialog loadingDialog;
	private UserInfo userInfo;
	private UserSharePrefence sharePrefence;
	/**
	 * Created while the activity is constructed, so it runs on the main thread; this lets the
	 * worker thread started in callback hand over results without touching views itself.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message comes from callback's worker thread, so obj is always a List<ShopMenu>
			// that is not empty.
			List<ShopMenu> result = (List<ShopMenu>) msg.obj;
			listView.onRefreshComplete();
			// Clearing before adding replaces the rows instead of appending, so a repeated
			// response does not duplicate menus.
			adapter.clear();
			adapter.addAll(result);
			listView.setResultSize(result.size());			
			adapter.notifyDataSetChanged();			
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_select);
		initView();
	}
	private void initView() {
		sharePrefence = new UserSharePrefence(this);
		// loadData dereferences userInfo, so the stored user id must match a row in the local
		// database.
		userInfo = new DBUtils(this).queryUser(sharePrefence.getUserId());
		// The dialog is shown before the request is sent and is dismissed only when a
		// ShopMenuByRoleIdGet response reaches callback.
		loadingDialog = Utils.createLoadingDialog(this);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		navigationBarView = (NavigationBarView)findViewById(R.id.menu_select_NavigationBarView);
		listView = (AutoListView)findViewById(R.id.menu_select_listview);
		nodataLayout = (RelativeLayout)findViewById(R.id.menu_select_nodata_layout);	
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setRefreshEnable(true);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);		
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		// Must run after the adapter and list are set up, because callback uses both.
		initData();		
	}
	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			
		}
	}
	@Override
	public void callback(HttpParam param) {
		// Responses of other request types are ignored.
		if(param instanceof ShopMenuByRoleIdGet){
			loadingDialog.dismiss();
			ShopMenuByRoleIdGet.Response response = (ShopMenuByRoleIdGet.Response) param.getResponse();
			if(response.getCode() == 0){
				shopMenuList = response.getData();
				// Null and empty data are treated the same: the list ends its refresh state with a
				// size of zero and the no-data layout is shown instead of rows.
				if(shopMenuList == null||shopMenuList.size()==0){
					listView.setResultSize(0);
					listView.onRefreshComplete();		
					nodataLayout.setVisibility(View.VISIBLE);	
				}else{
					// A final local copy is needed so the anonymous Runnable can capture it.
					final List<ShopMenu> resultList = shopMenuList;
					new Thread(new Runnable() {			
						@Override
						public void run() {
							try {
								// The rows appear 700 ms after the response; if the sleep is
								// interrupted, the trace is printed and the list is still
								// delivered.
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.obj = resultList;
							handler.sendMessage(msg);							
						}
				    }).start();	
				}
			}else{
				// On a nonzero code the server message is shown and the list is left as it was.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}			
		}
	}
	private void initData() {
		loadData(0);
	}
	@Override
	public void onRefresh() {
		listView.onRefreshComplete();
	    listView.onLoadComplete();
	}
	@Override
	public void onLoad() {
		listView.onRefreshComplete();
	    listView.onLoadComplete();
	}
	private void loadData(int loadType) {
		// The role is lowercased before it is sent, so getUser_role must not be null.
		ShopMenuByRoleIdGet request = new ShopMenuByRoleIdGet(userInfo.getUser_account(), userInfo.getUser_role().toLowerCase());
		HttpRest.httpRequest(request,this);
	}
	/**
	 * Passes resource 0 to the superclass because getView inflates its own row layout.
	 */
	public class OrderListAdapter extends ArrayAdapter<ShopMenu> {
		private LayoutInflater layoutInflater;
		private Context context;
		/**
		 * Shared between createView and dealView: createView sets it for the current row and
		 * dealView reads it, so dealView must run right after it for the same row.
		 */
		private ViewHolder viewHolder;
		public OrderListAdapter(Context context) {
			super(context, 0);
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}
		private View createView(int position, View convertView) {
			// A new row gets a holder stored in its tag, and a recycled row reuses that holder, so
			// findViewById runs only once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_menu_select_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}	
			viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE : View.GONE);
			dealView(position);		
			return convertView;
		}
		private void findView(View convertView) {
			viewHolder.image = (ImageView) convertView.findViewById(R.id.menu_select_item_image);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.menu_select_item_text1);
			viewHolder.text2 =(TextView) convertView.findViewById(R.id.menu_select_item_text2);	
			viewHolder.line =convertView.findViewById(R.id.menu_select_item_line);
			viewHolder.btn=(TextView) convertView.findViewById(R.id.menu_select_item_btn);			
		}
		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {		
			viewHolder.image.setImageResource(Utils.getBackgroundByMenuIdForAdd(getItem(position).getId()));
			viewHolder.text1.setText(Utils.formatTel(getItem(position).getName()));
			viewHolder.text2.setText(getItem(position).getDesc());
			// Copied into a final local so each button's listener keeps its own row's menu id.
			final int selectid = getItem(position).getId();	
			viewHolder.btn.setText("添加");
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Only an auth status of 2 lets the selection through; any other value shows a
					// toast and the screen stays open.
					if(sharePrefence.getAuthStatus()==2){
						Intent data=new Intent();
						data.putExtra("selectid", selectid);  
				        // The caller reads the menu id from the "selectid" extra of the result
				        // Intent.
				        setResult(RESULT_OK, data);   
				        finish();
					}else{
						Utils.ShowToast(context, "实名认证未通过，请先进行实名认证。",Toast.LENGTH_SHORT);
					}
					
				}
			});
		}
		public final class ViewHolder {
			ImageView image;//图标
			TextView text1;//主题
			TextView text2;//描述
			View line; //线条
			TextView btn; //按钮
		}
	}	
}
