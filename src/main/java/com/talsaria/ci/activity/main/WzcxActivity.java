/*
 * Runs a vehicle violation lookup screen with an ad carousel. When the query button is tapped,
 * validate reads the plate number and engine number, looks up the city in a local SQLite table
 * using the plate's first two characters, and stores the results in fields. query_juhe then posts
 * these fields over HTTP and regroups the returned records into year header rows and detail rows,
 * which it hands to WzcxResultActivity. The listener built in beforeInitActivity must exist before
 * onAfterOnCreate attaches it to the buttons. MyHandler builds the ad pages on MSG_LOAD_ADS, and
 * it refills the form from stored data on message 1. ScrollTask runs on a scheduler created in
 * onStart and shut down in onStop, and it advances currentItem and posts to handler, which moves
 * the ViewPager on the main thread.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.CitySource;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.service.main.AdService;
import com.talsaria.common.StringUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.bitmap.BmpTools;
import com.talsaria.util.db.BaseSQLiteDatabase;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询
 */
@SuppressLint("NewApi")
public class WzcxActivity extends SuperActivity {

    /**
     * The widgets below are bound through InjectView by resource id, so the fields are only usable
     * after injection has run.
     */
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @InjectView(id = R.id.btnQuery)
    Button btnQuery;

    @InjectView(id = R.id.right_more)
    TextView rightMore;

    @InjectView(id = R.id.cphm)
    EditText etCphm;

    @InjectView(id = R.id.engineNo)
    EditText etEngineNo;

    /**
     * One listener is shared by the back, query and right_more buttons and dispatches on the view
     * id. It stays null until beforeInitActivity builds it.
     */
    View.OnClickListener onClickListener;

    /**
     * Holds the plate number that validate copies from etCphm. It is sent as the plate parameter
     * and put into the result bundle as carNo.
     */
    private String cphm = "";

    /**
     * Holds the engine number that validate copies from etEngineNo, for the query parameters.
     */
    private String engineNo = "";

    /**
     * Holds the city that validate resolves from CitySource. It is sent as the city parameter and
     * copied into every year header row.
     */
    private String selectedCity = "";

    /**
     * A fresh executor is made in each onStart, because once onStop has shut one down it cannot be
     * scheduled again.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @InjectView(id = R.id.vp)
    private ViewPager viewPager;

    /**
     * Holds the index of the ad page to show. ScrollTask writes it on the scheduler thread, and
     * MyPageChangeListener writes it on page selection.
     */
    private int currentItem = 0;

    /**
     * Stays null until MSG_LOAD_ADS builds the pages, and ScrollTask does nothing while it is
     * null.
     */
    private List<View> imageViews;
    /**
     * Holds the three page indicator views, highlighted by MyPageChangeListener.
     */
    private List<View> dots;
    /**
     * Created in onAfterOnCreate, and opened lazily by validate for the city lookup.
     */
    private BaseSQLiteDatabase sqLiteDatabase = null;

    /**
     * Receives both the ad-loading message and message 1, which refills the form.
     */
    private Handler myhandler = new MyHandler();

    /**
     * Stays empty unless the stored CURRENTUSER JSON yields a userId, and an empty value keeps the
     * right_more button from doing anything.
     */
    private String userId = "";


