/*
 * Opens a screen from locally stored content, first fetching that content from the server when the
 * store has nothing under the given flag key. Both methods check the stored value and start the
 * target directly if it is non-blank. Otherwise they post the caller's params, save the
 * responseBody strings as one bracketed list string under flag, and then start the target.
 * getContentInfo quotes each element and starts an Activity class, while getDetailInfo stores the
 * elements bare and starts a prepared Intent.
 */
package com.talsaria.ci.service.main;

import android.content.Intent;

import com.talsaria.SuperActivity;
import com.talsaria.common.StringUtils;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalpService {
	
	public BalpService() {
	}
	
	public void getContentInfo(final SuperActivity instance, RequestParams params, final String flag,final Class clazz){
		String existValue = instance.getValue(flag);
		// Any non-blank stored value counts as cached, so a saved empty list "[]" also skips the
		// request.
		if (!StringUtils.isBlank(existValue)) {
			instance.doStartActivity(clazz);
		}else{
			if (NetWorkUtil.isNetworkConnected(instance)) {
				instance.showProgress();
				instance.asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
					
					//成功失败都走这里！！！
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Progress is hidden before parsing, so it is dismissed on every success
						// path, including one that throws a JSONException.
						instance.hideProgress();
						try {
							if (response.getString("errorCode").equals("A0000000")) {
								JSONArray array = response.getJSONArray("responseBody");
								int length = array.length();
								List<String> temp=new ArrayList<String>();
								String text = "";
								for(int i = 0;i<length;i++){
									text = array.getString(i);
									temp.add("\""+text+"\"");
								}
								// ArrayList.toString joins elements with ", ", so elements a and b
								// are stored as ["a", "b"].
								instance.setValue(flag, temp.toString());
								instance.doStartActivity(clazz);
							}else{
								// When errorCode differs the target is not started and nothing is
								// stored, so the next call sends the request again.
								String message = response.getString("errorMsg");
								instance.showText(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						instance.hideProgress();
						// A failed request stores nothing, so a later call retries the server.
						instance.onServerDisConnect();
					}
				});
			}else{
				instance.showText("未连接到互联网，请检查网络配置。");
			}
		}
	}
	
	public void getDetailInfo(final SuperActivity instance, RequestParams params, final String flag,final Intent it){
		String existValue = instance.getValue(flag);
		if (!StringUtils.isBlank(existValue)) {
			instance.doStartActivity(it);
		}else{
			if (NetWorkUtil.isNetworkConnected(instance)) {
				instance.showProgress();
				instance.asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
					
					//成功失败都走这里！！！
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						instance.hideProgress();
						try {
							if (response.getString("errorCode").equals("A0000000")) {
								JSONArray array = response.getJSONArray("responseBody");
								int length = array.length();
								List<String> temp=new ArrayList<String>();
								String text = "";
								for(int i = 0;i<length;i++){
									text = array.getString(i);
									// Stored without quotes, so elements a and b give [a, b].
									temp.add(text);
								}
								instance.setValue(flag, temp.toString());
								instance.doStartActivity(it);
							}else{
								String message = response.getString("errorMsg");
								instance.showText(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						instance.hideProgress();
						instance.onServerDisConnect();
					}
				});
			}else{
				instance.showText("未连接到互联网，请检查网络配置。");
			}
		}
	}
}
