/*
 * Shows one ticket product handed in through the "shopgoods" intent extra and renders a QR code
 * for it. The code holds the bound purchase ticket link when the product carries a ticket value,
 * otherwise the product's share page. Bind and change both open a scanner activity for a result;
 * the scanned text is sent as a bind request, and the HTTP callback swaps the layout and redraws
 * the code. Unbind first asks for confirmation, then sends an unbind request. The shopGoodsInfo
 * field is the shared state: its ticket value decides which layout and code are shown, and it is
 * updated after each successful response.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.QRCodeUtil;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.myqrcode.BindQRCode;
import com.welnevia.wabutler.common.api.myqrcode.UnBindQRCode;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;
import com.welnevia.wabutler.view.NavigationBarView;

public class BindBuyTicketQRcodeActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView titleBar;
    /**
     * Loading dialog created anew for each bind or unbind request and dismissed in the callback,
     * which relies on it having been set by the request that triggered that callback.
     */
    private Dialog holdingDialog;

    private TextView onsaleTV;
    private TextView originalTV;
    private TextView nameTV;
    private ImageView codeIV;
    private Button bindBtn;
    private Button unbindBtn;
    private Button changeBtn;
    /**
     * Holds the unbind and change buttons; it is visible only while a ticket is bound, and every
     * change to its visibility sets the bind button to the opposite state.
     */
    private LinearLayout unbindLayout;

    // 获取到的门票信息
    private ShopGoods shopGoodsInfo;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Views must be looked up before initDatas fills them and before setListener attaches the
        // click handlers.
        setContentView( R.layout.activity_bindbuyticketqrcode );

        initViews();
        initDatas();
        setListener();
    }


    private void initViews() {
        titleBar = (NavigationBarView) findViewById( R.id.bbtq_title );
        onsaleTV = (TextView) findViewById( R.id.bbtq_onsale_price );
        originalTV = (TextView) findViewById( R.id.bbtq_original_price );
        nameTV = (TextView) findViewById( R.id.bbtq_name );
        codeIV = (ImageView) findViewById( R.id.bbtq_code_iv );
        bindBtn = (Button) findViewById( R.id.bbtq_bind_btn );
        unbindBtn = (Button) findViewById( R.id.bbtq_unbind_btn );
        changeBtn = (Button) findViewById( R.id.bbtq_change_btn );
        unbindLayout = (LinearLayout) findViewById( R.id.bbtq_double_layout );
    }


    private void initDatas() {
        ShopGoods info = (ShopGoods) getIntent().getSerializableExtra( "shopgoods" );
        this.shopGoodsInfo = info;
        // With no product, all three action buttons are disabled, so none of the scan or unbind
        // paths, which dereference shopGoodsInfo, can start from a click.
        if ( info != null ) {
            onsaleTV.setText( info.getPrice() );
            originalTV.setText( shopGoodsInfo.getVal() );
            originalTV.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );

            nameTV.setText( info.getName() );
            // A non-empty ticket value means the product is already bound: hide the bind button,
            // show unbind and change, and encode the ticket link.
            if ( !TextUtils.isEmpty( info.getTicketForBuy() ) ) {
                unbindLayout.setVisibility( View.VISIBLE );
                bindBtn.setVisibility( View.GONE );
                String url;
                // The current environment constant picks between the production and test ticket
                // hosts; any value other than "product" uses the test host.
                if ( "product".equals( Constant.CUR_ENV ) ) {
                    url = "http://u.ticketlink.example?t=" + shopGoodsInfo.getTicketForBuy();
                } else {
                    url = "http://test.ticketlink.example/url?t=" + shopGoodsInfo.getTicketForBuy();
                }
                createQRCode( url );
            } else {
                unbindLayout.setVisibility( View.GONE );
                bindBtn.setVisibility( View.VISIBLE );
                // Unbound products encode the share page URL built from the helper's base, the
                // product id and ".html".
                createQRCode( WelneviaUrlHelper.getTicketShareUrl() + shopGoodsInfo.getId() + ".html" );
            }
        } else {
            bindBtn.setEnabled( false );
            unbindBtn.setEnabled( false );
            changeBtn.setEnabled( false );
        }
    }


    private void setListener() {
        titleBar.getLeftBtn().setOnClickListener( this );
        bindBtn.setOnClickListener( this );
        unbindBtn.setOnClickListener( this );
        changeBtn.setOnClickListener( this );
    }


    @Override
    public void onClick( View v ) {
        // Taps arriving too soon after a previous one are dropped, so a single press cannot open
        // two scanners or two dialogs.
        if ( Utils.isFastDoubleClick() ) {// 防止快速多次点击
            return;
        }
        switch ( v.getId() ) {
        case R.id.nav_left:
            finish();
            break;
        case R.id.bbtq_bind_btn:
            // The dedicated scanner activity is used only when the app with this package is
            // installed, falling back to the built-in capture screen. Both get "no_handle" so the
            // result is returned rather than acted on, under request code 0.
            if ( StringUtils.isAppAvilible( this, "com.sunmi.sunmiqrcodescanner" ) ) { // 有商米发布的二维码扫描应用才开启
                Intent intent = new Intent( this, SunminScanActivity.class );
                intent.putExtra( "handle_type", "no_handle" );
                startActivityForResult( intent, 0 );
            } else {
                Intent intent = new Intent( this, MipcaActivityCapture.class );
                intent.putExtra( "handle_type", "no_handle" );
                startActivityForResult( intent, 0 );
            }
            break;
        case R.id.bbtq_unbind_btn:
            unbindDialog();
            break;
        case R.id.bbtq_change_btn:
            // Changing reuses the bind flow unchanged: a new scan sends a bind request, and the
            // returned value replaces the stored ticket.
            if ( StringUtils.isAppAvilible( this, "com.sunmi.sunmiqrcodescanner" ) ) { // 有商米发布的二维码扫描应用才开启
                Intent intent = new Intent( this, SunminScanActivity.class );
                intent.putExtra( "handle_type", "no_handle" );
                startActivityForResult( intent, 0 );
            } else {
                Intent intent = new Intent( this, MipcaActivityCapture.class );
                intent.putExtra( "handle_type", "no_handle" );
                startActivityForResult( intent, 0 );
            }
            break;
        default:
            break;
        }
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Cancelled scans return without any message; only request code 0 with RESULT_OK reaches
        // the bind step.
        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
            case 0:
                getScanResult( data.getStringExtra( "scan_result" ) );
                break;
            default:
                break;
            }
        }
    }


    private void getScanResult( String result ) {
        if ( !TextUtils.isEmpty( result ) ) {
            // The shop id for binding is read from the user's stored preferences, whereas
            // unbinding uses the shop id on the product itself.
            UserSharePrefence mUserSharePrefence = new UserSharePrefence( this );
            String shopId = mUserSharePrefence.getShopId();
            if ( !TextUtils.isEmpty( shopId ) && !TextUtils.isEmpty( shopGoodsInfo.getId() + "" ) ) {
                holdingDialog = Utils.createLoadingDialog( this );
                holdingDialog.show();
                // Buttons stay non-clickable until the callback arrives, so a second request
                // cannot start while one is pending.
                bindBtn.setClickable( false );
                unbindBtn.setClickable( false );
                changeBtn.setClickable( false );
                // Sends the scanned text and the product id as a string with the fixed type "3";
                // this activity is passed as the callback for the response.
                HttpRest.httpRequest(
                        new BindQRCode( "3", shopId, "", result, "", shopGoodsInfo.getId() + "", "" ),
                        BindBuyTicketQRcodeActivity.this );
            } else {
                Utils.ShowToast( this, "店铺信息为空", Toast.LENGTH_SHORT );
            }
        } else {
            Utils.ShowToast( this, "扫描结果为空", Toast.LENGTH_SHORT );
        }
    }


    @Override
    public void callback( HttpParam param ) {
        // Both response branches first close the loading dialog and re-enable the buttons, whether
        // the request succeeded or not.
        if ( param instanceof BindQRCode ) {
            BindQRCode.Response response = (BindQRCode.Response) param.getResponse();
            holdingDialog.dismiss();
            bindBtn.setClickable( true );
            unbindBtn.setClickable( true );
            changeBtn.setClickable( true );
            // Code 0 means success; any other code shows the server's message as a toast.
            if ( response.getCode() == 0 ) {
                if ( !TextUtils.isEmpty( response.getValue() ) ) {
                    unbindLayout.setVisibility( View.VISIBLE );
                    bindBtn.setVisibility( View.GONE );
                    // Storing the returned value keeps a later unbind in step, since unbindDialog
                    // sends this field as the ticket to release.
                    shopGoodsInfo.setTicketForBuy( response.getValue() );
                    String url;
                    if ( "product".equals( Constant.CUR_ENV ) ) {
                        url = "http://u.ticketlink.example?t=" + response.getValue();
                    } else {
                        url = "http://test.ticketlink.example/url?t=" + response.getValue();
                    }
                    createQRCode( url );
                    Utils.ShowToast( BindBuyTicketQRcodeActivity.this, "绑定成功", Toast.LENGTH_SHORT );
                } else {
                    Utils.ShowToast( BindBuyTicketQRcodeActivity.this, "返回数据为空", Toast.LENGTH_SHORT );
                }
            } else {
                Utils.ShowToast( BindBuyTicketQRcodeActivity.this, response.getMsg(), Toast.LENGTH_SHORT );
            }
        } else if ( param instanceof UnBindQRCode ) {
            UnBindQRCode.Response response = (UnBindQRCode.Response) param.getResponse();
            holdingDialog.dismiss();
            bindBtn.setClickable( true );
            unbindBtn.setClickable( true );
            changeBtn.setClickable( true );
            if ( response.getCode() == 0 ) {
                unbindLayout.setVisibility( View.GONE );
                bindBtn.setVisibility( View.VISIBLE );

                // Clearing the ticket value makes a repeated unbind fail the dialog's check until
                // a new bind succeeds, and the code switches back to the share page.
                shopGoodsInfo.setTicketForBuy( "" );
                createQRCode( WelneviaUrlHelper.getTicketShareUrl() + shopGoodsInfo.getId() + ".html" );

                Utils.ShowToast( BindBuyTicketQRcodeActivity.this, "解绑成功", Toast.LENGTH_SHORT );
            } else {
                Utils.ShowToast( BindBuyTicketQRcodeActivity.this, response.getMsg(), Toast.LENGTH_SHORT );
            }
        }
    }


    /**
     * 生成二维码
     *
     * @param url 二维码的URL
     */
    private void createQRCode( String url ) {
        WindowManager window = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics( displayMetrics );
        int screenWidth = displayMetrics.widthPixels;
        // Integer arithmetic on the screen width: a 1080-pixel-wide screen gives 1080 * 3 / 5 =
        // 648, so a 648 by 648 bitmap.
        int width = screenWidth * 3 / 5;
        Bitmap bitmap = QRCodeUtil.createQRImage( url, width, width );
        // Each call replaces the previously shown bitmap, so the image always matches the latest
        // bind state.
        codeIV.setImageBitmap( bitmap );
    }


    /**
     * 解绑提示对话框
     */
    private void unbindDialog() {
        Utils.DialogCallback dialogCallback = new Utils.DialogCallback() {

            @Override
            public void sure() {
                // All three values must be present; with no bound ticket the request is not sent
                // and a failure toast is shown instead.
                if ( !TextUtils.isEmpty( shopGoodsInfo.getShopId() ) && !TextUtils.isEmpty( shopGoodsInfo.getId() + "" ) && !TextUtils.isEmpty( shopGoodsInfo.getTicketForBuy() ) ) {
                    holdingDialog = Utils.createLoadingDialog( BindBuyTicketQRcodeActivity.this );
                    holdingDialog.show();
                    bindBtn.setClickable( false );
                    unbindBtn.setClickable( false );
                    changeBtn.setClickable( false );

                    HttpRest.httpRequest(
                            new UnBindQRCode( "3", shopGoodsInfo.getShopId(), shopGoodsInfo.getTicketForBuy(), shopGoodsInfo.getId() + "" ),
                            BindBuyTicketQRcodeActivity.this );

                } else {
                    Utils.ShowToast( BindBuyTicketQRcodeActivity.this, "店铺或商品信息为空，解绑失败", Toast.LENGTH_SHORT );
                }
            }


            // Cancelling only closes the dialog; no state changes.
            @Override
            public void cancel() {
            }
        };

        // The unbind request is only sent from sure(), after the user confirms this prompt.
        Utils.createChooseDialog( this, "确定要解绑当前二维码？", dialogCallback );
    }


}
