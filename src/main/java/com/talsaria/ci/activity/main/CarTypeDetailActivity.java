/*
 * Shows a stored list of car models and, when one is tapped, sends that model's code to the
 * application's handler with what 0 and then closes. The model texts come from the comma list
 * CARTYPEDETAILS. The codes come from the JSON object CARTYPEDETAILSOBJ, which is read again on
 * each tap. Swiping the sliding layout also closes the screen.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.SildingFinishLayout;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CarTypeDetailActivity extends BaseActivity {

	@InjectView(id = R.id.sildingFinishLayout)
	private SildingFinishLayout sildingFinishLayout;
	@InjectView(id = R.id.listView)
	private ListView listView;
	private String[] strData;
	private TextBaseDetailAdapter textBaseAdapter;
	private AdapterView.OnItemClickListener textBaseListener;
	View.OnClickListener onClickListener;
	private Handler handler = null;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		listView.setAdapter(textBaseAdapter);
		listView.setOnItemClickListener(textBaseListener);
		sildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		// The list is registered as the layout's touch view for the swipe-to-finish gesture.
		sildingFinishLayout.setTouchView(listView);
	}

	@Override
	protected void beforeInitActivity() {

		String carTypeDetails = getValue("CARTYPEDETAILS");
		strData = carTypeDetails.split(",");
		// Each model's series title is the text before its first space, as CarTypeActivity shows it.
		textBaseAdapter = new TextBaseDetailAdapter(this, strData, carTypeDetails.replaceAll(" [^,]*", "").split(","));
		textBaseListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击子项
				String carInfo = (String) listView
						.getItemAtPosition(position);
				String carTypeDetailObj = getValue("CARTYPEDETAILSOBJ");
				try {
					JSONObject json = new JSONObject(carTypeDetailObj);
					// Each JSON value starts with the model code, ending at its first comma. A
					// name missing from the object throws JSONException, and the screen stays
					// open.
					String key = ((String)json.get(carInfo)).split(",")[0];
					
					// 把选中车型的编码发给主Activity
					handler = getBaseApplication().getHandler();
					Message message = Message.obtain();
					message.what = 0;
					message.obj = key;
					handler.sendMessage(message);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

	}

}
