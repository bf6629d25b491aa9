/*
 * Runs one keypad screen for a member's account in four modes chosen by the launching intent: add
 * points, deduct points, top up balance or record a purchase. initData fills the header from the
 * intent's ShopUser and the local shop record. For top-ups it also asks the server for the gift
 * tiers and whether to show the referral-code button. Every key press edits the shared inputNum
 * buffer and recomputes the displayed gift or discounted amount. Submitting goes through
 * doConfirm, an optional pay-password check and doCount. The HTTP callback then opens the success
 * screen, shows a blocking dialog or re-enables the keypad.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.vip_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.GetShopChargeSet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmCount;
import com.welnevia.wabutler.common.api_ht.CheckRecommendCode;
import com.welnevia.wabutler.common.api_ht.GetMultiIndustryStatus;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.CustomOneOptionModifiedActivity;
import com.welnevia.wabutler.view.CustomKeyBoard;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.PayDialog;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在用户管理模块用到的键盘输入界面，包括加分、减分、充值以及消费四个功能
 */
public class UmKeyBoardActivity extends BaseActivity implements HttpRest.HttpClientCallback {

    /**
     * Intent extra key for the mode number; it is also forwarded to UmSuccessActivity so that
     * screen gets the same mode.
     */
    public static final String TYPE = "type";
    /**
     * Intent extra key for the operator type string, which is passed through unchanged to every
     * UmCount request.
     */
    public static final String OPERATOR_TYPE = "operatorType";

    private NavigationBar titleBar;
    private ImageView headPhotoIV;
    private TextView telTV;
    private TextView nameTV;
    private TextView zekouTV;
    private TextView zekouShowTV;
    private TextView carNumTV;
    private TextView realityMoneyTV;
    private TextView inputNumShowTV;
    private TextView inputNumTV;
    private TextView realityMoneyShowTV;
    private TextView scoreShowTV;
    private TextView scoreTV;
    private TextView recoardTimeTV;
    private TextView recoardMoneyTV;
    private LinearLayout carNumLL;
    private LinearLayout recoardLL;
    private LinearLayout realityRL;
    private Button recommandBtn;
    private CheckBox favourCB;
    private CustomKeyBoard keyBoard;

    /**
     * Every branch below compares against these four values; any other value leaves the screen in
     * its layout defaults but still allows submitting.
     */
    private int type = 0;  // 1加积分，2减积分，3充值，4消费
    private Dialog loadingDialog;
    private ShopUser shopUserInfo;
    private UserSharePrefence sharePrefence;
    /**
     * Holds exactly what the user has typed, at most five characters with one optional dot and two
     * decimals; the TextViews are only copies of it, and the calculations re-parse it on every
     * change.
     */
    private StringBuffer inputNum = new StringBuffer();
    /**
     * Always prints two decimals and at least one integer digit, e.g. 85 becomes "85.00" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#######0.00");
    private DBUtils dBUtils;
    private Shop shopInfo;
    /**
     * Read once from the intent and never changed; it may be null if the caller did not supply it.
     */
    private String operatorType;//记录操作者类型

