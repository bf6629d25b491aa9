/*
 * Shows one coupon's details from the launching Intent, then asks the server again for the
 * coupon's current delete and expire flags before it enables the single action button. Those flags
 * pick both the button's label and what it does: an expired coupon opens ReleaseCouponsActivity to
 * be released again, a deleted one sends a recovery request, and any other coupon sends a revoke
 * request. All server replies come back through callback. For revoke and recovery, callback hands
 * the list position and the new flags back to the caller with setResult and then closes the page.
 * initData must run after findView, because it fills the views that findView looks up.
 */
package com.welnevia.wabutler.ui.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponInfoGet;
import com.welnevia.wabutler.common.api.CouponsRecovery;
import com.welnevia.wabutler.common.api.CouponsRevoke;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 优惠券详情页面
 */
public class CouponInfoActivity extends Activity implements HttpRest.HttpClientCallback  {
	
	/**
	 * The first three keys are read from the launching Intent. The position key and the two status
	 * keys are written into the result Intent in setResultBack.
	 */
	public static final String INTENT_COUPON_POSITION = "position";
	public static final String INTENT_COUPON_INFO = "couponInfo";
	public static final String INTENT_COUPON_TYPE_NAME = "couponTypeName";
	public static final String INTENT_COUPON_DELETE_STATUS = "intentCouponDeleteStatus";
	public static final String INTENT_COUPON_EXPIRE_STATUS = "intentCouponExpireStatus";
	
	private NavigationBarView couponInfoNavi;
	private TextView couponTypeName; //优惠券类型
	private EditText couponName; //优惠券名称
	private EditText parValue; //原价
	private EditText saleMoney; //折扣价
	private EditText couponsAmount; //优惠券数量
	private TextView startDate; //起始时间
	private TextView endDate; //终止日期
	private EditText downloadAmount; //领取数量
	private EditText usedTimes; //核销数量
	private EditText conditionText; //使用规则
	private ImageView couponImage; //优惠券图片
	private Button revokeBtn; //优惠券操作按钮
	
