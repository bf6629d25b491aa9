/*
 * Builds a plain-text diagnostic report in one TextView: the push SDK device ID, the push error
 * code and message held statically in ClientApplication, the device model and, when a given
 * package is installed, the serial number read through reflection.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.ClientApplication;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.StringUtils;

import java.lang.reflect.Method;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends Activity {
	private TextView infoTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceinfo);
		initViews();
		loadDatas();
	}

	private void initViews() {
		infoTV = (TextView) findViewById(R.id.deviceinfo_tv);
	}

	private void loadDatas() {
		StringBuilder builder = new StringBuilder();
		CloudPushService mPushService = PushServiceFactory.getCloudPushService();
		// An empty or null device ID is reported as such rather than printed blank.
		if(TextUtils.isEmpty(mPushService.getDeviceId())) {
			builder.append("阿里云deviceId为空\n\n");
		} else {
			builder.append("阿里云deviceId:").append(mPushService.getDeviceId()).append("\n\n");
		}
		builder.append("阿里云errorcode:").append(ClientApplication.eCode).append("\n\n");
		builder.append("阿里云errormessage:").append(ClientApplication.eMessage).append("\n\n");

		String deviceType = Build.MODEL;
		if (!TextUtils.isEmpty(deviceType)) {
			builder.append("设备型号 ：").append(deviceType).append("\n\n");
		} else {
			builder.append("设备型号为空").append("\n\n");
		}
		// The serial line is added only when that package is installed on the device.
		if(StringUtils.isAppAvilible(DeviceInfoActivity.this, "woyou.aidlservice.jiuiv5")) {
			String sn = "";
			try {
				// android.os.SystemProperties is hidden from the public SDK, so its static
				// get(String) is looked up and invoked reflectively; the receiver argument is
				// ignored for a static method.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				builder.append("商米SN号 ：");
				sn = (String) (get.invoke(c, "ro.serialno"));
				builder.append(sn).append("\n\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        infoTV.setText(builder.toString());
	}
}
