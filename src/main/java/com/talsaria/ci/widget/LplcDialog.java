/*
 * Dialog with no title bar that displays a title and a body text, both fixed at construction.
 * onCreate inflates the layout and writes the two strings into its two TextViews.
 */
package com.talsaria.ci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.talsaria.ci.R;

/**
 * 说明输入框
 * 
 */
public class LplcDialog extends Dialog {

	private Context context;
	private String title;
	private String content;
	private TextView tv_title;
	private TextView tv_content;

	public LplcDialog(Context context, String title, String content) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.title = title;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lplcdialog);
		tv_title = (TextView) findViewById(R.id.lplc_dialog_title);
		tv_content = (TextView) findViewById(R.id.lplc_dialog_content);

		// The fields have no setters and are only applied here, so the shown text is always what
		// the constructor received.
		tv_title.setText(title);
		tv_content.setText(content);

	}

	public void show() {
		super.show();
	}

}
