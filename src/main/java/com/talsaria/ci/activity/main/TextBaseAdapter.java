package com.talsaria.ci.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsaria.ci.R;

/**
 * Brand list for CarTypeActivity: each brand under its index letter, the letter shown on the first
 * brand of its group.
 */
public class TextBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] strData;
	private char[] chaTitle;

	public TextBaseAdapter(Context context, String[] strData, char[] chaTitle) {
		inflater = LayoutInflater.from(context);
		this.strData = strData;
		this.chaTitle = chaTitle;
	}

	@Override
	public int getCount() {
		return strData.length;
	}

	/**
	 * Returns the brand name, which the activity reads back with getItemAtPosition.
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
			convertView = inflater.inflate(R.layout.cartype_item, parent, false);
		}
		TextView textChar = (TextView) convertView.findViewById(R.id.text_char);
		TextView textText = (TextView) convertView.findViewById(R.id.text_text);
		boolean first = position == 0 || chaTitle[position] != chaTitle[position - 1];
		textChar.setText(String.valueOf(chaTitle[position]));
		textChar.setVisibility(first ? View.VISIBLE : View.GONE);
		textText.setText(strData[position]);
		return convertView;
	}
}
