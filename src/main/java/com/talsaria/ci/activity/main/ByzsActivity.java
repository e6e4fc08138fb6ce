/*
 * Lists maintenance-knowledge titles kept as a JSON array under BYZSTITLE. A tap on a title sends
 * a T1029 request for that title through the service, handing it an intent for CybyzsActivity. The
 * back button closes the screen, and the home area opens the main screen above a cleared stack.
 */
package com.talsaria.ci.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.BalpService;
import com.talsaria.ci.util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 保养知识: lists the maintenance topics; a topic's tips open in CybyzsActivity.
 */
public class ByzsActivity extends SuperActivity {

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectView(id = R.id.btnBack)
	Button button_back;

	@InjectView(id = R.id.content)
	ListView listView;

	/**
	 * Filled in beforeInitActivity, before the adapter wraps this same list in onAfterOnCreate.
	 */
	private List<String> titleList = new ArrayList<String>();

	View.OnClickListener onClickListener;

	@InjectService
	BalpService service;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		// Here R.id.content names the text view inside each item layout, not this ListView.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simpletext, R.id.content, titleList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
				if (FastClickUtil.isFastClick()) {
					return;
				}
				// The title is the request key and also goes out as the itemIndex extra, so that
				// extra holds text, not a position.
				String key = titleList.get(itemIndex);
				params.put("transCode", "T1029");
				params.put("requestNo", getRequestNo());
				// A title 机油 gives {"indexest": "保养知识","keyest": "机油"}, with the title inserted as
				// it stands.
				params.put("requestBodyJson", "{\"indexest\": \"保养知识\",\"keyest\": \"" + key + "\"}");
				Intent it = new Intent(ByzsActivity.this, CybyzsActivity.class);
				it.putExtra("itemIndex", key);
				// The intent is not started here; the service receives it together with the key.
				service.getDetailInfo(ByzsActivity.this, params, key, it);
			}
		});
	}

	@Override
	protected void beforeInitActivity() {
		try {
			// With nothing stored, getValue gives "", which JSONArray rejects; the exception is
			// caught and the list stays empty.
			JSONArray array = new JSONArray(getValue("BYZSTITLE"));
			for (int i = 0; i < array.length(); i++) {
				titleList.add(array.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(ByzsActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}
}