	private CouponInfo info; //优惠券数据
	/**
	 * Defaults to 1 when the caller passed no position. It is sent back unchanged so the caller
	 * knows which row to update.
	 */
	private int parentActivityPosition; //上级界面传入的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_info);
		findView();
		initData();
	}

	private void findView(){
		couponInfoNavi = (NavigationBarView) findViewById(R.id.coupon_info_Navi);
		couponTypeName = (TextView) findViewById(R.id.coupon_info_coupon_type_name);
		couponName = (EditText) findViewById(R.id.coupon_info_coupon_name_edit);
		parValue = (EditText) findViewById(R.id.coupon_info_coupon_yuanjia_edit);
		saleMoney = (EditText) findViewById(R.id.coupon_info_coupon_zhekou_edit);
		couponsAmount = (EditText) findViewById(R.id.coupon_info_coupon_num_edit);
		startDate = (TextView) findViewById(R.id.coupon_info_coupon_start_name);
		endDate = (TextView) findViewById(R.id.coupon_info_coupon_end_name);
		downloadAmount = (EditText) findViewById(R.id.coupon_info_amount);
		usedTimes = (EditText) findViewById(R.id.coupons_info_used_times);
		conditionText = (EditText) findViewById(R.id.coupon_info_coupon_condition_edit);
		couponImage = (ImageView) findViewById(R.id.coupon_info_coupon_bg);
		revokeBtn = (Button) findViewById(R.id.coupon_info_coupon_revoke);
		
		couponInfoNavi.getLeftBtn().setOnClickListener(listener);
		revokeBtn.setOnClickListener(listener);		
	}
	
	private void initData(){
		
		Intent intent = getIntent();
		info = (CouponInfo) intent.getSerializableExtra(INTENT_COUPON_INFO);
		// Without a coupon extra, no view is filled and no request is sent.
		if(info != null){
			couponTypeName.setText(intent.getStringExtra(INTENT_COUPON_TYPE_NAME));
			parentActivityPosition = intent.getIntExtra(INTENT_COUPON_POSITION, 1);
			couponName.setText(info.getCouponName());
			parValue.setText(String.valueOf(info.getParValue()));
			saleMoney.setText(String.valueOf(info.getSaleMoney()));
			couponsAmount.setText(String.valueOf(info.getAmount()));
			startDate.setText(info.getDueDateStart());
			endDate.setText(info.getDueDateEnd());
			downloadAmount.setText(String.valueOf(info.getCouponReceivedAmount()));
			usedTimes.setText(String.valueOf(info.getUsedAmount()));
			conditionText.setText(info.getCouponCondition());
			ImageLoader.getInstance().displayImage(info.getAccUrl(), couponImage);
			//重新查询该业务券，设置操作流程
			revokeBtn.setEnabled(false);
			CouponInfoGet ui=new CouponInfoGet(info.getCouponId());
			HttpRest.httpRequest(ui, this);
		}
	}
	
	private View.OnClickListener listener= new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
				case R.id.nav_left:
					finish();
					break;
				case R.id.coupon_info_coupon_revoke:
					revoke();
					break;
			}
		}
	};
	
	/**
	 * Only records the result; each caller calls finish itself right after, which delivers the
	 * result to the launching screen.
	 */
	private void setResultBack(boolean deleteStatus,boolean expireStatus){
		Intent intent = new Intent();
		intent.putExtra(INTENT_COUPON_POSITION, parentActivityPosition);
		intent.putExtra(INTENT_COUPON_DELETE_STATUS, deleteStatus); //返回当前项优惠券的删除状态
		intent.putExtra(INTENT_COUPON_EXPIRE_STATUS, expireStatus); //返回当前项优惠券的到期状态
		setResult(RESULT_OK, intent);		
	}
	//重新发布、撤回恢复或撤回优惠券
	private void revoke(){
		// Expiry is checked before deletion, so a coupon that is both expired and deleted goes to
		// re-release, not recovery. This is the same order callback uses to choose the label.
		if(info.isExpireStatus()){
			Intent intent = new Intent(CouponInfoActivity.this,ReleaseCouponsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("couponInfo", info);
			intent.putExtras(bundle);
			startActivity(intent);
			// This path finishes without setResultBack, so the caller receives no result for it.
			finish();
		}else if(info.isDeleteStatus()){
			CouponsRecovery ui = new CouponsRecovery(info.getCouponId());
			HttpRest.httpRequest(ui,this);
		}else{
			CouponsRevoke ui = new CouponsRevoke(info.getCouponId());
			HttpRest.httpRequest(ui,this);
		}
	}
	
	@Override
	public void callback(HttpParam param) {
		// One callback serves all three request types, so the reply is told apart by the concrete
		// request class.
		if (param instanceof CouponsRevoke) {
			CouponsRevoke.Response response = (CouponsRevoke.Response) param.getResponse();
			// Code 0 means success. The deleted flag is reported as true, and the expire flag is
			// whatever the last CouponInfoGet reply set.
			if(response.getCode()==0){
				setResultBack(true,info.isExpireStatus());
				finish();
			}else {
				Utils.ShowToast(CouponInfoActivity.this,response.getMsg(), Toast.LENGTH_LONG);
			}
		}else if(param instanceof CouponsRecovery){
			CouponsRecovery.Response response = (CouponsRecovery.Response) param.getResponse();
			if(response.getCode()==0){
				setResultBack(false,info.isExpireStatus());
				finish();
			}else {
				Utils.ShowToast(CouponInfoActivity.this,response.getMsg(), Toast.LENGTH_LONG);
			}
		}else if(param instanceof CouponInfoGet){
			CouponInfoGet.Response response = (CouponInfoGet.Response) param.getResponse();
			if(response.getCode()==0){
				CouponInfo resCouponInfo = response.getData();
				// Only these two flags are copied into info; the other fields on screen keep the
				// values passed in by the caller.
				info.setDeleteStatus(resCouponInfo.isDeleteStatus());
				info.setExpireStatus(resCouponInfo.isExpireStatus());				
				if(info.isExpireStatus()){
					revokeBtn.setText(getResources().getString(R.string.coupon_text33)); //重新发布
				}else{
					if(info.isDeleteStatus()){
						revokeBtn.setText(getResources().getString(R.string.coupon_text32)); //撤回恢复
					}else{
						revokeBtn.setText(getResources().getString(R.string.coupon_text31)); //撤回
					}
				}
				revokeBtn.setEnabled(true);
			}else {
				Utils.ShowToast(CouponInfoActivity.this,response.getMsg(), Toast.LENGTH_LONG);
			}
		}
	}
}
