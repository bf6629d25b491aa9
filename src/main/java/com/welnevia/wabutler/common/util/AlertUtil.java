/*
 * An Activity that shows two sample dialogs from two buttons. onCreate loads the layout and gives
 * each button its own ClickEvent. ClickEvent checks which button was tapped by reference and opens
 * either a three-button message dialog or a dialog with a text field. Every dialog button reports
 * its result by changing the Activity's title.
 */
package com.welnevia.wabutler.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnevia.wabutler.R;

public class AlertUtil extends Activity {
	Button btnShowDialog;
	Button btnShowDialog_Layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold both button ids. Otherwise findViewById returns null and
		// setOnClickListener throws a NullPointerException.
		setContentView(R.layout.activity_alert_main);

		btnShowDialog = (Button) findViewById(R.id.activity_alert_main_button01);
		btnShowDialog.setOnClickListener(new ClickEvent());

		btnShowDialog_Layout = (Button) findViewById(R.id.activity_alert_main_button02);
		btnShowDialog_Layout.setOnClickListener(new ClickEvent());
	}

	/**
	 * Description:简单提示
	 * @param context
	 */
	private void showDialog(Context context) {
		// 先得到构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Title"); // 设置标题
		builder.setMessage("Message"); // 提示消息
		// 为对话框设置一个肯定的按钮
		builder.setPositiveButton("Button1",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The anonymous listener calls the Activity's setTitle, so the click shows
						// in the window title rather than in the dialog.
						setTitle("点击了对话框上的Button1");
					}
				});
		builder.setNeutralButton("Button2",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setTitle("点击了对话框上的Button2");
					}
				});
		builder.setNegativeButton("Button3",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setTitle("点击了对话框上的Button3");
					}
				});
		// 使用构造器创建出对话框对象并显示
		builder.show();
	}

	/**
	 * Description: 把一个布局加入到一个对话框中，实现自定义对话框
	 * @param context
	 */
	private void showDialog_Layout(Context context) {
		// 动态加载一个布局文件
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.activity_alert, null);
		// Declared final so the positive-button listener can read the field after this method
		// returns.
		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.alertEditInput);

		// 先得到构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back presses and outside taps do not close this dialog, so it ends only through Confirm
		// or Cancel.
		builder.setCancelable(false);
		builder.setTitle("Title"); // 设置标题
		builder.setView(textEntryView); // 加入文本
		// 为对话框设置一个肯定的按钮
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The title is set to whatever the field holds at the moment Confirm is pressed.
				setTitle(edtInput.getText());
			}
		});

		// 为对话框设置一个否定的按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel clears the title to an empty string instead of keeping the earlier one.
				setTitle("");
			}
		});
		// 使用构造器创建出对话框对象并显示
		builder.show();
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Views are compared by identity, so a click from any other view does nothing.
			if (v == btnShowDialog) {
				showDialog(AlertUtil.this);
			} else if (v == btnShowDialog_Layout) {
				showDialog_Layout(AlertUtil.this);
			}

		}
	}
}
