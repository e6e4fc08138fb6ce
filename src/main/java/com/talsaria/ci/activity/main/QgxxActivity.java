/*
 * Shows two city tabs whose text panels are filled from the server, and switches between them on
 * tap. onAfterOnCreate reads a JSON array of titles stored under QGXXTITLE, and for each title
 * equal to 上海 or 北京 posts a T1029 request through getDetailInfo. The first val in the reply fills
 * textView1 or textView2. It then preselects the second tab when the stored RUNCITY value is 北京市.
 * After each successful fill, message 0 goes to MyHandler, which hides the progress indicator.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能说明：限行详情
 */
public class QgxxActivity extends SuperActivity {

	/**
	 * Created with the activity and bound to the looper of the thread that creates it, so messages
	 * sent from the response callback are handled there.
	 */
	private MyHandler handler = new MyHandler();
	@InjectView(id = R.id.text_shanghai)
	TextView tv_shanghai;
	@InjectView(id = R.id.text_beijing)
	TextView tv_beijing;
	@InjectView(id = R.id.scrollView1)
	ScrollView scrollView1;
	@InjectView(id = R.id.scrollView2)
	ScrollView scrollView2;
	@InjectView(id = R.id.textView1)
	TextView textView1;
	@InjectView(id = R.id.textView2)
	TextView textView2;
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	
	View.OnClickListener onClickListener;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		tv_shanghai.setOnClickListener(onClickListener);
		tv_beijing.setOnClickListener(onClickListener);
		
		String titles = getValue("QGXXTITLE");
		// If the stored titles are not a JSON array, the exception is printed and no request is
		// sent.
		try {
			JSONArray array = new JSONArray(titles);
			for(int i=0;i<array.length();i++){
				String titleString = array.optString(i);
				// The same params object is refilled on each pass; for titles other than the two
				// cities it is filled and never sent. Example: title 上海 gives the body
				// {"indexest": "全国限行","keyest": "上海"}.
				params.put("transCode", "T1029");
				params.put("requestNo", getRequestNo());
				params.put("requestBodyJson",
						"{\"indexest\": \"全国限行\",\"keyest\": \""+ titleString +"\"}");
				//第一个参数是上下文
				//第二个参数是填充的params对象
				//第三个参数是要填充的textView控件
				if("上海".equals(titleString)){
					getDetailInfo(this, params, textView1);
				}else if("北京".equals(titleString)){
					getDetailInfo(this, params, textView2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//根据tab切换情况切换scrollview
		String runcity = getValue("RUNCITY");
		//上海市和北京市这样顺序的话注意切换
		if("北京市".equals(runcity)){
			tv_beijing.setBackgroundResource(R.drawable.tab_selected);
			tv_beijing.setTextColor(getResources().getColor(R.color.bloo));
			tv_shanghai.setBackgroundResource(R.drawable.tab_unselect);
			tv_shanghai.setTextColor(getResources().getColor(android.R.color.darker_gray));
			
			scrollView1.setVisibility(View.GONE);
			scrollView2.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 根据不同链接做数据填充功能函数
	 * @param context 上下文
	 * @param params 参数
	 * @param textView 指定要设置数据的textView控件
	 */
	public void getDetailInfo(Context context,RequestParams params,final TextView textView){
		// Offline, the method returns without a request or any message.
		if (NetWorkUtil.isNetworkConnected(QgxxActivity.this)) {
			showProgress();
			asyncHttpClient.post(
					HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								if (response.getString("errorCode").equals("A0000000")) {
									JSONArray array = response.getJSONArray("responseBody");
									// Only the first element of responseBody is used; an empty
									// array throws JSONException, which is printed and leaves the
									// text unchanged.
									JSONObject jsonObject = array.getJSONObject(0);
									textView.setText(jsonObject.getString("val") + "");
									// Message 0 makes MyHandler call hideProgress again after the
									// direct call above.
									Message message = Message.obtain();
									message.what = 0;
									handler.sendMessage(message);
								} else {
									String errorMsg = response.getString("errorMsg");
									showText(errorMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
							// On failure the target text view keeps its previous content.
							onServerDisConnect();
						}
					});
		}
	}
	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						
						@Override
						public void onClick(View v) {
							activityManager.popActivity(QgxxActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						
						@Override
						public void onClick(View v) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				// Each tab click styles the tapped tab as selected and the other as unselected,
				// and shows only its own panel: text_shanghai pairs with scrollView1 and
				// text_beijing with scrollView2.
				case R.id.text_shanghai:
					tv_shanghai.setBackgroundResource(R.drawable.tab_selected);
					tv_shanghai.setTextColor(getResources().getColor(R.color.bloo));
					tv_beijing.setBackgroundResource(R.drawable.tab_unselect);
					tv_beijing.setTextColor(getResources().getColor(android.R.color.darker_gray));
					
					scrollView1.setVisibility(View.VISIBLE);
					scrollView2.setVisibility(View.GONE);
					break;
				case R.id.text_beijing:
					tv_beijing.setBackgroundResource(R.drawable.tab_selected);
					tv_beijing.setTextColor(getResources().getColor(R.color.bloo));
					tv_shanghai.setBackgroundResource(R.drawable.tab_unselect);
					tv_shanghai.setTextColor(getResources().getColor(android.R.color.darker_gray));
					
					scrollView1.setVisibility(View.GONE);
					scrollView2.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	/**
	 * 数据加载完成后隐藏进度框
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled, which getDetailInfo sends after a successful fill; other
			// codes are ignored.
			switch (msg.what) {
			case 0:
				hideProgress();
				break;
			}
		}
	}

}
