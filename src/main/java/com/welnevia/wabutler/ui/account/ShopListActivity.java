/*
 * Lists the current user's shops from the local database, one row per shop with a switch. Flipping
 * a row's switch posts message 1 to the activity handler. The handler snapshots the list into
 * tempList, marks only that row as bound, redraws and sends a ShopBind request. The callback then
 * either saves the new binding to the database and broadcasts an account update, or restores the
 * snapshot and redraws. shopList is the model the adapter is refilled from, and each change to it
 * is followed by sortList so it shows on screen.
 */
package com.welnevia.wabutler.ui.account;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.api.ShopBind;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SwitchView;
import com.welnevia.wabutler.view.SwitchView.OnClickChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends Activity implements OnClickListener, HttpClientCallback {

	private NavigationBarView shop_Navi;
	private ListView shop_list;
	private List<ShopItem> shopList = new ArrayList<ShopItem>();
	/**
	 * Holds deep copies of shopList taken just before a bind request; the callback uses them to
	 * roll back if the server rejects the bind.
	 */
	private List<ShopItem> tempList = new ArrayList<ShopItem>();

	private OrderListAdapter adapter;
	/**
	 * Created and shown by the handler when a bind starts, and dismissed in the ShopBind callback.
	 */
	private Dialog loading;

	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shoplist);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		findView();
	}
	
	private void findView(){
		shop_Navi = (NavigationBarView) findViewById(R.id.shop_Navi);
		shop_list = (ListView) findViewById(R.id.shop_list);
		
		
		adapter = new OrderListAdapter(this, mHandler);
		shop_list.setAdapter(adapter);
		
		shop_Navi.getLeftBtn().setOnClickListener(this);
		
		shopList.clear();
		// Initial content comes only from the database rows for the stored user id; no network
		// request is made here.
		shopList.addAll(dbUtils.queryShopList(sharePrefence.getUserId()));
		sortList();
		
	}
	
	/**
	 * Nothing is reordered here: the adapter is cleared and refilled with shopList in its current
	 * order.
	 */
	private void sortList() {
		// Turning off auto-notify stops clear and addAll from each triggering a redraw; the single
		// notifyDataSetChanged below refreshes once and turns auto-notify back on.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(shopList);
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopBind) {
			ShopBind.Response response = (ShopBind.Response) param.getResponse();
			loading.dismiss();
			// On success each shop row is written back with its new bind flag, and the user record
			// takes the id and name of the bound shop; the broadcast tells receivers of the
			// account update action that account data changed.
			if(response.getCode() == 0){
				
				for(ShopItem item : shopList){
					dbUtils.insertOrUpdateShop(item, sharePrefence.getUserId());
					if(item.isIs_bindshop()){
						UserInfo user = dbUtils.queryUser(sharePrefence.getUserId());
						user.setUser_shop_id(item.getShop_id());
						user.setUser_shop_name(item.getShop_name());
						dbUtils.insertOrUpdateUser(user);
					}
				}
				Intent intent = new Intent("com.welnevia.wabutler.service.waye.account.update");
				sendBroadcast(intent);
				sortList();
				return;
			}else{
				// On failure the server message is shown and shopList is replaced by the snapshot,
				// so the previous binding shows again.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
				shopList.clear();
				shopList.addAll(tempList);
				sortList();
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Handles message 1, where arg1 is the row position whose switch was tapped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int position = msg.arg1;
				loading = Utils.createLoadingDialog(ShopListActivity.this);
				loading.show();
				// keep a copy so the list can be restored if binding fails
				tempList.clear();
				// Copies are needed because the loop below changes the same ShopItem objects that
				// a plain snapshot would share.
				for(int i=0;i<shopList.size();i++){
					tempList.add(shopList.get(i).copy());
				}
				// Exactly one row ends up bound; with three shops and position 1 the flags become
				// false, true, false.
				for(int i=0;i<shopList.size();i++){
					if(i == position){
						shopList.get(i).setIs_bindshop(true);
					}else{
						shopList.get(i).setIs_bindshop(false);
					}
				}
				sortList();
				ShopBind request = new ShopBind(sharePrefence.getUserId(),
						shopList.get(position).getShop_id(),
						shopList.get(position).getShop_name());
				HttpRest.httpRequest(request, ShopListActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	private class OrderListAdapter extends ArrayAdapter<ShopItem> {

		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;
		private Handler handler;

		public OrderListAdapter(Context context, Handler handler) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
			this.handler = handler;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(int position, View convertView) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_son_account_dy_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.son_account_item_dy_title);
				viewHolder.switchView = (SwitchView) convertView.findViewById(R.id.son_account_item_dy_switch);
				viewHolder.line = (View) convertView.findViewById(R.id.son_account_item_dy_line);
				// One listener is made per inflated row and reused when the view is recycled, so
				// setData below must repoint it to the current position on every bind or a tap
				// would report an old row.
				viewHolder.changedListener = new MyOnClickChangedListener(position);
				viewHolder.switchView.setOnClickChangedListener(viewHolder.changedListener);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.changedListener.setData(position);
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.name.setText(getItem(position).getShop_name());
			// The switch is the inverse of the bind flag: the bound shop shows unchecked and
			// disabled, and every other shop shows checked and enabled.
			viewHolder.switchView.setChecked(!getItem(position).isIs_bindshop());
			viewHolder.switchView.setEnabled(!getItem(position).isIs_bindshop());
			dealView(position);
			return convertView;
		}

		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {
		}

		class ViewHolder {
			MyOnClickChangedListener changedListener;
			TextView name;
			SwitchView switchView;
			View line;
		}

		private class MyOnClickChangedListener implements OnClickChangedListener {

			private int position;

			public MyOnClickChangedListener(int position) {
				this.position = position;
			}

			public void setData(int position) {
				this.position = position;
			}

			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				Message message = new Message();
				message.what = 1;
				message.arg1 = position;
				message.obj = checkState;
				handler.sendMessage(message);
			}
		}
	}

}
