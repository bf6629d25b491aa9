/*
 * Hosts three ticket tabs in one container. Each tab's fragment is kept once created, and
 * switching only changes which one is visible. onCreate inflates the layout, and initViews wires
 * the three tab frames to onClick and opens tab 0. When an SD card is present, onCreate then
 * recursively deletes a picture directory on external storage. onClick forwards to switchTab,
 * which records tabId, hides every known fragment, restyles the tab bar and then adds or shows the
 * chosen fragment in one transaction.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager;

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
import com.welnevia.wabutler.ui.fragment.ticket.TicketManagerBillFragment;
import com.welnevia.wabutler.ui.fragment.ticket.TicketManagerOnsaleFragment;

import java.io.File;

public class TicketMangerActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    /**
     * Index of the visible tab, 0 to 2; onClick compares against it so that tapping the current
     * tab does not run another hide-and-show transaction.
     */
    private int tabId = 0;
    private FrameLayout ticketmanager_tab0;
    private FrameLayout ticketmanager_tab1;
    private FrameLayout ticketmanager_tab2;
    private TextView word_tab0;
    private TextView word_tab1;
    private TextView word_tab2;
    private ImageView bg_tab0;
    private ImageView bg_tab1;
    private ImageView bg_tab2;
    /**
     * Each fragment field stays null until its tab is first opened or a tagged fragment is found
     * in the manager; after that it is reused, so the fragment and its state survive tab switches.
     */
    private Fragment onsaleFragment;
    private Fragment offshelfFragment;
    private Fragment billFragment;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketmanager);
        
        // initViews ends with switchTab(0), so the first tab is committed before the cache cleanup
        // below runs.
        initViews();

        // 删除现在图片缓存文件
        if (ImageTools.existSDCard()) {
            File picdir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Android/data/com.welnevia.wabutler/files/picture");
            deleteFile(picdir);
        }
    } 
    /** 初始化 */
    private void initViews() {
        ticketmanager_tab0 = (FrameLayout) findViewById(R.id.ticketmanager_tab0);
        ticketmanager_tab1 = (FrameLayout) findViewById(R.id.ticketmanager_tab1);
        ticketmanager_tab2 = (FrameLayout) findViewById(R.id.ticketmanager_tab2);
        word_tab0 = (TextView) findViewById(R.id.tab0_word);
        word_tab1 = (TextView) findViewById(R.id.tab1_word);
        word_tab2 = (TextView) findViewById(R.id.tab2_word);
        bg_tab0 = (ImageView) findViewById(R.id.tab0_bg);
        bg_tab1 = (ImageView) findViewById(R.id.tab1_bg);
        bg_tab2 = (ImageView) findViewById(R.id.tab2_bg);
        ticketmanager_tab0.setOnClickListener(this);
        ticketmanager_tab1.setOnClickListener(this);
        ticketmanager_tab2.setOnClickListener(this);
        switchTab(0);
    }
    /** 切换导航栏 */
    private void switchTab(int tab) {
        
        // Only 0, 1 and 2 add or show a fragment; any other value still sets tabId and hides every
        // existing fragment, leaving the container empty.
        tabId = tab;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Picks up fragments the system restored after the activity was recreated.
        if (onsaleFragment == null) {
            onsaleFragment = fm.findFragmentByTag("tab_onsale");
        }
        if (offshelfFragment == null) {
            offshelfFragment = fm.findFragmentByTag("tab_offshelf");
        }
        if (billFragment == null) {
            billFragment = fm.findFragmentByTag("tab_bill");
        }
        // Hiding everything first and then showing one fragment in the same transaction leaves
        // exactly one visible; otherwise earlier tabs would stay drawn in the shared container.
        hiddenFragment(ft);
        // 在导航栏上设置切换背景
        switchTabBg(tab);
        // A new Bundle is built on every call, but it is only attached when the tab-0 or tab-1
        // fragment is created for the first time.
        Bundle args = new Bundle();
        if (tab == 0) {
            if (onsaleFragment == null) {
                onsaleFragment = new TicketManagerOnsaleFragment();
                // Tabs 0 and 1 both use TicketManagerOnsaleFragment, and only this "tab_index"
                // argument differs (1 here, 0 for tab 1), so any difference in their content comes
                // from how the fragment reads it.
                args.putInt("tab_index", 1);
                onsaleFragment.setArguments(args);   
                // This tag must match the one passed to findFragmentByTag above; if only one side
                // changes, a recreated activity adds a second copy instead of reusing the restored
                // one.
                ft.add(R.id.ticketmanager_main_layout, onsaleFragment, "tab_onsale");
            } else {
                ft.show(onsaleFragment);
            }
            ft.commit();
        } else if (tab == 1) {
            if (offshelfFragment == null) {
                offshelfFragment = new TicketManagerOnsaleFragment();
                args.putInt("tab_index", 0);
                offshelfFragment.setArguments(args);
                ft.add(R.id.ticketmanager_main_layout, offshelfFragment, "tab_offshelf");
            } else {
                
                ft.show(offshelfFragment);
            }
            ft.commit();
        } else if (tab == 2) {
            if (billFragment == null) {
                // The tab-2 fragment is created without arguments.
                billFragment = new TicketManagerBillFragment();
                ft.add(R.id.ticketmanager_main_layout, billFragment, "tab_bill");
              
            } else {
                ft.show(billFragment);
            }
            ft.commit();
        }
    }

    private void hiddenFragment(FragmentTransaction ft) {
        if (onsaleFragment != null) {
            ft.hide(onsaleFragment);
        }
        if (offshelfFragment != null) {
            ft.hide(offshelfFragment);
        }
        if (billFragment != null) {
            ft.hide(billFragment);
        }
    }

    /**
     * The selected tab gets white text and its pressed drawable, while the other two get
     * textcolor_9 and their normal drawables; any other value leaves the bar unchanged.
     */
    private void switchTabBg(int tab) {
        if (tab == 0 ) {
            word_tab0.setTextColor(getResources().getColor(R.color.white));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            bg_tab0.setBackgroundResource(R.drawable.card_onsale_pressed);
            bg_tab1.setBackgroundResource(R.drawable.card_outsale_normal);
            bg_tab2.setBackgroundResource(R.drawable.card_record_normal);
        } else if (tab == 1) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.white));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            bg_tab0.setBackgroundResource(R.drawable.card_onsale_normal);
            bg_tab1.setBackgroundResource(R.drawable.card_outsale_pressed);
            bg_tab2.setBackgroundResource(R.drawable.card_record_normal);
        } else if (tab == 2) {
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
        // Each tab frame's id maps to its index, and the early return skips the transaction when
        // that tab is already showing.
        switch (v.getId()) {
            case R.id.ticketmanager_tab0:
                if (tabId == 0) {
                    return;
                }
                switchTab(0);
                break;
            case R.id.ticketmanager_tab1:
                if (tabId == 1) {
                    return;
                }
                switchTab(1);
                break;
            case R.id.ticketmanager_tab2:
                if (tabId == 2) {
                    return;
                }
                switchTab(2);
                break;

            default:
                break;
        }
    }

    /**
     * Takes a File, so it is a separate overload from Context.deleteFile(String). Children are
     * deleted depth-first before their directory, because File.delete cannot remove a non-empty
     * directory.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, and the loop is
                // skipped in that case.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFile(files[i]);
                    }
                }
            }
            // The result of delete is ignored, so a file that cannot be removed is left in place
            // silently and its parent directory then stays non-empty.
            file.delete();
        }
    }
}
