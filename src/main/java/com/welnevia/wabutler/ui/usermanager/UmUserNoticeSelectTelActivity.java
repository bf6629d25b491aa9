/*
 * Shows the shop's users as a checkable list so the user can pick whose phone numbers get notices,
 * then returns the picks to the calling activity. On start, the shop id is looked up from the
 * stored user id and loadData sends one UmShopUserListGet request, with HttpRest reporting back
 * through callback. A successful, non-empty result goes to a worker thread, which waits 700 ms and
 * passes it to handler, and handler fills the adapter. The selection is kept as a flag on each
 * ShopUser, and checkNum counts the flagged users. The finish button puts the selected numbers and
 * that count into the result Intent.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserListGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择通知号码
 */
@SuppressLint("HandlerLeak")
public class UmUserNoticeSelectTelActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		HttpRest.HttpClientCallback, android.view.View.OnClickListener {

	private NavigationBarView navigationBarView;
	private AutoListView listView;

	private Button allselBtn;// 全选
	private Button cancelBtn;// 全部取消
	private Button finishBtn;// 确认按钮

	private OrderListAdapter adapter;

	String shopId;
	String rowNum;// 每页显示的数据数
	String pageNum;// 页数

	/**
	 * Load type parsed from the finished request: 0 replaces the adapter contents and 1 appends.
	 * It reaches handler as Message.what.
	 */
	int loadType;
	private Dialog loadingDialog;

	/**
	 * Kept in step by select-all, cancel-all and row taps. It drives the finish button's label and
	 * enabled state.
	 */
	int checkNum = 0;// 选择数量

