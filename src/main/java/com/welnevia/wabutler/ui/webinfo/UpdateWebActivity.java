/*
 * Switches among three tabs by replacing the fragment in container_layout with a new hot-sale,
 * slideshow or album fragment. The hot-sale fragment is shown first. The static lists hold the
 * module entries that UpdateDetailActivity reads by index. Its confirm callback writes new URLs
 * into those same objects. The preview button opens PreviewActivity.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.Apppicture;
import com.welnevia.wabutler.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UpdateWebActivity extends BaseActivity {

	/**
	 * These lists are static, so they outlive this activity and are shared across screens.
	 * UpdateDetailActivity takes entries from them by position and edits those entries directly.
	 */
	public static List<Apppicture> hotSaleList = new ArrayList<Apppicture>();
	public static List<Apppicture> sliderList = new ArrayList<Apppicture>();
	public static List<Apppicture> galleryList = new ArrayList<Apppicture>();
	public static String previewUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
		
		// setResource comes from BaseActivity. narView is used in initDatas, which runs before
		// setResource.
		setResource(1);
	}

	private void initDatas() {
		// narView is inherited from BaseActivity. Only the back and preview buttons get listeners
		// here, and the right button is hidden.
		narView.setTitle("网站更新");
		narView.getRightBtn().setVisibility(View.GONE);
		narView.getEditBtn().setText("预览");
		narView.getEditBtn().setVisibility(View.VISIBLE);
		narView.getLeftBtn().setOnClickListener(leftBtn);
		narView.getEditBtn().setOnClickListener(previewListener);
		
		// Opens on the hot-sale fragment, the same as selecting tab 0.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		HotSaleListFragment hotSaleListFragment = new HotSaleListFragment();
		fragmentTransaction.replace(R.id.container_layout, hotSaleListFragment);
		fragmentTransaction.commit();
	}

	private OnClickListener previewListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UpdateWebActivity.this, PreviewActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener leftBtn = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void setTab0Listener() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		HotSaleListFragment hotSaleListFragment = new HotSaleListFragment();
		fragmentTransaction.replace(R.id.container_layout, hotSaleListFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void setTab1Listener() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SlidShowFragment showFragment = new SlidShowFragment();
		fragmentTransaction.replace(R.id.container_layout, showFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void setTab2Listener() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		AlbumFragment albumFragment = new AlbumFragment();
		fragmentTransaction.replace(R.id.container_layout, albumFragment);
		fragmentTransaction.commit();
	}
	
}
