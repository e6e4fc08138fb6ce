/*
 * Shows a vehicle's records as a timeline, titled with the intent's "carNo" extra and filled from
 * its "records" extra, a JSON array string parsed into dataList. ListViewAdapter reads dataList on
 * every call and renders each element in one of two ways, chosen by the element's "type" value: a
 * city/year header row, or a detail row with time, place, fine, points and reason. The back
 * button's listener is built in beforeInitActivity and attached in onAfterOnCreate. Tapping a row
 * only shows a toast with its position.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.util.LoggerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WzcxResultActivity extends BaseActivity {

    @InjectView(id = R.id.timeLineListView)
    ListView listView;

    @InjectView(id = R.id.title)
    TextView title;

    //返回按钮
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    ListViewAdapter listAdapter;

    /**
     * Starts as an empty array, so the adapter reports zero rows if records can't be parsed. A
     * successful parse replaces it rather than appending to it.
     */
    JSONArray dataList = new JSONArray();

    /**
     * Built in beforeInitActivity; it is null until then.
     */
    View.OnClickListener onClickListener;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        // If beforeInitActivity has not run yet, onClickListener is still null here and the button
        // is left without a listener.
        btnBack.setOnClickListener(onClickListener);

        // The adapter reads the dataList field on each call rather than keeping its own copy, so
        // the array assigned after parsing below is what later calls see.
        listAdapter = new ListViewAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based row position.
                Toast.makeText(WzcxResultActivity.this, "您点击了第" + position + "个", Toast.LENGTH_SHORT).show();
            }
        });

        Bundle bundle = getIntent().getExtras();

        final String records = bundle.getString("records");
        String carNo = bundle.getString("carNo");
        title.setText(carNo);

        // On a malformed string, dataList keeps its empty initial array, so the list shows no rows
        // and the error is only logged.
        try {
            dataList = new JSONArray(records);
        } catch (JSONException e) {
            LoggerUtil.e(WzcxResultActivity.this.getClass().getSimpleName(), "JSON转换异常,records:" + records);
        }
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on the view id lets one listener serve several views. Only btnBack is
                // handled, and it finishes the activity once the click animation calls back.
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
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
     * Maps dataList elements to two row layouts. The view type decides both which layout is
     * inflated and which holder class is stored in the view's tag.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        LinearLayout linearLayout = null;

        /**
         * These values must stay within 0 to getViewTypeCount() - 1, since ListView uses them as
         * indexes into its recycling pools.
         */
        final int TYPE_YEAR = 0;
        final int TYPE_DETAIL = 1;

        public ListViewAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getViewTypeCount() {
            // One type per row layout, so ListView only hands getView a convertView inflated for
            // the same type, and the tag casts below match.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                final JSONObject o = (JSONObject) dataList.get(position);
                // The type is compared as text, so a number 0 and a string "0" both count as a
                // header. A missing "type" key throws and is caught. That case and any other value
                // fall through to BaseAdapter's default of 0, which renders the element as a
                // header row.
                if ("0".equals(o.get("type").toString())) {
                    return TYPE_YEAR;
                } else if ("1".equals(o.get("type").toString())) {
                    return TYPE_DETAIL;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return dataList.length();
        }

        @Override
        public Object getItem(int position) {
            Object o = null;
            try {
                // An out-of-range index makes get throw; the exception is printed and null is
                // returned.
                o = dataList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they are unique only within the current array order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CityHolder cityHolder = null;
            DataHolder dataHolder = null;

            // type is computed once and used both to pick the layout and to fill it, so a header
            // view never receives detail data or the other way round.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case TYPE_YEAR:
                        // Passing parent with attachToRoot false applies the item's layout params
                        // while leaving ListView to attach the row itself.
                        convertView = inflater.inflate(R.layout.layout_timeline_year_item, parent, false);
                        cityHolder = new CityHolder();
                        cityHolder.cityView = (TextView) convertView.findViewById(R.id.timeLineCity);
                        cityHolder.yearView = (TextView) convertView.findViewById(R.id.timeLineYear);
                        convertView.setTag(cityHolder);
                        break;
                    case TYPE_DETAIL:
                        convertView = inflater.inflate(R.layout.layout_timeline_detail_item, parent, false);
                        dataHolder = new DataHolder();
                        dataHolder.dateTimeView = (TextView) convertView.findViewById(R.id.timelineDatetime);
                        dataHolder.fineView = (TextView) convertView.findViewById(R.id.timeLineFine);
                        dataHolder.detailLocationView = (TextView) convertView.findViewById(R.id.timeLineDetailLocation);
                        dataHolder.reaonView = (TextView) convertView.findViewById(R.id.timeLineReason);
                        convertView.setTag(dataHolder);
                        break;
                }
            } else {
                // A recycled view comes from the same type pool, so its tag holds the holder
                // created for that type.
                switch (type) {
                    case TYPE_YEAR:
                        cityHolder = (CityHolder) convertView.getTag();
                        break;
                    case TYPE_DETAIL:
                        dataHolder = (DataHolder) convertView.getTag();
                        break;
                }
            }

            try {
                // If a key is missing, getString throws and the rest of this row is not filled, so
                // a recycled view can keep text from an earlier row.
                final JSONObject jo = (JSONObject) dataList.get(position);

                switch (type) {
                    case TYPE_YEAR:
                        cityHolder.cityView.setText(jo.getString("city"));
                        cityHolder.yearView.setText(jo.getString("year"));
                        break;
                    case TYPE_DETAIL:
                        dataHolder.dateTimeView.setText(jo.get("datetime").toString());
                        dataHolder.detailLocationView.setText(jo.get("location").toString());
                        // Fine and points are shown in red through font tags; &emsp; adds wide
                        // spaces between the two parts.
                        dataHolder.fineView.setText(Html.fromHtml("罚款：<font color=\"#FF0000\">" + jo.getString("fine") + " </font>元&emsp;&emsp;扣分：<font color=\"#FF0000\">" + jo.getString("reducepoint") + " </font>分"));
                        dataHolder.reaonView.setText(jo.getString("reason"));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holders cache the findViewById results, so recycled rows skip the lookups.
         */
        class DataHolder {
            TextView dateTimeView;
            TextView detailLocationView; //地点
            TextView fineView; //罚款
            TextView reaonView; //原因
        }

        class CityHolder {
            TextView cityView;
            TextView yearView;
        }
    }
}
