/*
 * Shows emergency contact numbers in two lists, road rescue and insurers, each row with a logo, a
 * label, a phone number and a call button. onAfterOnCreate reads a JSON array of section titles
 * from the stored value JJJYTITLE. For each known title it fills the shared params with a T1029
 * request and hands it to getDetailInfo, together with that section's list, view and adapter.
 * getDetailInfo posts the request, appends each returned string to the list and then binds the
 * adapter. Each stored string is a JSON object whose val field holds a label and a phone number
 * separated by ';', which the adapters split per row.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急救援
 */
public class JjjyActivity extends SuperActivity {

    /**
     * 返回
     */
    @InjectView(id = R.id.button_back)
    Button button_back;
    /**
     * 首页
     */
    @InjectView(id = R.id.rl_home)
    RelativeLayout rl_home;
    /**
     * 道路救援图标
     */
    private String[] images_rescue = {"phonelogo_caa", "phonelogo_miqilin", "phonelogo_zhongshihua"};

    /**
     * Insurance logos in display order; a row past the last logo shows none.
     */
    private String[] images_insurance = {
            "phonelogo_taibao",
            "phonelogo_pingan",
            "phonelogo_renbao",
            "phonelogo_yangguang",
            "phonelogo_dadi",
            "phonelogo_sanxing",
            "phonelogo_taiping"};

    /**
     * 道路救援数据
     */
    private List<String> rescueList = new ArrayList<String>();
    /**
     * 保险公司数据
     */
    private List<String> insuranceList = new ArrayList<String>();

    /**
     * 按钮响应监听
     */
    View.OnClickListener onClickListener;

    /* 列表 */
    @InjectView(id = R.id.contentRescue)
    ListView listView_rescue;

    @InjectView(id = R.id.contentInsurance)
    ListView listView_insurance;

    private RescueListViewAdapter rescueListViewAdapter;

    private InsuranceListViewAdapter insuranceListViewAdapter;

    /**
     * Created with the activity, so its messages are handled on that thread's looper;
     * getDetailInfo sends it message 0 to hide the progress.
     */
    private MyHandler handler = new MyHandler();

