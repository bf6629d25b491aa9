/*
 * Looks up a coupon by a code the user types, then passes it to the write-off confirmation screen.
 * The confirm button trims the input, rejects empty text with a toast, and otherwise shows a
 * loading dialog and sends a CouponDetailGet request through HttpRest with this activity as the
 * callback. On the reply, a code of 0 opens WriteOffConfirmActivity with the code and the returned
 * detail and closes this screen; any other code shows the server's message and leaves the user
 * here to retry.
 */
package com.welnevia.wabutler.ui.coupons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponDetailGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

public class SNInputActivity extends Activity implements HttpRest.HttpClientCallback {

    private NavigationBarView capture_Navi;
    private EditText editText;
    private Button comfbtn;
    private Button cancbtn;
    /**
     * Set on each confirm click and read again in the callback, so the code passed on is the one
     * that was sent, even if the text box changes while the request is pending.
     */
    private String SN;
    private Dialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_input);
        initView();
    }

    private void initView() {
        capture_Navi = (NavigationBarView) findViewById(R.id.sn_input_Navi);
        editText = (EditText) findViewById(R.id.sn_input_edit);
        comfbtn =  (Button) findViewById(R.id.sn_input_confirm_btn);
        cancbtn =  (Button) findViewById(R.id.sn_input_cancel_btn);
        capture_Navi.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and gets the toast
                // instead of a request.
                SN = editText.getText().toString().trim();
                if(TextUtils.isEmpty(SN)){
                    Utils.ShowToast(SNInputActivity.this, "SN码不能为空", Toast.LENGTH_SHORT);
                }else{
                    couponDetailGet(SN);
                }
            }
        });
    }
    
    protected void couponDetailGet(String sn) {
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        CouponDetailGet couponDetailGet = new CouponDetailGet(null,sn);
        HttpRest.httpRequest(couponDetailGet, this);
    }

    @Override
    public void callback(HttpParam param) {
        // Only replies to the coupon lookup are handled; any other request type reaching this
        // callback is ignored and leaves the dialog showing.
        if(param instanceof CouponDetailGet){
            loadingDialog.dismiss();
            CouponDetailGet.Response response = (CouponDetailGet.Response) param.getResponse();
            if(response.getCode() == 0)  {
                Intent intent = new Intent(this, WriteOffConfirmActivity.class);
                intent.putExtra(WriteOffConfirmActivity.SN_CODE, SN);
                intent.putExtra(WriteOffConfirmActivity.COUPON_DETAIL, response.getData());
                startActivity(intent);
                // Closing this screen means that pressing back on the confirmation screen skips
                // the input screen.
                finish();
            }else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
        
    }
   
}
