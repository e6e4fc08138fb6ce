package com.talsaria.ci.activity.main;

import android.content.Context;

import com.talsaria.ci.R;

/**
 * Model list for CarTypeActivity: each model under its series title, the title shown on the first
 * model of its group.
 */
public class TextBaseDetailAdapter extends TextBaseAdapter {

	public TextBaseDetailAdapter(Context context, String[] strData, String[] strTitle) {
		// strTitle holds one series per model, in strData's order.
		super(context, strData, strTitle, R.layout.cartypedetail_item);
	}
}
