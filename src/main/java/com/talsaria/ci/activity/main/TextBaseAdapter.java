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
 * brand of its group. TextBaseDetailAdapter lists models the same way.
 */
public class TextBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] strData;
	private String[] strTitle;
	private int layout;

	public TextBaseAdapter(Context context, String[] strData, char[] chaTitle) {
		// chaTitle holds one index letter per brand, in strData's order.
		this(context, strData, new String(chaTitle).split(""), R.layout.cartype_item);
	}

	/**
	 * @param strTitle each item's group title
	 * @param layout the item layout, with text_char for the title and text_text for the item
	 */
	protected TextBaseAdapter(Context context, String[] strData, String[] strTitle, int layout) {
		inflater = LayoutInflater.from(context);
		this.strData = strData;
		this.strTitle = strTitle;
		this.layout = layout;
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
		// The position is the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every field below is set on each call.
			convertView = inflater.inflate(layout, parent, false);
		}
		TextView textChar = (TextView) convertView.findViewById(R.id.text_char);
		TextView textText = (TextView) convertView.findViewById(R.id.text_text);
		// A title shows only where it differs from the one before. Titles A, A, B show it on rows
		// 0 and 2.
		boolean first = position == 0 || !strTitle[position].equals(strTitle[position - 1]);
		textChar.setText(strTitle[position]);
		textChar.setVisibility(first ? View.VISIBLE : View.GONE);
		textText.setText(strData[position]);
		return convertView;
	}
}
