/*
 * Hosts a quote screen with two tabs. The exact tab runs a flow of up to three step fragments, and
 * the simple tab holds one fragment; all of them share one container and are switched by showing
 * and hiding. Fragments are registered in fragmentHashMap under their tags, status records the
 * current exact step, and currentFragment records what is visible so switchFragment can hide it.
 * onAfterOnCreate reads the user id and adds step one and the simple fragment, attaching the click
 * listener that beforeInitActivity must already have built. Fragments reach shared values such as
 * myCarId and drivingLicenseURL, and step three's car data, through the public accessors and
 * updateSpinner.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.CarInfoPingAn;
import com.talsaria.ci.fragment.WybjFirstFragment;
import com.talsaria.ci.fragment.WybjSecondFragment;
import com.talsaria.ci.fragment.WybjSimpleFragment;
import com.talsaria.ci.fragment.WybjThirdFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WybjFragmentActivity extends SuperActivity {
    @InjectView(id = R.id.button_back)
    Button button_back;
    /**
     * Taken from the stored CURRENTUSER JSON; it stays empty when no user is stored.
     */
    public String userId = "";
    public String userInfo;
    /**
     * Car id shared with the step fragments; in this class only setMyCarId writes it.
     */
    private String myCarId = "";

    @InjectView(id=R.id.linear_exact)
    public RelativeLayout linear_exact;

    @InjectView(id=R.id.linear_simple)
    public LinearLayout linear_simple;

    @InjectView(id=R.id.text_simple)
    public TextView text_simple;

    @InjectView(id=R.id.text_exact)
    public TextView text_exact;

    /**
     * Tag of the current exact step, which the exact tab shows again and the back button checks;
     * switchFragment does not update it, so the back handler and setStatus callers keep it in
     * step.
     */
    private String status;
    FragmentManager supportFragmentManager;
    private View.OnClickListener onClickListener;
    /**
     * Tag-to-fragment registry; steps two and three appear here only after switchFragment first
     * creates them.
     */
    HashMap<String, Fragment> fragmentHashMap = new HashMap<>();
    /**
     * The fragment visible in the container, which the next switchFragment call hides.
     */
    Fragment currentFragment = null;

    /**
     * These tags name the fragments both in the FragmentManager and in fragmentHashMap; the simple
     * fragment uses the fourth one.
     */
    public static String TAG_SIMPLE = "Wybj4";
    public static String TAG_EXACT1 = "Wybj1";
    public static String TAG_EXACT2 = "Wybj2";
    public static String TAG_EXACT3 = "Wybj3";
    /**
     * Licence photo URL set from outside through the setter; cleared whenever switchFragment
     * returns to step one.
     */
    private String drivingLicenseURL = "";

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // 获取个人信息中的用户id
        userInfo = getValue("CURRENTUSER");
        // An empty string means no stored user; a JSON error leaves userId at its current value,
        // which is empty at first.
        if (!"".equals(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                userId = object.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            userId = "";
        }
        // onClickListener must already be built by beforeInitActivity; if it were still null,
        // these views would get no listener and clicks would do nothing.
        button_back.setOnClickListener(onClickListener);
        text_exact.setOnClickListener(onClickListener);
        text_simple.setOnClickListener(onClickListener);
        supportFragmentManager = getSupportFragmentManager();

        WybjSimpleFragment wybjSimpleFragment = new WybjSimpleFragment();
        WybjFirstFragment wybjFirstFragment = new WybjFirstFragment();

        // Both fragments are added up front with the simple one hidden, so the exact tab is
        // visible first and tab switches only toggle visibility. Fragments restored from a saved
        // state are removed first, so they are not shown beside the new ones.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        for (String tag : new String[] { TAG_SIMPLE, TAG_EXACT1, TAG_EXACT2, TAG_EXACT3 }) {
            Fragment restored = supportFragmentManager.findFragmentByTag(tag);
            if (restored != null) transaction.remove(restored);
        }
        transaction.add(R.id.wybj_content,wybjSimpleFragment,TAG_SIMPLE);
        transaction.add(R.id.wybj_content,wybjFirstFragment,TAG_EXACT1);
        transaction.hide(wybjSimpleFragment);
        transaction.commit();
        // The flow starts at step one with its fragment visible, so the first switchFragment call
        // hides it.
        status = TAG_EXACT1;
        currentFragment = wybjFirstFragment;
        // Registering both lets the tab handlers and switchFragment find them by tag.
        addFragment(TAG_EXACT1,wybjFirstFragment);
        addFragment(TAG_SIMPLE,wybjSimpleFragment);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_back:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                closeKeyboard();
                                // status must hold the TAG constants themselves for these
                                // reference checks to match. From step two or three the flow goes
                                // straight back to step one and drops the stored JQBJObject; any
                                // other status closes the activity.
                                if (status == TAG_EXACT3) {
                                    status = TAG_EXACT1;
                                    switchFragment(TAG_EXACT1);
                                    removeValue("JQBJObject");
                                } else if (status ==TAG_EXACT2) {
                                    status = TAG_EXACT1;
                                    switchFragment(TAG_EXACT1);
                                    removeValue("JQBJObject");
                                } else {
                                    activityManager.popActivity(WybjFragmentActivity.this);
                                }
                            }
                        });
                        break;
                    // Restyles both tabs, then shows the fragment for the current step, so the
                    // user returns to the step they left, and hides the simple fragment; if status
                    // has no registered fragment, visibility is unchanged.
                    case R.id.text_exact:
                        text_exact.setBackgroundResource(R.drawable.tab_selected);
                        text_exact.setTextColor(getResources().getColor(R.color.bloo));
                        text_simple.setBackgroundResource(R.drawable.tab_unselect);
                        text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        Fragment fragment = fragmentHashMap.get(status);
                        if(fragment != null){
                            transaction.show(fragment);
                            transaction.hide(fragmentHashMap.get(TAG_SIMPLE));
                            currentFragment = fragment;
                        }
                        transaction.commit();
                        break;

                    case R.id.text_simple:
                        text_simple.setBackgroundResource(R.drawable.tab_selected);
                        text_simple.setTextColor(getResources().getColor(R.color.bloo));
                        text_exact.setBackgroundResource(R.drawable.tab_unselect);
                        text_exact.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        FragmentTransaction transaction2 = supportFragmentManager.beginTransaction();
                        transaction2.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        // Shows the simple fragment and hides every other registered fragment,
                        // including steps two and three when they exist; status keeps the exact
                        // step for a later return.
                        Iterator<Map.Entry<String, Fragment>> iter = fragmentHashMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String,Fragment> entry = iter.next();
                            String key = entry.getKey();
                            Fragment value = entry.getValue();
                            if(TAG_SIMPLE.equals(key)){
                                transaction2.show(value);
                                currentFragment = value;
                            }else{
                                transaction2.hide(value);
                            }
                        }
                        transaction2.commit();
                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * Only updates the map; the caller's transaction adds the fragment to the FragmentManager.
     */
    private void addFragment(String tag, Fragment fragment){
        fragmentHashMap.put(tag,fragment);
    }

    /**
     * Drops the tag from the registry without touching the FragmentManager, so the fragment stays
     * attached.
     */
    private void removeFragment(String tag){
        fragmentHashMap.remove(tag);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Pass one of the TAG constants, since the back handler compares by reference.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMyCarId() {
        return myCarId;
    }

    public void setMyCarId(String myCarId) {
        this.myCarId = myCarId;
    }

    /**
     * Shows the fragment stored under tag, creating and registering TAG_EXACT2 or TAG_EXACT3 on
     * first use, and always hides currentFragment. Back on TAG_EXACT1, drivingLicenseURL is cleared,
     * so the next car does not carry the previous car's licence photo.
     */
    public void switchFragment(String tag){
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Fragment fragment = fragmentHashMap.get(tag);
        // A missing fragment is created here only for steps two and three, and a newly added
        // fragment is visible without a show call; any other unregistered tag leaves fragment
        // null.
        if(fragment == null){
            if(TAG_EXACT2.equals(tag)){
                fragment = new WybjSecondFragment();
                transaction.add(R.id.wybj_content,fragment,TAG_EXACT2);
                addFragment(TAG_EXACT2,fragment);

            }else if(TAG_EXACT3.equals(tag)){
                fragment = new WybjThirdFragment();
                transaction.add(R.id.wybj_content, fragment, TAG_EXACT3);
                addFragment(TAG_EXACT3, fragment);

            }
        }else{
            transaction.show(fragment);
        }
        if(TAG_EXACT1.equals(tag)){
            drivingLicenseURL = "";
        }
        // The hide goes into the same transaction as the show, so both run in one commit with the
        // slide animations.
        transaction.hide(currentFragment);
        // Only currentFragment is updated; status is left to the caller.
        currentFragment = fragment;
        transaction.commit();
    }

    public void updateSpinner(CarInfoPingAn carInfo) {
        // Car data goes only to step three; if that fragment has not been created yet, the data is
        // dropped.
        Fragment fragment = fragmentHashMap.get(TAG_EXACT3);
        if(fragment!=null){
            WybjThirdFragment wybjThirdFragment = (WybjThirdFragment) fragment;
            wybjThirdFragment.getCarType(carInfo);
        }
    }

    private void showShare() {
        // ShareSDK is initialized on each call before the OnekeyShare dialog is configured and
        // shown over this activity.
        ShareSDK.initSDK(WybjFragmentActivity.this);
        OnekeyShare oks = new OnekeyShare();
        String testURL = "http://mp.weixin.qq.com/s?__biz=MzA4NjM4OTcxNw==&mid=202289676&idx=1&sn=7ceb0f234397e86a4a0e11bbe19e6435#rd";
        String imageURL = "http://mmbiz.qpic.cn/mmbiz/ibh0mXWnCZkwNECia0cZaic6qu1ea3RmRyBSw8z8yrN2dQUOUllr5FUKu4owEnibQegicMX5HvW1c58dC2Tq1DNmY5A/640?wxfrom=5";
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.share));
        // The one link is reused as the title link, the shared page and the site address.
        oks.setTitleUrl(testURL);
        // text是分享文本
        oks.setText("车享服务这么到位你给点赞不？");
        //分享网络图片
        oks.setImageUrl(imageURL);
        // 分享链接
        oks.setUrl(testURL);
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(testURL);
        // 启动分享GUI
        oks.show(WybjFragmentActivity.this);
    }

    /**
     * Read by whoever shows the licence photo; empty after any return to step one.
     */
    public String getDrivingLicenseURL() {
        return drivingLicenseURL;
    }

    public void setDrivingLicenseURL(String drivingLicenseURL) {
        this.drivingLicenseURL = drivingLicenseURL;
    }
}
