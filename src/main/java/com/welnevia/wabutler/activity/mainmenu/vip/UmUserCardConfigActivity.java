/*
 * Edits a shop's membership card: it loads the saved card colour and logo, lets the user pick one
 * of ten backgrounds and a new round logo, and saves both. onCreate binds the views, builds the
 * photo popup and then requests the current setting. A logo is picked from the gallery (request 1)
 * or the camera (request 2), cropped in UmClipLogoActivity (request 3), then shown locally by
 * uploadImage, which marks it pending through isDone. doSave either sends only the colour update,
 * or uploads the logo first and lets callback send the update after the upload succeeds. One
 * loadingDialog spans this chain, and the update callback dismisses it and closes the screen on
 * success.
 */
package com.welnevia.wabutler.activity.mainmenu.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserSettingGet;
import com.welnevia.wabutler.common.api.UmShopUserSettingUpdate;
import com.welnevia.wabutler.common.api.upload.UmUpload;
import com.welnevia.wabutler.common.attr.ShopUserSetting;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.CircleImageView;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.File;

@Deprecated
public class UmUserCardConfigActivity extends Activity implements HttpRest.HttpClientCallback {
    private NavigationBarView navView;

    /**
     * These hex strings are both the cardColor values sent to the server and the keys that
     * selectColor maps to the usercard1 to usercard10 drawables.
     */
    private static String color1 = "00cccc";
    private static String color2 = "ff8a00";
    private static String color3 = "ffd800";
    private static String color4 = "ff2c4c";
    private static String color5 = "b01d30";
    private static String color6 = "00c0ff";
    private static String color7 = "007eff";
    private static String color8 = "6e4088";
    private static String color9 = "e4007f";
    private static String color10 = "ffb6bf";

    public static final String TYPEID = "type_id";
    /**
     * Holds the currently chosen colour: color4 at first, then the server's value once the GET
     * returns, then the user's picks.
     */
    private String cardbg;

    private RelativeLayout logo_layout;
    private CircleImageView logoImage;
    private LinearLayout uploadLayout;
    private Button saveBtn;

    private String imagePath;
    private Dialog loadingDialog;
    /**
     * mImagePath is the cropped logo file to upload, url is the server logo address, and a
     * non-empty isDone means a new logo is waiting to be uploaded.
     */
    private String mUrl, url = null,mImagePath,isDone;
    private View c01, c02, c03, c04, c05, c06, c07, c08, c09, c10;

