/*
 * Shows the user's annual fee and the account's pre-payment validity date, first from the locally
 * stored user record and then refreshed from the server. findView wires the views and sends an
 * AnnualPriceGet request, and initData then shows the cached values at once. When callback gets a
 * successful reply, it writes the price, description, start time and channel list into the local
 * database and calls initData again, so the screen shows the new data.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.AnnualPriceGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.AnnualChannel;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.DecimalFormat;

public class AnnualActivity extends Activity implements HttpRest.HttpClientCallback,
		View.OnClickListener {
	private NavigationBarView annual_Navi;
	private TextView annual_number, annual_time;

	private UserSharePrefence sharePrefence;
	private DBUtils utils;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePrefence = new UserSharePrefence(this);
		utils = new DBUtils(this);
		setContentView(R.layout.activity_annual);
		findView();
		initData();
	}

	private void findView() {
		annual_Navi = (NavigationBarView) findViewById(R.id.annual_Navi);
		annual_number = (TextView) findViewById(R.id.annual_number);
		annual_time = (TextView) findViewById(R.id.annual_time);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		annual_Navi.getLeftBtn().setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		AnnualPriceGet get = new AnnualPriceGet(sharePrefence.getUserId());
		HttpRest.httpRequest(get, this);
	}

	/**
	 * Reads only the local database, never the network. With no stored user it shows "0.00" and a
	 * label with no date. The pattern "#0.00" keeps at least one integer digit and exactly two
	 * decimals, so 5 becomes "5.00" and 0.5 becomes "0.50".
	 */
	private synchronized void initData() {
		UserInfo info = utils.queryUser(sharePrefence.getUserId());
		if (info != null) {
			DecimalFormat format = new DecimalFormat("#0.00");
			annual_number.setText(""
					+ format.format(info.getAnnualCostPrice()));
			annual_time.setText("帐户缴费前有效期：" + info.getAnnual_start_time());
		} else {
			annual_number.setText("0.00");
			annual_time.setText("帐户缴费前有效期：");
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof AnnualPriceGet) {
			AnnualPriceGet.Response response = (AnnualPriceGet.Response) param
					.getResponse();
			// Any non-zero code shows the server message and leaves the stored price and channels
			// untouched.
			if (response.getCode() == 0) {
				UserInfo info = utils.queryUser(sharePrefence.getUserId());
				if (info != null) {
					info.setAnnualCostPrice(response.getAnnualCostPrice());
					info.setAnnualCostDesc(response.getAnnualCostDesc());
					info.setAnnual_start_time(response.getStart_time());
					utils.insertOrUpdateUser(info);
				}
				// Deleting before inserting makes the stored channel list match the reply exactly;
				// a null or empty list leaves no channels stored for this user, even when no user
				// record exists.
				utils.deleteAllAnnual(sharePrefence.getUserId());
				if (response.getChannelArr() != null
						&& response.getChannelArr().size() > 0) {
					for (int i = 0; i < response.getChannelArr().size(); i++) {
						utils.insertOrUpdateAnnual((AnnualChannel) response.getChannelArr()
								.get(i), sharePrefence.getUserId());
					}
				}
				initData();
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils treats as a fast double click are dropped, and only the navigation bar's
		// left button has an action.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
