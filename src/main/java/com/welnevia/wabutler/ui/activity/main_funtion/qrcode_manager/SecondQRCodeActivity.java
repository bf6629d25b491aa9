/*
 * Shows a shop's payment QR codes and lets staff bind and unbind stored-value QR codes for that
 * shop. On start it shows a loading dialog and requests the shop record. When there are stored
 * codes, callback parses the shop's ticket string into paired ticket and number lists and doubles
 * them to feed a looping ViewPager with a dot indicator. When the string is empty, it draws a
 * single payment QR image for the shop instead. Binding runs as a chain: a dialog asks for a
 * number, a scanner activity returns the scanned code, then a bind request is sent. Each
 * successful bind or unbind requests the shop again, so the lists and pager are rebuilt, and
 * holdingDialog stays up until that shop response dismisses it.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.QRCodeUtil;
import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.BannerPointAdapter;
import com.welnevia.wabutler.common.adapter.ChuZhiQRAdapter;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.myqrcode.BindQRCode;
import com.welnevia.wabutler.common.api.myqrcode.UnBindQRCode;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 预付卡二维码管理
 */
public class SecondQRCodeActivity extends BaseActivity implements View.OnClickListener,HttpRest.HttpClientCallback {
    private Button bindBigBtn;//请选择按钮
    private Button unBindBtn;//解绑按钮
    private ImageView qrCodeIV;//大二维码图
    private ImageView shopIV;//店铺名前图标
    private TextView shopNameTV;//商店名称
    private LinearLayout chuzhiBtnLayout;//储值二维码布局、解绑按钮布局、放置二维码编号的gridview布局
    private LinearLayout qrVPGVLayout;
    private ViewPager qrVP;
    private GridView pointGV;
    private Button continueBtn;

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;
    private Shop shop;
    /**
     * Read from the vis_btn extra; when true the bind and unbind controls are shown, otherwise the
     * screen only displays codes.
     */
    private boolean visBtn = false;
    /**
     * Ticket strings parsed from the shop record, stored twice over after parsing so that index i
     * and i + count hold the same code; null until a shop response carries ticket data.
     */
    private List<String> ticketsList;
    /**
     * Code numbers paired with ticketsList and doubled the same way; cleared on every successful
     * shop response before parsing.
     */
    private List<String> numsList = new ArrayList<String>();
    /**
     * Number typed in the choose dialog, carried across the scanner round trip into the bind
     * request and then reset to empty.
     */
    private String qrCodeNum;
    private ChuZhiQRAdapter qrListAdapter;//显示二维码数据适配器
    private BannerPointAdapter pointAdapter;//显示当前二维码位置的小圆点
    /**
     * Loading dialog, reassigned before each request; callback dismisses it on a failed bind or
     * unbind or on any shop response.
     */
    private Dialog holdingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuzhiqrcode);
        initViews();
        setListener();
    }

    private void initViews(){
        bindBigBtn = (Button) findViewById(R.id.chuzhiqrcode_bind_btn);
        unBindBtn = (Button) findViewById(R.id.chuzhiqrcode_unbind_btn);
        qrCodeIV = (ImageView) findViewById(R.id.chuzhiqrcode_iv);
        chuzhiBtnLayout = (LinearLayout) findViewById(R.id.chuzhiqrcode_layout);
        shopIV = (ImageView) findViewById(R.id.chuzhiqrcode_card_iv);
        shopNameTV = (TextView) findViewById(R.id.chuzhiqrcode_name_tv);
        qrVP = (ViewPager) findViewById(R.id.chuzhiqrcode_viewpager);
        pointGV = (GridView) findViewById(R.id.chuzhiqrcode_ponit_gv);
        qrVPGVLayout = (LinearLayout) findViewById(R.id.chuzhiqrcode_qr_layout);
        continueBtn = (Button) findViewById(R.id.chuzhiqrcode_continue_btn);

        visBtn = getIntent().getBooleanExtra("vis_btn",false);//是否显示“请选择”按钮
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);

        // Dismissed by the ShopGet branch of callback, whatever the response code.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();

        // The response arrives in callback, which this activity implements.
        HttpRest.httpRequest(new ShopGet(sharePrefence.getShopId()), this);
    }

    private void setListener(){
        bindBigBtn.setOnClickListener(this);
        unBindBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        qrVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {
                // Guarded on size above one; after doubling, a single code gives a list of two.
                // When scrolling settles (state 0) on either end of the doubled list, the pager
                // jumps without animation to the same code in the other half, so swiping can go on
                // in either direction. For example, 3 codes give 6 items: item 5 jumps to 2 and
                // item 0 jumps to 3.
                if(ticketsList.size() > 1) {
                    if (i == 0) {
                        if (qrVP.getCurrentItem() == ticketsList.size() - 1) {
                            qrVP.setCurrentItem(ticketsList.size() / 2 - 1, false);
                        } else if (qrVP.getCurrentItem() == 0) {
                            qrVP.setCurrentItem(ticketsList.size() / 2, false);
                        }
                    }

                    //更新小圆点的位置
                    int position = qrVP.getCurrentItem() % (ticketsList.size() / 2);//对2求模是因为此轮播绑定了一个两倍长度的adapter
                    // Maps the pager item back to a dot index; for example, item 4 of 6 gives 4 %
                    // 3 = 1.
                    pointAdapter.setCurrentPosition(position);//获取当前图片位置
                    pointAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(Utils.isFastDoubleClick())return;
        switch (v.getId()){
            case R.id.chuzhiqrcode_bind_btn://请选择
                createChooseDialog();//（批量绑定）新增二维码到商铺后台
                break;
            case R.id.chuzhiqrcode_unbind_btn://解绑
                unbindDialog();//（解绑）解除绑定二维码
                break;
            case R.id.chuzhiqrcode_continue_btn://请输入编号
                // numsList holds each number twice after doubling, so 20 entries means 10 bound
                // codes, matching the limit in the toast.
                if(numsList.size()<20) {
                    createChooseDialog();//（批量绑定）新增二维码到商铺后台
                }else{
                    Utils.ShowToast(this,"最多绑定10个二维码!",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one both scanner launches in createChooseDialog use.
        if(resultCode==RESULT_OK&&requestCode==0){
            getScanResult(data.getStringExtra("scan_result"));
        }
    }

    /**
     * Sends the bind request for a scanned code using the number chosen earlier in
     * createChooseDialog; the shop id comes from the preferences, not from the shop field.
     */
    private void getScanResult(String result){
        if(!TextUtils.isEmpty(result)){
            UserSharePrefence sharePrefence = new UserSharePrefence(this);
            String shopId = sharePrefence.getShopId();
            if(!TextUtils.isEmpty(shopId)){
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                //（批量绑定）新增二维码到商铺后台
                HttpRest.httpRequest(new BindQRCode("2",shopId, "", result,qrCodeNum,"",""), this);
                qrCodeNum = "";//防止多次赋值，使用过后置为空
            }else{
                Utils.ShowToast(this,"店铺信息为空",Toast.LENGTH_SHORT);
            }
        }else{
            Utils.ShowToast(this,"扫描结果为空",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof BindQRCode){//新增二维码到商铺后台
            BindQRCode.Response response = (BindQRCode.Response) param.getResponse();
            // On success holdingDialog stays shown and the shop is requested again, so the ShopGet
            // branch both rebuilds the screen and dismisses it; failures dismiss it here.
            if(response.getCode() == 0){
                Utils.ShowToast(this,"绑定成功",Toast.LENGTH_SHORT);
                HttpRest.httpRequest(new ShopGet(sharePrefence.getShopId()), this);
            }else{
                holdingDialog.dismiss();
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }else if (param instanceof UnBindQRCode){//解除绑定二维码
            UnBindQRCode.Response response = (UnBindQRCode.Response) param.getResponse();
            if(response.getCode() == 0){
                Utils.ShowToast(this,"解绑成功",Toast.LENGTH_SHORT);
                HttpRest.httpRequest(new ShopGet(sharePrefence.getShopId()), this);
            }else{
                holdingDialog.dismiss();
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }else if (param instanceof ShopGet){//获取商铺信息
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            // Dismissed before the code check, so the dialog closes on a failed response too.
            holdingDialog.dismiss();
            if(response.getCode() == 0){
                shop = response.getObj();
                if(shop != null) {
                    // The fetched shop is written to the local database under the user id and shop
                    // id.
                    dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(),sharePrefence.getShopId(), shop);//更新数据库中的Shop数据
                    // Cleared here because the parse below appends to it; ticketsList is replaced
                    // with a new list instead.
                    numsList.clear();
                    if (!TextUtils.isEmpty(shop.getTicketPaymoney())) {//显示储值二维码
                        //如果有储值二维码，则记录
                        if (shop.getTicketPaymoney().contains(".")) {
                            // The stored format is "ticket.number" entries separated by commas.
                            // Each entry is split on its last dot only when it contains one.
                            String[] ticketArr = shop.getTicketPaymoney().split(",");
                            List<String> beforeHandlerArr = new ArrayList<>();
                            ticketsList = new ArrayList<String>();
                            Collections.addAll(beforeHandlerArr, ticketArr);

                            for (int i = 0; i < beforeHandlerArr.size(); i++) {
                                if (beforeHandlerArr.get(i).contains(".")) {
                                    String entry = beforeHandlerArr.get(i);//之前储值二维码存储格式eg:二维码1.编号,二维码2.编号...所以用.分割
                                    // Splitting at the last dot keeps any dots inside the ticket;
                                    // for example, "a.b.7" gives ticket "a.b" and number "7".
                                    int dot = entry.lastIndexOf('.');
                                    ticketsList.add(entry.substring(0, dot));
                                    numsList.add(entry.substring(dot + 1));
                                } else {
                                    // An entry with no dot adds to neither list, so the lists stay
                                    // the same length; the loop and the rest of this method still
                                    // run after finish.
                                    Utils.ShowToast(this, "二维码数据解析错误", Toast.LENGTH_LONG);
                                    this.finish();
                                }
                            }
                            // Equal lengths confirm that the parse kept every ticket paired with
                            // its number.
                            if (numsList.size() == ticketsList.size()) {
                                //区分二维码界面样式
                                if (visBtn) {
                                    qrVPGVLayout.setVisibility(View.VISIBLE);
                                    qrCodeIV.setVisibility(View.GONE);
                                    chuzhiBtnLayout.setVisibility(View.VISIBLE);
                                    bindBigBtn.setVisibility(View.GONE);
                                } else {
                                    qrVPGVLayout.setVisibility(View.VISIBLE);
                                    qrCodeIV.setVisibility(View.GONE);
                                    chuzhiBtnLayout.setVisibility(View.GONE);
                                    bindBigBtn.setVisibility(View.GONE);
                                }

                                // Count of distinct codes before doubling; the dot strip and the
                                // pager wrap are both sized from it.
                                int cunmStond = numsList.size();//二维码的个数
                                List<String> tempNums = new ArrayList<>();
                                List<String> tempTickets = new ArrayList<>();
                                tempNums.addAll(numsList);
                                tempTickets.addAll(ticketsList);

                                // Appends a second copy of both lists so the pager can wrap, e.g.
                                // numbers [1, 2] become [1, 2, 1, 2]; the temp copies keep the
                                // original order while the real lists grow.
                                for (int i = 0; i < cunmStond; i++) {
                                    numsList.add(tempNums.get(i));
                                    ticketsList.add(tempTickets.get(i));
                                }

                                qrListAdapter = new ChuZhiQRAdapter(this, numsList, ticketsList);
                                qrVP.setAdapter(qrListAdapter);

                                ViewGroup.LayoutParams lp = pointGV.getLayoutParams();
                                // The dot strip is three width_18 units wide per code, e.g. 4
                                // codes give 12 units.
                                lp.width = this.getResources().getDimensionPixelOffset(R.dimen.width_18) * cunmStond * 3;
                                pointGV.setLayoutParams(lp);
                                // One column per code keeps the dots in a single row.
                                pointGV.setNumColumns(cunmStond);
                                pointAdapter = new BannerPointAdapter(SecondQRCodeActivity.this, cunmStond);//cunmStond是二维码个数
                                pointGV.setAdapter(pointAdapter);

                                // Starts at the first item of the second copy, e.g. 4 items give
                                // index 2, leaving room to swipe back before the end-of-list jump.
                                qrVP.setCurrentItem(ticketsList.size() / 2);//跳到中间
                            } else {
                                Utils.ShowToast(this, "二维码数据解析错误11", Toast.LENGTH_LONG);
                                this.finish();
                            }
                        } else {
                            Utils.ShowToast(this, "二维码数据解析错误22", Toast.LENGTH_LONG);
                            this.finish();
                        }

                    } else {//显示商户付款二维码
                        // An empty ticket string means no stored-value code is bound, so the
                        // shop's own payment code is drawn instead.
                        createQRcode();
                    }
                    shopNameTV.setText(shop.getShopName());
                    if (!TextUtils.isEmpty(shop.getShopPhoto())) {
                        // The base address comes from the wabutler.server system property with a
                        // built-in default; the shop photo is used in preference to the category
                        // image.
                        String imgURL = String.format("%s%s", System.getProperty("wabutler.server", "http://media-store.example/"), shop.getShopPhoto());
                        Picasso.with(SecondQRCodeActivity.this).load(imgURL).into(shopIV);
                    } else if (!TextUtils.isEmpty(shop.getFirstCateId())) {
                        String imgURL = String.format("%sresources/style/common/cate/%s.jpg", System.getProperty("wabutler.server", "http://media-store.example/"), shop.getFirstCateId());
                        Picasso.with(SecondQRCodeActivity.this).load(imgURL).into(shopIV);
                    }
                }else{
                    Utils.ShowToast(this,"店铺信息为空",Toast.LENGTH_SHORT);
                    // With no shop, both bind controls are hidden, so binding cannot start.
                    bindBigBtn.setVisibility(View.GONE);
                    chuzhiBtnLayout.setVisibility(View.GONE);
                }
            }else{
                bindBigBtn.setVisibility(View.GONE);
                chuzhiBtnLayout.setVisibility(View.GONE);
                Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }
    }

    //创建二维码图片
    private void createQRcode(){
        //根据visBtn来区分底部布局和是否显示二维码图
        if(visBtn){
            // visBtn only decides whether the bind button shows; both branches hide the pager and
            // show the single image.
            chuzhiBtnLayout.setVisibility(View.GONE);
            bindBigBtn.setVisibility(View.VISIBLE);
            qrVPGVLayout.setVisibility(View.GONE);
            qrCodeIV.setVisibility(View.VISIBLE);
        }else{
            chuzhiBtnLayout.setVisibility(View.GONE);
            bindBigBtn.setVisibility(View.GONE);
            qrVPGVLayout.setVisibility(View.GONE);
            qrCodeIV.setVisibility(View.VISIBLE);
        }
        //给该商户生成一个二维码，用来给顾客扫付款
        String content = Constant.YOUSHA_URL+"/MyCard/payment/shop_id/"+shop.getShopId()+".html";
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The square side is 3/5 of the screen width, e.g. 1080 px wide gives 648 px.
        int width = dm.widthPixels*3/5;
        int height = width;

        Bitmap qrBitmap = QRCodeUtil.createQRImage(content, width,height);
        qrCodeIV.setImageBitmap(qrBitmap);
    }

    /**
     * Asks for the number of the code about to be bound, checks that it is new, then starts a
     * scanner with request code 0; onActivityResult and getScanResult complete the bind.
     */
    private void createChooseDialog(){
        final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
        dialog.setContentView(R.layout.qr_input_num_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        Button sureButton = (Button) dialog.findViewById(R.id.sure_dialog);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_dialog);
        final EditText inputNumET = (EditText) dialog.findViewById(R.id.qrnum_et);
        TextView hitTitleTV = (TextView) dialog.findViewById(R.id.qrnum_name_tv);
        hitTitleTV.setText("请先给要绑定的二维码起一个编号吧");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Clearing stops a cancelled number from reaching a later bind.
                qrCodeNum = "";
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every "No." from the trimmed input, so "No.12" and "12" give the same
                // number.
                qrCodeNum = inputNumET.getText().toString().trim().replace("No.","");
                // On empty input the dialog stays open for another try.
                if(TextUtils.isEmpty(qrCodeNum)){
                    Utils.ShowToast(SecondQRCodeActivity.this,"二维码编号不能为空",Toast.LENGTH_SHORT);
                }else{
                    hiddenKeyboard();//隐藏软键盘
                    dialog.cancel();
                    //判断该编号是否存在
                    if(numsList != null){
                        // Compares against numsList, which holds each number twice; a match
                        // returns before any scanner starts.
                        for(int i = 0; i< numsList.size(); i++){
                            if(qrCodeNum.equals(numsList.get(i))){
                                Utils.ShowToast(SecondQRCodeActivity.this,"该二维码编号已存在",Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                    //跳到扫码界面
                    boolean isAppInstalled = StringUtils.isAppAvilible(SecondQRCodeActivity.this,"com.sunmi.sunmiqrcodescanner");
                    if(isAppInstalled){
                        Intent openCameraIntent = new Intent(SecondQRCodeActivity.this,SunminScanActivity.class);
                        openCameraIntent.putExtra("handle_type", "no_handle");
                        startActivityForResult(openCameraIntent, 0);
                    }else{
                        Intent openCameraIntent = new Intent(SecondQRCodeActivity.this,MipcaActivityCapture.class);
                        openCameraIntent.putExtra("handle_type", "no_handle");
                        startActivityForResult(openCameraIntent, 0);
                    }
                }
            }
        });
    }

    private void unbindDialog(){
        Utils.createChooseDialog(this, "确定要解绑当前二维码？", new Utils.DialogCallback() {
            @Override
            public void sure() {
                // The current pager item indexes the doubled list directly, which gives the right
                // ticket because both copies hold the same value at i and i + count.
                if(TextUtils.isEmpty(shop.getShopId()) || TextUtils.isEmpty(ticketsList.get(qrVP.getCurrentItem()))){
                    Utils.ShowToast(SecondQRCodeActivity.this,"店铺信息或二维码信息为空，解绑失败",Toast.LENGTH_SHORT);
                }else{
                    holdingDialog = Utils.createLoadingDialog(SecondQRCodeActivity.this);
                    holdingDialog.show();
                    //解绑二维码
                    HttpRest.httpRequest(new UnBindQRCode("2",shop.getShopId(), ticketsList.get(qrVP.getCurrentItem()),""), SecondQRCodeActivity.this);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hiddenKeyboard() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token to hide the keyboard from.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