    /**
     * 开始执行
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        //返回键
        button_back.setOnClickListener(onClickListener);
        //首页
        rl_home.setOnClickListener(onClickListener);
        //前一个界面传递过来的值
        String titles = getValue("JJJYTITLE");
        // Titles are expected as a JSON array; a value that is not one prints the exception and
        // leaves both lists empty.
        try {
            JSONArray array = new JSONArray(titles);
            for(int i = 0; i < array.length(); i++) {
                // optString yields an empty string for a missing slot; such a title, like any
                // title other than the two known ones, fills params but sends no request. Example:
                // ["道路救援","保险公司"] sends two requests, one per list.
                String titleString = array.optString(i);
                //系统求助电话参数
                params.put("transCode", "T1029");
                params.put("requestNo", getRequestNo());
                // keyest carries the current title; the same three keys are overwritten on each
                // pass of the loop.
                params.put("requestBodyJson", "{\"indexest\": \"紧急救援\",\"keyest\": \"" + titleString + "\"}");

                //获取道路求助电话
                if("道路救援".equals(titleString)) {
                    getDetailInfo(this, params, "道路救援", rescueList, listView_rescue, rescueListViewAdapter);
                } else if("保险公司".equals(titleString)) {
                    //获取保险公司电话
                    getDetailInfo(this, params, "保险公司", insuranceList, listView_insurance, insuranceListViewAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 先于onCreate执行
     */
    @Override
    protected void beforeInitActivity() {
        // Both adapters are created here so that onAfterOnCreate can pass them to getDetailInfo;
        // they start over empty lists.
        rescueListViewAdapter = new RescueListViewAdapter(this);
        insuranceListViewAdapter = new InsuranceListViewAdapter(this);

        //添加点击监听器
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //返回键
                    case R.id.button_back:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                activityManager.popActivity(JjjyActivity.this);
                            }
                        });
                        break;
                    //home键
                    case R.id.rl_home:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                //进入首页
                                doStartActivity(MainActivity.class);
                                //弹出除一个元素外的元素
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
     * The list, view and adapter passed in must belong together, because each adapter reads its
     * own activity list rather than datalist.
     */
    public void getDetailInfo(Context context, RequestParams params,
                              final String headerText, final List<String> datalist, final ListView listView, final BaseAdapter listViewAdapter) {


        // Without a connection, nothing is sent and nothing is shown.
        if (NetWorkUtil.isNetworkConnected(this)) {

            showProgress();
            //异步post请求
            asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    hideProgress();
                    try {
                        // Only A0000000 counts as success; otherwise errorMsg is shown and the
                        // list stays unchanged.
                        if (response.getString("errorCode").equals("A0000000")) {

                            JSONArray responseBody = response.getJSONArray("responseBody");

                            // Each element is stored as a string and parsed later by the adapter.
                            // Entries are appended, so a second successful call for the same list
                            // adds duplicate rows.
                            int l = responseBody.length();

                            for(int i = 0; i < l; i++) {
                                String title = responseBody.getString(i);
                                datalist.add(title);
                            }
                            // The adapter is bound only after the data is in place, so getCount
                            // sees the full list on its first layout.
                            listView.setAdapter(listViewAdapter);

                            // 在responseBody不为null时关闭Progress
                            final Message message = Message.obtain();
                            // Message 0 makes MyHandler call hideProgress again, after it was
                            // already hidden above.
                            message.what = 0;
                            handler.sendMessage(message);

                        } else {
                            // 业务异常错误信息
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
                    // On failure the progress is hidden and onServerDisConnect takes over, while
                    // the list stays empty.
                    hideProgress();
                    onServerDisConnect();
                }
            });
        }

    }

    /**
     * Turns insuranceList entries into call rows; it holds no data of its own and reads the
     * activity's list on every call.
     */
    class InsuranceListViewAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater listContainer;

        /**
         * 自定义控件集合
         */
        public final class ListItemView {

            /*
             * 图标
             */
            public ImageView image;

            /*
             * 内容
             */
            public TextView content;

            /**
             * 电话号码
             */
            public TextView phone;

            public Button callButton;

        }

        /**
         * 实现列表的显示
         */
        public InsuranceListViewAdapter(Context context) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
        }

        /**
         * Row count follows the loaded data, as in the rescue list.
         */
        public int getCount() {
            // Rows appear only after getDetailInfo has appended entries and bound this adapter.
            return JjjyActivity.this.insuranceList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView listItemView = null;
            // Recycled rows reuse the views cached in the tag; new rows inflate list_item_lxbx and
            // cache them.
            if (convertView == null) {
                listItemView = new ListItemView();

                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.list_item_lxbx, null);

                listItemView.image = (ImageView) convertView.findViewById(R.id.image);

                listItemView.content = (TextView) convertView.findViewById(R.id.content);

                listItemView.phone = (TextView) convertView.findViewById(R.id.phone);

                listItemView.callButton = (Button) convertView.findViewById(R.id.callButton);

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // 设置文字和图片
            listItemView.image.setImageResource(position >= JjjyActivity.this.images_insurance.length ? 0 : JjjyActivity.this.getResources().getIdentifier(
                    JjjyActivity.this.images_insurance[position], "drawable", JjjyActivity.this.getPackageName()));
            // The logo set above is chosen by position: rows past the seven logo names use
            // resource 0, which clears the image. Example: the eighth row (position 7) shows no
            // logo.
            try {
                JSONObject jsonObject = new JSONObject(insuranceList.get(position));
                final String value = jsonObject.getString("val");
                // val must contain a ';' with the label before it and the number after it. For
                // example, "label;12345" shows "label" and dials 12345, and any text after a
                // second ';' is dropped.
                final String[] valString = value.split(";");
                listItemView.content.setText(valString[0]);
                listItemView.phone.setText(valString[1]);
                // The listener is set on every bind, replacing one left on a recycled row, so the
                // button dials the number of the row now shown.
                listItemView.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL with a tel: URI places the call directly rather than opening
                        // the dialer.
                        Intent intent = new Intent("android.intent.action.CALL", Uri
                                .parse("tel:" + valString[1]));
                        doStartActivity(intent);
                    }
                });
            } catch (JSONException e) {
                // On a malformed entry the exception is printed, and the row keeps its new image
                // but the texts it had before.
                e.printStackTrace();
            }


            return convertView;
        }
    }


    /**
     * Only message 0 is handled; any other value does nothing.
     */
    public final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgress();
                    break;
            }
        }

    }


    /**
     * Same layout and parsing as the insurance adapter, but it reads rescueList and takes its
     * logos from images_rescue.
     */
    class RescueListViewAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater listContainer;

        /**
         * 自定义控件集合
         */
        public final class ListItemView {

            /*
             * 图标
             */
            public ImageView image;

            /*
             * 内容
             */
            public TextView content;

            /**
             * 电话号码
             */
            public TextView phone;

            public Button callButton;

        }

        /**
         * 实现列表的显示
         */
        public RescueListViewAdapter(Context context) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
        }

        /**
         * Row count follows the loaded data. images_rescue supplies a logo by position for the
         * first three rows; later rows show none.
         */
        public int getCount() {
            return JjjyActivity.this.rescueList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView listItemView = null;
            // Views are cached in the tag, as in the insurance adapter.
            if (convertView == null) {
                listItemView = new ListItemView();

                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.list_item_lxbx, null);

                listItemView.image = (ImageView) convertView.findViewById(R.id.image);

                listItemView.content = (TextView) convertView.findViewById(R.id.content);

                listItemView.phone = (TextView) convertView.findViewById(R.id.phone);

                listItemView.callButton = (Button) convertView.findViewById(R.id.callButton);

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // 设置文字和图片
            listItemView.image.setImageResource(position >= JjjyActivity.this.images_rescue.length ? 0 : JjjyActivity.this.getResources().getIdentifier(
                    JjjyActivity.this.images_rescue[position], "drawable", JjjyActivity.this.getPackageName()));
            // Only three rescue logos exist, so from the fourth row on the image resource is 0 and
            // no logo shows.
            try {
                JSONObject jsonObject = new JSONObject(rescueList.get(position));
                final String value = jsonObject.getString("val");
                // Split on ';' into label and number, in the same format as the insurance entries.
                final String[] valString = value.split(";");
                listItemView.content.setText(valString[0]);
                listItemView.phone.setText(valString[1]);
                // Reassigned on every bind so that a reused row calls its current number.
                listItemView.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri
                                .parse("tel:" + valString[1]));
                        doStartActivity(intent);
                    }
                });
            } catch (JSONException e) {
                // A malformed entry is printed and skipped, leaving the earlier texts in place.
                e.printStackTrace();
            }


            return convertView;
        }
    }
}
