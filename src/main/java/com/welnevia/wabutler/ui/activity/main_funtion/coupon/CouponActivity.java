/*
 * Shows the coupon module's home screen, where three tab buttons switch a shared container between
 * two CouponOnsaleFragment instances and a CouponBillFragment. onCreate inflates the layout and
 * wires the tabs through initViews, which opens tab 0. It then clears a picture folder under the
 * app's external files path. Clicks go to onClick, which calls switchTab only for a tab other than
 * the one recorded in tabId. switchTab hides whichever fragments exist, adds or shows the chosen
 * one in a single transaction, and has switchTabBg restyle the three buttons.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.ui.activity.other.BaseFragmentActivity;
import com.welnevia.wabutler.ui.fragment.coupon.CouponBillFragment;
import com.welnevia.wabutler.ui.fragment.coupon.CouponOnsaleFragment;

import java.io.File;

/**
 * 卡券模块的首页
 */
public class CouponActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 三个切换的按钮
     */
    private FrameLayout coupon_tab0 = null;
    private FrameLayout coupon_tab1 = null;
    private FrameLayout coupon_tab2 = null;

    private TextView word_tab0 = null;
    private TextView word_tab1 = null;
    private TextView word_tab2 = null;

    private ImageView bg_tab0 = null;
    private ImageView bg_tab1 = null;
    private ImageView bg_tab2 = null;

    /**
     * 当前切换到的fragment的tap的值，用于判定是否需要切换
     */
    private int tabId = 0;

    /**
     * 三个fragment
     */
    private Fragment onsaleFragment = null;
    /**
     * These stay null until switchTab finds a fragment by its tag or creates one; hiddenFragment
     * and switchTab both treat null as not yet added.
     */
    private Fragment offshelfFragment = null;
    private Fragment billFragment = null;

    /**
     * activity启动函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // initViews must run after setContentView, because findViewById only finds views in the
        // inflated layout.
        initViews();

        // 删除文件
        if(ImageTools.existSDCard()){
            // This runs only when ImageTools.existSDCard() reports true. The path is the external
            // storage root plus this package's files/picture folder, and deleteFile removes it
            // with everything inside.
            deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.welnevia.wabutler/files/picture"));

        }
    }

    /**
     * 初始化卡券模块的控件
     */
    private void initViews() {
        coupon_tab0 = (FrameLayout) findViewById(R.id.coupon_tab0);
        coupon_tab1 = (FrameLayout) findViewById(R.id.coupon_tab1);
        coupon_tab2 = (FrameLayout) findViewById(R.id.coupon_tab2);

        word_tab0 = (TextView) findViewById(R.id.tab0_word);
        word_tab1 = (TextView) findViewById(R.id.tab1_word);
        word_tab2 = (TextView) findViewById(R.id.tab2_word);

        bg_tab0 = (ImageView) findViewById(R.id.tab0_bg);
        bg_tab1 = (ImageView) findViewById(R.id.tab1_bg);
        bg_tab2 = (ImageView) findViewById(R.id.tab2_bg);

        coupon_tab0.setOnClickListener(this);
        coupon_tab1.setOnClickListener(this);
        coupon_tab2.setOnClickListener(this);

        switchTab(0);
    }

    /**
     * 删除某一文件下面的所有文件
     */
    private void deleteFile(File file){
        // Deletion is depth first: children go before their directory, because File.delete only
        // removes an empty directory. A path that does not exist is left alone.
        if(file.exists()){
            if(file.isDirectory()){
                File[] files = file.listFiles();
                for(int i = 0; i < files.length; i++){
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 切换卡券tab
     *
     * @param index 要切换到的Fragment的index
     */
    private void switchTab(int index) {
        // tabId is recorded before the transaction so onClick can skip a click on the tab that is
        // already shown.
        tabId = index;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments that the FragmentManager restored after the activity was recreated are looked
        // up by tag first, so they are reused instead of being added a second time.
        if (onsaleFragment == null) {
            onsaleFragment = fragmentManager.findFragmentByTag("coupon_tab0");
        }
        if (offshelfFragment == null) {
            offshelfFragment = fragmentManager.findFragmentByTag("coupon_tab1");
        }
        if (billFragment == null) {
            billFragment = fragmentManager.findFragmentByTag("coupon_tab2");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible once the
        // transaction commits.
        hiddenFragment(transaction);

        switchTabBg(index);

        Bundle bundle = new Bundle();

        // For example, a first tap on tab 2 hides the tab-0 fragment that is already added,
        // creates a CouponBillFragment, adds it under tag coupon_tab2 and commits. A later tap on
        // tab 2 just shows it again. An index outside 0 to 2 leaves the transaction uncommitted.
        if (index == 0) {
            if (onsaleFragment == null) {
                onsaleFragment = new CouponOnsaleFragment();
                // Tabs 0 and 1 both use CouponOnsaleFragment and differ only in this argument: tab
                // 0 passes 1 and tab 1 passes 0.
                bundle.putInt("tab_index", 1);
                onsaleFragment.setArguments(bundle);
                transaction.add(R.id.coupon_main_layout, onsaleFragment, "coupon_tab0");

            } else {
                transaction.show(onsaleFragment);
            }
            transaction.commit();
        } else if (index == 1) {
            if (offshelfFragment == null) {
                offshelfFragment = new CouponOnsaleFragment();
                bundle.putInt("tab_index", 0);
                offshelfFragment.setArguments(bundle);
                transaction.add(R.id.coupon_main_layout, offshelfFragment, "coupon_tab1");
            } else {
                transaction.show(offshelfFragment);
            }
            transaction.commit();
        } else if (index == 2) {
            if (billFragment == null) {
                billFragment = new CouponBillFragment();
                transaction.add(R.id.coupon_main_layout, billFragment, "coupon_tab2");
            } else {
                transaction.show(billFragment);
            }
            transaction.commit();
        }
    }

    /**
     * 隐藏所有Fragment
     */
    private void hiddenFragment(FragmentTransaction transaction) {
        if (onsaleFragment != null) {
            transaction.hide(onsaleFragment);
        }
        if (offshelfFragment != null) {
            transaction.hide(offshelfFragment);
        }
        if (billFragment != null) {
            transaction.hide(billFragment);
        }
    }

    /**
     * 切换卡券tab背景
     */
    private void switchTabBg(int index) {
        // The chosen tab gets white text and its pressed drawable, and the other two get
        // textcolor_9 and their normal drawable. Any other index changes nothing.
        if (index == 0) {
            word_tab0.setTextColor(getResources().getColor(R.color.white));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            bg_tab0.setBackgroundResource(R.drawable.card_onsale_pressed);
            bg_tab1.setBackgroundResource(R.drawable.card_outsale_normal);
            bg_tab2.setBackgroundResource(R.drawable.card_record_normal);
        } else if (index == 1) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.white));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            bg_tab0.setBackgroundResource(R.drawable.card_onsale_normal);
            bg_tab1.setBackgroundResource(R.drawable.card_outsale_pressed);
            bg_tab2.setBackgroundResource(R.drawable.card_record_normal);
        } else if (index == 2) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.white));
            bg_tab0.setBackgroundResource(R.drawable.card_onsale_normal);
            bg_tab1.setBackgroundResource(R.drawable.card_outsale_normal);
            bg_tab2.setBackgroundResource(R.drawable.card_record_pressed);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case breaks early when its tab is already current, so a repeated tap does not rerun
        // the hide-and-show transaction.
        switch (v.getId()) {
            case R.id.coupon_tab0:
                if (tabId == 0)
                    break;
                switchTab(0);
                break;
            case R.id.coupon_tab1:
                if (tabId == 1)
                    break;
                switchTab(1);
                break;
            case R.id.coupon_tab2:
                if (tabId == 2)
                    break;
                switchTab(2);
                break;
        }
    }
}
