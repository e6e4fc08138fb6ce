/*
 * Shows a fixed list of four insurers, each row with a logo, a name, a premium quote and a service
 * description. Quotes are read once, before the view is built, from the stored value
 * SIMPLEPREMIUMMAP and kept in premiums. Descriptions start as empty strings and are filled by the
 * T1034 request sent from onAfterOnCreate, after which the adapter is told to redraw. The
 * per-company arrays and premiums are parallel lists indexed by row position, so their orders must
 * match. beforeInitActivity has to run before onAfterOnCreate, because it creates the adapter and
 * click listener that onAfterOnCreate attaches.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险公司报价列表
 *
 */
@SuppressLint("NewApi")
public class JdchexianzsActivity extends SuperActivity
{

    @InjectView(id = R.id.jdzsback_btn)
    Button jdzsback_btn;

    @InjectView(id = R.id.company)
    ListView listView;

    private ListViewAdapter listViewAdapter;

    @InjectService
    MenuService menuService;

    /**
     * Built in beforeInitActivity and shared by the clickable views of this screen, which it tells
     * apart by view id.
     */
    View.OnClickListener onClickListener; // 点击事件监听
    // 公司logo
    private String images[] = { "bjxq_cpic", "bjxq_picc", "bjxq_pingan", "bjxq_dadi" };

    /**
     * Indexed by row like images, but the adapter's row count is images.length (four), so only the
     * first four names are ever shown.
     */
    private String companyNames[] = { "中国太平洋保险", "中国人保保险", "中国平安保险", "中国大地保险", "中国阳光保险" };
    // 保险服务内容
    private String serviceNames[] = { "", "", "", "" };

    /**
     * Matched against spName in the T1034 response; a match at index i fills serviceNames[i], so
     * this order must follow images.
     */
    private String sNameCHS[] = {"太保", "人保", "平安", "大地"};

    /**
     * Keys looked up in SIMPLEPREMIUMMAP; index i here produces premiums entry i, in the same row
     * order as images.
     */
    private String sName[] = {"TAIBAO", "RENBAO", "PINGAN","DADI"};
    // 保单报价
    private List<String> premiums = new ArrayList<String>();

    /**
     * Dismissed and set back to null in onPause when it is not null.
     */
    PopupWindow menuMorePopWin = null;

    /** 开始执行 */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        // The listener and adapter attached below already exist here because beforeInitActivity
        // created them.
        super.onAfterOnCreate(savedInstanceState);

        // 返回
        jdzsback_btn.setOnClickListener(onClickListener);

        //保险公司列表
        listView.setAdapter(listViewAdapter);