    private PopupWindow pop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_usercard_config);
        findViews();
        // popWindow must run before any logo click, because selectLogo uses pop directly.
        popWindow();
        initData();
    }

    private void findViews() {
        navView = (NavigationBarView) findViewById(R.id.um_usercard_config_NavigationBarView);
        navView.getLeftBtn().setOnClickListener(listener);

        logo_layout = (RelativeLayout) findViewById(R.id.um_usercard_config_logo_layout);

        logoImage = (CircleImageView) findViewById(R.id.um_usercard_config_logo);
        logoImage.setOnClickListener(listener);

        uploadLayout = (LinearLayout) findViewById(R.id.um_usercard_config_layout_uploadbtn);
        uploadLayout.setOnClickListener(listener);

        saveBtn = (Button) findViewById(R.id.um_usercard_config_savebtn);
        saveBtn.setOnClickListener(listener);

        c01 = findViewById(R.id.um_usercard_config_color01);
        c02 = findViewById(R.id.um_usercard_config_color02);
        c03 = findViewById(R.id.um_usercard_config_color03);
        c04 = findViewById(R.id.um_usercard_config_color04);
        c05 = findViewById(R.id.um_usercard_config_color05);
        c06 = findViewById(R.id.um_usercard_config_color06);
        c07 = findViewById(R.id.um_usercard_config_color07);
        c08 = findViewById(R.id.um_usercard_config_color08);
        c09 = findViewById(R.id.um_usercard_config_color09);
        c10 = findViewById(R.id.um_usercard_config_color10);

        c01.setOnClickListener(listener);
        c02.setOnClickListener(listener);
        c03.setOnClickListener(listener);
        c04.setOnClickListener(listener);
        c05.setOnClickListener(listener);
        c06.setOnClickListener(listener);
        c07.setOnClickListener(listener);
        c08.setOnClickListener(listener);
        c09.setOnClickListener(listener);
        c10.setOnClickListener(listener);
    }

    private void initData() {
        cardbg =color4;
        String shopId = new UserSharePrefence(this).getShopId();
        if (!TextUtils.isEmpty(shopId)) {
            // The reply arrives in the UmShopUserSettingGet branch of callback, which applies the
            // colour and loads the logo.
            HttpRest.httpRequest(new UmShopUserSettingGet(shopId), this);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left:
                    finish();
                    break;

                case R.id.um_usercard_config_color01:
                    selectColor(color1);
                    break;

                case R.id.um_usercard_config_color02:
                    selectColor(color2);
                    break;

                case R.id.um_usercard_config_color03:
                    selectColor(color3);
                    break;

                case R.id.um_usercard_config_color04:
                    selectColor(color4);
                    break;

                case R.id.um_usercard_config_color05:
                    selectColor(color5);
                    break;

                case R.id.um_usercard_config_color06:
                    selectColor(color6);
                    break;

                case R.id.um_usercard_config_color07:
                    selectColor(color7);
                    break;

                case R.id.um_usercard_config_color08:
                    selectColor(color8);
                    break;

                case R.id.um_usercard_config_color09:
                    selectColor(color9);
                    break;

                case R.id.um_usercard_config_color10:
                    selectColor(color10);
                    break;

                case R.id.um_usercard_config_layout_uploadbtn:
                case R.id.um_usercard_config_logo:
                    selectLogo();
                    break;

                case R.id.um_usercard_config_savebtn:
                    doSave();
                    break;

            }

        }
    };

    private void selectLogo(){
        // The logo image and the upload button both toggle the same popup, opening it at the
        // bottom or closing it.
        if (pop.isShowing()){
            pop.dismiss();
        }else {
            pop.showAtLocation((View) findViewById(R.id.um_usercard_config_logo_layout),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A colour outside the ten, for example one returned by the server, leaves the background as
     * it was but is still stored in cardbg and sent on save.
     */
    private void selectColor(String color) {
        if (color1.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard1);
        } else if (color2.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard2);
        } else if (color3.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard3);
        } else if (color4.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard4);
        } else if (color5.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard5);
        } else if (color6.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard6);
        } else if (color7.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard7);
        } else if (color8.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard8);
        } else if (color9.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard9);
        } else if (color10.equals(color)) {
            logo_layout.setBackgroundResource(R.drawable.usercard10);
        }
        cardbg = color;
    }

    private void doSave(){
        // The dialog stays up until callback handles the last request in the chain.
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();

        // An empty isDone means no new logo was cropped, so only the colour update is sent.
        if (TextUtils.isEmpty(isDone)) {
            // 更新
            String shopId = new UserSharePrefence(this).getShopId();
            ShopUserSetting shopUserSetting = new ShopUserSetting();
            shopUserSetting.setShopId(shopId);
            shopUserSetting.setCardColor(cardbg);

            if (!TextUtils.isEmpty(shopId)) {
                HttpRest.httpRequest(new UmShopUserSettingUpdate(shopUserSetting), this);
            }
        }else {
            String shopId = new UserSharePrefence(this).getShopId();
            // With a logo pending, the upload goes first, and the colour update is sent from
            // callback only when the upload returns code 0.
            HttpRest.httpRequest(new UmUpload(shopId, mImagePath), this);
        }
    }

    private void popWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.zh_common_takepiclayout, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        pop.setBackgroundDrawable(dw);
        // A background drawable is set so that touches outside the popup can dismiss it.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_RepaireNew_Btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏窗口，所以调用dismiss方法
                pop.dismiss();
            }
        });
        Button choosePic = (Button) view.findViewById(R.id.choosePic_RepaireNew_Btn);
        choosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1, where the result carries the picked image's Uri.
                startActivityForResult(gallIntent, 1);
            }
        });
        Button takePic = (Button) view.findViewById(R.id.takePic_RepaireNew_Btn);
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Constant.PICTURE_DIR);
                // The camera always writes to the fixed name logo_01.jpg, replacing any earlier
                // capture, and case 2 rebuilds this same path because it does not read the result
                // intent.
                File imageFile = new File(Constant.PICTURE_DIR + "logo_01.jpg");
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                // Request code 2, handled in onActivityResult by cropping logo_01.jpg.
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 选择照片取得后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // ImageTools turns the returned gallery data into a file path, which is then
                    // sent to the crop screen.
                    String path = ImageTools.getImageByIntent(this, data, true);
                    imagePath = path;
                    Intent intent = new Intent(this, UmClipLogoActivity.class);
                    intent.putExtra(UmClipLogoActivity.PATH, path);
                    intent.putExtra(UmClipLogoActivity.FROM, 0);
                    intent.putExtra("isCircle", true);
                    // Both sources lead to the crop screen with request code 3, a round frame and
                    // FROM 0.
                    startActivityForResult(intent, 3);
                }
                break;
            case 2:
                if (resultCode == this.RESULT_OK) {
                    //获取图片的绝对路径
                    String picPath = Constant.PICTURE_DIR + "logo_01.jpg";
                    imagePath = picPath;
                    Intent intent = new Intent(this, UmClipLogoActivity.class);
                    intent.putExtra(UmClipLogoActivity.PATH, imagePath);
                    intent.putExtra(UmClipLogoActivity.FROM, 0);
                    intent.putExtra("isCircle", true);
                    startActivityForResult(intent, 3);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen sends the saved JPEG path under PATH only together with
                    // RESULT_OK.
                    imagePath = data.getStringExtra(UmClipLogoActivity.PATH);
                    uploadImage(imagePath);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(String path){
        File file = new File(path);
        // If the file is missing or unreadable nothing changes, and isDone keeps its earlier
        // value.
        if (file.exists() && file.canRead()) {
            mImagePath = path;
            mUrl = "file://" + path;
            Picasso.with(this)
                    .load(mUrl)
                    .into(logoImage);
            // Any non-empty value makes the next doSave take the upload branch.
            isDone = "aaaaaa";
        }
    }

    @Override
    public void callback(HttpParam httpParam) {
        if (httpParam instanceof UmUpload) {
            UmUpload.Response response = (UmUpload.Response) httpParam.getResponse();
            // Code 0 means success for all three request types handled here.
            if (response.getCode() == 0) {
                String shopId = new UserSharePrefence(UmUserCardConfigActivity.this).getShopId();
                ShopUserSetting param = new ShopUserSetting();    //更新用的参数
                param.setShopId(shopId);
                // The update sent after a successful upload carries only the shop id and cardbg.
                param.setCardColor(cardbg);
                if (!TextUtils.isEmpty(shopId)) {
                    HttpRest.httpRequest(new UmShopUserSettingUpdate(param), this);
                }else {
                    // Without a shop id no update is sent, so the dialog is closed here to end the
                    // chain.
                    loadingDialog.dismiss();
                }
            }else {
                loadingDialog.dismiss();
                Utils.ShowToast(UmUserCardConfigActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }else if (httpParam instanceof UmShopUserSettingUpdate){
            UmShopUserSettingUpdate.Response response = (UmShopUserSettingUpdate.Response) httpParam.getResponse();
            // The dialog is closed whatever the result; on success the screen closes, and on
            // failure the server message is shown.
            loadingDialog.dismiss();
            if (response.getCode()==0){
                finish();
            }else {
                Utils.ShowToast(UmUserCardConfigActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }else if (httpParam instanceof UmShopUserSettingGet){
            UmShopUserSettingGet.Response response = (UmShopUserSettingGet.Response) httpParam.getResponse();
            if (response.getCode()==0){
                ShopUserSetting shopUserSetting = response.getObj();
                // If the server returns no colour, cardbg becomes null and selectColor is skipped,
                // so the background stays as set by the layout.
                cardbg = shopUserSetting.getCardColor();
                // The logo address joins the "wabutler.server" system property, or its built-in
                // default, with the logo value from the server.
                url = System.getProperty("wabutler.server", "http://images.storage.example/")+shopUserSetting.getLogo();
                if (cardbg != null){
                    selectColor(cardbg);
                }
                // If the image fails to load, Picasso shows webupdate_default_image instead.
                Picasso.with(this)
                        .load(url)
                        .error(R.drawable.webupdate_default_image)
                        .into(logoImage);
            }else {
                Utils.ShowToast(UmUserCardConfigActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        }
    }
}
