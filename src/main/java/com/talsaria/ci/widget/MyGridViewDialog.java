package com.talsaria.ci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Dialog showing a list of words in a grid; a tap sends message 321 with the tapped position in
 * arg1 and closes the dialog.
 */
public class MyGridViewDialog extends Dialog {

	private static final int MSG_ITEM = 321;
	private ArrayList<String> items;
	private Handler handler;
	private int numColumns;

	/**
	 * The content is set in onCreate, so callers may still request window features after this.
	 */
	public MyGridViewDialog(Context context, ArrayList<String> items, Handler handler, int numColumns) {
		super(context);
		this.items = items;
		this.handler = handler;
		this.numColumns = numColumns;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView gridView = new GridView(getContext());
		gridView.setNumColumns(numColumns);
		gridView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = Message.obtain();
				msg.what = MSG_ITEM;
				msg.arg1 = position;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		setContentView(gridView);
	}
}
