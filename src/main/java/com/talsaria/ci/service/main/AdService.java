/*
 * Keeps the advertisement slots of each ad block in the activity's key-value store and refreshes
 * them from the server. getAdInfo posts a request for one block and writes each returned image
 * address and link under keys built by getAdKey and getAdUrlKey. It then messages the caller's
 * Handler with MainActivity.MSG_LOAD_ADS on the success, failure and offline paths alike.
 * isLocalExist and isLocalAdExist read the same AD_LENGTH slots back to decide whether the stored
 * addresses, or their cached images, are present, and clearAllPref removes the image-address keys
 * of the four blocks.
 */
package com.talsaria.ci.service.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talsaria.BaseApplication;
import com.talsaria.SuperActivity;
import com.talsaria.ci.activity.main.MainActivity;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

	public static final String AD_URL_PREFIX = "adurl";
	public static final String AD_PREFIX = "ad";
	/**
	 * Number of slots checked and cleared per block; slot indexes run from 0 to AD_LENGTH - 1.
	 */
	public final static int AD_LENGTH = 3;
	
	public static int AD_BLOCK_MAIN = 1;//首页广告块
	public static int AD_BLOCK_BALP = 2;//理赔指引广告块
	public static int AD_BLOCK_WZCX = 3;//违章查询广告块
	public static int AD_BLOCK_BBX = 4;//保保行广告块
	
	/**
	 * True only if every one of the AD_LENGTH address slots of the block holds a value other than
	 * the empty string; the loop stops at the first empty slot.
	 */
	public static boolean isLocalExist(SuperActivity instance,int blockId) {
		boolean exist = true;
		for (int i = 0; i < AD_LENGTH; i++) {
			String adInfo = instance.getValue(getAdKey(blockId,i));
			if ("".equals(adInfo)) {
				exist = false;
				break;
			}
		}
		return exist;
	}

	
	/**
	 * Looks each stored address up in the image loader's disk cache and returns false at the first
	 * slot with no cached file, so a block counts as present only when every slot's image is on
	 * disk.
	 */
	public static boolean isLocalAdExist(SuperActivity instance,
			int blockId) {
		boolean exist = true;
		ImageLoader imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < AD_LENGTH; i++) {
			String adInfo = instance.getValue(getAdKey(blockId,i));
			File imageFile = imageLoader.getDiskCache().get(adInfo);
			if (imageFile == null) {
				exist = false;
				break;
			}
		}
		return exist;
	}
	
	/**
	 * 获取广告图片及链接信息
	 * @param instance
	 * @param blockId 广告块
	 * @param myhandler
	 */
	public static void getAdInfo(final SuperActivity instance,final int blockId, final Handler myhandler) {
		if (NetWorkUtil.isNetworkConnected(instance)) {
			RequestParams params = new RequestParams();
			// 请求交易码
			params.put("transCode", "T1024");
			// 请求流水号
			params.put("requestNo", instance.getRequestNo());
			// The block id is embedded as a quoted string value, so blockId 2 gives {"ablock":
			// "2"}.
			params.put("requestBodyJson", "{\"ablock\": \"" + blockId+ "\"}");
			instance.asyncHttpClient.post(HttpInterface.initRequestUrl(""),
					params,
					new JsonHttpResponseHandler() {
						// 成功失败都走这里！！！
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								if (response.getString("errorCode").equals(
										"A0000000")) {
									JSONArray adArray = response
											.getJSONArray("responseBody");
									LoggerUtil.i("array", adArray.toString());
									int length = adArray.length();
									JSONObject adInfo = null;
									String path = "";
									// Writes one slot per array entry; a longer array writes keys
									// past AD_LENGTH - 1 that the existence checks never read, and
									// a shorter one empties the slots it does not fill.
									for (int i = 0; i < Math.max(length, AD_LENGTH); i++) {
										// For a length of 2, i = 2 reads an empty JSONObject, so
										// both keys of slot 2 are set to "".
										adInfo = i < length ? adArray.getJSONObject(i) : new JSONObject();
										// A missing or null address is stored as "" below.
										path = adInfo.optString("advAdress");
										if(adInfo.isNull("advAdress")){
											instance.setValue(getAdKey(blockId, i), "");
										}else{
											instance.setValue(getAdKey(blockId, i), path);//广告图片路径
										}
										// The link gets the same null-to-empty treatment, stored
										// under the adurl key of the same slot.
										if(adInfo.isNull("linkAdress")){
											instance.setValue(getAdUrlKey(blockId, i), "");
										}else{
											instance.setValue(getAdUrlKey(blockId, i), adInfo.getString("linkAdress"));//广告URL
										}
									}
								} else {
									// Any other errorCode leaves the stored slots untouched and
									// shows the server's errorMsg.
									String message = response
											.getString("errorMsg");
									instance.showText(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sent after the try block, so a response that fails to parse still
							// notifies the handler.
							Message msg = Message.obtain();
							msg.what = MainActivity.MSG_LOAD_ADS;
							myhandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							// On transport failure the progress indicator is hidden and the
							// handler is notified, leaving the stored slots as they were.
							instance.hideProgress();
							instance.onServerDisConnect();
							myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
						}
					});
		} else {
			// Without a connection the user is told, and the handler still receives MSG_LOAD_ADS
			// so the caller can continue with whatever is already stored.
			instance.showText("未连接到互联网，请检查网络配置。");
			Message msg = Message.obtain();
			msg.what = MainActivity.MSG_LOAD_ADS;
			myhandler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取广告图片地址保留在SharedPreferences中的key
	 * 
	 * @param blockId
	 * @param index
	 * @return
	 */
	public static String getAdKey(int blockId,int index) {
		// Builds keys such as ad_2_1 for block 2, slot 1.
		return AD_PREFIX + "_" + blockId + "_" + index;
	}
	
	/**
	 * 获取广告链接保留在SharedPreferences中的key
	 * 
	 * @param blockId
	 * @param index
	 * @return
	 */
	public static String getAdUrlKey(int blockId,int index) {
		// Link keys use the adurl prefix, for example adurl_1_0 for block 1, slot 0.
		return AD_URL_PREFIX + "_" + blockId + "_" + index;
	}
	
	/**
	 * 清除所有保存的配置
	 */
	public static void clearAllPref(Context context){
		// Removes only the image-address keys of the four named blocks; the adurl link keys stay
		// stored.
		for (int i = 0; i < AD_LENGTH; i++) {
			((BaseApplication)context.getApplicationContext()).getConfig(BaseApplication.PREFERENCECONFIG).remove(getAdKey(AD_BLOCK_MAIN,i));
			((BaseApplication)context.getApplicationContext()).getConfig(BaseApplication.PREFERENCECONFIG).remove(getAdKey(AD_BLOCK_BALP,i));
			((BaseApplication)context.getApplicationContext()).getConfig(BaseApplication.PREFERENCECONFIG).remove(getAdKey(AD_BLOCK_WZCX,i));
			((BaseApplication)context.getApplicationContext()).getConfig(BaseApplication.PREFERENCECONFIG).remove(getAdKey(AD_BLOCK_BBX,i));
		}
	}
}
