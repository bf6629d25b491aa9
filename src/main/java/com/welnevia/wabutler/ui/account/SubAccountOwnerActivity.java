/*
 * Entry screen with two routes into the sub-account list. Both rows open
 * SubAccountManagementActivity and differ only in the role extra, Constant.OWNER or
 * Constant.KEEPER, which that screen uses to choose what to fetch and show. One click listener
 * serves both rows and the back button, dispatching on the clicked view's id.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * Description: 子帐号管理，掌柜和店员分离
 */
public class SubAccountOwnerActivity extends Activity {

    private NavigationBarView navBar;
    private RelativeLayout ownerLayout;
    private RelativeLayout shopkeeperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subaccount_owner);
        initViews();
    }

    private void initViews() {
        ownerLayout = (RelativeLayout) findViewById(R.id.layout_owner);
        shopkeeperLayout = (RelativeLayout) findViewById(R.id.layout_shopkeeper);
        navBar = (NavigationBarView) findViewById(R.id.sub_account_owner_nav);
        
        ownerLayout.setOnClickListener(listener);
        shopkeeperLayout.setOnClickListener(listener);
        navBar.getLeftBtn().setOnClickListener(listener);
    }

    /**
     * A view whose id matches none of the three cases falls through to default and is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            switch (arg0.getId()) {
            case R.id.layout_owner:
                Intent ownerIntent = new Intent();
                ownerIntent.setClass(SubAccountOwnerActivity.this,SubAccountManagementActivity.class);
                ownerIntent.putExtra("role", Constant.OWNER);
                startActivity(ownerIntent);
                break;
            case R.id.layout_shopkeeper:
                Intent keeperIntent = new Intent();
                keeperIntent.setClass(SubAccountOwnerActivity.this,SubAccountManagementActivity.class);
                keeperIntent.putExtra("role", Constant.KEEPER);
                startActivity(keeperIntent);
                break;
            // Finishes the screen only when the clicked view carries the nav_left id, as the
            // navigation bar's left button is expected to.
            case R.id.nav_left:
                finish();
                break;

            default:
                break;
            }
        }
    };
    
}
