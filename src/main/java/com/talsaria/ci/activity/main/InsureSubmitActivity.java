/*
 * Opens the page given by the "payUrl" intent extra in an in-app WebView with JavaScript enabled,
 * pinch zoom without on-screen zoom buttons, and a fit-to-width layout. Each location request from
 * a page is put to the user in a dialog. All WebView setup happens before loadUrl, and the back
 * button removes this screen through activityManager.
 */
package com.talsaria.ci.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;

import java.lang.reflect.Field;

public class InsureSubmitActivity extends SuperActivity {
	public static String TEST_URL = "https://dmzstg1.pa18.com/upingan/insure/insureBankList.html?mediasource=sc03-zzb-001&flowid=35ca734c-c6af-46b1-b113-dcb8c6c78cf4&bizorderno=201500029647616&forceorderno=&bizpremium=6472.21&forcepremium=&accidentpremium=0";
	public static String TEST_URL2 = "http://www.ecpic.com.cn/mall/sale/payment/orderpayment?orderId=74507862&verificationCode=020511";
	
	public static String TEST_COOKIES = "Mfr=; orderId=; cityCode=310100; insuredAccident=; wltPointObj=; bizDateTime=; forceDateTime=; BIGipServerpa18-shop-mobile_https_DMZ_Stg1Pool=4119205036.45481.0000; BIGipServerpa18-shop-autox_DMZ_Stg1Pool=2827359404.27304.0000; uuid=75526ad0-1f92-11e5-90bb-99fbf0239e4f; BIGipServerpa18_rsupport_3000_Pool=3431208108.47115.0000; BIGipServerpa18-shop-stg1Pool=3146060972.33449.0000; WLS_HTTP_BRIDGE_PA18SHOP_MEMBER=SESSION_PLACEHOLDER; openid=; Hpartner=1; Mname=; Mtel=13800000000; Mgender=; xCode=0.44137611669434196; renewal=false; licenseNo=%E8%8B%8FA00000; cityCode=310100; isApplyForce=Y; WLS_HTTP_BRIDGE_PA18SHOP=SESSION_PLACEHOLDER";
	
	@InjectView(id = R.id.webview)
	WebView mWebView;
	
	@InjectView(id = R.id.button_back)
	Button button_back;
	
	View.OnClickListener 			onClickListener;
	
	private String payUrl, payCookies;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		// Without extras, payUrl stays null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			payUrl = bundle.getString("payUrl");
			payCookies = bundle.getString("payCookies");
		}
		// Setting any WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		// Location requests from pages reach the app only through a WebChromeClient, and the
		// default implementation answers none of them.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The user decides for each page that asks for the location.
				new AlertDialog.Builder(InsureSubmitActivity.this).setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The last argument false means the choice is not remembered, so
								// the page is asked again on its next request.
								callback.invoke(origin, true, false);
							}
						}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						}).setCancelable(false).show();
			}

		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Geolocation needs this setting as well as the prompt handler above.
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		// Together with the wide viewport, a page with a wide layout starts zoomed out to fit the
		// screen width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		// setDisplayZoomControls exists from Honeycomb on; it hides the on-screen buttons while
		// pinch zoom stays enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.getSettings().setDisplayZoomControls(false);
		} else {
			// 旧版本通过反射隐藏缩放按钮
			WebSettings settings = mWebView.getSettings();
			try {
				// Older WebSettings offer no such method, so a private field is set through
				// reflection; if the field is absent, the exception is printed and the setting is
				// left unchanged.
				Field f = WebSettings.class.getDeclaredField("mBuiltInZoomControls");
				f.setAccessible(true);
				f.setBoolean(settings, false);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		// Loaded last so the first page already uses every setting above.
		mWebView.loadUrl(payUrl);
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(InsureSubmitActivity.this);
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
