/*
 * Shows the current shop's sold cards as a paged list, with an income total, and lets the operator
 * confirm or delete unpaid orders and resend the purchase SMS. loadData sends a ShopUserCardGet
 * request, and callback receives the reply. An empty page is handled at once. A non-empty page
 * goes through a worker thread to the handler, which replaces or appends adapter rows and advances
 * pageNum. Confirming or deleting an order sends a ShopUserCardPayOver or ShopUserCardPayCancel
 * request, and on success the list reloads from page 1. Each received page is also stored in the
 * static CardActivity.cardSaledList.
 */
package com.welnevia.wabutler.ui.card;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopUserCardGet;
import com.welnevia.wabutler.common.api.ShopUserCardPayCancel;
import com.welnevia.wabutler.common.api.ShopUserCardPayOver;
import com.welnevia.wabutler.common.attr.ShopUserCard;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;

import java.util.List;

public class CardSaledListFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, HttpRest.HttpClientCallback {

	private View view;
	private AutoListView listView;
	private OrderListAdapter adapter;
	private DBUtils dbUtils;
	private UserInfo userInfo;
	private RelativeLayout layout;
	private TextView incomeText;
	private UserSharePrefence sharePrefence;
	private String status = "";
	private Dialog loadingDialog;
	/**
	 * Mode of the latest page reply: 0 means refresh and 1 means load-more. callback reads it back
	 * from the request body instead of trusting the last loadData call.
	 */
	int loadType = 0;
	/**
	 * rowNum is the page size (10). pageNum is the next page to request; loadData(0) resets it to
	 * 1 and the handler advances it after each non-empty page.
	 */
	private int pageNum, rowNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cardsaledlist, container, false);
		dbUtils = new DBUtils(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		// Both loadData and doSureResend read the shop id and name from this user, so the local
		// database must hold a row for the stored user id.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		loadingDialog = Utils.createLoadingDialog(getActivity());
		rowNum = 10;
		pageNum = 1;
		initViews();
		return view;
	}

	/**
	 * The casts require the host activity to be CardActivity. Every resume reloads page 1, so
	 * coming back from another screen shows fresh data.
	 */
	@Override
	public void onResume() {
		((CardActivity)getActivity()).narView.setTitle("账单一览");
		((CardActivity)getActivity()).narView.getEditBtn().setVisibility(View.GONE);
		initDatas();
		super.onResume();
	}

	private void initViews() {
		listView = (AutoListView) view.findViewById(R.id.cardsaledlist_listview);
		layout = (RelativeLayout) view.findViewById(R.id.cardsaledlist_layout);
		incomeText = (TextView) view.findViewById(R.id.cardsaled_income_text);
		adapter = new OrderListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		incomeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private void initDatas() {
		loadData(0);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		}
	};

	/**
	 * Sends each reply to its handling by request type; reply types not listed here are ignored.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopUserCardGet) {
			ShopUserCardGet.Response response = (ShopUserCardGet.Response) param.getResponse();
			if (response.getCode() == 0) {
				// Only the latest page is kept here, because each reply overwrites the static
				// field; the adapter holds the rows collected so far.
				CardActivity.cardSaledList = response.getData();
				String loadTypeText = (String) param.getRequest().getRequestBody().get("loadType");
				if (loadTypeText != null) {
					loadType = Integer.parseInt(loadTypeText);
				}
				// An empty or null page ends the refresh and shows income as "0". pageNum is not
				// advanced. A refresh clears the adapter, and a load-more keeps the rows it had.
				if (CardActivity.cardSaledList == null || CardActivity.cardSaledList.size() == 0) {
					if (loadType == 0) {
						adapter.clear();
					}
					listView.setResultSize(0);
					listView.onRefreshComplete();
					incomeText.setText("0");
					loadingDialog.dismiss();
				} else {
					// The income text comes from the reply's value, not from adding up the rows.
					incomeText.setText(response.getValue());
					// Hand the result to the UI thread after a short delay
					final List<ShopUserCard> resultList = CardActivity.cardSaledList;
					final int resultType = loadType;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The Handler was created with no Looper argument, so handleMessage
							// runs on the thread that built the fragment, not on this worker
							// thread.
							Message msg = handler.obtainMessage();
							msg.what = resultType;
							msg.obj = resultList;
							handler.sendMessage(msg);
						}
					}).start();
				}
			} else {
				loadingDialog.dismiss();
				Utils.ShowToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if(param instanceof ShopUserCardPayOver){
			ShopUserCardPayOver.Response response = (ShopUserCardPayOver.Response) param.getResponse();
			if(response.getCode() == 0){
				// A successful payment confirmation reloads from page 1, so the row's status and
				// buttons are redrawn.
				initDatas();
			}else{
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if(param instanceof ShopUserCardPayCancel){
			ShopUserCardPayCancel.Response response = (ShopUserCardPayCancel.Response) param.getResponse();
			if(response.getCode() == 0){
				initDatas();
			}else{
				Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * what=0 (refresh) replaces all rows and what=1 (load-more) appends. For example, a refresh
	 * that returns 10 rows leaves 10 rows and moves pageNum from 1 to 2, so the next onLoad asks
	 * for page 2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<ShopUserCard> result = (List<ShopUserCard>) msg.obj;
			switch (msg.what) {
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
			// pageNum advances for every message, including the default branch, and only ever from
			// here.
			pageNum ++;
			listView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Asks for confirmation first; the negative button has no action beyond the dialog's own
	 * dismissal.
	 */
	public void alertResend(final ShopUserCard suc){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定重新发送购买成功的短信？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				doSureResend(suc);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}
	
	/**
	 * The card type must be a numeric string, or parseInt throws. The success toast shows right
	 * after the call, without waiting for any result from it.
	 */
	private void doSureResend(ShopUserCard suc) {
		CardSaleByMobileActivity.sendBuyCardSuccessMessage(suc.getUserMobile(),Integer.parseInt(suc.getType()),
				userInfo.getUser_shop_id(), suc.getId()+"", userInfo.getUser_shop_name(), "");
		Toast.makeText(getActivity(), "重新发送短信成功，请客户注意查收。", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows a confirm dialog; only the positive button sends the request, carrying the card id.
	 */
	public void alertSurePayOver(final int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定已收款？");
		builder.setPositiveButton("确认收款", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				doSurePayOver(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}
	/**
	 * The id is sent as a decimal string; callback reloads the list on code 0 and shows the server
	 * message otherwise.
	 */
	private void doSurePayOver(int id) {
		ShopUserCardPayOver payOver = new ShopUserCardPayOver(id+"");
		HttpRest.httpRequest(payOver, this);
	}
	
	/**
	 * Shows a confirm dialog; only the positive button deletes the order.
	 */
	public void alertCancelPayOver(final int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定删除这个订单？");
		builder.setPositiveButton("删除订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				doCancelPayOver(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}
	/**
	 * As with payOver, the result arrives in callback, which reloads on success.
	 */
	private void doCancelPayOver(int id) {
		ShopUserCardPayCancel payCancel = new ShopUserCardPayCancel(id+"");
		HttpRest.httpRequest(payCancel, this);
	}

	/**
	 * Load-more keeps pageNum as the handler last left it, so it requests the page after the last
	 * one received.
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Example: after two full pages pageNum is 3, so load-more sends rows "10", page "3", type
	 * "1". A refresh sends page "1" with type "0".
	 */
	private void loadData(int loadType) {
		String shopId = userInfo.getUser_shop_id();
		if (loadType == 0) {
			pageNum = 1;
		}
		ShopUserCardGet request = new ShopUserCardGet(shopId, rowNum + "", pageNum + "", loadType + "");
		HttpRest.httpRequest(request, this);
	}

	/**
	 * Binds ShopUserCard rows to cardsaled_item views, and wires each row's buttons to this
	 * fragment's confirm dialogs.
	 */
	private class OrderListAdapter extends ArrayAdapter<ShopUserCard> {
		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;

		private Context mContext;

		public OrderListAdapter(Context context) {
			super(context, 0);
			mContext = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final ShopUserCard entity = (ShopUserCard) this.getItem(position);
			ViewHolder viewHolder;
			// A recycled row keeps its holder in the tag, so its child views are looked up only
			// once.
			if (contentView == null) {
				contentView = layoutInflater.inflate(R.layout.cardsaled_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) contentView.findViewById(R.id.cardsaled_image);
				viewHolder.desc = (TextView) contentView.findViewById(R.id.cardsaled_desc);
				viewHolder.buyer = (TextView) contentView.findViewById(R.id.cardsaled_buyer);
				viewHolder.paytime = (TextView) contentView.findViewById(R.id.cardsaled_paytime);
				viewHolder.paytype = (TextView) contentView.findViewById(R.id.cardsaled_paytype);
				viewHolder.paystatus = (TextView) contentView.findViewById(R.id.cardsaled_paystatus);
				viewHolder.price = (TextView) contentView.findViewById(R.id.cardsaled_price);
				viewHolder.resend = (TextView) contentView.findViewById(R.id.cardsaled_resend);
				viewHolder.sureBtn = (TextView) contentView.findViewById(R.id.cardsaled_surepay);
				viewHolder.cancelBtn = (TextView) contentView.findViewById(R.id.cardsaled_cancelpay);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}

			String path = entity.getImage();
			// A null or empty image path falls back to a bundled asset image.
			if (path == null || path.equals("")) {
				ImageLoader.getInstance().displayImage("assets://demo_default_image.png", viewHolder.image);
			} else {
				ImageLoader.getInstance().displayImage(path, viewHolder.image);
			}
			viewHolder.desc.setText(entity.getDesc());
			viewHolder.buyer.setText(Utils.formatTel(entity.getUserMobile()));
			Integer.parseInt(entity.getType());
			viewHolder.price.setText(entity.getPrice());
			viewHolder.paytime.setText(entity.getPayTime());
			String paytype = entity.getPayType();
			// Only "0" counts as cash; any other value, null included, shows as online payment.
			if("0".equals(paytype)){
				viewHolder.paytype.setText("现金支付");
			} else{
				viewHolder.paytype.setText("在线支付");
			}
			// Status "0" means unpaid and shows the confirm and delete buttons; any other value
			// shows the paid label. Listeners are bound again on each call, so a recycled row
			// never acts on the entity it showed before.
			final String status = entity.getPayStatus();
			if("0".equals(status)){
				viewHolder.paystatus.setVisibility(View.GONE);
				viewHolder.sureBtn.setVisibility(View.VISIBLE);
				viewHolder.cancelBtn.setVisibility(View.VISIBLE);
				viewHolder.sureBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						alertSurePayOver(entity.getId());
					}
				});
				viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						alertCancelPayOver(entity.getId());
					}
				});
			}else{
				viewHolder.paystatus.setVisibility(View.VISIBLE);
				viewHolder.paystatus.setText("已支付");
				viewHolder.sureBtn.setVisibility(View.GONE);
				viewHolder.cancelBtn.setVisibility(View.GONE);
			}
			// Rebound on every bind for the same reason; resending is offered whatever the payment
			// status.
			viewHolder.resend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					alertResend(entity);
					
				}
			});

			return contentView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView desc;
			private TextView buyer;
			private TextView paytime;
			private TextView paytype;
			private TextView paystatus;
			private TextView price;
			private TextView sureBtn;
			private TextView cancelBtn;
			private TextView resend;

		}
	}
}
