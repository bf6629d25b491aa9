/*
 * Shows the details of one coupon and lets the user write it off by its code. onCreate reads the
 * code and a serialized CouponDetail from the launching intent. It builds the views with the
 * confirm button disabled, then fills them from the detail and enables the button only when a
 * detail was supplied. Confirming shows a loading dialog and sends a CouponsUse request with the
 * code and the stored user id. The callback dismisses the dialog, always toasts the server's
 * message, and closes the screen only when the code is 0.
 */
package com.welnevia.wabutler.ui.coupons;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponsUse;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.CouponType;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class WriteOffConfirmActivity extends Activity implements HttpRest.HttpClientCallback {

    /**
     * Intent extra keys: the sender must put a Serializable CouponDetail under COUPON_DETAIL and
     * the code string under SN_CODE, as SNInputActivity does.
     */
    public static final String COUPON_DETAIL = "coupon_detail";
    public static final String SN_CODE = "SN";
    
    private NavigationBarView naView;
    private ImageView confirm_coupons_imageview;
    private TextView coupons_name_textview;
    private TextView coupons_type_textview;
    private TextView coupons_time_textview;
    private TextView coupons_limit_textview;
    private DisplayImageOptions option;
    private int densityDpi;
    private Dialog loadingDialog;
    private Button confirmBtn;
    private UserSharePrefence sharePrefence;
    private String sn;
    private DBUtils  dbUtils;
    private CouponDetail detail;
    
    /**
     * Shared by the back button and the confirm button, and dispatches on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch(view.getId()){
            case R.id.nav_left:
                finish();
                break;
                
            case R.id.writeoff_confirm_btn:
                confirmWriteOff();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writeoff_confirm);
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        sn = getIntent().getStringExtra(SN_CODE);
        detail = (CouponDetail) getIntent().getSerializableExtra(COUPON_DETAIL);
        // initViews must run first, because initData uses the image options and view references it
        // sets, and initData's enabling of the button overrides the disable done there.
        initViews();
        initData();
    }

    private void initViews(){
        // Images are cached on disk, rotated per EXIF data and decoded as RGB_565, and the default
        // image shows while loading or on failure.
        option = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.webupdate_default_image)
                .showImageOnFail(R.drawable.webupdate_default_image)
                .delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        
        naView = (NavigationBarView) findViewById(R.id.writeoff_confirm_nav);
        confirmBtn = (Button) findViewById(R.id.writeoff_confirm_btn);
        confirm_coupons_imageview = (ImageView) findViewById(R.id.confirm_coupons_imageview);
        coupons_name_textview = (TextView) findViewById(R.id.coupons_name_textview);
        coupons_type_textview = (TextView) findViewById(R.id.coupons_type_textview);
        coupons_time_textview = (TextView) findViewById(R.id.coupons_time_textview);
        coupons_limit_textview = (TextView) findViewById(R.id.coupons_limit_textview);
        naView.getLeftBtn().setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
        // The button stays disabled until initData finds a detail, so if the extra is missing no
        // write-off request can be sent.
        confirmBtn.setEnabled(false);
    }
    
    private void initData() { 
        if(detail != null){
            confirmBtn.setEnabled(true);
            ImageLoader.getInstance().displayImage(detail.getAcc_url(), confirm_coupons_imageview, option);
            coupons_name_textview.setText(""+detail.getName());
            // The type name comes from the local database, keyed by the detail's type and the
            // current user id; if no row or no name is found, the field is left blank.
            CouponType type = dbUtils.queryCouponType(detail.getType(), sharePrefence.getUserId());
            coupons_type_textview.setText(type == null || type.getType_name() == null ?"":""+type.getType_name());
            // Start and end of the validity period, joined by 到.
            coupons_time_textview.setText(detail.getDue_date_start() +"到"+ detail.getDue_date_end());
            coupons_limit_textview.setText(""+detail.getCondition());
        }
    }
    
    protected void confirmWriteOff() {
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        CouponsUse couponsUse = new CouponsUse(sn, sharePrefence.getUserId());
        HttpRest.httpRequest(couponsUse, this);
    }

    @Override
    public void callback(HttpParam param) {
        if(param instanceof CouponsUse){
            loadingDialog.dismiss();
            CouponsUse.Response response = (CouponsUse.Response) param.getResponse();
            // The message is shown on both success and failure; on failure the screen stays open
            // so the user can retry.
            Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            if(response.getCode() == 0){
                finish();
            }
        }
    }
}
