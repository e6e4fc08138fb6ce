/*
 * Hosts the home screen: six tappable tiles that start other activities, an auto-advancing ad
 * banner in a ViewPager with three dots, an app update check, and a broadcast receiver for pushed
 * messages. onAfterOnCreate wires the click listener built in beforeInitActivity and fills the
 * banner with placeholder images. It then either rebuilds the banner from locally stored ad data
 * or asks AdService to fetch that data, with myhandler as the callback target. A
 * ScheduledExecutorService that lives from onStart to onStop advances the shared currentItem and
 * posts to the main-thread handler, which moves the pager; MyPageChangeListener keeps currentItem
 * and the highlighted dot in step with the visible page.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.my.MyInfoActivity;
import com.talsaria.ci.service.main.AdService;
import com.talsaria.ci.service.main.MyReceiver;
import com.talsaria.util.bitmap.BmpTools;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;
import com.talsaria.util.version.VersionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends SuperActivity {
	@InjectView(id = R.id.wdsy)
	LinearLayout wdsy;
	@InjectView(id = R.id.xsrm)
	LinearLayout xsrm;
	@InjectView(id = R.id.myinfo)
	Button myinfo;
	@InjectView(id = R.id.balp)
	LinearLayout balp;
	@InjectView(id = R.id.bg_zls)
	LinearLayout bg_zls;
	@InjectView(id = R.id.cxbj)
	LinearLayout cxbj;
	/**
	 * Built in beforeInitActivity and shared by all six tiles; it picks the action from the
	 * clicked view's id.
	 */
	View.OnClickListener onClickListener;
	/**
	 * Installed versionCode, set in upgrade and compared there with the server's appVersion.
	 */
	int version;
	@InjectView(id = R.id.vp)
	private ViewPager viewPager;										// 定义ViewPager对象
	private List<View> imageViews;										// 定义一个列表以存储ImageView
	private List<View> dots;											// 定义一个列表来存储引导图标（三个小点）
	/**
	 * Index of the page to show; written by ScrollTask on the executor thread and by
	 * onPageSelected on the main thread.
	 */
	private int currentItem = 0;										// 控制引导图标的变量
	/**
	 * Recreated in every onStart because onStop shuts the previous one down, and a shut-down
	 * executor accepts no new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;			// 定义一个线程池
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper;
	 * ScrollTask posts here because views may only be changed on that thread.
	 */
	private Handler handler = new Handler() {							// 定义handler机制实现页面切换
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Rebuilds the banner when it receives MSG_LOAD_ADS.
	 */
	private Handler myhandler = new MyHandler();						// 定义实现广告的handler机制
	public static final int MSG_LOAD_ADS = 99;
	MyReceiver mMessageReceiver;
	/**
	 * Action the push receiver is registered for in onAfterOnCreate.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.talsaria.ci.MESSAGE_RECEIVED_ACTION";

	/**
	 * onClickListener must already have been assigned by beforeInitActivity at this point; if it
	 * were still null, the tiles would get no listener and ignore taps.
	 */
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// --------------- 事件监听 ---------------- //
		myinfo.setOnClickListener(onClickListener);
		balp.setOnClickListener(onClickListener);
		xsrm.setOnClickListener(onClickListener);
		bg_zls.setOnClickListener(onClickListener);
		cxbj.setOnClickListener(onClickListener);
		wdsy.setOnClickListener(onClickListener);
		// Placeholder pages go in first, so the pager has content before any ad data is available.
		initAds();
		upgrade();
		// Stored ad data is used at once by posting MSG_LOAD_ADS; otherwise AdService receives
		// myhandler so the fetched result can be delivered to it.
		boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_MAIN);
		if (flag == false) {
			AdService.getAdInfo(this, AdService.AD_BLOCK_MAIN, myhandler);
		} else {
			myhandler.sendEmptyMessage(MSG_LOAD_ADS);
		}
		// 定义接收推送过来的消息
		mMessageReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime; SYSTEM_HIGH_PRIORITY places it ahead of lower-priority receivers of
		// ordered broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	// ----------------- 事件监听 ---------------- //
	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				switch (viewId) {
				case R.id.myinfo:
					// Only the myinfo button plays the click animation before navigating; the
					// other tiles start their activity immediately.
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							doStartActivity(MyInfoActivity.class);
						}
					});
					break;
				case R.id.balp:
					doStartActivity(BalpActivity.class);
					break;
				case R.id.cxbj:
					// Clears these stored values before opening WybjFragmentActivity, so that
					// screen starts without data left by an earlier visit.
					removeValue("JQBJObject");
					removeValue("TJTC");
					removeValue("PREMIUMMAP");
					removeValue("JQBJRESPONSE");
					removeValue("drivinglicense_path");
					doStartActivity(WybjFragmentActivity.class);
					break;
				case R.id.wdsy:
					doStartActivity(WzcxActivity.class);
					break;
				case R.id.xsrm:
					doStartActivity(BbxActivity.class);
					break;
				case R.id.bg_zls:
					doStartActivity(OnthewayActivity.class);
					break;

				default:
					break;
				}
			}
		};
	}

	// 初始化广告
	private void initAds() {
		// 将要分页显示的View装入数组中
		imageViews = new ArrayList<View>();
		// Three identical placeholder pages, one for each of the dots v_dot0 to v_dot2.
		ImageView imageView1 = new ImageView(this);
		imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView1.setImageResource(R.drawable.banner_notfound);
		imageViews.add(imageView1);
		ImageView imageView2 = new ImageView(this);
		imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView2.setImageResource(R.drawable.banner_notfound);
		imageViews.add(imageView2);
		ImageView imageView3 = new ImageView(this);
		imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView3.setImageResource(R.drawable.banner_notfound);
		imageViews.add(imageView3);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		// A fresh MyPageChangeListener starts with oldPosition 0, which matches the pager's
		// initial page.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected void onStart() {
		// The first advance comes 4 seconds after start and then one every 8 seconds; with three
		// pages, a full cycle takes 24 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每八秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration done in onAfterOnCreate; Android throws IllegalArgumentException
		// for a receiver that was never registered.
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	// 图片轮播切换任务
	private class ScrollTask implements Runnable {
		public void run() {
			// Holds the viewPager monitor while stepping currentItem and posting the message.
			synchronized (viewPager) {
				// Wraps around: with three pages, currentItem 2 becomes (2+1)%3 = 0, which returns
				// to the first ad.
				currentItem = (currentItem + 1) % imageViews.size();
				// The message carries no data; handleMessage reads currentItem when it runs on the
				// main thread.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page whose dot is currently highlighted, so the next selection can reset that dot.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// Because currentItem is synced here, the next auto-advance continues from a page the
			// user swiped to rather than from the old index.
			currentItem = position;
			// 改变原来选中的小点背景
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			// 改变现在选中的小点为白色
			dots.get(position).setBackgroundResource(R.drawable.dot_white);
			oldPosition = position;
		}

		/**
		 * This method will be invoked when the current page is scrolled, either as part of a programmatically initiated
		 * smooth scroll or a user initiated touch scroll.
		 * 
		 * positionOffset :Value from [0, 1) indicating the offset from the page at position.
		 * positionOffsetPixels :Value in pixels indicating the offset from position.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Callback invoked when the scroll state changes.
		 * state : The new scroll state. 0 ( SCROLL_STATE_IDLE), viewPager在空闲状态，1 ( SCROLL_STATE_DRAGGING)
		 * viewPager正被拖拽。2SCROLL_STATE_SETTLING (viewPager马上要进入下一个view了)
		 */
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyAdapter extends PagerAdapter {

		public int getCount() {
			// The page count comes from BmpTools.AD_LENGTH; instantiateItem looks up every
			// position below it in imageViews.
			return BmpTools.AD_LENGTH;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void startUpdate(View container) {
		}

		/**
		 * Adds the stored view to the pager and returns that same view as the page key, which
		 * isViewFromObject then matches by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		/**
		 * Removing the view clears its parent, so instantiateItem can add the same ImageView again
		 * later.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means no adapter state is saved.
		 */
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 填充广告UI
	 */
	public final class MyHandler extends Handler {
		/**
		 * Has the same value as MSG_LOAD_ADS, so either constant selects the rebuild case.
		 */
		public final static int SHOW_LOCAL_ADS = 99;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_ADS:
				// A new list replaces the placeholders; the old views stay with the old adapter
				// until setAdapter below swaps it out.
				imageViews = new ArrayList<View>();
				ImageLoader imageLoader = ImageLoader.getInstance();
				for (int i = 0; i < AdService.AD_LENGTH; i++) {
					ImageView imageView = new ImageView(MainActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Copied to a final local so the click listener created in this iteration
					// keeps its own slot number.
					final int index = i;
					// The image URL is the stored value under the per-slot key that
					// AdService.getAdKey gives for the main block.
					String imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_MAIN, i));
					imageLoader.displayImage(imageURL, imageView, MainActivity.this.options);
					// An empty or literal "null" URL gets no click listener, so that slot ignores
					// taps.
					if ("".equals(imageURL) || "null".equals(imageURL)) {
					} else {
						// 设置广告点击监听
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The link is looked up when the ad is tapped, so it reflects the
								// value stored at that moment; if the link is missing, the tap
								// does nothing.
								String directURL = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_MAIN, index));
								if (null != directURL && !"null".equals(directURL) && !"".equals(directURL)) {
									Uri content_url = Uri.parse(directURL);
									// ACTION_VIEW lets the system choose an app, such as a
									// browser, to open the link.
									Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
									MainActivity.this.doStartActivity(intent);
								}
							}
						});
					}
					MainActivity.this.imageViews.add(imageView);
				}
				// The dots, adapter and listener are rebuilt, so the new page list and a listener
				// starting at oldPosition 0 replace the placeholder set.
				MainActivity.this.dots = new ArrayList<View>();
				MainActivity.this.dots.add(MainActivity.this.findViewById(R.id.v_dot0));
				MainActivity.this.dots.add(MainActivity.this.findViewById(R.id.v_dot1));
				MainActivity.this.dots.add(MainActivity.this.findViewById(R.id.v_dot2));
				MainActivity.this.viewPager.setAdapter(new MyAdapter());
				MainActivity.this.viewPager.setOnPageChangeListener(new MyPageChangeListener());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求服务器端的版本信息
	 * 
	 */
	public void upgrade() {
		// Without a network connection, no update check is made at all.
		if (NetWorkUtil.isNetworkConnected(this)) {
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				// If the package lookup fails, version keeps its default of 0, so any server
				// version above 0 offers an update.
				version = packInfo.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

			}
			// --------------- pop ---------------- //
			params.put("transCode", "T1028");
			params.put("requestNo", getRequestNo());
			// The env string resource selects appType 99 for TEST builds and 1 for all others.
			if (getString(R.string.env).equals("TEST")) {
				params.put("requestBodyJson", "{" + "\"appType\": \"99\"" + "}");
			} else {
				params.put("requestBodyJson", "{" + "\"appType\": \"1\"" + "}");
			}
			// --------------- send ---------------- //
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						// Only errorCode A0000000 counts as success; other codes are ignored
						// without any message.
						if (response.getString("errorCode").equals("A0000000")) {
							JSONObject obj = response.getJSONObject("responseBody");
							String url = obj.getString("appURL");
							String updateContent = obj.getString("updateContent");
							String appVersion = obj.getString("appVersion");
							// The server version is parsed as a double and compared with the
							// integer versionCode. For example, appVersion "12" against
							// versionCode 11 gives 12.0 > 11 and starts VersionManager. A
							// non-numeric value throws, and the catch below absorbs it.
							if (Double.parseDouble(appVersion) > version) {
								VersionManager versionManager = new VersionManager(MainActivity.this, url, appVersion);
								versionManager.checkUpdateInfo(updateContent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		}

	}
}
