/*
 * Shows one of four tab pages inside a single container, each an AdoptFragment, and keeps a
 * four-button tab bar in step with the visible page. onCreate inflates the layout and wires the
 * tab views through initViews, which opens tab 0. It then removes a picture folder under the app's
 * external-storage files directory when an SD card is reported present. A click runs onClick,
 * which calls switchTab unless that tab is already current. switchTab hides every known fragment,
 * restyles the bar through switchTabBg, then shows or creates the chosen fragment in one
 * transaction; the tabId field links the click guard to the last switch.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.ui.activity.other.BaseFragmentActivity;
import com.welnevia.wabutler.ui.fragment.adopt.AdoptFragment;

import java.io.File;

public class AdoptActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Clickable containers for the four tabs; switchTabBg gives the selected one the main colour
     * background and the others white, and each sends its clicks to onClick.
     */
    private RelativeLayout adopt_tab0;
    private RelativeLayout adopt_tab1;
    private RelativeLayout adopt_tab2;
    private RelativeLayout adopt_tab3;
    /**
     * Tab captions, coloured white when their tab is selected and textcolor_9 otherwise.
     */
    private TextView word_tab0;
    private TextView word_tab1;
    private TextView word_tab2;
    private TextView word_tab3;
    /**
     * Tab icons, swapped between the pressed and unpressed drawable for their own tab.
     */
    private ImageView bg_tab0;
    private ImageView bg_tab1;
    private ImageView bg_tab2;
    private ImageView bg_tab3;

    /**
     * 四个Fragment对象
     */
    private Fragment oneFragment;
    private Fragment twoFragment;
    private Fragment threeFragment;
    private Fragment fourFragment;

    /**
     * 当前菜单状态
     */
    private int tabId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because every findViewById there looks up
        // views in this layout and initViews then selects tab 0.
        setContentView(R.layout.activity_adopt);
        initViews();

        // 判断sd卡是否可用
        if (ImageTools.existSDCard()) {
            // Each creation of the activity removes the whole picture folder, contents first,
            // through deleteFile; when no card is reported, the folder is left as it is.
            String strSDCardPathString = Environment
                    .getExternalStorageDirectory().getAbsolutePath();
            String path = strSDCardPathString + "/Android/data/com.welnevia.wabutler/files/picture";
            File file = new File(path);
            deleteFile(file);
        }
    }


    private void initViews() {
        adopt_tab0 = (RelativeLayout) findViewById(R.id.adopt_tab0);
        adopt_tab1 = (RelativeLayout) findViewById(R.id.adopt_tab1);
        adopt_tab2 = (RelativeLayout) findViewById(R.id.adopt_tab2);
        adopt_tab3 = (RelativeLayout) findViewById(R.id.adopt_tab3);

        word_tab0 = (TextView) findViewById(R.id.tab0_word);
        word_tab1 = (TextView) findViewById(R.id.tab1_word);
        word_tab2 = (TextView) findViewById(R.id.tab2_word);
        word_tab3 = (TextView) findViewById(R.id.tab3_word);

        bg_tab0 = (ImageView) findViewById(R.id.tab0_bg);
        bg_tab1 = (ImageView) findViewById(R.id.tab1_bg);
        bg_tab2 = (ImageView) findViewById(R.id.tab2_bg);
        bg_tab3 = (ImageView) findViewById(R.id.tab3_bg);

        adopt_tab0.setOnClickListener(this);
        adopt_tab1.setOnClickListener(this);
        adopt_tab2.setOnClickListener(this);
        adopt_tab3.setOnClickListener(this);

        // Opening tab 0 here sets tabId to 0 and commits the first fragment, so a tap on the first
        // tab right after start is ignored by onClick.
        switchTab(0);
    }

    private void switchTab(int index) {

        tabId = index;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores fragments that were added
        // earlier under their tags, while these fields start out null. Looking them up by tag
        // first keeps a second copy from being added under the same tag and lets hiddenFragment
        // hide the restored ones.
        if (oneFragment == null) {
            oneFragment = fragmentManager.findFragmentByTag("adopt_tab0");
        }
        if (twoFragment == null) {
            twoFragment = fragmentManager.findFragmentByTag("adopt_tab1");
        }
        if (threeFragment == null) {
            threeFragment = fragmentManager.findFragmentByTag("adopt_tab2");
        }
        if (fourFragment == null) {
            fourFragment = fragmentManager.findFragmentByTag("adopt_tab3");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides are queued for every known fragment, the chosen one included; because show is
        // queued later in the same transaction, the chosen one ends up visible and only the others
        // stay hidden. A fragment created below is still null at this point, so it gets no hide.
        hiddenFragment(transaction);
        switchTabBg(index);
        Bundle args;
        // Each branch creates its AdoptFragment on first use, putting a tab_index value in its
        // arguments Bundle before adding it to the container under the same tag the lookups above
        // use. On later visits the kept instance is only shown, so it is not rebuilt. For an index
        // outside 0 to 3 no branch matches and nothing is committed, although tabId is already
        // set.
        if (index == 0) {
            if (oneFragment == null) {
                oneFragment = new AdoptFragment();
                args = new Bundle();
                args.putInt("tab_index",1);
                oneFragment.setArguments(args);
                transaction.add(R.id.adopt_main_layout, oneFragment, "adopt_tab0");
            } else {
                transaction.show(oneFragment);
            }
            transaction.commit();
        } else if (index == 1) {
            if (twoFragment == null) {
                twoFragment = new AdoptFragment();
                args = new Bundle();
                args.putInt("tab_index",0);
                twoFragment.setArguments(args);
                transaction.add(R.id.adopt_main_layout, twoFragment, "adopt_tab1");
            } else {
                transaction.show(twoFragment);
            }
            transaction.commit();
        } else if (index == 2) {
            if (threeFragment == null) {
                threeFragment = new AdoptFragment();
                args = new Bundle();
                args.putInt("tab_index",2);
                threeFragment.setArguments(args);
                transaction.add(R.id.adopt_main_layout, threeFragment, "adopt_tab2");
            } else {
                transaction.show(threeFragment);
            }
            transaction.commit();
        } else if (index == 3) {
            if (fourFragment == null) {
                fourFragment = new AdoptFragment();
                args = new Bundle();
                args.putInt("tab_index",3);
                fourFragment.setArguments(args);
                transaction.add(R.id.adopt_main_layout, fourFragment, "adopt_tab3");
            } else {
                transaction.show(fourFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Queues a hide for each fragment that exists and leaves null slots alone; it only adds
     * operations to ft and depends on the caller to commit.
     */
    private void hiddenFragment(FragmentTransaction ft) {
        if (oneFragment != null) {
            ft.hide(oneFragment);
        }
        if (twoFragment != null) {
            ft.hide(twoFragment);
        }
        if (threeFragment != null) {
            ft.hide(threeFragment);
        }
        if (fourFragment != null) {
            ft.hide(fourFragment);
        }
    }

    /**
     * Restyles all four tabs on every call rather than only the previous and new ones, so the bar
     * is right whatever state it was in. For example, index 2 leaves tabs 0, 1 and 3 with
     * textcolor_9 text, unpressed icons and white backgrounds. Any other index changes nothing.
     */
    private void switchTabBg(int index) {
        if (index == 0) {
            word_tab0.setTextColor(getResources().getColor(R.color.white));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab3.setTextColor(getResources().getColor(R.color.textcolor_9));

            bg_tab0.setBackgroundResource(R.drawable.adopt_tab0_pressed);
            bg_tab1.setBackgroundResource(R.drawable.adopt_tab1_unpressed);
            bg_tab2.setBackgroundResource(R.drawable.adopt_tab2_unpressed);
            bg_tab3.setBackgroundResource(R.drawable.adopt_tab3_unpressed);

            adopt_tab0.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
            adopt_tab1.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab2.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab3.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (index == 1) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.white));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab3.setTextColor(getResources().getColor(R.color.textcolor_9));

            bg_tab0.setBackgroundResource(R.drawable.adopt_tab0_unpressed);
            bg_tab1.setBackgroundResource(R.drawable.adopt_tab1_pressed);
            bg_tab2.setBackgroundResource(R.drawable.adopt_tab2_unpressed);
            bg_tab3.setBackgroundResource(R.drawable.adopt_tab3_unpressed);

            adopt_tab0.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab1.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
            adopt_tab2.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab3.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (index == 2) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.white));
            word_tab3.setTextColor(getResources().getColor(R.color.textcolor_9));

            bg_tab0.setBackgroundResource(R.drawable.adopt_tab0_unpressed);
            bg_tab1.setBackgroundResource(R.drawable.adopt_tab1_unpressed);
            bg_tab2.setBackgroundResource(R.drawable.adopt_tab2_pressed);
            bg_tab3.setBackgroundResource(R.drawable.adopt_tab3_unpressed);

            adopt_tab0.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab1.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab2.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
            adopt_tab3.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (index == 3) {
            word_tab0.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab1.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab2.setTextColor(getResources().getColor(R.color.textcolor_9));
            word_tab3.setTextColor(getResources().getColor(R.color.white));

            bg_tab0.setBackgroundResource(R.drawable.adopt_tab0_unpressed);
            bg_tab1.setBackgroundResource(R.drawable.adopt_tab1_unpressed);
            bg_tab2.setBackgroundResource(R.drawable.adopt_tab2_unpressed);
            bg_tab3.setBackgroundResource(R.drawable.adopt_tab3_pressed);

            adopt_tab0.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab1.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab2.setBackgroundColor(getResources().getColor(R.color.white));
            adopt_tab3.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case returns early when its tab is already current, so repeated taps on the
        // selected tab start no transaction and do not restyle the bar; clicks from any other view
        // fall to the default branch.
        switch (v.getId()) {
            case R.id.adopt_tab0:
                if (tabId == 0) {
                    return;
                }
                switchTab(0);
                break;
            case R.id.adopt_tab1:
                if (tabId == 1) {
                    return;
                }
                switchTab(1);
                break;
            case R.id.adopt_tab2:
                if (tabId == 2) {
                    return;
                }
                switchTab(2);
                break;
            case R.id.adopt_tab3:
                if (tabId == 3) {
                    return;
                }
                switchTab(3);
                break;

            default:
                break;
        }
    }
    /**
     * Deletes depth first: a directory's children go through this same method before the directory
     * itself, because File.delete only removes an empty directory. A path that does not exist is
     * skipped, and the result of each delete call is not used.
     */
    private void deleteFile(File file){
        if(file.exists()){//文件存在
            if(file.isDirectory()){//如果是目录
                File files[] = file.listFiles();//目录下所有的文件
                for(int i=0;i<files.length;i++){//遍历目录下所有的文件
                    this.deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            file.delete();//删除文件或文件夹
        }
    }

}