	/**
	 * Replaced by each successful response. Its ShopUser objects are the ones added to the
	 * adapter, so selection flags set here show up in the list rows.
	 */
	private List<ShopUser> shopUserList = new ArrayList<ShopUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_notice_select_tel);

		initView();

	}

	private void initView() {
		// 得到shopid

		shopId = new DBUtils(this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();

		loadingDialog = Utils.createLoadingDialog(this);

		navigationBarView = (NavigationBarView) this
				.findViewById(R.id.um_user_notice_select_tel_NavigationBarView);
		listView = (AutoListView) findViewById(R.id.um_user_notice_select_tel_listview);
		allselBtn = (Button) findViewById(R.id.um_user_notice_select_tel_btn_selectall);
		cancelBtn = (Button) findViewById(R.id.um_user_notice_select_tel_btn_cancelall);
		finishBtn = (Button) findViewById(R.id.um_user_notice_select_tel_btn_finish);

		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);

		listView.setRefreshEnable(true);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		listView.setOnItemClickListener(itemListener);
		navigationBarView.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		allselBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		// One page of 999999 rows asks for every user at once. The list view is given the same
		// page size.
		rowNum = "999999";
		pageNum = "1";

		checkNum = 0;

		listView.setPageSize(Integer.parseInt(rowNum));

		initData();
	}

	/**
	 * 按钮有效性校验
	 */
	private boolean checkBtnVerify() {

		// The finish button is enabled only while at least one user is selected.
		return checkNum > 0 ? true : false;
	}

	/**
	 * View OnClick
	 */
	@Override
	public void onClick(View v) {

		// Drops quick repeated taps so an action does not run twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		// 全部选择
		case R.id.um_user_notice_select_tel_btn_selectall:
			doAllOver();
			break;
		// 全部取消
		case R.id.um_user_notice_select_tel_btn_cancelall:
			doAllCancel();
			break;
		// 完成选择
		case R.id.um_user_notice_select_tel_btn_finish:
			doSelectOver();
			break;
		default:
			break;
		}
	}

	/**
	 * 全部选择
	 */
	private void doAllOver() {
		// 选择全部
		for (int i = 0; i < shopUserList.size(); i++) {
			shopUserList.get(i).setSelected(true);
		}
		// Every user is now selected, so the count equals the list size; with 5 users the label
		// reads "确认(5)".
		checkNum = shopUserList.size();

		adapter.notifyDataSetChanged();

		finishBtn.setText("确认(" + checkNum + ")");
		finishBtn.setEnabled(checkBtnVerify());
	}

	/**
	 * 取消全部
	 */
	private void doAllCancel() {

		for (int i = 0; i < shopUserList.size(); i++) {
			shopUserList.get(i).setSelected(false);
		}
		checkNum = 0;

		adapter.notifyDataSetChanged();

		finishBtn.setText("确认");
		finishBtn.setEnabled(checkBtnVerify());

	}

	/**
	 * 完成选择
	 */
	private void doSelectOver() {
		// 获取选中的用户号码信息并通知主界面
		Intent data = new Intent();
		// The caller reads the numbers under "TELS" and the selected count under "CHECK_NUM".
		data.putExtra("TELS", getSelectedTels());
		data.putExtra("CHECK_NUM", checkNum);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 获取选择的电话号码并串号输出
	 * 
	 * @return tel
	 */
	private String getSelectedTels() {

		// Each selected number is followed by ";". Two selected users give "tel1;tel2;", and no
		// selection gives an empty string.
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).isSelected()) {
				sb.append(adapter.getItem(i).getTel()).append(";");
			}
		}

		return sb.toString();

	}

	/**
	 * 查询店铺用户列表返回参数
	 */
	@Override
	public void callback(HttpParam param) {

		if (param instanceof UmShopUserListGet) {

			// The dialog is dismissed before the code is checked, so it also closes when the
			// server reports an error.
			loadingDialog.dismiss();

			UmShopUserListGet.Response response = (UmShopUserListGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				shopUserList = response.getData();
				// Reads back the type string that loadData put into the request; the first load
				// sends "0".
				String lt = (String) param.getRequest().getRequestBody()
						.get("loadType");
				if (lt != null) {
					loadType = Integer.parseInt(lt);
				}

				if (shopUserList == null || shopUserList.size() == 0) {

					listView.setResultSize(0);
					listView.onRefreshComplete();

				} else {

					allselBtn.setEnabled(true);
					allselBtn.setText("全选");

					final List<ShopUser> resultList = shopUserList;
					final int resultType = loadType;
					// The list and type are captured in final locals. The worker sleeps 700 ms and
					// then posts them to handler, which was created on the main thread, so the
					// adapter is changed there.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.what = resultType;
							msg.obj = resultList;
							handler.sendMessage(msg);
						}
					}).start();

				}

			} else {
				// On a non-zero code the server's message is shown and the list is left as it was.
				Utils.ShowToast(UmUserNoticeSelectTelActivity.this,
						response.getMsg(), Toast.LENGTH_SHORT);
			}

		}

	}

	private void initData() {
		finishBtn.setText("确认(" + checkNum + ")");
		loadData(0);
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more only end the list's indicators. No request is sent, so pulling
		// does not fetch again.
		listView.onRefreshComplete();
		listView.onLoadComplete();
	}

	@Override
	public void onLoad() {
		listView.onRefreshComplete();
		listView.onLoadComplete();
	}

	/**
	 * 加载店铺用户信息 http
	 * 
	 * @param loadType
	 */
	private void loadData(int loadType) {

		String shopId = new DBUtils(this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();

		// Type 0 restarts paging from page 1.
		if (loadType == 0) {
			pageNum = "1";
		}

		// Guards against showing the loading dialog a second time while it is already up.
		if (!loadingDialog.isShowing()) {

			loadingDialog.show();

		}

		UmShopUserListGet usulg = new UmShopUserListGet(shopId, rowNum,
				pageNum, loadType + "");
		// HttpRest reports the finished request to this activity's callback(HttpParam).
		HttpRest.httpRequest(usulg, this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// callback only posts non-empty lists, so result is never null here.
			List<ShopUser> result = (List<ShopUser>) msg.obj;

			// 0: 刷新, 1: 加载更多
			switch (msg.what) {
			// 0 clears the adapter before adding the rows; 1 appends them to what is already
			// there.
			case 0:
				listView.onRefreshComplete();
				adapter.clear();
				adapter.addAll(result);

				break;
			case 1:
				listView.onLoadComplete();
				adapter.addAll(result);
				break;
			}
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			OrderListAdapter.ViewHolder vHolder = (OrderListAdapter.ViewHolder) view
					.getTag();
			// The checkbox is toggled first, and its new state is then copied to the item so the
			// two agree.
			vHolder.check.toggle();
			// Click positions count the list's header views. With one header, tapping the first
			// user reports 1, which maps to adapter index 0.
			position -= ((android.widget.ListView) parent).getHeaderViewsCount();
			adapter.getItem(position).setSelected(vHolder.check.isChecked());
			if (adapter.getItem(position).isSelected()) {
				checkNum++;
			} else {
				checkNum--;
			}
			// With no users selected the label drops its count.
			if (checkNum == 0) {
				finishBtn.setText("确认");
			} else {
				finishBtn.setText("确认(" + checkNum + ")");
			}
			finishBtn.setEnabled(checkBtnVerify());

		}
	};

	/**
	 * 店铺用户信息展示 adapter
	 * 
	 */
	public class OrderListAdapter extends ArrayAdapter<ShopUser> {

		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;

		public OrderListAdapter(Context context) {

			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return createView(position, convertView);
		}

		private View createView(int position, View convertView) {

			// A new row is inflated only when no recycled view is passed in; otherwise its holder
			// is read back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = layoutInflater.inflate(
						R.layout.activity_um_user_notice_select_tel_item, null);

				findView(convertView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.line
					.setVisibility(position < getCount() ? View.VISIBLE
							: View.GONE);

			// dealView reads the shared viewHolder field, so that field has to be set above before
			// this call.
			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.um_user_notice_select_tel_item_text1);
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.um_user_notice_select_tel_item_text2);
			viewHolder.text3 = (TextView) convertView
					.findViewById(R.id.um_user_notice_select_tel_item_text3);

			viewHolder.line = convertView
					.findViewById(R.id.um_user_notice_select_tel_item_line);
			viewHolder.check = (CheckBox) convertView
					.findViewById(R.id.um_user_notice_select_tel_item_check);

		}

		@SuppressLint("SimpleDateFormat")
		private void dealView(int position) {

			viewHolder.text1.setText("Tel:"
					+ Utils.formatTel(getItem(position).getTel()));
			viewHolder.text2.setText("No." + getItem(position).getUserId());
			viewHolder.text3.setText("" + getItem(position).getRankName());

			// Users whose rank id is anything other than "01" get their rank name in cyan.
			if (!"01".equals(getItem(position).getRankId())) {

				viewHolder.text3.setTextColor(Color.rgb(0x00, 0xcc, 0xcc));
			}

			// The checkbox is set from the item's flag, so a recycled row shows the state of its
			// current user.
			viewHolder.check.setChecked(getItem(position).isSelected());

		}

		/**
		 * Caches a row's child views so they are found only once, when the row is inflated.
		 */
		public final class ViewHolder {

			TextView text1;
			TextView text2;
			TextView text3;
			View line;
			CheckBox check;
		}

	}

}
