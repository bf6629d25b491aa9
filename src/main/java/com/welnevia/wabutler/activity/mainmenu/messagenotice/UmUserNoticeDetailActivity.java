/*
 * Shows the details of one sent notice that the caller passes in through the intent: a recipient
 * summary, a full recipient list that can be expanded, the message content and the send time.
 * onCreate binds the views and then initData fills them from the ShopUserNotice. One shared click
 * listener handles the back button and the expand toggle. telsShowStatus keeps the toggle state
 * between clicks.
 */
package com.welnevia.wabutler.activity.mainmenu.messagenotice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopUserNotice;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

@Deprecated
public class UmUserNoticeDetailActivity extends Activity {

    /**
     * Intent extra key under which the caller must put a Serializable ShopUserNotice.
     */
    public static final String INTENT_NOTICE_INFO = "noticeInfo";

    private NavigationBarView noticeInfoNavi;
    private TextView	date;                                          //发布日期
    private ShopUserNotice info;
    private TextView tels;
    private EditText content;
    private RelativeLayout telsLayout;
    private RelativeLayout telsshowLayout;
    private TextView telsshow;
    private ImageView telsImage;//展开或不展开收件人信息
    /**
     * Read and flipped only by changeTelsShow, so the panel visibility and the arrow icon stay in
     * step with it.
     */
    private int telsShowStatus = 0;//0是不展开 1是展开
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_user_notice_detail);
        findView();
        initData();
    }

    private void findView() {
        noticeInfoNavi = (NavigationBarView) findViewById(R.id.um_user_notice_detail_info_Navi);
        date = (TextView) findViewById(R.id.um_user_notice_detail_time_name);
        tels = (TextView) findViewById(R.id.um_user_notice_detail_tels_name);
        telsshow = (TextView) findViewById(R.id.um_user_notice_detail_telsshow_name);
        content = (EditText) findViewById(R.id.um_user_notice_detail_content_edit);
        noticeInfoNavi.getLeftBtn().setOnClickListener(listener);
        telsLayout = (RelativeLayout) findViewById(R.id.um_user_notice_detail_tels);
        telsshowLayout = (RelativeLayout) findViewById(R.id.um_user_notice_detail_telsshow);
        telsImage = (ImageView) findViewById(R.id.um_user_notice_detail_tels_img);
    }

    private void initData(){
        // With no extra the method returns early, and the views keep whatever the layout gives
        // them.
        info = (ShopUserNotice) getIntent().getSerializableExtra(INTENT_NOTICE_INFO);
        if(info == null){
            return;
        }
        // counts is a string. With "1" the expand arrow is hidden and no row listener is attached,
        // so a single recipient can never be expanded.
        if("1".equals(info.getCounts())){
            // Takes the first 11 characters as the first number, so tels must begin with at least
            // 11 characters.
            tels.setText(Utils.formatTel(info.getTels().substring(0,11)));
            telsImage.setVisibility(View.GONE);
        }else{
            // For example, counts "3" shows the formatted first number followed by "等3人", and the
            // expanded panel gets the full list.
            tels.setText(Utils.formatTel(info.getTels().substring(0, 11)) + "等" + info.getCounts() +"人");
            telsshow.setText(getTelsShow(info.getTels()));
            telsLayout.setOnClickListener(listener);
            telsshowLayout.setOnClickListener(listener);
        }

        content.setText(info.getContent());
        // Keeps only the first 19 characters of the time string, so the string must be at least
        // that long.
        date.setText(info.getTime().substring(0, 19));
    }

    /**
     * Splits on ";", formats each number and joins them again with ";" after every entry. For
     * example, "a;b" becomes "A;B;" with a trailing separator, where A and B are the formatted
     * numbers.
     */
    private String getTelsShow(String tels){
        String[] strTels = tels.split(";");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strTels.length; i++) {
            sb.append(Utils.formatTel(strTels[i]));
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Toggles between collapsed (0, panel gone, down arrow) and expanded (1, panel visible, up
     * arrow).
     */
    private void changeTelsShow(){
        if(telsShowStatus == 0){
            telsshowLayout.setVisibility(View.VISIBLE);
            telsImage.setImageResource(R.drawable.up);
            telsShowStatus = 1;
        }else{
            telsshowLayout.setVisibility(View.GONE);
            telsImage.setImageResource(R.drawable.down);
            telsShowStatus = 0;
        }
    }

    //监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that Utils treats as too fast are dropped entirely.
            if(Utils.isFastDoubleClick()){
                return;
            }
            switch (v.getId()){
                case R.id.nav_left:
                    finish();
                    break;

                // The summary row and the expanded row both run the same toggle, so tapping either
                // one collapses or expands the list.
                case R.id.um_user_notice_detail_tels:
                    changeTelsShow();
                    break;
                case R.id.um_user_notice_detail_telsshow:
                    changeTelsShow();
                    break;
            }
        }
    };
}
