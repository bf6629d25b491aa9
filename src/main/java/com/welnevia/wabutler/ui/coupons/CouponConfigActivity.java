/*
 * Shows a shop's coupons as a paged list that can be filtered by coupon type, and opens screens
 * for viewing or publishing a coupon. onCreate binds the views and calls initData. initData
 * rebuilds the type list from the local database, with an all-types entry at index 0, and then
 * calls loadData, which sends a CouponInfoListGet request through HttpRest. The reply arrives in
 * callback, which waits 700 ms on a worker thread and then posts the rows to handler. handler
 * either replaces or appends the adapter rows and advances pageNum. selectPosition, pageNum and
 * typeList are the shared state that ties the type picker, paging and reloads together.
 */
package com.welnevia.wabutler.ui.coupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponInfoListGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.attr.CouponTemplate;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.AutoListView;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoListView calls onRefresh for pull-down and onLoad for load-more, and HttpRest delivers each
 * finished request to callback.
 */
public class CouponConfigActivity extends Activity implements AutoListView.OnRefreshListener,
	AutoListView.OnLoadListener, HttpRest.HttpClientCallback
{
	/**
	 * initData places this entry at index 0 of typeList. loadData sends its id whenever no valid
	 * type is selected, and setWidgetVisibility compares the returned type id against it.
	 */
	private static final String	COUPON_TYPE_ALL_TYPE_ID		= "";			/* 所有的优惠券的代号为"" */
	private static final String	COUPON_TYPE_ALL_TYPE_NAME	= "所有";

	/**
	 * Each request code tells onActivityResult which screen returned: the detail screen updates
	 * one row in place, while the release screen reloads everything.
	 */
	private static final int	REQUEST_CODE				= 2000;		/* 从优惠券信息界面返回传递参数使用 */
	private static final int	RELEASE_CODE				= 2001;		/* 从优惠券发布界面返回传递参数使用 */

	private LinearLayout		layoutWhole;
	private AutoListView		listView;
	private ImageView			imageCouponText;
	private OrderListAdapter	adapter;
	/**
	 * Number of the page to request next. A refresh resets it to 1, and handler increments it
	 * after each delivered result.
	 */
	private int					pageNum;
	private int					rowNum;
	private NavigationBarView	couponNavi;									/* 最上面的标题栏 */
	private LinearLayout		couponTypeRight;
	private LinearLayout		addNewCoupon;								/* 添加新优惠券按钮 */
	private RelativeLayout		layoutType;
	private TextView			couponTypeName;								/* 选择的优惠券类型 */
	private SpinnerWindow		spWindow;
	private View				line;											/* 展示分割线的View */
	private ImageView			imageCouponArraw;
	private DBUtils				dBUtils;
	private String				userId;
	private Dialog				loadingDialog;
	private UserSharePrefence	sharePrefence;
	/**
	 * Stays -1 until the first initData, which is why the type picker stays closed until then.
	 * After that it indexes typeList and survives reloads, so the chosen filter persists.
	 */
	private int					selectPosition	= -1;
	/**
	 * Holds the all-types entry first, followed by the types stored locally for this user.
	 */
	private List<CouponTemplate>	typeList		= new ArrayList<CouponTemplate>();
	List<CouponInfo> couponInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_config);
		sharePrefence = new UserSharePrefence(this);
		dBUtils = new DBUtils(this);
		userId = sharePrefence.getUserId();
		loadingDialog = Utils.createLoadingDialog(this);
		findView();
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 功能：初始化view
	 */
	private void findView()
	{
		layoutWhole = (LinearLayout) findViewById(R.id.coupon_config_whole_layout);
		couponNavi = (NavigationBarView) findViewById(R.id.coupon_config_Navi);
		couponTypeName = (TextView) findViewById(R.id.coupon_config_type_name);
		couponTypeRight = (LinearLayout) findViewById(R.id.coupon_config_type_right);
		layoutType = (RelativeLayout) findViewById(R.id.coupon_config_layout_type);
		listView = (AutoListView) findViewById(R.id.coupons_config_listview);
		addNewCoupon = (LinearLayout) findViewById(R.id.coupon_config_add_new_coupons);
		imageCouponText = (ImageView) findViewById(R.id.coupons_config_image_coupont_text);
		imageCouponArraw = (ImageView) findViewById(R.id.coupons_config_image_coupon_arraw);
		line = findViewById(R.id.coupon_config_line_view);
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(itemListener);
		couponNavi.getLeftBtn().setOnClickListener(listener);
		couponNavi.getEditBtn().setVisibility(View.INVISIBLE);
		addNewCoupon.setOnClickListener(listener);
		couponTypeRight.setOnClickListener(listener);
		// Each request asks for 10 rows starting from page 1.
		rowNum = 10;
		pageNum = 1;
	}

	/**
	 * 功能：显示优惠券类型的选择框
	 */
	private void showSpinnerPop(RelativeLayout view, List<CouponTemplate> list)
	{
		int x = (int) getResources().getDimension(R.dimen.width_2);
		int y = (int) getResources().getDimension(R.dimen.width_2);
		int width = view.getWidth();
		int maxSize = 5, height = 0;
		// The popup shows at most five rows. With 7 types, maxSize is 5 and the height is 5 item
		// heights plus 4 gaps of width_2.
		if (list.size() <= 5)
		{
			maxSize = list.size();
		}
		height = (int) (maxSize * getResources().getDimension(R.dimen.width_130) + (maxSize - 1)
				* getResources().getDimension(R.dimen.width_2));
		// An open spinner is closed first, so only one popup is ever shown.
		if (null != spWindow && spWindow.isOpen())
		{
			spWindow.closePopupWindow();
		}
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++)
		{
			tempList.add(list.get(i).getTypename());
		}
		spWindow = new SpinnerWindow(this, tempList, view, -x, y, width, height);
		spWindow.init();
		spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener()
		{
			@Override
			public void setDate(int position)
			{
				// Picking the type that is already selected does nothing. A new pick stores the
				// index and asks mHandler to reload.
				if (selectPosition != position)
				{
					selectPosition = position;
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void setDismiss()
			{
			}
		});
		spWindow.openPopupWindow();
	}

	/**
	 * Runs initData on the main thread when the spinner reports a new type selection (what 1).
	 */
	private Handler	mHandler	= new Handler()
								{
									public void handleMessage(android.os.Message msg)
									{
										switch (msg.what)
										{
											case 1:
												initData();
												break;

											default:
												break;
										}
									};
								};

	/**
	 * 功能：初始化数据
	 */
	private void initData()
	{
		// The all-types entry is added before the database types, so index 0 always means every
		// type and the list is never empty here.
		typeList.clear();
		CouponTemplate couponType = new CouponTemplate();
		couponType.setType(COUPON_TYPE_ALL_TYPE_ID);
		couponType.setTypename(COUPON_TYPE_ALL_TYPE_NAME);
		typeList.add(couponType);

		List<CouponTemplate> types = dBUtils.queryCouponTypeList(userId);
		if (null != types)
		{
			typeList.addAll(types);
		}

		// On the first call selectPosition becomes 0, the all-types entry. Later calls keep the
		// earlier choice.
		if (-1 == selectPosition && typeList.size() > 0)
		{
			selectPosition = 0;
		}

		CouponTemplate type = null;
		if (typeList.size() > 0)
		{
			type = typeList.get(selectPosition);
		}
		couponTypeName.setText(null != type && null != type.getTypename() ? type.getTypename() + ""
			: "");
		// Always starts again from page 1 of the selected type.
		loadData(0);
	}

	/**
	 * 功能：根据类型ID获取类型name
	 */
	private String getCouponTypeNameByTypeId(String id)
	{
		// Scans typeList for the first entry whose type equals id. It returns "" when nothing
		// matches.
		String typename = "";
		for (CouponTemplate type : typeList)
		{
			if (TextUtils.equals(type.getType(), id))
			{
				typename = type.getTypename();
				break;
			}
		}
		return typename;
	}

	private AdapterView.OnItemClickListener	itemListener	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(
																AdapterView<?> parent, View view,
																int position, long id)
														{
															Intent intent = new Intent(
																	CouponConfigActivity.this,
																	CouponInfoActivity.class);
															// List positions are one higher than adapter
															// indices, so position - 1 picks the row. The same
															// index is sent as "position" so that
															// onActivityResult can update this row.
															CouponInfo info = (CouponInfo) adapter
																	.getItem(position - 1);
															Bundle bundle = new Bundle();
															bundle.putSerializable("couponInfo",
																	info);
															intent.putExtras(bundle);
															// The type name was stored as the icon's tag in
															// dealView, so it is read from the clicked row's
															// view, not looked up again.
															intent.putExtra(
																	"couponTypeName",
																	((ImageView) view
																			.findViewById(R.id.coupons_config_list_item_coupon_type_icon))
																			.getTag().toString()
																			.trim());/* 传递类型图标的TAG（类型名称） */
															intent.putExtra("position",
																	position - 1);
															startActivityForResult(intent,
																	REQUEST_CODE);
														}
													};

	private View.OnClickListener	listener		= new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															switch (v.getId())
															{
																// Only opens once initData has set selectPosition,
																// so typeList already holds the all-types entry.
																case R.id.coupon_config_type_right:
																	/* 优惠券类型选择 */
																	if (selectPosition != -1)
																	{
																		showSpinnerPop(layoutType,
																				typeList);
																	}
																	break;
																case R.id.coupon_config_add_new_coupons:
																	/* 新增优惠券 */
																	Intent intent = new Intent(
																			CouponConfigActivity.this,
																			ReleaseCouponsActivity.class);
																	startActivityForResult(intent,
																			RELEASE_CODE);
																	break;
																case R.id.nav_left:
																	finish();
																	break;
																default:
																	break;
															}
														}
													};

	@Override
	public void callback(HttpParam param)
	{
		// Only coupon list replies are handled. A non-zero code hides the loading dialog and shows
		// the server message instead of touching the list.
		if (param instanceof CouponInfoListGet)
		{
			CouponInfoListGet.Response response = (CouponInfoListGet.Response) param.getResponse();
			if (response.getCode() == 0)
			{
				couponInfoList = response.getData();
				// The load type and type id are read back from this request's own body, so the
				// reply is matched to the request that produced it. If loadType is absent, the
				// previous loadType is kept.
				String loadTypeValue = (String) param.getRequest().getRequestBody().get("loadType");
				String couponTypeId = (String) param.getRequest().getRequestBody().get("couponTypeId");
				if (null != loadTypeValue)
				{
					loadType = Integer.parseInt(loadTypeValue);
				}

				// A null list still ends the refresh state and hides the dialog. Nothing is posted
				// to handler, so pageNum is left unchanged.
				if (null == couponInfoList)
				{
					listView.setResultSize(0);
					listView.onRefreshComplete();
					loadingDialog.dismiss();
				}
				else
				{
					final List<CouponInfo> resultList = couponInfoList;
					final int resultType = loadType;
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// The result is handed to the main-thread handler only after a 700
								// ms pause, so the loading dialog and the refresh header stay up
								// at least that long. The list and load type are copied before the
								// thread starts, so a second response arriving within the pause
								// cannot change this message.
								Thread.sleep(700);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.what = resultType;
							msg.obj = resultList;
							handler.sendMessage(msg);
						}
					}).start();
				}
				// This runs right away, before handler has applied the new rows 700 ms later. The
				// adapter count it checks therefore still holds the rows that were shown before
				// this reply.
				setWidgetVisibility(couponInfoList, couponTypeId);
			}
			else
			{
				loadingDialog.dismiss();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 功能：设置显示空提示view
	 */
	private void setWidgetVisibility(List<CouponInfo> couponInfoList, String couponTypeId)
	{
		// The empty prompt appears only when this reply and the adapter both have no rows and the
		// filter is the all-types id. A filtered type that has no coupons keeps the normal list
		// layout with the type bar.
		boolean isCouponListEmpty = (null == couponInfoList || 0 == couponInfoList.size())
									&& (null == adapter || 0 == adapter.getCount());
		boolean isCouponTypeAll = TextUtils.equals(couponTypeId, COUPON_TYPE_ALL_TYPE_ID);
		boolean promptVisible = isCouponListEmpty && isCouponTypeAll;
		if (promptVisible)
		{
			layoutWhole.setBackgroundResource(R.drawable.bg_black);
			addNewCoupon.setBackgroundResource(0);
			layoutType.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			imageCouponText.setVisibility(View.VISIBLE);
			imageCouponArraw.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutWhole.setBackgroundResource(R.color.white);
			addNewCoupon.setBackgroundResource(R.drawable.new_coupon_border);
			layoutType.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			imageCouponText.setVisibility(View.GONE);
			imageCouponArraw.setVisibility(View.GONE);
		}
	}

	/** 获得优惠券列表后更新列表内容，what为加载类型(0刷新，1加载更多) */
	Handler	handler		= new Handler()
						{
							// what carries the load type. 0 replaces all rows and ends the refresh
							// header, 1 appends rows and ends the load-more footer, and any other
							// value leaves the rows unchanged.
							public void handleMessage(android.os.Message msg)
							{
								List<CouponInfo> result = (List<CouponInfo>) msg.obj;
								loadingDialog.dismiss();
								switch (msg.what)
								{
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
								// After a refresh has requested page 1, this sets pageNum to 2, so
								// the next onLoad asks for page 2. The result size passed to
								// AutoListView is the count of this page only.
								pageNum++;
								listView.setResultSize(result.size());
								adapter.notifyDataSetChanged();
							};
						};
	/**
	 * Last load type read from a reply's request body. It is copied into the worker thread before
	 * the delay.
	 */
	int				loadType	= 0;

	@Override
	public void onLoad()
	{
		loadData(1);
	}

	@Override
	public void onRefresh()
	{
		loadData(0);
	}

	/**
	 * 功能：加载数据
	 * 
	 * @param mLoadType
	 *                   加载类型(0下拉刷新，1上拉加载更多)
	 */
	private void loadData(int mLoadType)
	{
		// The shop id comes from the stored user record for the current user id, and every request
		// is scoped to it.
		DBUtils db = new DBUtils(this);
		String shopId = db.queryUser(new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (mLoadType == 0)
		{
			// A refresh restarts paging, while load-more reuses the pageNum that handler advanced.
			pageNum = 1;
		}
		String couponTypeId = COUPON_TYPE_ALL_TYPE_ID;
		// An out-of-range selectPosition falls back to the all-types id instead of throwing.
		if (selectPosition >= 0 && selectPosition < typeList.size())
		{
			couponTypeId = typeList.get(selectPosition).getType();
		}
		CouponInfoListGet request = new CouponInfoListGet(shopId, rowNum, pageNum, couponTypeId,
			mLoadType);
		// The dialog is shown only when it is not already visible. handler or the error paths in
		// callback dismiss it.
		if (null != loadingDialog && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
		HttpRest.httpRequest(request, this);
	}

	/**
	 * 功能：监听编辑页面完成之后，返回isDelete或者isExpire，根据position更新状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			// "position" is the adapter index that itemListener sent. If the extras are missing,
			// position defaults to 1 and both flags default to true.
			int position = data.getIntExtra("position", 1);/* 位置信息 */
			boolean isDelete = data.getBooleanExtra("intentCouponDeleteStatus", true);
			boolean isExpire = data.getBooleanExtra("intentCouponExpireStatus", true);
			// The index is checked against the current adapter count, because the list may have
			// been reloaded since the detail screen was opened.
			if (position >= 0 && position < adapter.getCount())
			{
				adapter.getItem(position).setDeleteStatus(isDelete);
				adapter.getItem(position).setExpireStatus(isExpire);
			}
			listView.onRefreshComplete();
			listView.onLoadComplete();
			adapter.notifyDataSetChanged();
		}
		/* 发布新优惠券后重新加载 */
		if (requestCode == RELEASE_CODE && resultCode == RESULT_OK)
		{
			// A newly published coupon can add a type as well as a row, so the type list is
			// rebuilt and the list is reloaded from page 1.
			initData();
		}
	}

	/**
	 * 功能：单行更新
	 * 
	 * @param listView
	 *            pos
	 */
	private void updateSingleRow(ListView listView, long pos)
	{
		if (listView != null)
		{
			// Only visible rows have child views. For example, if the first visible position is 4
			// and pos is 6, the child at index 2 is rebound through getView.
			int start = listView.getFirstVisiblePosition();
			int j = listView.getLastVisiblePosition();
			for (int i = start; i <= j; i++)
			{
				if (pos == i)
				{
					View convertView = listView.getChildAt(i - start);
					if (convertView != null)
					{
						adapter.getView(i, convertView, listView);
					}
					return;
				}
			}
		}
	}

	/**
	 * One row is bound per CouponInfo. The single viewHolder field is reassigned on every getView,
	 * so dealView must run straight after it within the same call.
	 */
	private class OrderListAdapter extends ArrayAdapter<CouponInfo>
	{
		private LayoutInflater	layoutInflater;
		private ViewHolder		viewHolder;

		public OrderListAdapter(Context context)
		{
			super(context, 0);
			layoutInflater = (LayoutInflater) LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return createView(position, convertView);
		}

		private View createView(int position, View convertView)
		{
			// A recycled view is reused only when it carries a holder tag. Otherwise a new row is
			// inflated and its child views are looked up once.
			if (convertView == null || (convertView != null) && (null == convertView.getTag()))
			{
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.activity_coupons_config_list_item,
					null);
				findListItemView(convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.line.setVisibility(position < getCount() ? View.VISIBLE : View.GONE);
			dealView(position);
			return convertView;
		}

		/**
		 * 初始化View
		 */
		private void findListItemView(View convertView)
		{
			viewHolder.wholeLayout = (LinearLayout) convertView
					.findViewById(R.id.coupons_config_list_item_whole);
			viewHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.coupons_config_list_item_right);
			viewHolder.couponImage = (ImageView) convertView
					.findViewById(R.id.coupons_config_list_item_image);
			viewHolder.couponName = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_coupon_name);
			viewHolder.amount = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_amount);
			viewHolder.usedTimes = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_used_times);
			viewHolder.couponTypeImage = (ImageView) convertView
					.findViewById(R.id.coupons_config_list_item_coupon_type_icon);
			viewHolder.validPeriod = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_valid_period);
			viewHolder.saleMoney = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_sale_money);
			viewHolder.parValue = (TextView) convertView
					.findViewById(R.id.coupons_config_list_item_par_value);
			viewHolder.line = convertView.findViewById(R.id.coupons_config_list_item_line);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.coupons_config_list_item_progressBar);
		}

		/**
		 * 功能：展示view
		 */
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		private void dealView(int position)
		{
			// The expired check comes first, so a coupon that is both expired and deleted shows
			// the expired background. Either state greys the type icon and moves the progress to
			// the secondary bar.
			CouponInfo info = getItem(position);
			ImageLoader.getInstance().displayImage(info.getAccSmallUrl(), viewHolder.couponImage);
			boolean isImageGray = false;
			boolean useSecondaryProgress = false;
			if (info.isExpireStatus())
			{
				isImageGray = true;
				useSecondaryProgress = true;
				viewHolder.wholeLayout.setBackgroundColor(getResources().getColor(
					R.color.bgcolor_f2f2f2));
				viewHolder.rightLayout.setBackgroundResource(R.drawable.expire_bg_bmp);
				viewHolder.saleMoney.setTextColor(getResources().getColor(R.color.black));
			}
			else if (info.isDeleteStatus())
			{
				isImageGray = true;
				useSecondaryProgress = true;
				viewHolder.wholeLayout.setBackgroundColor(getResources().getColor(
					R.color.bgcolor_f2f2f2));
				viewHolder.rightLayout.setBackgroundResource(R.drawable.revoke_bg_bmp);
				viewHolder.saleMoney.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				isImageGray = false;
				useSecondaryProgress = false;
				viewHolder.wholeLayout.setBackgroundColor(getResources().getColor(R.color.white));
				viewHolder.rightLayout.setBackgroundResource(0);
				viewHolder.saleMoney.setTextColor(getResources()
						.getColor(R.color.bgcolor_00cccc));
			}
			viewHolder.couponName.setText(info.getCouponName());
			viewHolder.amount.setText(String.format("%s/%s", info.getCouponReceivedAmount(),
				info.getAmount()));
			viewHolder.usedTimes.setText(getContext().getString(R.string.coupon_text29,
				info.getUsedAmount()));
			// The tag keeps the type name for itemListener to pass to the detail screen.
			viewHolder.couponTypeImage.setTag(getCouponTypeNameByTypeId(info.getType()));
			isImageGray |= info.isExpireStatus() | info.isDeleteStatus();
			// The type id is parsed as an integer. Types 1, 2 and 3 each choose a normal or grey
			// icon, and any other value leaves the icon as it was.
			switch (Integer.parseInt(info.getType()))
			{
				case 1:
					viewHolder.couponTypeImage
							.setImageResource(isImageGray ? R.drawable.coupon_cash_grey
								: R.drawable.coupon_cash);
					break;
				case 2:
					viewHolder.couponTypeImage
							.setImageResource(isImageGray ? R.drawable.coupon_commodity_grey
								: R.drawable.coupon_commodity);
					break;
				case 3:
					viewHolder.couponTypeImage
							.setImageResource(isImageGray ? R.drawable.coupon_free_grey
								: R.drawable.coupon_free);
					break;
				default:
					break;
			}
			/* 有效期限的显示 */
			viewHolder.validPeriod.setText(getContext().getString(
				R.string.coupons_config_list_item_valid_period_format, info.getDueDateEnd()));
			/* 币值的显示 */
			viewHolder.saleMoney.setText(String.format("%s", String.valueOf(info.getSaleMoney())));
			viewHolder.parValue.setText(String.valueOf(info.getParValue()));
			// setFlags replaces the paint flags with strike-through only, so the original price is
			// shown crossed out.
			viewHolder.parValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			/* 使用进度条显示优惠券领取的进度 */
			if (useSecondaryProgress)
			{
				viewHolder.progressBar.setProgress(0);
				viewHolder.progressBar.setSecondaryProgress(info.getCouponReceivedAmount() * 100
						/ info.getAmount());
			}
			else
			{
				viewHolder.progressBar.setProgress(info.getCouponReceivedAmount() * 100
						/ info.getAmount());
				viewHolder.progressBar.setSecondaryProgress(0);
			}
		}

		/**
		 * Caches one row's child views, and is stored as the row's tag for reuse.
		 */
		private class ViewHolder
		{
			LinearLayout	wholeLayout;
			LinearLayout	rightLayout;
			ImageView		couponImage;
			TextView		couponName;
			TextView		amount;
			TextView		usedTimes;
			ImageView		couponTypeImage;
			TextView		validPeriod;
			TextView		saleMoney;
			TextView		parValue;
			View			line;
			ProgressBar		progressBar;
		}
	}
}
