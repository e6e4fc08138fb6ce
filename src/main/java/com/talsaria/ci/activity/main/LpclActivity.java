/*
 * Shows a screen of required-material topics: a list of five fixed icons whose titles come from
 * the JSON array stored under "SXCLTITLE", plus an ad carousel. Setup is split in two:
 * beforeInitActivity builds titleList, the adapter and the shared click listener, and
 * onAfterOnCreate attaches them to the injected views. Tapping a row builds a T1029 request keyed
 * by that row's title and hands it to service.getDetailInfo, together with an Intent for
 * LpclDetailActivity that carries the title as "itemIndex". MyHandler fills the carousel on
 * MSG_LOAD_ADS, and while the activity is started a scheduled task advances currentItem and posts
 * to handler, which moves the ViewPager.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.AdService;
import com.talsaria.ci.service.main.BalpService;
import com.talsaria.ci.util.FastClickUtil;
import com.talsaria.util.bitmap.BmpTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 必备材料
 *
 */
@SuppressLint("NewApi")
public class LpclActivity extends SuperActivity{

	@InjectView(id = R.id.btnBack)
	Button button_back;
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	//标题
	@InjectView(id = R.id.content)
	ListView listView;

	@InjectService
	BalpService service;

	/**
	 * Created in beforeInitActivity and attached to listView in onAfterOnCreate.
	 */
	private ListViewAdapter listViewAdapter;

	/**
	 * One listener serves both btnBack and rl_home and tells them apart by view id.
	 */
	View.OnClickListener onClickListener;

	private List<String> titleList = new ArrayList<String>();

	//列表项图标
	private Integer[] images = {R.drawable.bu_dfzswrs,R.drawable.bu_dfzshrs,R.drawable.bu_sfzscs,R.drawable.bu_sfzsjrs,R.drawable.bu_dqxaj};

	@InjectView(id = R.id.vp)
	private ViewPager viewPager;
	/**
	 * Stays null until MSG_LOAD_ADS is handled, which is why ScrollTask checks it before paging.
	 */
	private List<View> imageViews;// 滑动的图片集合
	private List<View> dots;// 圆点集合
	/**
	 * A new executor is created in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Receives MSG_LOAD_ADS, either sent directly here when ad data exists locally or passed to
	 * AdService.getAdInfo when it does not.
	 */
	private Handler myhandler = new MyHandler();