    /**
     * Wires the buttons, starts showing ads and reads the current user id.
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        sqLiteDatabase = new BaseSQLiteDatabase(getApplicationContext());
        btnQuery.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        rightMore.setOnClickListener(onClickListener);

        // When ad data for this block is not stored yet, AdService is given myhandler to fetch it;
        // otherwise MSG_LOAD_ADS is posted directly so the stored ads are shown at once.
        boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_WZCX);
        if(!flag) {
            AdService.getAdInfo(this, AdService.AD_BLOCK_WZCX, myhandler);
        }else{
            myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
        }

        String userInfoStr = getValue("CURRENTUSER");
        userId = "";
        // Malformed JSON or a missing userId key throws JSONException, which is only printed, and
        // userId stays "".
        try {
            userId = new JSONObject(userInfoStr).getString("userId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void beforeInitActivity() {

        // Hands myhandler to the application object, which lets messages such as 1 reach MyHandler
        // from outside this activity.
        getBaseApplication().setHandler(myhandler);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // The back action runs after the click animation, and it closes the soft
                        // keyboard before finishing.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                closeKeyboard();
                                WzcxActivity.this.finish();
                            }
                        });
                        break;
                    case R.id.right_more:
                        if(!"".equals(userId))
                            doStartActivity(CllbActivity.class);
                        break;
                    case R.id.btnQuery:
                        // validate must run first because it fills cphm, engineNo and
                        // selectedCity, which query_juhe reads; a failed check sends no request.
                        if (validate()) {
                            try {
                                query_juhe();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends transCode T1004 with the plate, engine number and a fixed car type, wrapped as a JSON
     * string in requestBodyJson. It expects status "100" and a responseBody holding a JSON array
     * whose records use datetime, fine, reducepoint, location and reason, and it builds the same
     * row list as query_juhe.
     */
    private void query() throws JSONException {
        JSONObject o = new JSONObject();
        params.put("transCode", "T1004");
        params.put("requestNo", getRequestNo());
        o.put("cxPjc", "");
        o.put("cxCjc", "");
        o.put("ssPjc", "");
        o.put("cphm", cphm);
        o.put("engineNo", engineNo);
        o.put("carType", "02");
        params.put("requestBodyJson", o.toString());
        LoggerUtil.e("WzcxActivity request:", new Gson().toJson(params));
        if (NetWorkUtil.isNetworkConnected(this)) {
            showProgress();
            asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    hideProgress();
                    try {
                        String status = response.getString("status");
                        String responseBody = response.getString("responseBody");
                        // A non-"100" status or a blank body shows the same no-records text as an
                        // empty array.
                        if ("100".equals(status) && !StringUtils.isBlank(responseBody)) {
                            JSONArray ja = new JSONArray(responseBody);
                            if(ja.length() != 0){
                                List<JSONObject> dataList = new ArrayList<JSONObject>();
                                List<String> years = new ArrayList<String>();
                                for(int i = 0; i < ja.length(); i++){
                                    // Collects each distinct year once, taken as the first four
                                    // characters of the record's datetime.
                                    if(!years.contains(((JSONObject) ja.get(i)).getString("datetime").substring(0,4)))
                                        years.add(((JSONObject) ja.get(i)).getString("datetime").substring(0,4));
                                }
                                Integer[] ys = new Integer[years.size()];
                                for(int i = 0; i < years.size(); i++){
                                    ys[i] = Integer.parseInt(years.get(i));
                                }
                                // Sorts newest year first, for example {2013, 2015, 2014} becomes
                                // 2015, 2014, 2013.
                                Arrays.sort(ys, new Comparator<Integer>(){
                                    @Override
                                    public int compare(Integer o1, Integer o2) {
                                        return o2 - o1 ;
                                    }
                                });

                                // sdf parses the server's timestamp, and sdfCn reformats it with
                                // Chinese unit characters.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat sdfCn = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                                // For each year it emits a type "0" header row, then scans all
                                // records and emits a type "1" row for each one in that year,
                                // keeping server order within the year.
                                for(int i = 0; i < ys.length; i++){
                                    JSONObject yearRow = new JSONObject();
                                    yearRow.put("type","0");
                                    yearRow.put("year",ys[i]+"");
                                    yearRow.put("city",selectedCity);
                                    dataList.add(yearRow);

                                    for(int j = 0; j < ja.length(); j++){
                                        JSONObject record = (JSONObject)ja.get(j);
                                        String datetime = record.get("datetime").toString();
                                        if((ys[i] + "").equals(datetime.substring(0,4))) {
                                            Date d = sdf.parse(datetime);
                                            String formatedDate = sdfCn.format(d);

                                            JSONObject detailRow = new JSONObject();
                                            detailRow.put("type", "1");
                                            // Drops the year and the seconds. For example,
                                            // "2015年03月08日14时30分00秒" is 20 characters, and
                                            // substring(5, 17) gives "03月08日14时30分".
                                            detailRow.put("datetime", formatedDate.substring(5, formatedDate.length() - 3));
                                            detailRow.put("fine", record.getString("fine"));
                                            detailRow.put("reducepoint", record.getString("reducepoint"));
                                            detailRow.put("location", record.getString("location"));
                                            detailRow.put("reason", record.getString("reason"));
                                            dataList.add(detailRow);
                                        }
                                    }
                                }
                                LoggerUtil.e("WzcxActivity", dataList.toString());

                                Intent it = new Intent(WzcxActivity.this, WzcxResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("carNo",cphm);
                                // The list's toString joins each object's JSON text inside
                                // brackets, so the extra is a single JSON array string.
                                bundle.putString("records",dataList.toString());
                                it.putExtras(bundle);
                                doStartActivity(it);
                            }else
                                showText("您的汽车暂无违章记录");
                        } else {
                            showText("您的汽车暂无违章记录");
                        }
                    } catch (Exception e) {
                        LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgress();
                    // On a transport failure the progress indicator is hidden before the inherited
                    // disconnect handling runs.
                    onServerDisConnect();
                    LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                }
            });
        } else {
            // No request is sent while offline, and the params already filled stay in the shared
            // map.
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * The system property juhe.url, when set, replaces the default endpoint.
     */
    private final String url_juhe = System.getProperty("juhe.url", "http://v.juhe.cn/wz/query");
    /**
     * Sent as the key parameter on every query_juhe request.
     */
    private final String key = "YOUR_JUHE_APP_KEY";

    /**
     * Posts the form parameters to url_juhe and maps each record's date, money, fen, area and act
     * onto the row keys that query produces, so the result screen receives the same shape from
     * either source.
     */
    private void query_juhe() throws JSONException {

        params.put("dtype", "json");  //返回数据的格式
        params.put("city", selectedCity);  // 查询的城市
        params.put("hphm", cphm);//号牌号码
        // Sends the same fixed car type value that query uses.
        params.put("hpzl", "02"); //号牌种类
        params.put("engineno", engineNo); //发动机号
        params.put("key", key); //接口key

        if (NetWorkUtil.isNetworkConnected(this)) {
            showProgress();
            asyncHttpClient.post(url_juhe, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    hideProgress();
                    try {
                        // getString and getJSONObject throw when the key is absent, which jumps to
                        // the catch block instead of the else branch.
                        String resultCode = response.getString("resultcode");
                        JSONObject resultJsonObject = response.getJSONObject("result");
                        // Any result code other than "200" shows the same no-records text as an
                        // empty list.
                        if ("200".equals(resultCode) && resultJsonObject != null) {
                            JSONArray ja = resultJsonObject.getJSONArray("lists");
                            if(ja.length() != 0){

                                List<JSONObject> dataList = new ArrayList<JSONObject>();
                                List<String> years = new ArrayList<String>();
                                for(int i = 0; i < ja.length(); i++){
                                    // The year is the first four characters of date, so a date
                                    // shorter than four characters throws and lands in the catch
                                    // block.
                                    if(!years.contains(((JSONObject) ja.get(i)).getString("date").substring(0,4)))
                                        years.add(((JSONObject) ja.get(i)).getString("date").substring(0,4));
                                }
                                Integer[] ys = new Integer[years.size()];
                                for(int i = 0; i < years.size(); i++){
                                    ys[i] = Integer.parseInt(years.get(i));
                                }
                                Arrays.sort(ys, new Comparator<Integer>(){
                                    @Override
                                    public int compare(Integer o1, Integer o2) {
                                        return o2 - o1 ;
                                    }
                                });

                                // The date value must match yyyy-MM-dd HH:mm:ss, or sdf.parse
                                // throws and the whole result is dropped in the catch block.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat sdfCn = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                                for(int i = 0; i < ys.length; i++){
                                    JSONObject yearRow = new JSONObject();
                                    yearRow.put("type","0");
                                    yearRow.put("year",ys[i]+"");
                                    yearRow.put("city",selectedCity);
                                    dataList.add(yearRow);

                                    for(int j = 0; j < ja.length(); j++){
                                        JSONObject record = (JSONObject)ja.get(j);
                                        String datetime = record.get("date").toString();
                                        if((ys[i] + "").equals(datetime.substring(0,4))) {
                                            Date d = sdf.parse(datetime);
                                            String formatedDate = sdfCn.format(d);

                                            JSONObject detailRow = new JSONObject();
                                            detailRow.put("type", "1");
                                            // Cuts the same substring as query: the year moves to
                                            // the header row, and the seconds are dropped.
                                            detailRow.put("datetime", formatedDate.substring(5, formatedDate.length() - 3));
                                            // Maps the service's field names onto the keys the
                                            // result screen reads: money to fine, fen to
                                            // reducepoint, area to location, act to reason.
                                            detailRow.put("fine", record.getString("money"));
                                            detailRow.put("reducepoint", record.getString("fen"));
                                            detailRow.put("location", record.getString("area"));
                                            detailRow.put("reason", record.getString("act"));
                                            dataList.add(detailRow);
                                        }
                                    }
                                }
                                LoggerUtil.e("WzcxActivity", dataList.toString());

                                Intent it = new Intent(WzcxActivity.this, WzcxResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("carNo",cphm);
                                bundle.putString("records",dataList.toString());
                                it.putExtras(bundle);
                                doStartActivity(it);
                            }else
                                showText("您的汽车目前无违章记录");
                        } else {
                                showText("您的汽车目前无违章记录");
                        }
                    } catch (Exception e) {
                        // Logs the exception text, and no message reaches the user.
                        LoggerUtil.e("WzcxActivity.onSuccess", e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgress();
                    onServerDisConnect();
                    LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                }
            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Checks the inputs in order, and only the first failing check shows a message. It returns
     * true only when exactly one CitySource row matches the plate prefix, and zero or several
     * matches return false with no message.
     */
    private boolean validate() {
        boolean pass = false;
        cphm = etCphm.getText().toString();
        engineNo = etEngineNo.getText().toString();
        if (StringUtils.isBlank(cphm)) {
            showText("请输入您的车牌号");
        } else if (!StringUtils.isRightCarNum(cphm)) {
            showText("车牌号输入有误，请重新输入");
        } else if (StringUtils.isBlank(engineNo)) {
            showText("请输入发动机号");
        } else {
            // Splits off the first character and second character of the plate, which are matched
            // against simpleName and sequenceNum; for example, "粤B12345" gives "粤" and "B".
            String simpleName = cphm.substring(0,1);
            String simpleEn = cphm.substring(1,2);
            // Opens the database only when testSQLiteDatabase reports that it is not ready.
            if(!sqLiteDatabase.testSQLiteDatabase())
                sqLiteDatabase.openDatabase(null, true);
            // Doubles single quotes so that each value stays inside its SQL string literal.
            List<CitySource> list = sqLiteDatabase.query(CitySource.class," simpleName = '" + simpleName.replace("'", "''") + "' and sequenceNum = '" + simpleEn.replace("'", "''") + "' ");
            if(list.size() == 1){
                CitySource cs = list.get(0);
                selectedCity = cs.city;
                pass = true;
            }
        }
        return pass;
    }

    @Override
    protected void onStart() {
        // The auto-scroll is scheduled before super.onStart, and ScrollTask returns harmlessly
        // until the ads are built.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 首次延迟4秒，之后每8秒切换一张图片
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8, TimeUnit.SECONDS);
        super.onStart();
    }


    @Override
    protected void onStop() {
        // Shutting down stops future scroll runs while the screen is hidden; onStart creates a new
        // executor.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Fills the two inputs from the JqbjInfo JSON stored under JQBJObject, and a blank value
     * leaves the inputs untouched. It is invoked through message 1 on MyHandler.
     */
    public void initValue() {

        String objStr = getValue("JQBJObject");
        if(!StringUtils.isBlank(objStr)){
            Gson gson = new Gson();
            JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
            etCphm.setText(obj.licenseNo);
            etEngineNo.setText(obj.engineNo);
        }
    }

    // 填充ViewPager的页面适配器
    private class MyAdapter extends PagerAdapter {

        /**
         * Reports BmpTools.AD_LENGTH pages, while MyHandler builds AdService.AD_LENGTH views, so
         * the two constants must agree or instantiateItem indexes past the list.
         */
        @Override
        public int getCount() {
            return BmpTools.AD_LENGTH;
        }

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

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * 图片轮播切换任务
     */
    private class ScrollTask implements Runnable {

        /**
         * Runs on the scheduler thread and only updates the index, leaving the view change to
         * handler on the main thread.
         */
        public void run() {
            synchronized (viewPager) {
                if (imageViews == null) {
                    return;
                }
                // Wraps around; for example, with 3 pages, index 2 goes to (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        /**
         * Syncing currentItem makes auto-scroll continue from a page the user swiped to. The dot
         * list holds three views, so positions are expected to stay within 0 to 2.
         */
        public void onPageSelected(int position) {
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
     * Created on the main thread during field initialization, so setCurrentItem runs on the UI
     * thread. It ignores the message contents and reads only currentItem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };


    /**
     * Handles message 1, which refills the form fields, and MSG_LOAD_ADS, which rebuilds the
     * carousel.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initValue();
                    break;
                case MainActivity.MSG_LOAD_ADS:

                    BmpTools.getBitmapPath();

                    // Each MSG_LOAD_ADS replaces the page list and the adapter, so repeated loads
                    // start from fresh views.
                    imageViews = new ArrayList<View>();

                    ImageLoader imageLoader = ImageLoader.getInstance();

                    // 添加图片
                    for (int i = 0; i < AdService.AD_LENGTH; i++) {
                        ImageView view = new ImageView(WzcxActivity.this);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Reads the image URL for slot i from stored values. An empty value or the
                        // text "null" leaves the ImageView blank and without a click handler, but
                        // the view is still added so page positions stay aligned with slots.
                        String imageURL = getValue(AdService.getAdKey(AdService.AD_BLOCK_WZCX,i));
                        final int index = i;
                        if(!"".equals(imageURL) && !"null".equals(imageURL)){
                            imageLoader.displayImage(imageURL, view, options);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the link at click time, so a link stored after the
                                    // pages were built is still used; an absent or "null" link
                                    // does nothing.
                                    String url = getValue(AdService.getAdUrlKey(AdService.AD_BLOCK_WZCX,index));
                                    if(url != null && !"null".equals(url) && !"".equals(url)) {
                                        Uri content_url = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                        doStartActivity(intent);
                                    }
                                }
                            });
                        }
                        imageViews.add(view);
                    }

                    dots = new ArrayList<View>();
                    dots.add(findViewById(R.id.v_dot0));
                    dots.add(findViewById(R.id.v_dot1));
                    dots.add(findViewById(R.id.v_dot2));

                    // 设置填充ViewPager页面的适配器
                    viewPager.setAdapter(new MyAdapter());
                    // 设置页面改变监听器
                    viewPager.setOnPageChangeListener(new MyPageChangeListener());
                    break;
            }
        }
    }

}