    /**
     * 充值优惠，key为充值金额，value为赠送金额
     */
    private LinkedHashMap<Double, Double> presentMap = new LinkedHashMap<Double, Double>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_keyboard);

        // Order matters: initData writes into the views that initViews looks up, and setListener
        // relies on type and shopUserInfo set by initData.
        initViews();
        initData();
        setListener();
    }

    private void initViews(){
        titleBar= (NavigationBar) findViewById(R.id.um_keyboard_navigationBar);
        headPhotoIV= (ImageView) findViewById(R.id.um_keyboard_headpic_iv);
        keyBoard= (CustomKeyBoard) findViewById(R.id.um_keyboard_keyboard_cb);
        telTV= (TextView) findViewById(R.id.um_keyboard_tel_tv);
        nameTV= (TextView) findViewById(R.id.um_keyboard_name_tv);
        zekouTV= (TextView) findViewById(R.id.um_keyboard_zekou_tv);
        zekouShowTV= (TextView) findViewById(R.id.um_keyboard_word1_tv);
        realityMoneyTV= (TextView) findViewById(R.id.um_keyboard_realitymoney_tv);
        inputNumTV= (TextView) findViewById(R.id.um_keyboard_inputnum_tv);
        inputNumShowTV= (TextView) findViewById(R.id.um_keyboard_word2_tv);
        realityRL= (LinearLayout) findViewById(R.id.um_keyboard_realitymoney_rl);
        recoardTimeTV= (TextView) findViewById(R.id.um_keyboard_record_time_tv);
        recoardMoneyTV= (TextView) findViewById(R.id.um_keyboard_record_money_tv);
        recoardLL= (LinearLayout) findViewById(R.id.um_keyboard_record_layout);
        scoreShowTV= (TextView) findViewById(R.id.um_keyboard_score_show_tv);
        scoreTV= (TextView) findViewById(R.id.um_keyboard_score_tv);
        carNumTV= (TextView) findViewById(R.id.um_keyboard_carnum_tv);
        carNumLL= (LinearLayout) findViewById(R.id.um_keyboard_carnum_ll);
        realityMoneyShowTV= (TextView) findViewById(R.id.um_keyboard_word3_tv);
        recommandBtn= (Button) findViewById(R.id.um_recommand_btn);
        favourCB= (CheckBox) findViewById(R.id.favour_cb);
    }

    private void initData(){
        sharePrefence=new UserSharePrefence(this);
        dBUtils=new DBUtils(this);
        // When the extra is missing the screen falls back to mode 1, adding points.
        type=getIntent().getIntExtra(TYPE, 1);
        operatorType=getIntent().getStringExtra(OPERATOR_TYPE);
        shopUserInfo=(ShopUser) getIntent().getSerializableExtra("shopUserInfo");
        // Without member data the keypad is disabled, so doConfirm and the callbacks, which all
        // dereference shopUserInfo, can never be reached.
        if(shopUserInfo==null){
            Utils.ShowToast(this, "用户信息为空", Toast.LENGTH_SHORT);
            keyBoard.setAllButtonClickable(false);
        }else {
            // Both points modes hide the last-transaction row and show the point balance instead
            // of money.
            if(type==1){
                titleBar.getTitle().setText("加积分");
                keyBoard.setRightButtonText("加分");
                inputNumShowTV.setText("输入增加的积分数");
                recoardLL.setVisibility(View.GONE);
                scoreShowTV.setText("剩余积分：");
                scoreTV.setText(shopUserInfo.getPoint());
            }else if(type==2){
                titleBar.getTitle().setText("减积分");
                keyBoard.setRightButtonText("减分");
                inputNumShowTV.setText("输入减少的积分数");
                recoardLL.setVisibility(View.GONE);
                scoreShowTV.setText("剩余积分：");
                scoreTV.setText(shopUserInfo.getPoint());
            }else if(type==3){
                //充值
                titleBar.getTitle().setText("充值");
                keyBoard.setRightButtonText("确认\n充值");
                realityRL.setVisibility(View.VISIBLE);
                inputNumShowTV.setText("充值金额");

                //上一次充值记录
                if(shopUserInfo.getLastChargeLog()==null||TextUtils.isEmpty(shopUserInfo.getLastChargeLog().getTime())){
                    recoardLL.setVisibility(View.GONE);
                }else{
                    String lastTime=shopUserInfo.getLastChargeLog().getTime();
                    recoardTimeTV.setText("上次充值时间："+lastTime);
                }
                if(shopUserInfo.getLastChargeLog()==null||TextUtils.isEmpty(shopUserInfo.getLastChargeLog().getChangeMoney())){
                    recoardLL.setVisibility(View.GONE);
                }else{
                    String lastMoney=shopUserInfo.getLastChargeLog().getChargeMoney();
                    String zengsong=shopUserInfo.getLastChargeLog().getGiveMoney();
                    recoardMoneyTV.setText(Html.fromHtml("充值金额：<font color=#ff9900>"+lastMoney+"</font>元&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                            +"赠送金额：<font color=#ff9900>"+zengsong+"</font>元"));
                }
                scoreShowTV.setText("剩余金额：");
                // In money modes the balance label shows the member's money with a yuan sign
                // instead of points.
                scoreTV.setText("￥"+shopUserInfo.getMoney());
                realityMoneyShowTV.setText("实际充值");
                zekouShowTV.setText("赠送金额");
                zekouShowTV.setTextColor(this.getResources().getColor(R.color.textcolor_9));
                zekouTV.setTextColor(this.getResources().getColor(R.color.textcolor_9));

                // This loading dialog stays up until the charge-settings response arrives, because
                // only that branch of callback dismisses it; the status request below never does.
                loadingDialog=createLoadingDialog();
                loadingDialog.show();
                //充值优惠设置
                HttpRest.httpRequest(new GetShopChargeSet(sharePrefence.getShopId()), this);
                //判断是否显示推荐码输入框
                HttpRest.httpRequest(new GetMultiIndustryStatus(sharePrefence.getShopId()), this);
            }else if(type==4){
                //消费
                titleBar.getTitle().setText("消费");
                keyBoard.setRightButtonText("确认\n消费");
                realityRL.setVisibility(View.VISIBLE);
                inputNumShowTV.setText("折扣前金额");
                //上一次消费记录
                if(shopUserInfo.getLastConsumeLog()==null||TextUtils.isEmpty(shopUserInfo.getLastConsumeLog().getTime())){
                    recoardLL.setVisibility(View.GONE);
                }else{
                    String time=shopUserInfo.getLastConsumeLog().getTime();
                    recoardTimeTV.setText("上次消费时间："+time);
                }
                if(shopUserInfo.getLastConsumeLog()==null||TextUtils.isEmpty(shopUserInfo.getLastConsumeLog().getGoodsMoney())||TextUtils.isEmpty(shopUserInfo.getLastConsumeLog().getChangeMoney())){
                    recoardLL.setVisibility(View.GONE);
                }else{
                    String goodsMoney=shopUserInfo.getLastConsumeLog().getGoodsMoney();
                    String changeMoney=shopUserInfo.getLastConsumeLog().getChangeMoney();
                    recoardMoneyTV.setText(Html.fromHtml("消费金额：<font color=#ff9900>"+goodsMoney+"</font>元&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                            +"实扣金额：<font color=#ff9900>"+changeMoney+"</font>元"));
                }
                scoreShowTV.setText("剩余金额：");
                scoreTV.setText("￥"+shopUserInfo.getMoney());
                // An empty discount or "100" both mean full price, so the label is greyed out; any
                // other value is shown as a percentage in the highlight colour.
                if(TextUtils.isEmpty(shopUserInfo.getDiscount())||shopUserInfo.getDiscount().equals("100")){
                    zekouTV.setText("无折扣");
                    zekouShowTV.setTextColor(this.getResources().getColor(R.color.textcolor_9));
                    zekouTV.setTextColor(this.getResources().getColor(R.color.textcolor_9));
                }else{
                    zekouTV.setText(shopUserInfo.getDiscount()+"%");
                    zekouShowTV.setTextColor(this.getResources().getColor(R.color.main_color_1cd391));
                    zekouTV.setTextColor(this.getResources().getColor(R.color.main_color_1cd391));
                }
            }
            telTV.setText(""+shopUserInfo.getTel());
            nameTV.setText(""+shopUserInfo.getName());
            if(!TextUtils.isEmpty(shopUserInfo.getImage())){
                Picasso.with(this).load(shopUserInfo.getImage()).into(headPhotoIV);
            }

            // The shop record comes from the local database keyed by the logged-in user and shop,
            // so it must have been stored before this screen opens.
            shopInfo=dBUtils.queryShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId());
            String shopSecondCode=shopInfo.getSecondCateId();
            //二级分类为62的店铺显示车牌号
            if("62".equals(shopSecondCode)){
                carNumLL.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(shopUserInfo.getCarNo())){
                    carNumTV.setText(shopUserInfo.getCarNo());
                }else{
                    carNumTV.setText("未设置车牌号");
                }
            }
        }
    }

    private void setListener() {
        keyBoard.setKeyBoardListener(new CustomKeyBoard.KeyBoardListener() {

            @Override
            public void inputResult(String result) {
                // The keypad reports "submit" and "back" as words; every other string is treated
                // as a single character to append.
                if("submit".equals(result)){
                    doConfirm();
                }else if("back".equals(result)){
                    // Back on an empty buffer is ignored; otherwise the last character is removed
                    // and the same recalculation used for typing runs again.
                    if(inputNum.length()!=0){
                        inputNum.deleteCharAt(inputNum.length()-1);
                        //消费时判断折扣
                        if(type==4){
                            // An empty or unparsable buffer leaves inputnum at 0 through the
                            // caught exception, so deleting the last digit shows "0.00" as the
                            // paid amount when the discount box is ticked.
                            double discount=1;
                            double inputnum=0;
                            try{
                                if(TextUtils.isEmpty(shopUserInfo.getDiscount())){
                                    discount=Double.parseDouble("100");
                                }else{
                                    discount=Double.parseDouble(shopUserInfo.getDiscount());
                                }
                                discount=discount*0.01;
                                inputnum=Double.parseDouble(inputNum.toString());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            inputNumTV.setText(inputNum);
                            if(favourCB.isChecked()){
                                // Discount is applied by truncation, not rounding: input 9.99 with
                                // discount 85 gives 9.99*0.85*100 = 849.15, cut to 849, shown as
                                // "8.49".
                                realityMoneyTV.setText(df.format(((int)(inputnum*discount*100))/100.0));
                            }else{
                                realityMoneyTV.setText(inputNum);
                            }
                        }else if(type==3){
                            //充值优惠
                            double inputnum=0;
                            try{
                                inputnum=Double.parseDouble(inputNum.toString());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            double zhekou=0;
                            // The first tier whose threshold the input reaches wins. Entries are
                            // in insertion order, which callback fills from the last server
                            // segment to the first. If the segments come in ascending order, the
                            // largest threshold met is found first.
                            Iterator<Map.Entry<Double, Double>> it = presentMap.entrySet().iterator();//key充值金额，value赠送金额
                            while(it.hasNext()){
                                Map.Entry<Double, Double> entry=it.next();
                                double charge=entry.getKey();
                                if(inputnum>=charge){
                                    zhekou=entry.getValue();
                                    break;
                                }
                            }
                            // Zero gift is still printed as "0.00" but greyed out; a non-zero gift
                            // is highlighted.
                            if(zhekou==0){
                                zekouTV.setText(df.format(zhekou));
                                zekouTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                                zekouShowTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                            }else{
                                zekouTV.setText(df.format(zhekou));
                                zekouTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                                zekouShowTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                            }
                            inputNumTV.setText(inputNum);
                            if(favourCB.isChecked()){
                                // With the box ticked the top-up actually credited is typed amount
                                // plus gift, e.g. 300 with a 100-threshold tier giving 10 shows
                                // "310.00".
                                realityMoneyTV.setText(df.format(inputnum+zhekou));
                            }else{
                                realityMoneyTV.setText(inputNum);
                            }
                        }else{
                            inputNumTV.setText(inputNum);
                        }
                    }
                }else{
                    // The five-character limit is checked before appending, so "12.53" can take no
                    // more keys, while four characters can still take one more digit.
                    if(inputNum.length()<5){
                        // A dot is refused as the first character, as the fifth character, and
                        // whenever the buffer already contains one.
                        if(inputNum.length()==0&&".".equals(result)){
                            return;
                        }
                        if(inputNum.length()==4&&".".equals(result)){
                            return;
                        }
                        if(inputNum.length()<4&&inputNum.toString().contains(".")&&".".equals(result)){
                            return;
                        }

                        // Without a dot any key is appended; with one, the text after the dot must
                        // be shorter than two characters.
                        if(!inputNum.toString().contains(".")){
                            inputNum.append(result);
                        }else{
                            // split drops a trailing empty part, so "12." yields one element and
                            // falls to the append branch, letting the first decimal digit in.
                            String[] decimal=inputNum.toString().split("\\.");
                            if(decimal.length==2){
                                if(decimal[1].length()<2){
                                    inputNum.append(result);
                                }else{
                                    return;
                                }
                            }else{
                                inputNum.append(result);
                            }
                        }
                        //消费时判断折扣
                        if(type==4){
                            // Same discount calculation as in the back-key branch, repeated after
                            // appending, so the shown paid amount always matches the current
                            // buffer.
                            double discount=1;
                            double inputnum=0;
                            try{
                                if(TextUtils.isEmpty(shopUserInfo.getDiscount())){
                                    discount=Double.parseDouble("100");
                                }else{
                                    discount=Double.parseDouble(shopUserInfo.getDiscount());
                                }
                                discount=discount*0.01;
                                inputnum=Double.parseDouble(inputNum.toString());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            inputNumTV.setText(inputNum);
                            if(favourCB.isChecked()){
                                realityMoneyTV.setText(df.format(((int)(inputnum*discount*100))/100.0));
                            }else{
                                realityMoneyTV.setText(inputNum);
                            }
                        }else{
                            // Same tier lookup as the back-key branch; points modes just mirror
                            // the buffer.
                            if(type==3){
                                //充值优惠
                                double inputnum=0;
                                try{
                                    inputnum=Double.parseDouble(inputNum.toString());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The gift is recomputed on each key, so crossing a threshold
                                // while typing changes the gift immediately, e.g. 9 then 90 then
                                // 900.
                                double zhekou=0;
                                Iterator<Map.Entry<Double, Double>> it = presentMap.entrySet().iterator();//key充值金额，value赠送金额
                                while(it.hasNext()){
                                    Map.Entry<Double, Double> entry=it.next();
                                    double charge=entry.getKey();
                                    if(inputnum>=charge){
                                        zhekou=entry.getValue();
                                        break;
                                    }
                                }
                                if(zhekou==0){
                                    zekouTV.setText(df.format(zhekou));
                                    zekouTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                                    zekouShowTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                                }else{
                                    zekouTV.setText(df.format(zhekou));
                                    zekouTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                                    zekouShowTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                                }
                                inputNumTV.setText(inputNum);
                                if(favourCB.isChecked()){
                                    realityMoneyTV.setText(df.format(inputnum+zhekou));
                                }else{
                                    realityMoneyTV.setText(inputNum);
                                }
                            }else{
                                inputNumTV.setText(inputNum);
                            }
                        }
                    }
                }
            }
        });

        // The button's own text holds the referral code; it is sent to an edit screen with request
        // code 0, and onActivityResult writes the edited value back.
        recommandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UmKeyBoardActivity.this,CustomOneOptionModifiedActivity.class);
                // Passes the edit type and the current code so the edit screen opens with the
                // existing value.
                intent.putExtra("modify_type", "2");
                intent.putExtra("modify_data", recommandBtn.getText().toString().trim());
                startActivityForResult(intent, 0);
            }
        });
        // Ticking the box recomputes the paid or credited amount from the buffer; unticking shows
        // the raw buffer. Because doCount reads this box, it also decides the favour flag sent to
        // the server.
        favourCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only modes 3 and 4 have a calculation; in points modes ticking changes nothing,
                // while unticking still copies the buffer into realityMoneyTV.
                if(isChecked){
                    if(type==4){
                        //消费优惠
                        double discount=1;
                        double inputnum=0;
                        try{
                            if(TextUtils.isEmpty(shopUserInfo.getDiscount())){
                                discount=Double.parseDouble("100");
                            }else{
                                discount=Double.parseDouble(shopUserInfo.getDiscount());
                            }
                            discount=discount*0.01;
                            inputnum=Double.parseDouble(inputNum.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        realityMoneyTV.setText(df.format(((int)(inputnum*discount*100))/100.0));
                    }else{
                        if(type==3){
                            //充值优惠
                            double inputnum=0;
                            try{
                                inputnum=Double.parseDouble(inputNum.toString());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            double zhekou=0;
                            Iterator<Map.Entry<Double, Double>> it = presentMap.entrySet().iterator();//key充值金额，value赠送金额
                            while(it.hasNext()){
                                Map.Entry<Double, Double> entry=it.next();
                                double charge=entry.getKey();
                                if(inputnum>=charge){
                                    zhekou=entry.getValue();
                                    break;
                                }
                            }
                            if(zhekou==0){
                                zekouTV.setText(df.format(zhekou));
                                zekouTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                                zekouShowTV.setTextColor(getResources().getColor(R.color.textcolor_9));
                            }else{
                                zekouTV.setText(df.format(zhekou));
                                zekouTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                                zekouShowTV.setTextColor(getResources().getColor(R.color.main_color_1cd391));
                            }
                            realityMoneyTV.setText(df.format(inputnum+zhekou));
                        }
                    }
                }else{
                    // In top-up mode the gift label is left as it was; only the amount falls back
                    // to the typed text.
                    realityMoneyTV.setText(inputNum);
                }
            }
        });
    }

    private void doConfirm() {
        String result="";
        // Purchase mode validates the amount after discount, so a tiny input whose discounted
        // value truncates to 0.00 is rejected; other modes validate the typed amount.
        if(type==4){
            result=realityMoneyTV.getText().toString().trim();
        }else{
            result=inputNumTV.getText().toString().trim();
        }
        if(TextUtils.isEmpty(result)){
            if(type==1){
                Utils.ShowToast(this, "请输入要充值的积分数", Toast.LENGTH_SHORT);
            }else if(type==2){
                Utils.ShowToast(this, "请输入要扣除的积分数", Toast.LENGTH_SHORT);
            }else if(type==3){
                Utils.ShowToast(this, "请输入充值金额", Toast.LENGTH_SHORT);
            }else if(type==4){
                Utils.ShowToast(this, "请输入扣款金额", Toast.LENGTH_SHORT);
            }
            return;
        }else{
            // An unparsable value leaves countnum at 0 and is reported as a zero amount below.
            double countnum=0;
            try{
                countnum=Double.parseDouble(result);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Each mode has its own zero-amount message; the method returns before anything is
            // sent.
            if(countnum==0){
                if(type==1){
                    Utils.ShowToast(this, "充值积分不可为0", Toast.LENGTH_SHORT);
                }else if(type==2){
                    Utils.ShowToast(this, "扣除积分不可为0", Toast.LENGTH_SHORT);
                }else if(type==3){
                    Utils.ShowToast(this, "充值金额不可为0", Toast.LENGTH_SHORT);
                }else if(type==4){
                    Utils.ShowToast(this, "消费金额不可为0", Toast.LENGTH_SHORT);
                }
                return;
            }
            // Only deductions, points or money, can require the member's pay password; additions
            // and top-ups go straight to doCount.
            if(type==2||type==4){
                //设置了支付密码则提交前输入密码
                if(!TextUtils.isEmpty(shopUserInfo.getPayword())){
                    // The summary line shows the typed points for mode 2 and the discounted money
                    // for mode 4, matching what was validated above.
                    String count="";
                    if(type==2){
                        count="减少积分： "+inputNumTV.getText().toString().trim()+"点";
                    }else if(type==4){
                        count="消费金额： "+realityMoneyTV.getText().toString().trim()+"元";
                    }
                    showPayDialog(count);
                }else{
                    doCount();
                }
            }else{
                doCount();
            }
        }
    }

    private void showPayDialog(String count){
        // The entered number is compared with shopUserInfo's password on this device; a mismatch
        // only shows a toast and leaves the dialog to PayDialog.
        PayDialog dialog=new PayDialog(this, count, null);
        dialog.setCallBackListener(new PayDialog.OnNumberSetListener() {

            @Override
            public void setNumber(String num) {
                // A null or different entry never reaches doCount.
                if(num!=null&&num.equals(shopUserInfo.getPayword())){
                    doCount();
                }else{
                    Utils.ShowToast(UmKeyBoardActivity.this, "您输入的支付密码不正确", Toast.LENGTH_SHORT);
                }
            }
        });
        dialog.show();
    }

    private void doCount() {
        // Shop, account and login IDs are read fresh from preferences on each submit rather than
        // from the sharePrefence field.
        String shopId=new UserSharePrefence(this).getShopId();
        String userId=shopUserInfo.getUserId();
        String inputNum=inputNumTV.getText().toString().trim();
        String account=new UserSharePrefence(this).getAccountId();
        String recommendCode=recommandBtn.getText().toString().trim();
        String workerId=new UserSharePrefence(this).getLoginId();
        // The keypad is disabled before any request so a second submit cannot be sent; callback
        // re-enables it only on failures that are certain not to have taken effect.
        keyBoard.setAllButtonClickable(false);
        loadingDialog=createLoadingDialog();
        loadingDialog.show();
        // A referral code is verified first only in top-up mode when the button is visible and has
        // text; otherwise the count request is sent at once with an empty code.
        if(recommandBtn.getVisibility()==View.VISIBLE&&type==3&&!TextUtils.isEmpty(recommendCode)){
            //推荐码输入框可见时进行验证
            HttpRest.httpRequest(new CheckRecommendCode(shopId, recommendCode), UmKeyBoardActivity.this);
        }else{
            // Ticked means the member takes the offer, "0"; unticked sends "1".
            String whetherFavour="";//是否不享受折扣，0享受，1不享受
            if(favourCB.isChecked()){
                whetherFavour="0";
            }else{
                whetherFavour="1";
            }
            // The typed amount from inputNumTV is sent, not the discounted or gift-added figure,
            // together with the favour flag.
            HttpRest.httpRequest(new UmCount(shopId, userId, type, inputNum, workerId,operatorType, account,"",whetherFavour), UmKeyBoardActivity.this);
        }
    }

    @Override
    public void callback(HttpParam httpParam) {
        // One callback serves all four request types; each is told apart by the class of the
        // HttpParam.
        if(httpParam instanceof UmCount){
            UmCount.Response response=(UmCount.Response) httpParam.getResponse();
            // The loading dialog is dismissed before looking at the code, so every outcome of a
            // count request ends with it closed.
            loadingDialog.dismiss();
            if(response.getCode()==0){
                Intent intent=new Intent(UmKeyBoardActivity.this, UmSuccessActivity.class);
                ShopLog shopLog=response.getObj();
                Bundle bundle=new Bundle();
                bundle.putSerializable("shopLog", shopLog);
                intent.putExtras(bundle);
                intent.putExtra(TYPE, type);
                intent.putExtra("userId", shopUserInfo.getUserId());
                startActivity(intent);
                finish();
            }else if(response.getCode()==-100){
                //网络信号有误过程
                String content="";
                // A -100 code means the request result is unknown; the keypad stays disabled and
                // the dialog's only button closes the screen, so the same operation cannot be
                // resent from here.
                if(type==1){
                    content="网络信号差，积分可能已经充值成功，请先确认交易结果，避免重复充值积分";
                }else if(type==2){
                    content="网络信号差，积分可能已经扣除成功，请先确认交易结果，避免重复扣除积分";
                }else if(type==3){
                    content="网络信号差，充值可能已经成功，请先确认交易结果，避免重复充值";
                }else if(type==4){
                    content="网络信号差，扣款可能已经成功，请先确认交易结果，避免重复扣款";
                }
                // The dialog cannot be cancelled, so the user must confirm before anything else
                // happens.
                createSingleBtnDialog(this, content);
            }else{
                // Any other non-zero code is a definite failure, so the keypad is re-enabled for a
                // retry.
                keyBoard.setAllButtonClickable(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }else if(httpParam instanceof GetShopChargeSet){
            GetShopChargeSet.Response response=(GetShopChargeSet.Response) httpParam.getResponse();
            // This response ends the loading state opened in initData for top-up mode.
            loadingDialog.dismiss();
            if(response.getCode()==0){
                // The value is a list of "threshold,gift" pairs separated by semicolons; a value
                // without any comma is treated as no tiers, leaving the map empty and the gift
                // always 0.
                if(!TextUtils.isEmpty(response.getValue())&&response.getValue().contains(",")){
                    String[] premoneyArr=response.getValue().split(";");
                    // Walking backwards reverses the server order in the map, e.g. "100,10;500,60"
                    // inserts 500 then 100, so an input of 300 skips 500 and gets a gift of 10.
                    for(int i=premoneyArr.length-1;i>=0;i--){
                        if(!TextUtils.isEmpty(premoneyArr[i])&&premoneyArr[i].contains(",")){
                            String[] ylzkArr=premoneyArr[i].split(",");
                            double charge=0;
                            double zhekou=0;
                            try{
                                // Charge is only assigned after both parses succeed, so a bad
                                // segment is stored as a 0-to-0 tier; that tier matches any input
                                // and ends the lookup there with no gift.
                                double parsedCharge=Double.parseDouble(ylzkArr[0]);
                                zhekou=Double.parseDouble(ylzkArr[1]);
                                charge=parsedCharge;
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A repeated threshold replaces the earlier gift but keeps the earlier
                            // position in the LinkedHashMap.
                            presentMap.put(charge, zhekou);
                        }
                    }
                }
            }else{
                // Without tier data the screen cannot top up, so the keypad is disabled for good.
                keyBoard.setAllButtonClickable(false);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }else if(httpParam instanceof GetMultiIndustryStatus){
            GetMultiIndustryStatus.Response response=(GetMultiIndustryStatus.Response) httpParam.getResponse();
            // Only the value "0" reveals the referral button; any other value leaves it hidden,
            // which also skips code checking in doCount.
            if(response.getCode()==0){
                if("0".equals(response.getValue())){
                    //需要把推荐码显示出来
                    recommandBtn.setVisibility(View.VISIBLE);
                }
            }else{
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }else if(httpParam instanceof CheckRecommendCode){
            CheckRecommendCode.Response response=(CheckRecommendCode.Response) httpParam.getResponse();
            // On success the loading dialog stays open and the keypad stays disabled until the
            // count response arrives.
            if(response.getCode()==0){
                //正确的推荐码,可正常提交过程
                String shopId=new UserSharePrefence(this).getShopId();
                String userId=shopUserInfo.getUserId();
                String inputNum=inputNumTV.getText().toString().trim();
                String account=new UserSharePrefence(this).getAccountId();
                String recommendCode=recommandBtn.getText().toString().trim();
                String whetherFavour="";//是否不享受折扣，0享受，1不享受
                if(favourCB.isChecked()){
                    whetherFavour="0";
                }else{
                    whetherFavour="1";
                }
                // Same request as doCount, except that the verified referral code is sent instead
                // of an empty string.
                HttpRest.httpRequest(new UmCount(shopId, userId, type, inputNum, new UserSharePrefence(this).getLoginId(), operatorType, account,recommendCode,whetherFavour), UmKeyBoardActivity.this);
            }else{
                // A rejected code closes the loading state and re-enables the keypad so the code
                // can be edited and resubmitted.
                loadingDialog.dismiss();
                //推荐码输入有误
                keyBoard.setAllButtonClickable(true);
                Utils.ShowToast(this, "推荐码有误", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used only by the referral button; a cancelled edit or missing data
        // leaves the current code unchanged.
        if(requestCode==0&&resultCode==RESULT_OK&&data!=null){
            //推荐码
            recommandBtn.setText(data.getStringExtra("modified_data"));
        }
    }

    private void createSingleBtnDialog(Context context,String content){
        // The two-button layout is reused with its cancel button hidden, giving a single confirm
        // button.
        final Dialog dialog=new Dialog(context, R.style.MySmileDialog);
        dialog.setContentView(R.layout.twobtndialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor touching outside closes it, so the confirm handler below is the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();
        TextView titleText=(TextView) dialog.findViewById(R.id.title_dialog);
        Button sureBtn=(Button) dialog.findViewById(R.id.sure_dialog);
        Button cancelBtn=(Button) dialog.findViewById(R.id.cancel_dialog);
        cancelBtn.setVisibility(View.GONE);
        titleText.setText(content);

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Besides closing itself, confirming broadcasts the finish action locally so
                // receivers of that action can close as well, then finishes this screen.
                dialog.cancel();
                //发送结束广播
                Intent appIntent=new Intent();
                appIntent.setAction(Constant_broadcast.SEND_FINISH_ACTION);
                LocalBroadcastManager.getInstance(UmKeyBoardActivity.this).sendBroadcast(appIntent);
                finish();
            }
        });
    }

    /**
     * 创建正在加载的对话框
     */
    private Dialog createLoadingDialog() {
        // The dialog is returned unshown; callers call show and keep the reference in
        // loadingDialog so callback can dismiss it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.zh_loading_dialog, null);// 得到加载view
        ImageView stateImg = (ImageView) v.findViewById(R.id.zh_dialogimg);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.zh_loading_animation);
        stateImg.startAnimation(animation);
        Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
        // Not cancelable, so the spinner can only be removed by dismiss in callback.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v);
        return loadingDialog;
    }
}