	// 当前轮播页
	private int currentItem = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);

		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int itemIndex, long id) {
				if(!FastClickUtil.isFastClick()) {
					// The list has one row per titleList entry, so itemIndex from this list is
					// always a valid index; FastClickUtil drops rapid repeat taps so one tap sends
					// one request.
					String key = titleList.get(itemIndex);
					params.put("transCode", "T1029");
					params.put("requestNo", getRequestNo());
					// The body pairs a fixed index label with the tapped title as keyest; for
					// example, a title X gives {"indexest": "所需材料","keyest": "X"}.
					params.put("requestBodyJson", "{\"indexest\": \"所需材料\",\"keyest\": \"" + key + "\"}");
					Intent it = new Intent(LpclActivity.this, LpclDetailActivity.class);
					Bundle bundle = new Bundle();
					// LpclDetailActivity reads "itemIndex" back in its initValue and uses it both
					// as its header text and as the key it passes to getValue.
					bundle.putString("itemIndex", key);
					it.putExtras(bundle);
					// The prepared Intent is not started here; it is handed to getDetailInfo along
					// with the request.
					service.getDetailInfo(LpclActivity.this, params, key, it);
				}
			}
		});

		// 广告功能
		boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_BALP);
		// Without local ad data the handler is given to AdService; otherwise the carousel is built
		// at once from the stored values.
		if (!flag) {
			AdService.getAdInfo(this, AdService.AD_BLOCK_BALP, myhandler);
		} else {
			myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
		}
	}

	@Override
	protected void beforeInitActivity() {
		// initValue must run before the adapter is created, because getCount returns the size of
		// titleList and getView reads it at the same index.
		initValue();
		listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                switch (v.getId()) {
					case R.id.btnBack:
						animateClickView(v, new ClickAnimation() {
							public void onClick(View v) {
								finish();
							}
						});
						break;
					case R.id.rl_home:
						animateClickView(v, new ClickAnimation() {
							public void onClick(View v) {
								doStartActivity(MainActivity.class);
								activityManager.popAllActivityExceptOne(null);
							}
						});
						break;
				}
			}
		};
	}

	/**
	 * 初始化业务数据
	 */
	private void initValue() {
		//数据处理
		String titles = getValue("SXCLTITLE");

		try {
			//处理title
			JSONArray arrayTitle= new JSONArray(titles);
			// The loop runs over images.length rather than the array length, so titleList always
			// has one entry per icon; optString gives "" for missing positions. If the JSON does
			// not parse, titleList stays empty and the list shows no rows.
			for (int i=0;i<images.length;i++){
				//处理title
				titleList.add(arrayTitle.optString(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 标题项适配器
	 *
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater listContainer;

		public ListViewAdapter(Context context) {
			super();
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		/**
		 * At most images.length, because initValue adds exactly one title per icon or none at all.
		 */
		public int getCount() {
			return titleList.size();
		}

		/**
		 * onItemClick reads titleList by index directly, so this code relies on neither getItem
		 * nor getItemId.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;
			// Rows are recycled, and the ListItemView kept in the tag avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.list_item_fkkf,
						null);
				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.image);
				listItemView.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// position is below titleList.size(), which never exceeds images.length, so this index
			// stays in range.
			listItemView.image.setImageResource(images[position]);
			// titleList holds at most images.length entries; see initValue.
			listItemView.content.setText(titleList.get(position));
			return convertView;
		}

		public final class ListItemView {
			public ImageView image;
			public TextView content;
		}
	}

	//轮播逻辑的实现类
	//处理UI的handler
	public final class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MainActivity.MSG_LOAD_ADS:

					BmpTools.getBitmapPath();
					imageViews = new ArrayList<View>();
					ImageLoader imageLoader = ImageLoader.getInstance();
					String imageURL = null;
					// Builds one page per ad slot, AdService.AD_LENGTH in all, whatever the stored
					// values hold.
					for (int i = 0; i < AdService.AD_LENGTH; i++) {
						final int index = i;
						ImageView image = new ImageView(LpclActivity.this);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);

						// 循环取下图广告（图片和URL）
						imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_BALP, i));
						// Loading is requested for every slot; only the click handler below
						// depends on the URL not being empty or the text "null".
						imageLoader.displayImage(imageURL, image, options);
						if (!"".equals(imageURL) && !"null".equals(imageURL)) {
							image.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The link URL is read when the image is clicked, not when the
									// page is built, using the slot index captured in the final
									// variable index.
									String url = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_BALP, index));
									if (url != null && !"null".equals(url) && !"".equals(url)) {
										Uri content_url = Uri.parse(url);
										Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
										doStartActivity(intent);
									}
								}
							});
						}
						imageViews.add(image);
					}
					// 圆点指示器
					dots = new ArrayList<View>();
					// dots holds exactly three indicators, and onPageSelected indexes it by page
					// position.
					dots.add(findViewById(R.id.v_dot0));
					dots.add(findViewById(R.id.v_dot1));
					dots.add(findViewById(R.id.v_dot2));
					// The adapter is set only after imageViews is filled, because
					// MyAdapter.getCount reads it.
					viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					// 设置一个监听器，当ViewPager中的页面改变时调用
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					break;
				default:
					break;

			}
		}
	}
	/**
	 * 填充ViewPager页面的适配器
	 *
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * The prebuilt view itself is returned as the page key, which isViewFromObject matches by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * ViewPager的监听器
	 * 当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0, so the first selection resets the dot for page 0.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// Keeping currentItem in step means the timed scroll continues from the page the user
			// swiped to.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_white);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * 利用线程池技术，定时执行动画
	 *
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// 广告图片尚未加载时跳过本次切换
				if (imageViews == null || imageViews.isEmpty()) {
					return;
				}
				// Wraps around the pages; with 3 images and currentItem 2, (2+1)%3 gives 0, the
				// first page.
				currentItem = (currentItem + 1) % imageViews.size();
				// Runs on the executor thread, so the page change is posted to handler and done on
				// the thread that created it during activity construction.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	protected void onStart() {
		// 当Activity显示出来后，每八秒切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes 4 seconds after start, and later switches every 8 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * After shutdown the executor cannot be reused, which is why onStart creates a fresh one.
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	// 异步更新UI显示轮播图
	private Handler handler = new Handler() {
		// Reads currentItem when the message is handled, not when it was sent.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

}
