/*
 * Shows the fine-and-points screen: a fixed list of icons whose titles come from the stored
 * "FKKFTITLE" JSON array, plus an advertisement banner in a ViewPager with page dots. Tapping a
 * title builds a "T1029" request in params and hands it to BalpService, together with an Intent
 * for CyfkkfActivity carrying the title. The banner pages are built in MyHandler once MSG_LOAD_ADS
 * arrives, either right away when ads are stored locally or through AdService. Between onStart and
 * onStop, a scheduled task advances currentItem and posts to handler, and MyPageChangeListener
 * keeps currentItem and the dots in step with manual swipes.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

@SuppressLint("NewApi")
public class WzkfActivity extends SuperActivity {

    @InjectView(id = R.id.rl_home)
    RelativeLayout rl_home;

    @InjectView(id = R.id.btnBack)
    Button button_back;

    @InjectView(id = R.id.content)
    ListView listView;

    @InjectView(id = R.id.vp)
    private ViewPager viewPager;
    /**
     * Banner pages, null until MSG_LOAD_ADS is handled; ScrollTask checks for null so it stays
     * idle before then.
     */
    private List<View> imageViews;
    /**
     * Three indicator views, indexed by page position in MyPageChangeListener.
     */
    private List<View> dots;

    private ListViewAdapter listViewAdapter;

    /**
     * This array sets how many titles are read; titleList and stringBuilderList are filled by the
     * same index.
     */
    private Integer[] images = {R.drawable.bu_jtwfcl,
            R.drawable.bu_j1f, R.drawable.bu_j2f,
            R.drawable.bu_j3f, R.drawable.bu_j6f,
            R.drawable.bu_j12f};

    /**
     * Raw titles, used as the request key on item click; entry i belongs with images[i].
     */
    private List<String> titleList = new ArrayList<String>();

    /**
     * The same titles with a red span, which are what the adapter displays.
     */
    private List<SpannableStringBuilder> stringBuilderList = new ArrayList<SpannableStringBuilder>();

    View.OnClickListener onClickListener;

    @InjectService
    BalpService service;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        //返回首页
        button_back.setOnClickListener(onClickListener);
        rl_home.setOnClickListener(onClickListener);

        // The adapter and its lists are prepared in beforeInitActivity through initValue.
        listView.setAdapter(listViewAdapter);
        listView.setEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {

                // When isFastClick reports true the click is dropped, so a quick double tap does
                // not build and send two requests.
                if (FastClickUtil.isFastClick()) {
                    return;
                }

                String key = titleList.get(itemIndex);

                // The shared params entries are overwritten on each click. For a key K the body
                // becomes {"indexest": "罚款扣分","keyest": "K"}.
                params.put("transCode", "T1029");
                params.put("requestNo", getRequestNo());
                params.put("requestBodyJson", "{\"indexest\": \"罚款扣分\",\"keyest\": \"" + key + "\"}");

                // The intent is not started here; it is passed to the service along with the key.
                Intent it = new Intent(WzkfActivity.this, CyfkkfActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("itemIndex", key);
                it.putExtras(bundle);
                //调用service
                service.getDetailInfo(WzkfActivity.this, params, key, it);
            }
        });

        // When the banner block is already stored locally, the handler is signalled at once;
        // otherwise AdService is given myhandler. myhandler is a field set at construction, so it
        // already exists here.
        boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_BBX);

        if (!flag) {
            AdService.getAdInfo(this, AdService.AD_BLOCK_BBX, myhandler);
        } else {
            myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
        }
    }

    @Override
    protected void beforeInitActivity() {
        // initValue runs first so the title lists are filled before the adapter and the item
        // clicks use them.
        initValue();
        listViewAdapter = new ListViewAdapter(this);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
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

    /**
     * 初始化value
     */
    private void initValue() {

        // A parse failure leaves both lists empty, so the list shows no rows.
        String titles = getValue("FKKFTITLE");

        try {
            JSONArray array = new JSONArray(titles);
            // The loop runs images.length times, not array.length(). optString gives "" for a
            // missing index, so both lists get exactly one entry per icon and stay aligned with
            // images.
            for (int i = 0; i < images.length; i++) {
                String title = array.optString(i);
                titleList.add(title);
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                //设置字体颜色
                int bstart = 1;
                // Colouring starts at the second character and ends after the first "分". For
                // "ab分cd", indexOf gives 2 and bend is 3, so characters 1 to 2 turn red. With no
                // "分", bend is 0; with "分" first, bend is 1; in both cases bend > bstart fails and
                // no span is set.
                int bend = title.indexOf("分") + "分".length();
                if (bend > bstart) {
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at bend red as well, but
                    // not text inserted at bstart.
                    style.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                stringBuilderList.add(style);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ListViewAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater listContainer;

        public ListViewAdapter(Context context) {
            this.context = context;
            this.listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows stringBuilderList, which initValue either fills to
            // images.length or leaves empty, so images[position] below stays in range.
            return stringBuilderList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item objects or ids; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            if (convertView == null) {
                listItemView = new ListItemView();
                // Inflated with a null parent, so the layout root's own layout params are not
                // applied against the ListView.
                convertView = listContainer.inflate(R.layout.list_item_fkkf, null);
                listItemView.image = (ImageView) convertView.findViewById(R.id.image);
                listItemView.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.image.setImageResource(images[position]);
            listItemView.content.setText(stringBuilderList.get(position));
            return convertView;
        }

        public final class ListItemView {
            public ImageView image;
            public TextView content;
        }
    }

    /**
     * Receives MSG_LOAD_ADS to build the banner pages. It is created on the main thread along with
     * the activity, so its messages are handled there.
     */
    private Handler myhandler = new MyHandler();

    /**
     * Created anew in each onStart and shut down in onStop, so auto-scroll runs only while the
     * activity is started.
     */
    private ScheduledExecutorService scheduledExecutorService; //线程

    /**
     * Written by ScrollTask on the executor thread and by MyPageChangeListener on the main thread;
     * handler reads it.
     */
    private int currentItem = 0; //当前图片的索引号

    @Override
    protected void onStart() {
        //每隔8秒执行一次

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 4 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8, TimeUnit.SECONDS);

        super.onStart();
    }

    @Override
    protected void onStop() {
        // shutdown cancels further runs of the periodic ScrollTask.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Before the ads are loaded, imageViews is null and the tick does nothing.
            synchronized (viewPager) {
                if (imageViews == null) {
                    return;
                }
                // Wraps around: with 3 pages the index goes 0, 1, 2, 0. The pager must be changed
                // on the main thread, so the task posts an empty message to handler instead of
                // calling setCurrentItem itself.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so
     * handleMessage runs there and moves the pager to currentItem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    public final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MainActivity.MSG_LOAD_ADS:
                    BmpTools.getBitmapPath();
                    imageViews = new ArrayList<View>();

                    ImageLoader imageLoader = ImageLoader.getInstance();
                    ImageView imageView = null;
                    String imageURL = null;

                    // One page per AdService.AD_LENGTH slot; each slot's image URL is read from
                    // stored values by block and index.
                    for (int i = 0; i < AdService.AD_LENGTH; i++) {
                        imageView = new ImageView(WzkfActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_BBX, i));

                        // i is copied into a final local so the click listener below reads this
                        // slot's link.
                        final int index = i;
                        // The image is requested even when the URL is empty; only the click
                        // listener depends on the check that follows.
                        imageLoader.displayImage(imageURL, imageView, options);

                        if (!"".equals(imageURL) && !"null".equals(imageURL)) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The link is read again at click time, so it reflects the
                                    // stored value at that moment. A null, "null" or empty link
                                    // does nothing.
                                    String url = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_BBX, index));
                                    if (url != null && !"null".equals(url) && !"".equals(url)) {
                                        Uri content_url = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                        doStartActivity(intent);
                                    }
                                }
                            });
                        }

                        imageViews.add(imageView);
                    }

                    dots = new ArrayList<View>();
                    dots.add(findViewById(R.id.v_dot0));
                    dots.add(findViewById(R.id.v_dot1));
                    dots.add(findViewById(R.id.v_dot2));

                    // The adapter is set only after imageViews is complete, because
                    // instantiateItem reads from it.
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
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // instantiateItem indexes imageViews by position, so this count must not exceed the
            // AdService.AD_LENGTH pages built in MyHandler.
            return BmpTools.AD_LENGTH;
        }

        /**
         * The page view itself serves as the page key, which is why isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, and restoreState ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the pager's first page, whose dot is reset on the first change.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // Writing currentItem lets auto-scroll continue from a manual swipe: after moving to
            // page 2 of 3, the next tick goes to 0. The old dot returns to normal and the new one
            // turns white.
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
}