        //获取保险服务信息
        getInsuranceService();
    }
    /** 先于onCreate执行 */
    @Override
    protected void beforeInitActivity()
    {

        // Expected to hold a JSON object mapping each sName key to its quote; each of the four
        // keys adds exactly one entry to premiums.
        String premiumStr = getValue("SIMPLEPREMIUMMAP");
        JSONObject json;
        try {
            json = new JSONObject(premiumStr);
            for(int i = 0; i < sName.length; i++) {
                // opt returns null for an absent key and JSONObject.NULL for an explicit null;
                // both, like an empty string, become the 暂无报价 placeholder. Example:
                // {"TAIBAO":3200,"DADI":""} gives 3200, 暂无报价, 暂无报价, 暂无报价.
                Object object = json.opt(sName[i]);
                if(JSONObject.NULL != object && object != null) {
                    String premium = object.toString();
                    if(!"".equals(premium)) {
                        premiums.add(premium);
                    } else {
                        premiums.add("暂无报价");
                    }
                } else {
                    premiums.add("暂无报价");
                }
            }
        } catch (JSONException e) {
            // If parsing fails, the rows not yet filled show no quote.
            e.printStackTrace();
            while (premiums.size() < sName.length) premiums.add("暂无报价");
        }

        // Created here so it exists before onAfterOnCreate binds it to the list; premiums is
        // already filled at this point.
        listViewAdapter = new ListViewAdapter(this);

        //页面中共用的点击监听器
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    //返回
                    case R.id.jdzsback_btn:
                        // The click animation runs first, and the screen is popped only in the
                        // animation's callback.
                        animateClickView(v, new BaseActivity.ClickAnimation()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                //弹出当前activity
                                activityManager.popActivity(JdchexianzsActivity.this);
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
     * 获取保险服务信息
     */
    private  void getInsuranceService() {
        // params is a shared field, so any earlier URL parameters are cleared before this
        // request's keys are added.
        params.clearUrlParams();
        params.put("transCode", "T1034");
        params.put("requestNo", getRequestNo());
        // 传递参数
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body sent is {"flag":"0"}.
            jsonObject.put("flag", "0");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("requestBodyJson", jsonObject.toString());

        // Offline, no request is sent and only a message is shown, so the descriptions stay empty
        // strings.
        if (NetWorkUtil.isNetworkConnected(this)) {

            showProgress();
            asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    hideProgress();

                    try {
                        // A0000000 marks success; any other code shows the server's errorMsg and
                        // leaves the rows unchanged. A missing key raises JSONException, which is
                        // printed and ignored; the progress was already hidden above.
                        if (response.getString("errorCode").equals("A0000000")) {

                            final JSONArray jsonArray = response.getJSONArray("responseBody");//保险公司服务信息
                            LoggerUtil.i("responsebody_getinsuranceservice",jsonArray.toString());
                           for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each entry is matched by spName against sNameCHS and its
                                // described text is stored at the same index. Unmatched names are
                                // skipped, and a repeated name keeps the last description.
                                // Example: spName 平安 writes serviceNames[2].
                                String spName = object.getString("spName");
                                if(JdchexianzsActivity.this.sNameCHS[0].equals(spName)) {
                                    JdchexianzsActivity.this.serviceNames[0] = object.getString("described");
                                } else if(JdchexianzsActivity.this.sNameCHS[1].equals(spName)) {
                                    JdchexianzsActivity.this.serviceNames[1] = object.getString("described");
                                } else if(JdchexianzsActivity.this.sNameCHS[2].equals(spName)) {
                                    JdchexianzsActivity.this.serviceNames[2] = object.getString("described");
                                } else if(JdchexianzsActivity.this.sNameCHS[3].equals(spName)) {
                                    JdchexianzsActivity.this.serviceNames[3] = object.getString("described");
                                }
                        }
                        // The adapter reads serviceNames directly, so this redraw is what makes
                        // the new descriptions appear.
                        listViewAdapter.notifyDataSetChanged();
                    } else {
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
                    hideProgress();
                    // On a network or server failure, the progress is hidden before
                    // onServerDisConnect handles the disconnect.
                    onServerDisConnect();
                }
            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Adapter over the activity's parallel arrays; getItem and getItemId carry no data, and each
     * row is filled straight from the arrays by position.
     */
    class ListViewAdapter extends BaseAdapter
    {
        private Context context; // 运行上下文
        private LayoutInflater listContainer; // 视图容器

        public ListViewAdapter(Context context)
        {
            this.context = context;
            listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // The row count comes from images (four), which bounds every array read in getView;
            // premiums is filled to four entries in beforeInitActivity and companyNames has five.
            return JdchexianzsActivity.this.images.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows keep their child views in a ListItemView tag, so findViewById runs
            // only when a row is first inflated.
            ListItemView listItemView = null;
            if (convertView == null) // 视图不存在时新建视图
            {
                listItemView = new ListItemView();
                convertView = listContainer.inflate(R.layout.list_item_jdchexianzs, null);
                // 获取控件对象
                listItemView.companyLogo = (ImageView) convertView.findViewById(R.id.company_logo);
                listItemView.companyName = (TextView) convertView.findViewById(R.id.company_name);//公司名字
                listItemView.companyPremium = (TextView) convertView.findViewById(R.id.company_premium);//保险报价
                listItemView.serviceName = (TextView) convertView.findViewById(R.id.service_name);//服务内容
                convertView.setTag(listItemView);
            }
            else
            {
                listItemView = (ListItemView) convertView.getTag();
            }

            // 设置资源
            listItemView.companyLogo.setBackgroundResource(JdchexianzsActivity.this.getResources().getIdentifier(
                    JdchexianzsActivity.this.images[position], "drawable", JdchexianzsActivity.this.getPackageName()));
            // The logo set just above is looked up by drawable name at run time; an unknown name
            // resolves to 0, which clears the background.
            listItemView.companyName.setText(JdchexianzsActivity.this.companyNames[position]);
            // The concatenation turns the stored quote into text; position is always within
            // premiums, since it holds one entry per sName.
            listItemView.companyPremium.setText("" + JdchexianzsActivity.this.premiums.get(position));
            listItemView.serviceName.setText(""+ JdchexianzsActivity.this.serviceNames[position]);

            return convertView;
        }

        public final class ListItemView
        { // 自定义控件集合
            public ImageView companyLogo;
            public TextView companyName;
            public TextView companyPremium;
            public TextView serviceName;
        }
    }

    //暂停时关闭弹出菜单
    @Override
    protected void onPause()
    {
        super.onPause();
        // The popup is dismissed and the field cleared, so a later pause does not dismiss it
        // again.
        if (menuMorePopWin != null)
        {
            menuMorePopWin.dismiss();
            menuMorePopWin = null;
        }
    }
    /**
     * 分享功能
     */
    private void showShare() {
        // The SDK is initialised before the share builder is created, filled and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitle(getString(R.string.share));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
        // url在微信、Facebook等平台中使用
        oks.setUrl("http://sharesdk.cn");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(JdchexianzsActivity.this);
    }
}
