/*
 * Runs a form where the user enters a real name and an ID card number, attaches an ID card photo
 * and a business licence photo, and submits them for the shop whose ID is stored in preferences.
 * On creation it binds the views, builds a popup for choosing camera or gallery, and requests the
 * shop's current details through ShopGet. Tapping a photo area sets action_type before showing the
 * popup, and that value decides which photo slot onActivityResult and uploadImage fill.
 * authenticate validates the form and sends an AuthUpload. Both network replies arrive in the
 * single callback, which tells them apart by request type.
 */
package com.welnevia.wabutler.activity.leftmenu.setting.authenticate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.upload.AuthUpload;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the HttpRest callback target for both requests it issues, so callback must check the
 * concrete HttpParam type before casting its response.
 */
@Deprecated
public class RealNameAuthenticateActivity extends Activity implements HttpRest.HttpClientCallback {

    private NavigationBarView navView;
    private TextView shopNameTV, addressTV, idCardTV, businessLicenseTV, authenticateNoticeTV, agreeTV;
    private InputEditText realNameEdit, idCardNumberEdit;
    private ImageView idCardImageView, businessLicenseImageView;
    private RelativeLayout idCardPhotoLayout, businessLicenseLayout;
    private CheckBox agreeCheckBox;
    private Button saveBtn;
    private Dialog loadingDialog;
    private AuthUpload authUpload;
    private Bitmap bitmap;
    private String shopId;
    /**
     * Set to true only in uploadImage, after the chosen file exists and is readable, and cleared
     * at the start of each successful camera or gallery result; authenticate refuses to submit
     * until both flags are true.
     */
    private boolean existID = false;
    /**
     * A licence photo already stored on the server does not set this flag, so loadInitializeDdata
     * only changes the layout's look and a new photo must still be picked.
     */
    private boolean existLisense = false;
    //定义弹出层
    private PopupWindow pop;
    /**
     * path_ID and path_Lisense hold full local file paths handed to AuthUpload, while path_common
     * holds only the camera file name, which is appended to Constant.PICTURE_DIR.
     */
    private String path_ID, path_Lisense, path_common;
    private int action_type = 0;    //动作类型， 1：身份证照片上传， 2：营业执照照片上传

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_realname);

        //初始化控件
        findViews();
        //初始化弹出层
        initPopWindow();
        //初始化店铺信息
        initShopInfo();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        navView = (NavigationBarView) findViewById(R.id.authenticate_realname_NavigationBarView);
        shopNameTV = (TextView) findViewById(R.id.authenticate_realname_shopname_textview);
        addressTV = (TextView) findViewById(R.id.authenticate_realname_address_textview);
        realNameEdit = (InputEditText) findViewById(R.id.authenticate_realname_name_edit);
        idCardNumberEdit = (InputEditText) findViewById(R.id.authenticate_realname_IDCardNumber_edit);
        authenticateNoticeTV = (TextView) findViewById(R.id.authenticate_realname_upload_material_right_textview);//认证须知
        agreeTV = (TextView) findViewById(R.id.authenticate_realname_agree_right_textview);
        idCardPhotoLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_IDCardNumber_photo_layout);
        businessLicenseLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_business_license_photo_layout);
        agreeCheckBox = (CheckBox) findViewById(R.id.authenticate_realname_agree_checkbox);
        saveBtn = (Button) findViewById(R.id.authenticate_realname_save_btn);
        //身份证和营业执照上传的控件
        idCardImageView = (ImageView) findViewById(R.id.authenticate_realname_IDCardNumber_photo_imageview);
        idCardTV = (TextView) findViewById(R.id.authenticate_realname_IDCardNumber_photo_textview);  //显示“点击上传图片”
        businessLicenseImageView = (ImageView) findViewById(R.id.authenticate_realname_business_license_photo_imageview);
        businessLicenseTV = (TextView) findViewById(R.id.authenticate_realname_business_license_photo_textview);//显示“点击上传图片”

        //添加监听器
        navView.getLeftBtn().setOnClickListener(listener);
        authenticateNoticeTV.setOnClickListener(listener);
        agreeTV.setOnClickListener(listener);
        idCardPhotoLayout.setOnClickListener(listener);
        businessLicenseLayout.setOnClickListener(listener);
        saveBtn.setOnClickListener(listener);
        agreeCheckBox.setOnCheckedChangeListener(checkedChangelistener);

        //得到商铺ID
        UserSharePrefence sharePrefence = new UserSharePrefence(this);
        // May be empty when no shop is bound; initShopInfo then skips the request and authenticate
        // stops at its first check.
        shopId = sharePrefence.getShopId();

    }

    /**
     * 初始化店铺信息
     */
    private void initShopInfo() {
        // The dialog is shown only when a shop ID exists and a request is made; the callback
        // dismisses it.
        loadingDialog = Utils.createLoadingDialog(this);
        if (!TextUtils.isEmpty(shopId)) {
            loadingDialog.show();
            // The reply comes back through callback, which dismisses the dialog and either fills
            // the form or shows the server message.
            HttpRest.httpRequest(new ShopGet(shopId), this);
        }
    }

    /**
     * 实名认证
     */
    private void authenticate() {
        String realName = realNameEdit.getText().toString();
        String cardNo = idCardNumberEdit.getText().toString();
        // A null or empty result means the number passed validation, and any other text means it
        // failed; the check is made further down, after the shop and empty-field checks.
        String idCardCheckResult = StringUtils.IDCardValidate(cardNo);
        if (TextUtils.isEmpty(shopId)) {
            Utils.ShowToast(this, "您尚未绑定店铺", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            Utils.ShowToast(this, "请输入真实姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            Utils.ShowToast(this, "请输入身份证号", Toast.LENGTH_SHORT);
            return;
        }
        // Only a non-empty result counts as a failure, so a number such as a short "123" is
        // rejected here only if IDCardValidate returns a message for it.
        if (!(idCardCheckResult == null || "".equals(idCardCheckResult))) {
            Utils.ShowToast(this, "身份证号格式不正确", Toast.LENGTH_SHORT);
            return;
        }
        if (!existID) { //身份证照片未上传
            Utils.ShowToast(this, "请上传身份证照片", Toast.LENGTH_SHORT);
            return;
        }
        if (!existLisense) {    //营业执照未上传
            Utils.ShowToast(this, "请上传营业执照图片", Toast.LENGTH_SHORT);
            return;
        }
        // The button stays disabled until callback reports a failed upload, which keeps a second
        // tap from sending a duplicate request while the first is running.
        saveBtn.setEnabled(false);
        // callback dismisses whatever dialog loadingDialog points to, so any dialog still showing
        // is closed here before the field is pointed at a new one; otherwise the old one would
        // stay on screen.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        authUpload = new AuthUpload(shopId, realName, cardNo, path_ID, path_Lisense);
        HttpRest.httpRequest(authUpload, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the camera button in the popup, and resultCode -1 is
        // Activity.RESULT_OK.
        if (requestCode == 1) {// 拍照返回
            if (resultCode == -1) {
                // The slot is cleared before the new file is checked, so if decoding or the file
                // check fails, the flag stays false and authenticate asks for the photo again.
                if (action_type == 1) {
                    path_ID = "";
                    existID = false;
                } else if (action_type == 2) {
                    path_Lisense = "";
                    existLisense = false;
                }
                // The camera wrote the full-size image to this path because the popup passed it as
                // MediaStore.EXTRA_OUTPUT.
                String path_str = Constant.PICTURE_DIR + path_common;

                bitmap = BitmapFactory.decodeFile(path_str);
                if (bitmap == null) {
                    Utils.ShowToast(this, "文件获取失败", Toast.LENGTH_SHORT);
                    return;
                }
                Matrix matrix = new Matrix();
                // The image is rotated by the angle ImageTools.getBitmapDegree reports for the
                // file. For example, a 90 turn makes a 4000x3000 photo into a 3000x4000 upright
                // copy.
                int angle = ImageTools.getBitmapDegree(path_str);
                matrix.postRotate(angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


                FileOutputStream stream = null;
                File file = new File(Constant.PICTURE_DIR);
                String filepath = Constant.PICTURE_DIR + path_common;
                try {
                    if (!file.exists()) {
                        file.mkdirs();// 创建文件夹
                    }

                    // The rotated image overwrites the camera file at the same path at JPEG
                    // quality 50, so the later upload sends this smaller, upright version.
                    stream = new FileOutputStream(filepath);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);// 把数据写入文件
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                        // Recycled right after writing, since only the file on disk is used from
                        // here on; the bitmap field still refers to this recycled object.
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Called with the same path even when compression threw, so the existence and
                // readability check in uploadImage is the only guard.
                uploadImage(filepath);
            }
        } else if (requestCode == 2) {// 相册选图返回
            if (resultCode == -1) {
                if (action_type == 1) {
                    path_ID = "";
                    existID = false;
                } else if (action_type == 2) {
                    path_Lisense = "";
                    existLisense = false;
                }
                // 获取图片真实地址
                String img_path = ImageTools.getImageByIntent(RealNameAuthenticateActivity.this, data, true);
                uploadImage(img_path);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends nothing over the network: it stores the local path and flag for the slot chosen by
     * action_type and shows a preview through Picasso, and the actual sending happens in
     * authenticate.
     */
    private void uploadImage(String img_path) {
        File file = new File(img_path);
        // A missing or unreadable file leaves both the path and the flag cleared, as
        // onActivityResult already reset them.
        if (!file.exists() || !file.canRead()) {
            Utils.ShowToast(this, "文件获取失败", Toast.LENGTH_SHORT);
            return;
        }
        if (action_type == 1) { //身份证图片上传
            path_ID = img_path;
            idCardTV.setVisibility(View.GONE);
            existID = true;
            //加载图片
            Picasso.with(this).load(new File(img_path)).into(idCardImageView);
        } else if (action_type == 2) {  //营业执照图片上传
            path_Lisense = img_path;
            businessLicenseTV.setVisibility(View.GONE);
            existLisense = true;
            //加载图片
            Picasso.with(this).load(new File(img_path)).into(businessLicenseImageView);
        }
    }

    @Override
    public void callback(HttpParam param) {
        // For ShopGet, a code of 0 means success and the returned Shop fills the form; any other
        // code shows the server's message.
        if (param instanceof ShopGet) {
            loadingDialog.dismiss();
            ShopGet.Response rsp = (ShopGet.Response) param.getResponse();
            if (rsp.getCode() == 0) {
                loadInitializeDdata(rsp.getObj());
            } else {
                Utils.ShowToast(this, rsp.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof AuthUpload) {
            // On success, an Intent with the action "broadcase_finish" is broadcast before
            // finishing, so any receiver registered for it can close too; on failure the save
            // button is enabled again so the user can retry.
            AuthUpload.Response rsp = (AuthUpload.Response) param.getResponse();
            loadingDialog.dismiss();
            if (rsp.getCode() == 0) {
                //关闭当前界面
                Intent intent = new Intent();
                intent.setAction("broadcase_finish");
                sendBroadcast(intent);
                finish();
            } else {
                saveBtn.setEnabled(true);
                Utils.ShowToast(this, rsp.getMsg(), Toast.LENGTH_SHORT);
            }
        }


    }

    /**
     * 数据加载完毕后初始化数据
     *
     * @param shop
     */
    private void loadInitializeDdata(Shop shop) {
        //设置商铺名称
        shopNameTV.setText(shop.getShopName());
        //消除可能出现的空指针异常
        if (TextUtils.isEmpty(shop.getDistrictName())) {
            // Empty or null parts are replaced with empty strings because concatenating a null
            // would put the text "null" into the address. For example, province "A", city "B",
            // district null and address "X" display as "AB X".
            shop.setDistrictName("");
        }
        if (TextUtils.isEmpty(shop.getProvinceName())) {
            shop.setProvinceName("");
        }
        if (TextUtils.isEmpty(shop.getCityName())) {
            shop.setCityName("");
        }
        if (TextUtils.isEmpty(shop.getAddr())) {
            shop.setAddr("");
        }
        //设置商铺地址
        addressTV.setText(shop.getProvinceName() + shop.getCityName() + shop.getDistrictName() + " " + shop.getAddr());
        //设置真实姓名
        realNameEdit.setText(shop.getAuthName());
        //设置身份证号
        idCardNumberEdit.setText(shop.getAuthCardNo());
        //增加边框
        if (!TextUtils.isEmpty(shop.getAuthCardPhoto())) {
            idCardPhotoLayout.setBackgroundResource(R.drawable.layout_border);
            idCardTV.setVisibility(View.GONE);
        } else {
            idCardPhotoLayout.setBackgroundResource(R.drawable.auth_bg);
        }
        if (!TextUtils.isEmpty(shop.getAuthBusinessLicence())) {
            businessLicenseLayout.setBackgroundResource(R.drawable.layout_border);
            businessLicenseTV.setVisibility(View.GONE);
        } else {
            businessLicenseLayout.setBackgroundResource(R.drawable.auth_bg);
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPopWindow() {

        // 利用layoutInflater获得View
        View view = LayoutInflater.from(this).inflate(R.layout.zh_common_takepiclayout, null);
        // Created once and reused for both photo slots; which slot a choice fills depends only on
        // action_type at the moment a button is pressed.
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        // 设置透明背景，使点击外部可关闭弹出窗体
        pop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        pop.setOutsideTouchable(true);
        // Making the popup focusable, together with the background set above, lets a tap outside
        // or the back key close it.
        pop.setFocusable(true);

        Button cancel = (Button) view.findViewById(R.id.cancel_RepaireNew_Btn);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // 拍照上传
        Button img1 = (Button) view.findViewById(R.id.takePic_RepaireNew_Btn);
        img1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Each slot writes to its own fixed file name, so a new shot replaces the previous
                // photo for the same slot. The folder is created first so the camera app has
                // somewhere to write.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Constant.PICTURE_DIR);
                if (action_type == 1) { //身份证照片上传标志
                    path_common = "welnevia_identify_image.jpg";
                } else if (action_type == 2) {  //营业执照照片上传标志
                    path_common = "welnevia_lisense_image.jpg";
                }
                File file_a = new File(Constant.PICTURE_DIR + path_common);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A file URI tells the camera where to save; the result then comes back to
                // onActivityResult with request code 1.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_a));

                startActivityForResult(intent, 1);
            }

        });

        // 从相册选择上传
        Button img2 = (Button) view.findViewById(R.id.choosePic_RepaireNew_Btn);
        img2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Picks from the shared image store; the result comes back with request code 2 and
                // the chosen Intent data.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Keeps the save button enabled only while the agreement box is checked, in both directions;
     * callback can still enable it after a failed upload.
     */
    private CheckBox.OnCheckedChangeListener checkedChangelistener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            saveBtn.setEnabled(isChecked);
        }
    };

    @Override
    public void onBackPressed() {
        // Sends the same "broadcase_finish" broadcast as a successful submit and the navigation
        // bar's left button, so leaving by the back key has the same effect on receivers.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("broadcase_finish");
        sendBroadcast(intent);
    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are ignored, which also keeps the popup from being toggled open
            // and shut by one double tap.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                // The navigation bar's left button finishes the screen and sends the same finish
                // broadcast as onBackPressed.
                case R.id.nav_left:
                    finish();
                    Intent intent2 = new Intent();
                    intent2.setAction("broadcase_finish");
                    sendBroadcast(intent2);
                    break;
                case R.id.authenticate_realname_agree_right_textview:   //认证协议点击
                    intent.setClass(RealNameAuthenticateActivity.this, RealNameAuthenticateAgreeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.authenticate_realname_IDCardNumber_photo_layout:  //身份证上传的点击
                    // A tap while the popup is open only closes it. Otherwise action_type is set
                    // before the popup appears, so the camera file name and the slot filled in
                    // uploadImage match the area that was tapped.
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        action_type = 1;    //身份证照片上传标志
                        pop.showAtLocation((View) findViewById(R.id.authenticate_realname_IDCardNumber_photo_layout), Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.authenticate_realname_business_license_photo_layout:  //营业执照上传的点击
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        action_type = 2;    //营业执照照片上传标志
                        pop.showAtLocation((View) findViewById(R.id.authenticate_realname_business_license_photo_layout), Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.authenticate_realname_upload_material_right_textview: //认证须知
                    intent.setClass(RealNameAuthenticateActivity.this, RealNameAuthenticateNoticeActivity.class);
                    startActivity(intent);
                    break;
                // All validation and the request happen in authenticate; this case only forwards
                // the tap.
                case R.id.authenticate_realname_save_btn:   //保存并提交上传按钮被点击
                    authenticate();
                    break;
                default:
                    break;
            }
        }
    };

}
