/*
 * Runs the card management screen: the base activity supplies the navigation bar and three bottom
 * tabs, and this subclass fills the shared container with a card list fragment for the chosen tab.
 * The first two tabs both use CardOnSaleFragment, with status "1" or "0" in its arguments, and the
 * third shows CardSaledListFragment. The navigation bar's edit button, relabelled 添加, opens
 * CardCreateActivity, and the left button closes the screen.
 */
package com.welnevia.wabutler.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopCard;
import com.welnevia.wabutler.common.attr.ShopUserCard;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends CardBaseActivity {
	
	/**
	 * Static, so both lists are shared by every instance and reachable from other classes without
	 * a reference to this activity.
	 */
	public static List<ShopCard> cardList = new ArrayList<ShopCard>();
	public static List<ShopUserCard> cardSaledList = new ArrayList<ShopUserCard>();
	
	private View.OnClickListener createListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(CardActivity.this, CardCreateActivity.class);
			startActivity(intent);
		}

	};
	
	private View.OnClickListener leftBtn = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		// super.onCreate must run first because it sets the content view and finds narView, which
		// initDatas uses; setResource then labels the tabs and highlights tab 0.
		super.onCreate(arg0);
		initDatas();
		setResource();
	}

	private void initDatas() {
		narView.getRightBtn().setVisibility(View.GONE);
		narView.getEditBtn().setText("添加");
		narView.getEditBtn().setVisibility(View.VISIBLE);

		narView.getLeftBtn().setOnClickListener(leftBtn);
		narView.getEditBtn().setOnClickListener(createListener);
		
		initTab0();
	}
	
	public void initTab0(){
		// Each tab switch builds a new fragment and replaces whatever container_layout holds, so
		// the previous list is not kept or restored.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		CardOnSaleFragment hotSaleListFragment = new CardOnSaleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status", "1");
		hotSaleListFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.container_layout, hotSaleListFragment);
		fragmentTransaction.commit();
	}
	
	public void initTab1(){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		CardOnSaleFragment hotSaleListFragment = new CardOnSaleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status", "0");
		hotSaleListFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.container_layout, hotSaleListFragment);
		fragmentTransaction.commit();
	}
	
	public void initTab2(){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		CardSaledListFragment saledListFragment = new CardSaledListFragment();
		fragmentTransaction.replace(R.id.container_layout, saledListFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * The base class's tab listener sets currentTab before calling these hooks and refreshes the
	 * highlighting after them.
	 */
	@Override
	public void setTab0Listener() {
		initTab0();
	}

	@Override
	public void setTab1Listener() {
		initTab1();
	}

	@Override
	public void setTab2Listener() {
		initTab2();
	}

}
