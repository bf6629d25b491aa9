/*
 * Shows the about screen's title and a version line built from the app's version name, with a
 * suffix when the stored environment is test or demo.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		NavigationBar titleBar = (NavigationBar) findViewById(R.id.about_title);
		TextView versionTV = (TextView) findViewById(R.id.about_version_tv);
		titleBar.getTitle().setText(R.string.about_title);
		// 与设置页一样，非正式环境在版本号后注明
		String version = "版本号：V" + Utils.getAppVersionName(this);
		String curEnv = new UserSharePrefence(this).getCurEnv();
		// For example, version name 2.1 in the test environment gives 版本号：V2.1 测试环境. Any other
		// environment value, including null, adds nothing because the literal is compared first.
		if ("test".equals(curEnv)) {
			version += " 测试环境";
		} else if ("demo".equals(curEnv)) {
			version += " 演示环境";
		}
		versionTV.setText(version);
	}
}
