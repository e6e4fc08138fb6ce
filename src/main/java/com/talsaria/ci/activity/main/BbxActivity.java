/*
 * Presents four tiles and an ad carousel. One click listener handles every tap: the back button
 * finishes the screen, and each tile fills the inherited params map with transaction T1029, a
 * request number and a JSON body naming a content index. It then passes that map to
 * BalpService.getContentInfo together with a title key and the screen to open. On creation the
 * AD_BLOCK_BBX ads are built immediately if stored locally, otherwise requested through AdService
 * with MyHandler as receiver, and MSG_LOAD_ADS creates the pages and dots. While visible, a
 * background executor advances currentItem and a main-thread handler moves the pager, and manual
 * swipes write back into currentItem.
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
public class BbxActivity extends SuperActivity {
	@InjectView(id = R.id.button_back)
	Button button_back;
	/**
	 * Created in beforeInitActivity and shared by the back button and the four tiles, switching on
	 * the clicked view's id.
	 */
	View.OnClickListener onClickListener;
	@InjectView(id = R.id.qgxx)
	LinearLayout qgxx;
	@InjectView(id = R.id.jjjy)
	LinearLayout jjjy;
	@InjectView(id = R.id.wzkf)
	LinearLayout wzkf;
	@InjectView(id = R.id.byzs)
	LinearLayout byzs;
	@InjectService
	BalpService service;

	@InjectView(id = R.id.bbx_qgxx)
	ImageView bbx_qgxx;
	@InjectView(id = R.id.bbx_jjjy)
	ImageView bbx_jjjy;
	@InjectView(id = R.id.bbx_wzkf)
	ImageView bbx_wzkf;
	@InjectView(id = R.id.bbx_byzs)
	ImageView bbx_byzs;

	/**
	 * Target for both the what 0 to 3 tile bitmaps and MSG_LOAD_ADS; handed to AdService.getAdInfo
	 * when ads are not stored locally.
	 */
	private MyHandler myhandler = new MyHandler();

	/**
	 * Replaced on every onStart, since the executor from the last onStop has been shut down and
	 * cannot schedule again.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Null until MSG_LOAD_ADS runs; read by ScrollTask and MyAdapter.
	 */
	private List<View> imageViews;// 滑动的图片集合
	private List<View> dots; // 图片标题正文的那些点
	private String[] images = new String[] { "bbx_qgxx", "bbx_jjjy", "bbx_wzkf",
			"bbx_byzs" };
	/**
	 * Shared between the executor thread (ScrollTask) and the UI thread (page listener and
	 * handler).
	 */
	private int currentItem = 0; // 当前图片的索引号

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// A no-argument Handler binds to the looper of the thread constructing the activity, the
		// main thread, so the pager is moved on the UI thread even when ScrollTask posts from the
		// executor.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	@InjectView(id = R.id.vp)
	private ViewPager viewPager;

	@Override
	protected void beforeInitActivity() {
		// Set here so it already exists when onAfterOnCreate attaches it; otherwise the tiles
		// would be given a null listener and ignore taps.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					// finish() runs inside the ClickAnimation callback given to animateClickView
					// instead of immediately.
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				case R.id.qgxx:
					// Each tile overwrites the same three params keys before calling
					// getContentInfo, so one tap's values replace the last. For this tile the body
					// is {"indexest": "全国限行","keyest": ""}.
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"全国限行"
							+ "\"," + "\"keyest\": \"" + "\"" + "}");
					service.getContentInfo(BbxActivity.this, params,
							"QGXXTITLE", QgxxActivity.class);
					break;
				case R.id.jjjy:
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"紧急救援"
							+ "\"," + "\"keyest\": \"" + "\"" + "}");
					service.getContentInfo(BbxActivity.this, params,
							"JJJYTITLE", JjjyActivity.class);
					break;
				case R.id.wzkf:
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					// The body uses the index 罚款扣分 and the title key FKKFTITLE rather than values
					// spelled like the wzkf id.
					params.put("requestBodyJson", "{\"indexest\": \"罚款扣分"
							+ "\"," + "\"keyest\": \"" + "\"" + "}");
					service.getContentInfo(BbxActivity.this, params,
							"FKKFTITLE", WzkfActivity.class);
					break;
				//保养知识
				case R.id.byzs:
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"indexest\": \"保养知识"
							+ "\"," + "\"keyest\": \"" + "\"" + "}");
					service.getContentInfo(BbxActivity.this, params,
							"BYZSTITLE", ByzsActivity.class);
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
		qgxx.setOnClickListener(onClickListener);
		jjjy.setOnClickListener(onClickListener);
		wzkf.setOnClickListener(onClickListener);
		byzs.setOnClickListener(onClickListener);

		// Stored ads build the carousel straight away through MSG_LOAD_ADS; otherwise AdService
		// loads them with myhandler as receiver.
		boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_BBX);
		if (!flag) {
			AdService.getAdInfo(this, AdService.AD_BLOCK_BBX, myhandler);
		} else {
			myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
		}
	}

	/**
	 * Copying the selected position into currentItem lets the next automatic tick continue from a
	 * page the user swiped to.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */

		@Override
		public void onPageSelected(int position) {
			// Example: going from page 1 to page 0 sets dot 1 to dot_normal, dot 0 to dot_white,
			// and remembers 0 as oldPosition.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_white);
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
		// One thread means ticks never overlap; the periodic task is cancelled by shutdown in
		// onStop, as scheduled executors drop periodic work on shutdown by default.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不显示的时候，停止切换
	@Override
	protected void onStop() {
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
				// Wraps to 0 after the last page: with 3 views the order is 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The empty message only triggers handler, which reads currentItem when it runs.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * The prebuilt imageViews serve as pages and as their own keys.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// instantiateItem reads imageViews by position, so this count must stay within the
			// AdService.AD_LENGTH views built in MSG_LOAD_ADS.
			return BmpTools.AD_LENGTH;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the view itself as the key.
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
			// Null means there is no adapter state for the pager to save or restore.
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
	 * The what codes 0 to 3 fill the tile images in the order qgxx, jjjy, wzkf, byzs; obj must
	 * hold a Bitmap.
	 */
	public final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bbx_qgxx.setImageBitmap((Bitmap) msg.obj);
				break;
			case 1:
				bbx_jjjy.setImageBitmap((Bitmap) msg.obj);
				break;
			case 2:
				bbx_wzkf.setImageBitmap((Bitmap) msg.obj);
				break;
			case 3:
				bbx_byzs.setImageBitmap((Bitmap) msg.obj);
				break;

			case MainActivity.MSG_LOAD_ADS:
				BmpTools.getBitmapPath();
				// A new list replaces any earlier one each time MSG_LOAD_ADS arrives.
				imageViews = new ArrayList<View>();
				ImageLoader imageLoader = ImageLoader.getInstance();

				for (int i = 0; i < AdService.AD_LENGTH; i++) {
					
					// Final copy of the loop counter so the click listener can capture the ad
					// slot.
					final int index = i;
					
					ImageView imageView = new ImageView(BbxActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_BBX, i));
					// ImageLoader fetches the image into the view asynchronously using the
					// inherited options.
					imageLoader.displayImage(imageURL, imageView, options);
					
					// Only slots with a stored image address that is neither empty nor the text
					// "null" become clickable.
					if(!"".equals(imageURL) && !"null".equals(imageURL)){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The link is read when tapped, so it reflects the stored value at
								// that moment; null, empty or "null" links are ignored.
								String url = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_BBX, index));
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

				// Dot i highlights page i in MyPageChangeListener.
				dots = new ArrayList<View>();
				dots.add(findViewById(R.id.v_dot0));
				dots.add(findViewById(R.id.v_dot1));
				dots.add(findViewById(R.id.v_dot2));

				// Set last so both the adapter and the listener find imageViews and dots filled.
				viewPager.setAdapter(new MyAdapter());
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				break;
			default:
				break;
			}
		}
	}
}
