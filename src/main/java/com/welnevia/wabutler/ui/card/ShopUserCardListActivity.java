/*
 * Shows, for the logged-in user's shop, the cards one customer holds, in a list that supports
 * pull-to-refresh and load-more. onCreate reads the customer id, phone and operator type from the
 * intent, then initData shows the formatted phone and calls loadData(0). loadData sends a
 * ShopOneUserCardGet request; its callback hands the returned list to a worker thread that waits
 * 700 ms and posts it to handler, which replaces the rows on a refresh (0) or appends them on a
 * load-more (1). OrderListAdapter fills each row by the card's numeric type, and a tap opens
 * either UmUserIndexActivity or ShopUserCardDetailActivity and closes this screen.
 */
package com.welnevia.wabutler.ui.card;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopOneUserCardGet;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.usermanager.UmUserIndexActivity;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺维度的用户已拥有卡片的列表
 * 
 */
public class ShopUserCardListActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, HttpRest.HttpClientCallback  {

	/** 整体布局   **/
	private LinearLayout layoutWhole;
	// 自定义顶部模块
	private NavigationBarView navi;
	// 卡片展示的列表
	private OrderListAdapter adapter;
	private AutoListView listView;

	// 用户信息与本地数据库
	private UserSharePrefence sharePrefence;
	private DBUtils dBUtils;
	/** 对话框  **/
	private Dialog loadingDialog;
	/** 查询的页码  **/
	private int pageNum;
	private int rowNum;
	private TextView telView;
	/** 客户id  **/
	private String userId;
	private String tel;
	private String operatorType;
	/**
	 * Holds the list from the latest successful response; it is null when the server returned no
	 * data.
	 */
	private List<ShopUserCard> shopUserCardList = new ArrayList<ShopUserCard>();
	/** 加载方式，0为下拉刷新，1为加载更多  **/
	int loadType = 0;
	/** 消费时校验密码   **/
	private String payword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_user_card_list);
		
		sharePrefence = new UserSharePrefence(this);
		dBUtils = new DBUtils(this);
		
		userId = getIntent().getStringExtra("userId");
		tel = getIntent().getStringExtra("tel");
		operatorType = getIntent().getStringExtra("operatorType");
		// The payment password is read only when operatorType is "0"; otherwise payword stays
		// empty and is still passed on to the detail screen.
		if("0".equals(operatorType)) this.payword = getIntent().getStringExtra("payword");
		
		// One dialog is reused for every request: loadData shows it, and it is dismissed by the
		// result handler or on an error response.
		this.loadingDialog = Utils.createLoadingDialog(this);
		
		findView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findView()
	{
		layoutWhole = (LinearLayout) findViewById(R.id.shop_user_card_list_whole_layout);
		navi = (NavigationBarView) findViewById(R.id.shop_user_card_list_Navi);
		listView = (AutoListView) findViewById(R.id.shop_user_card_list_listview);
		telView = (TextView) findViewById(R.id.shop_user_card_list_text);
		
		// ArrayAdapter is built with resource 0 because getView is overridden, so the default row
		// inflation is never used.
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		navi.getLeftBtn().setOnClickListener(listener);
		navi.getEditBtn().setVisibility(View.INVISIBLE);
		
		this.rowNum = 10;
		this.pageNum = 1;
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		
		// Phone formatting happens once here, so a refresh through loadData alone does not touch
		// the header text.
		this.telView.setText(Utils.formatTel(tel));
		loadData(0);
	}
	
	/** 服务器回调 **/
	@Override
	public void callback(HttpParam param) {
		// Other request types reaching this callback are ignored.
		if( param instanceof ShopOneUserCardGet) {
			ShopOneUserCardGet.Response response = (ShopOneUserCardGet.Response)param.getResponse();
			if( response.getCode() == 0) {
				this.shopUserCardList = response.getData();
				// The load type is read back from the request's "loadType" body entry, so a
				// response is routed as a refresh or a load-more; when absent, the field keeps its
				// previous value.
				String lt = (String)(param.getRequest().getRequestBody().get("loadType"));
				if( null != lt)this.loadType = Integer.parseInt(lt);
				
				// With no data, only the refresh indicator and dialog are reset; the adapter keeps
				// whatever rows it already shows.
				if(null==shopUserCardList){		//当查出的数据为空时
					listView.setResultSize(0);
					listView.onRefreshComplete();
					loadingDialog.dismiss();
				}
				else{
					// Final copies are taken because the field values may change before the worker
					// thread runs.
					final List<ShopUserCard> resultList = shopUserCardList;
					final int resultType = loadType;
					new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(700);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// handler was created on the main thread with the activity, so
									// the list is applied on the UI thread after the 700 ms delay.
									Message msg = handler.obtainMessage();
									msg.what = resultType;
									
									msg.obj = resultList;
									handler.sendMessage(msg);
								}
							}).start();
				}
			}else{
				loadingDialog.dismiss();
				Utils.ShowToast(this, response.getMsg(),0);
			}
		}
	}
	
	@Override
	public void onLoad() {
		loadData(1);
	}
	@Override
	public void onRefresh() {
		loadData(0);
	}
	
	/**
	 * 查询卡片列表
	 */
	private void loadData( int loadType) {
		// The shop id comes from the local user record of the logged-in account, not from the
		// intent.
		String shopId = dBUtils.queryUser(sharePrefence.getUserId()).getUser_shop_id();
		// A refresh resets paging to page one; load-more leaves pageNum as the handler last
		// advanced it.
		if( 0 == loadType ) pageNum = 1;    //当loadType为0时，将查询的页码置为第1页
		ShopOneUserCardGet ui = new ShopOneUserCardGet(shopId, this.userId, "" + loadType);
		
		// Checking isShowing keeps an overlapping refresh and load-more from showing the dialog
		// twice.
		if(null != loadingDialog && !loadingDialog.isShowing())loadingDialog.show();
		
		HttpRest.httpRequest(ui, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 更新一行数据
	private void updateSingleRow(ListView listView, long id) {
		// Only a row currently on screen is rebound: with the first visible position at 3 and id
		// 5, child index 2 is passed to getView as the convert view so it is redrawn in place.
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int j = listView.getLastVisiblePosition();
			for (int i = start; i <= j; i++) {
				if (id == i) {
					View view = listView.getChildAt(i - start);
					
					if(view!=null) 
						adapter.getView(i, view, listView);
					return;
				}
			}			
		}
	}
	
	
	private class OrderListAdapter extends ArrayAdapter<ShopUserCard> {

		private ViewHolder viewHolder;
		private LayoutInflater layoutInflater;

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            上下文
		 */
		public OrderListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		/**
		 * 创建或复用列表项View
		 * 
		 * @param position
		 * @param convertView
		 * @return 返回创建后的View
		 */
		private View createView(int position, View convertView) {
			// A view without a tag has no holder, so it is inflated fresh rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_shop_user_card_list_item, null);
				findListItemView(convertView);// 查找控件
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.line.setVisibility((position < getCount()) ? View.VISIBLE : View.GONE);
			// dealView writes through the shared viewHolder field, so it must run after createView
			// has set that field for this row.
			dealView(position);
			return convertView;
		}

		/**
		 * 查找控件,用于创建View
		 * 
		 * @param convertView
		 *            需要查找的控件
		 */
		private void findListItemView(View convertView) {
			viewHolder.wholeLayout = (LinearLayout) convertView.findViewById(R.id.shop_user_card_list_item_whole);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.shop_user_card_list_item_right);
			
			viewHolder.cardImage = (ImageView) convertView.findViewById(R.id.shop_user_card_list_item_image);
			viewHolder.cardTypeImage = (ImageView) convertView.findViewById(R.id.shop_user_card_list_item_type_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shop_user_card_list_item_name);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.shop_user_card_list_item_desc);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.shop_user_card_list_item_text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.shop_user_card_list_item_text2);
			
			viewHolder.line = convertView.findViewById(R.id.shop_user_card_list_item_line);
		}
		
		@SuppressLint("NewApi")
		private void dealView(int position) {
			
			ShopUserCard suc = this.getItem(position);
			// The type string must parse as an integer or this throws; types outside 1 to 4 set no
			// texts.
			int type = Integer.parseInt(suc.getType());
			if( type == 1) {
				viewHolder.name.setText("现金卡");
				viewHolder.text1.setText("余额：");
				viewHolder.text2.setText(suc.getValue() + "元");
				viewHolder.desc.setText("现金卡，可充值，可消费。");
			}else if(type == 2) {
				viewHolder.name.setText("次数卡");
				viewHolder.text1.setText("剩余次数：");
				// Count values arrive as decimal strings, so "5.0" is parsed, truncated to 5 and
				// shown as "5次".
				viewHolder.text2.setText((int)Double.parseDouble(suc.getValue()) + "次");
				viewHolder.desc.setText(suc.getDesc());
			}else if(type == 3) {
				viewHolder.name.setText("年卡");
				viewHolder.text1.setText("有效截止日期：");
				viewHolder.text2.setText(suc.getDeadline());
				viewHolder.desc.setText(suc.getDesc());
			}else if(type == 4) {
				viewHolder.name.setText("月卡");
				viewHolder.text1.setText("有效截止日期：");
				viewHolder.text2.setText(suc.getDeadline());
				viewHolder.desc.setText(suc.getDesc());
			}
			
			if(type>0) {
				ImageLoader.getInstance().displayImage("drawable://"+Utils.getBackgroundByCardId(type), viewHolder.cardImage);
			}
		}

		private class ViewHolder {
			LinearLayout wholeLayout;		// 整体布局
			LinearLayout rightLayout;		// 右边文字布局
			ImageView cardImage;			// 按卡片类型显示的背景图
			ImageView cardTypeImage;		// 卡片类型的图片
			TextView name;					// 名称
			TextView text1;					// 显示字段字体
			TextView text2;					// 显示字段数据
			TextView desc;					// 描述
			View line;
		}
	}
	
	/**
	 * 自定义监听器,列表项的展示
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// The click position is shifted down by one before indexing the adapter, so list
				// position 1 maps to adapter item 0.
				ShopUserCard suc = adapter.getItem(position - 1);
				
				// Type "1" cards send the user to the customer index screen with the customer id;
				// every other type opens the detail screen with the serialized card.
				if("1".equals(suc.getType())) {
					Intent intent = new Intent(ShopUserCardListActivity.this, UmUserIndexActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("operatorType", operatorType);
					startActivity(intent);
					ShopUserCardListActivity.this.finish();
					
				}else {
					Intent intent = new Intent(ShopUserCardListActivity.this, ShopUserCardDetailActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putSerializable("shopUserCard", suc);
					intent.putExtras(mBundle); 
					intent.putExtra("operatorType", operatorType);
					intent.putExtra("payword", payword);
					startActivity(intent);
					ShopUserCardListActivity.this.finish();
				}
			
			
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener(){
		public void onClick(View arg0){
			switch(arg0.getId()){
				// Only the navigation bar's left button is wired to this listener; it closes the
				// screen.
				case R.id.nav_left:{ ShopUserCardListActivity.this.finish(); break;}
    		}
    	}
    };
    
    
	/**
	 * A message with what 1 reruns initData, which reloads page one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			}
			
		}
    };
	
    /** 处理多线后更新UI结果 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the load type and msg.obj the non-null list posted by the worker
			// thread.
			List<ShopUserCard> result = (List<ShopUserCard>) msg.obj;
			
			loadingDialog.dismiss();
			
			switch (msg.what) {
				// A refresh clears existing rows before adding the new ones; a load-more appends
				// to them.
				case 0:
					listView.onRefreshComplete();
					adapter.clear();
					adapter.addAll(result);
					break;
				case 1:
					listView.onLoadComplete();
					adapter.addAll(result);
					
					break;
				default:
					break;
			}
			
			// The page counter advances after every applied result, whether refresh or load-more.
			pageNum++;
			// The list view is told how many rows this batch returned, which it receives after
			// each refresh or load-more.
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			
		}
	};


}
