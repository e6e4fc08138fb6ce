package com.talsaria.ci.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaria.ci.R;

/**
 * Model list for CarTypeActivity: each model under its series title, the title shown on the first
 * model of its group.
 */
public class TextBaseDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] strData;
	private String[] strTitle;

	public TextBaseDetailAdapter(Context context, String[] strData, String[] strTitle) {
		inflater = LayoutInflater.from(context);
		this.strData = strData;
		this.strTitle = strTitle;
	}

	@Override
	public int getCount() {
		return strData.length;
	}

	/**
	 * Returns the model text, which the activity reads back with getItemAtPosition.
	 */
	@Override
	public Object getItem(int position) {
		return strData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cartypedetail_item, parent, false);
		}
		TextView textChar = (TextView) convertView.findViewById(R.id.text_char);
		TextView textText = (TextView) convertView.findViewById(R.id.text_text);
		boolean first = position == 0 || !strTitle[position].equals(strTitle[position - 1]);
		textChar.setText(strTitle[position]);
		textChar.setVisibility(first ? View.VISIBLE : View.GONE);
		textText.setText(strData[position]);
		return convertView;
	}
}
