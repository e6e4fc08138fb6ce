/*
 * Runs a screen of five tiles plus an auto-advancing ad carousel. One shared click listener either
 * finishes the screen, places a phone call or opens another screen. For three of the tiles it
 * instead fills the inherited params map and hands it to BalpService.getContentInfo with a title
 * key and a target screen. Ads for the AD_BLOCK_BALP block build the carousel at once through
 * MSG_LOAD_ADS when stored locally, otherwise AdService is asked for them with MyHandler as
 * receiver. Between onStart and onStop a background executor advances currentItem and posts to a
 * main-thread handler that moves the pager, while MyPageChangeListener writes manual swipes back
 * into currentItem.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.AdService;
import com.talsaria.ci.service.main.BalpService;
import com.talsaria.util.bitmap.BmpTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class BalpActivity extends SuperActivity{
	
	/**
	 * Non-null only after the first onStart; onStop shuts it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Null until MSG_LOAD_ADS runs; ScrollTask and MyAdapter both read it.
	 */
	private List<View> imageViews;// 滑动的图片集合
	/**
	 * Dot views matched by index to pages, so the dot at index i is highlighted when page i is
	 * selected.
	 */
	private List<View> dots; // 图片标题正文的那些点
	private String[] images = new String[] { "balp_wyba.png",
			"balp_sxcl.png", "balp_lplc.png",
			"balp_sgal.png", "balp_lxbx.png"};
	@InjectView(id = R.id.button_back)
	Button button_back;
	/**
	 * Built in beforeInitActivity and shared by the back button and all five tiles; it branches on
	 * the clicked view's id.
	 */
	View.OnClickListener onClickListener;
	@InjectView(id = R.id.lpzx)
	LinearLayout lpzx;
	@InjectView(id = R.id.sxcl)
	LinearLayout sxcl;
	@InjectView(id = R.id.lplc)
	LinearLayout lplc;
	@InjectView(id = R.id.sgal)
	LinearLayout sgal;
	@InjectView(id = R.id.lxbx)
	LinearLayout lxbx;
	@InjectService
	BalpService service;
	
	@InjectView(id = R.id.balp_lpzx)
	ImageView balp_lpzx;
	@InjectView(id = R.id.balp_sxcl)
	ImageView balp_sxcl;
	@InjectView(id = R.id.balp_lplc)
	ImageView balp_lplc;
	@InjectView(id = R.id.balp_sgal)
	ImageView balp_sgal;
	@InjectView(id = R.id.balp_lxbx)
	ImageView balp_lxbx;
	
	/**
	 * Written by ScrollTask on the executor thread and by MyPageChangeListener on the UI thread,
	 * then read by handler.
	 */
	private int currentItem = 0; // 当前图片的索引号

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// A Handler built with no looper argument attaches to the thread constructing the
		// activity, the main thread, so this setCurrentItem runs on the UI thread even though
		// ScrollTask posts from the executor thread.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	@InjectView(id = R.id.vp)
	private ViewPager viewPager;
	
	
	/**
	 * Receives both the tile bitmaps (what 0 to 4) and the MSG_LOAD_ADS signal; it is passed to
	 * AdService.getAdInfo when ads are not stored locally.
	 */
	private MyHandler myhandler = new MyHandler();
	

	@Override
	protected void beforeInitActivity() {
		// Assigned here so the field is ready when onAfterOnCreate attaches it to the views; a
		// null listener would leave every tile ignoring taps.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					// finish() is deferred into the ClickAnimation callback handed to
					// animateClickView rather than called directly.
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				case R.id.lpzx:
					// Builds a tel: URI from the callcenter_tel string resource; ACTION_CALL
					// starts the call directly instead of opening the dialer as ACTION_DIAL would.
					String telString = getString(R.string.callcenter_tel);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + telString));
					doStartActivity(intent);
					break;
				case R.id.lplc:
					doStartActivity(LplcActivity.class);
					break;
				case R.id.sxcl:
					// The sxcl, sgal and lxbx branches share one pattern: overwrite transCode,
					// requestNo and requestBodyJson in the inherited params map, then pass a title
					// key and target screen to getContentInfo. Here the body becomes {"indexest":
					// "所需材料","keyest": ""}, with keyest empty.
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"所需材料" + "\"," + "\"keyest\": \""+ "\"" + "}");
					service.getContentInfo(BalpActivity.this, params,
							"SXCLTITLE", LpclActivity.class);
					break;
				case R.id.sgal:
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"事故案例" + "\"," + "\"keyest\": \""+ "\"" + "}");
					service.getContentInfo(BalpActivity.this, params,
							"SGALTITLE", SgalActivity.class);
					break;
				case R.id.lxbx:
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"联系保险" + "\"," + "\"keyest\": \""+ "\"" + "}");
					service.getContentInfo(BalpActivity.this, params,
							"LXBXTITLE", LxbxActivity.class);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		lpzx.setOnClickListener(onClickListener);
		sxcl.setOnClickListener(onClickListener);
		lplc.setOnClickListener(onClickListener);
		sgal.setOnClickListener(onClickListener);
		lxbx.setOnClickListener(onClickListener);
		
		// When the block's ads already exist locally the carousel is built at once via
		// MSG_LOAD_ADS; otherwise AdService fetches them and is handed myhandler.
		boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_BALP);
		if(!flag){
			AdService.getAdInfo(this, AdService.AD_BLOCK_BALP, myhandler);
		}else{
			myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
		}
	}
	
	 /**
	  * Copying the selected position into currentItem makes the next ScrollTask tick continue from
	  * the page now shown rather than from where auto-scroll left off.
	  */
	 private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

	        private int oldPosition = 0;

	        /**
	         * This method will be invoked when a new page becomes selected.
	         * position: Position index of the new selected page.
	         */

	        @Override
	        public void onPageSelected(int position) {
	            // Example: moving from page 0 to page 2 resets dot 0 to dot_normal, paints dot 2
	            // dot_white and stores 2 as oldPosition for the next switch.
	            currentItem = position;
	            dots.get(oldPosition).setBackgroundResource(
	                    R.drawable.dot_normal);
	            dots.get(position).setBackgroundResource(
	                    R.drawable.dot_white);
	            oldPosition = position;
	        }

	        @Override
	        public void onPageScrollStateChanged(int state) {

	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	        }
	    }
	 
	// 当Activity显示出来后，4秒后开始每8秒切换一次图片显示
	 @Override
	 protected void onStart() {
		// A fresh executor is needed each time because the previous one was shut down in onStop; a
		// single thread keeps ticks from overlapping.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8,
				TimeUnit.SECONDS);
		super.onStart();
	 }

	    // 当Activity不显示的时候，停止切换
	 @Override
	 protected void onStop() {
		// Scheduled executors by default cancel periodic tasks on shutdown, so the ScrollTask
		// ticks stop here.
		scheduledExecutorService.shutdown();
		super.onStop();
	 }
	 
	 
	 	// 图片切换任务
	    private class ScrollTask implements Runnable {

	        public void run() {
	            synchronized (viewPager) {
	                // Skips the switch until message 99 has built imageViews.
	                if (imageViews == null) {
	                    return;
	                }
	                // Wraps to 0 after the last page, so with 3 views the order is 1, 2, 0, 1.
	                // Runs on the executor thread.
	                currentItem = (currentItem + 1) % imageViews.size();
	                // The message carries no data; handler reads currentItem itself when it runs
	                // on the main thread.
	                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
	            }
	        }

	    }

	    /**
	     * Pages are the prebuilt imageViews themselves; each view is both added to the pager and
	     * returned as its key.
	     */
	    private class MyAdapter extends PagerAdapter {

	        @Override
	        public int getCount() {
	            // instantiateItem indexes imageViews by position, so this count must not exceed
	            // the number of views built under MSG_LOAD_ADS (AdService.AD_LENGTH).
	            return BmpTools.AD_LENGTH;
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            // Identity comparison works because instantiateItem returns the page view as its
	            // key object.
	            return view == object;
	        }

	        @Override
	        public void destroyItem(View container, int position, Object object) {
	            ((ViewPager) container).removeView((View) object);
	        }

	        @Override
	        public Object instantiateItem(View container, int position) {
	            ((ViewPager) container).addView(imageViews.get(position));
	            return imageViews.get(position);
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {

	        }

	        @Override
	        public Parcelable saveState() {
	            // Returning null tells the pager there is no adapter state to save, so nothing is
	            // restored after recreation.
	            return null;
	        }

	        @Override
	        public void startUpdate(View container) {

	        }

	        @Override
	        public void finishUpdate(View container) {

	        }

	    }

	    /**
	     * Bound to the main thread's looper like handler. The what codes 0 to 4 map to the tile
	     * images in the order lpzx, sxcl, lplc, sgal, lxbx, and each expects a Bitmap in obj.
	     */
	    public final class MyHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					balp_lpzx.setImageBitmap((Bitmap) msg.obj);
					break;
				case 1:
					balp_sxcl.setImageBitmap((Bitmap) msg.obj);
					break;
				case 2:
					balp_lplc.setImageBitmap((Bitmap) msg.obj);
					break;
				case 3:
					balp_sgal.setImageBitmap((Bitmap) msg.obj);
					break;
				case 4:
					balp_lxbx.setImageBitmap((Bitmap) msg.obj);
					break;
				case MainActivity.MSG_LOAD_ADS:
					BmpTools.getBitmapPath();

					// Rebuilt from scratch on every MSG_LOAD_ADS, replacing any earlier list that
					// ScrollTask and the adapter were reading.
					imageViews = new ArrayList<View>();
					ImageLoader imageLoader = ImageLoader.getInstance();

					for (int i = 0; i < AdService.AD_LENGTH; i++) {
						
						// Copied into a final local so the anonymous click listener below can
						// capture the ad's slot number.
						final int index = i;
						
						ImageView imageView = new ImageView(BalpActivity.this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The image address comes from getValue under the per-slot ad key;
						// ImageLoader loads it into the view asynchronously using the inherited
						// options.
						String imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_BALP, i));
						imageLoader.displayImage(imageURL, imageView, options);
						
						// Only slots whose stored image address is neither empty nor the literal
						// text "null" get a click handler; others are shown but ignore taps.
						if(!"".equals(imageURL) && !"null".equals(imageURL)){
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The link is looked up at tap time, not when the page is
									// built, so a value stored later is still used; a missing,
									// empty or "null" link does nothing.
									String url = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_BALP, index));
									if(url != null && !"null".equals(url) && !"".equals(url)){
										Uri content_url = Uri.parse(url);
										Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
										doStartActivity(intent);
									}
								}
							});
						}
						
						imageViews.add(imageView);
					}

					// Dot i marks page i, as set in MyPageChangeListener.
					dots = new ArrayList<View>();
					dots.add(findViewById(R.id.v_dot0));
					dots.add(findViewById(R.id.v_dot1));
					dots.add(findViewById(R.id.v_dot2));

					// The adapter and page listener are attached only after imageViews and dots
					// exist, since both read those lists.
					viewPager.setAdapter(new MyAdapter());
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					break;
				default:
					break;
				}
			}
		}
	    
	    
}
