/*
 * Lets the user adjust a car insurance plan with eight dropdowns and five checkboxes, starting
 * from one of three presets, then passes the edited quote request on to JqchexianzsActivity.
 * beforeInitActivity reads the preset key and builds the option lists and the shared click
 * listener. onAfterOnCreate then wires the views, sets the title, and fills and presets the
 * dropdowns. On the refresh button, the stored JqbjInfo JSON is read, overwritten from the current
 * selections by getJqbjInfo, written back and placed in params. updatePremium posts params and
 * turns the reply into a premium map for the next page.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体险种页面
 */
public class ZxxzActivity extends SuperActivity {

    @InjectService
    MenuService menuService;
    @InjectService
    SpinnerService spinnerService;
    @InjectView(id = R.id.rl_home)
            RelativeLayout rl_home;
    @InjectView(id = R.id.btnBack)                    //返回按钮
            Button btnBack;
    @InjectView(id = R.id.container)
    RelativeLayout container;
    @InjectView(id = R.id.title)
    TextView title;
    //车损险
    @InjectView(id = R.id.premiumchesun)
    Spinner premiumchesun;
    //三者险
    @InjectView(id = R.id.premiumsanzhe)
    Spinner premiumsanzhe;
    //盗抢险
    @InjectView(id = R.id.premiumdaoqiang)
    Spinner premiumdaoqiang;
    //司机险
    @InjectView(id = R.id.premiumsiji)
    Spinner premiumsiji;
    //乘客险
    @InjectView(id = R.id.premiumchengke)
    Spinner premiumchengke;
    //玻璃险
    @InjectView(id = R.id.premiumboli)
    Spinner premiumboli;
    //划痕险
    @InjectView(id = R.id.premiumhuaheng)
    Spinner premiumhuaheng;
    //自燃险
    @InjectView(id = R.id.premiumziran)
    Spinner premiumziran;

    //车损险复选框
    @InjectView(id = R.id.checkboxchesun)
    CheckBox checkboxchesun;
    //三者险复选框
    @InjectView(id = R.id.checkboxsanzhe)
    CheckBox checkboxsanzhe;
    //盗抢险复选框
    @InjectView(id = R.id.checkboxdaoqiang)
    CheckBox checkboxdaoqiang;
    //司机险复选框
    @InjectView(id = R.id.checkboxsiji)
    CheckBox checkboxsiji;
    //乘客险复选框
    @InjectView(id = R.id.checkboxchengke)
    CheckBox checkboxchengke;
    //刷新保费按钮
    @InjectView(id = R.id.btnUpdatePrice)
    Button btnUpdatePrice;

    /**
     * Built in beforeInitActivity and shared by all four clickable views; it must exist before
     * onAfterOnCreate attaches it, or each view gets a null listener.
     */
    View.OnClickListener onClickListener;
    /**
     * Holds the eight option lists in a fixed order: 0 damage, 1 third party, 2 theft, 3 driver, 4
     * passenger, 5 glass, 6 scratch, 7 self-ignition. initSpinner reads them by these indices.
     */
    List<List<String>> premiumlist = new ArrayList<List<String>>();
    /**
     * Preset key read from "TJTC"; "jiben", "jingdian" and "anxiang" choose the presets in
     * initSpinner. It stays empty until beforeInitActivity runs.
     */
    private String flag = "";
    PopupWindow menuMorePopWin = null;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        rl_home.setOnClickListener(onClickListener);
        container.setOnClickListener(onClickListener);
        btnUpdatePrice.setOnClickListener(onClickListener);
        // Any value other than "jiben" or "jingdian", including the empty default, shows 安享型,
        // although initSpinner applies that preset only when the key is exactly "anxiang".
        title.setText("jiben".equals(flag) ? "基本型" : ("jingdian".equals(flag) ? "经典型" : "安享型"));
        initSpinner();
    }

    @Override
    protected void beforeInitActivity() {
        flag = getValue("TJTC");
        // solveSpinnerData appends to premiumlist and returns that same list, so the field keeps
        // pointing at it; a second call would append eight more lists after the first eight.
        premiumlist = solveSpinnerData();
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // The navigation runs inside the ClickAnimation callback, so it takes
                        // effect when animateClickView invokes it, not at the tap itself.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                activityManager.popActivity(ZxxzActivity.this);
                            }
                        });
                        break;
                    case R.id.rl_home:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                doStartActivity(MainActivity.class);
                                activityManager.popAllActivityExceptOne(null);
                            }
                        });
                        break;
                    case R.id.btnUpdatePrice:
                        // Assumes "JQBJObject" holds a serialized JqbjInfo; Gson returns null for
                        // a null string, and getJqbjInfo would then fail on its first field write.
                        Gson gson = new Gson();
                        String objStr = getValue("JQBJObject");
                        JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
                        getJqbjInfo(obj);
                        // These three clauses are cleared after the spinner values are copied, so
                        // every request built here has them false whatever the stored object held.
                        obj.riderExemptDeductibleSpecialClause = false;
                        obj.appointedRepairFactorySpecialClause = false;
                        obj.damageLossEngineerSpecialCluse = false;
                        // params is filled here but not posted; updatePremium is the method that
                        // sends it.
                        params.put("transCode", "T1003");
                        params.put("requestNo", getRequestNo());
                        params.put("requestBodyJson", new Gson().toJson(obj));
                        setValue("JQBJObject", gson.toJson(obj));
                        LoggerUtil.i("JQBJObject", gson.toJson(obj));
                        // PREMIUMMAP is reset to an empty string, so no premium map from an
                        // earlier quote stays stored when JqchexianzsActivity starts.
                        setValue("PREMIUMMAP", "");
                        doStartActivity(JqchexianzsActivity.class);
                }
            }
        };
    }

    /**
     * Copies each dropdown and checkbox into obj by comparing the displayed text with the fixed
     * labels from solveSpinnerData, so renaming a label there changes the mapping here. Amount
     * labels go through getInt; for example "50万" becomes 500000.
     */
    private void getJqbjInfo(JqbjInfo obj) {
        if (premiumchesun.getSelectedItem().toString().equals("投保")) {
            obj.damageLossCoverage = true;
        } else {
            obj.damageLossCoverage = false;
        }
        if (checkboxchesun.isChecked()) {
            obj.damageLossExemptDeductibleSpecialClause = true;
        } else {
            obj.damageLossExemptDeductibleSpecialClause = false;
        }
        String sanzhe = premiumsanzhe.getSelectedItem().toString();
        if (sanzhe.equals("不投保")) {
            obj.thirdPartyLiabilityCoverage = 0;
        } else {
            obj.thirdPartyLiabilityCoverage = getInt(sanzhe);
        }
        if (checkboxsanzhe.isChecked()) {
            obj.thirdPartyLiabilityExemptDeductibleSpecialClause = true;
        } else {
            obj.thirdPartyLiabilityExemptDeductibleSpecialClause = false;
        }
        if (premiumdaoqiang.getSelectedItem().toString().equals("不投保")) {
            obj.theftCoverage = false;
        } else {
            obj.theftCoverage = true;
        }
        if (checkboxdaoqiang.isChecked()) {
            obj.theftCoverageExemptDeductibleSpecialClause = true;
        } else {
            obj.theftCoverageExemptDeductibleSpecialClause = false;
        }
        String siji = premiumsiji.getSelectedItem().toString();
        if (siji.equals("不投保")) {
            obj.inCarDriverLiabilityCoverage = 0;
        } else {
            obj.inCarDriverLiabilityCoverage = getInt(siji);
        }
        String chengke = premiumchengke.getSelectedItem().toString();
        if (chengke.equals("不投保")) {
            obj.inCarPassengerLiabilityCoverage = 0;
        } else {
            obj.inCarPassengerLiabilityCoverage = getInt(chengke);
        }
        // The driver and passenger checkboxes share one clause: ticking either one sets it true.
        if ((checkboxsiji.isChecked() || checkboxchengke.isChecked())) {
            obj.inCarPersonLiabilityExemptDeductibleSpecialClause = true;
        } else {
            obj.inCarPersonLiabilityExemptDeductibleSpecialClause = false;
        }
        String boli = premiumboli.getSelectedItem().toString();
        if (boli.equals("不投保")) {
            // Glass is encoded as -1 for none, 0 for domestic and 1 for imported; a label matching
            // none of the three leaves the field as it was in the stored object.
            obj.glassBrokenCoverage = -1;
        } else if (boli.equals("国产玻璃")) {
            obj.glassBrokenCoverage = 0;
        } else if (boli.equals("进口玻璃")) {
            obj.glassBrokenCoverage = 1;
        }
        String huaheng = premiumhuaheng.getSelectedItem().toString();
        if (huaheng.equals("不投保")) {
            obj.carBodyPaintCoverage = 0;
        } else {
            obj.carBodyPaintCoverage = getInt(huaheng);
        }
        // Self-ignition is sent as an int flag: 1 when anything other than 不投保 is chosen, 0
        // otherwise.
        if (premiumziran.getSelectedItem().toString().equals("不投保")) {
            obj.selfIgniteCoverage = 0;
        } else {
            obj.selfIgniteCoverage = 1;
        }

    }

    /**
     * Binds each spinner to its list, then applies the preset by position. Indices refer to
     * solveSpinnerData order; for example, third-party index 6 is "50万" and index 7 is "100万".
     * Spinners a preset does not name keep whatever initSpinner2 selected.
     */
    private void initSpinner() {
        spinnerService.initSpinner2(this, premiumchesun, null, premiumlist.get(0));
        spinnerService.initSpinner2(this, premiumsanzhe, null, premiumlist.get(1));
        spinnerService.initSpinner2(this, premiumdaoqiang, null, premiumlist.get(2));
        spinnerService.initSpinner2(this, premiumsiji, null, premiumlist.get(3));
        spinnerService.initSpinner2(this, premiumchengke, null, premiumlist.get(4));
        spinnerService.initSpinner2(this, premiumboli, null, premiumlist.get(5));
        spinnerService.initSpinner2(this, premiumhuaheng, null, premiumlist.get(6));
        spinnerService.initSpinner2(this, premiumziran, null, premiumlist.get(7));


        // Basic preset: third party 50万; no theft, glass, scratch or self-ignition; the theft,
        // driver and passenger checkboxes cleared.
        if (flag.equals("jiben")) {
            premiumsanzhe.setSelection(6, true);
            premiumdaoqiang.setSelection(1, true);
            premiumboli.setSelection(0, true);
            premiumhuaheng.setSelection(0, true);
            premiumziran.setSelection(0, true);
            checkboxdaoqiang.setChecked(false);
            checkboxsiji.setChecked(false);
            checkboxchengke.setChecked(false);
        } else if (flag.equals("jingdian")) {
            premiumsanzhe.setSelection(6, true);
            premiumdaoqiang.setSelection(1, true);
            premiumsiji.setSelection(6, true);
            premiumchengke.setSelection(6, true);
            premiumboli.setSelection(0, true);
            premiumhuaheng.setSelection(0, true);
            premiumziran.setSelection(0, true);
            checkboxdaoqiang.setChecked(false);
        } else if (flag.equals("anxiang")) {
            premiumsanzhe.setSelection(7, true);
            premiumdaoqiang.setSelection(0, true);
            premiumsiji.setSelection(6, true);
            premiumchengke.setSelection(6, true);
            premiumboli.setSelection(1, true);
            premiumhuaheng.setSelection(1, true);
            premiumziran.setSelection(0, true);
        }
    }

    /**
     * Sends the prepared params only when the device reports a network connection; otherwise it
     * shows a message and does nothing else. The obj argument is not read, since the request body
     * comes from params.
     */
    private void updatePremium(JqbjInfo obj) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            showProgress();
            asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    hideProgress();
                    // Removed before parsing, so if a JSONException stops the parse, no earlier
                    // map remains and no page is opened.
                    removeValue("PREMIUMMAP");
                    try {
                        String resultCode = response.getString("errorCode");
                        Map<String,String> premiumMap = new HashMap<String, String>();
                        // Only this code counts as success; any other code still opens the next
                        // page, but with an empty map stored as "{}".
                        if(resultCode.equals("A0000000")){
                            JSONArray array= response.getJSONArray("responseBody");
                            int length = array.length();
                            Map<String,JSONObject> jsonMap = new HashMap<String, JSONObject>();
                            for(int i=0;i<length;i++){
                                JSONObject obj = array.getJSONObject(i);
                                String spName = (String)obj.get("spName");
                                // A quote is kept when errMsg is JSON null and its total is at
                                // least 1000; for example, a total of "3200.5" is kept and "800"
                                // is dropped.
                                if (obj.get("errMsg") == JSONObject.NULL) {
                                    String premium = obj.get("total").toString();
                                    if (!(Double.parseDouble(premium) < 1000)) {
                                        premiumMap.put(spName, premium);
                                        jsonMap.put(spName, obj);
                                    }
                                } else if (spName.equals("PINGAN")) {
                                    String errMsg = obj.get("errMsg").toString();
                                    if (errMsg
                                            .indexOf("保单生效日期最早") != -1) {
                                        // 取错误信息末尾的日期
                                        String premium = "在"
                                                + errMsg
                                                .substring(
                                                        errMsg.length() - 10,
                                                        errMsg.length())
                                                + "后报价";
                                        premiumMap.put(spName, premium);
                                        jsonMap.put(spName, obj);
                                    }

                                }
                            }
                            // Both maps are stored via Map.toString, so the next page receives
                            // text like {PINGAN=...}, not JSON. Keys are spName values, and a
                            // repeated spName keeps only the last entry.
                            setValue("PREMIUMMAP",premiumMap.toString());
                            setValue("JQBJRESPONSE",jsonMap.toString());
                            doStartActivity(JqchexianzsActivity.class);
                        }else{
                            setValue("PREMIUMMAP",premiumMap.toString());
                            doStartActivity(JqchexianzsActivity.class);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // On a network or server failure, the progress indicator is hidden and control
                // passes to onServerDisConnect; nothing is stored and no page opens.
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgress();
                    onServerDisConnect();
                }
            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * 初始化各Spinner 的数据 ， 返回list<List<String> mList>
     */
    public List<List<String>> solveSpinnerData() {
        // The labels added here must stay equal to those compared in getJqbjInfo, and their
        // positions must match the indices used in initSpinner.
        List<String> chesun = new ArrayList<String>();
        chesun.add("投保");
        chesun.add("不投保");

        List<String> sanzhe = new ArrayList<String>();
        sanzhe.add("不投保");
        sanzhe.add("5万");
        sanzhe.add("10万");
        sanzhe.add("15万");
        sanzhe.add("20万");
        sanzhe.add("30万");
        sanzhe.add("50万");
        sanzhe.add("100万");
        sanzhe.add("150万");

        List<String> daoqiang = new ArrayList<String>();
        daoqiang.add("投保");
        daoqiang.add("不投保");

        List<String> sijisiji = new ArrayList<String>();
        sijisiji.add("不投保");
        sijisiji.add("1万");
        sijisiji.add("2万");
        sijisiji.add("3万");
        sijisiji.add("4万");
        sijisiji.add("5万");
        sijisiji.add("8万");
        sijisiji.add("10万");
        sijisiji.add("20万");

        List<String> chengkeperson = new ArrayList<String>();
        chengkeperson.add("不投保");
        chengkeperson.add("1万");
        chengkeperson.add("2万");
        chengkeperson.add("3万");
        chengkeperson.add("4万");
        chengkeperson.add("5万");
        chengkeperson.add("8万");
        chengkeperson.add("10万");
        chengkeperson.add("20万");

        List<String> boli = new ArrayList<String>();
        boli.add("不投保");
        boli.add("国产玻璃");
        boli.add("进口玻璃");

        List<String> huaheng = new ArrayList<String>();
        huaheng.add("不投保");
        huaheng.add("2000");
        huaheng.add("5000");
        huaheng.add("1万");
        huaheng.add("2万");

        List<String> ziran = new ArrayList<String>();
        ziran.add("不投保");
        ziran.add("投保");

        premiumlist.add(chesun);
        premiumlist.add(sanzhe);
        premiumlist.add(daoqiang);
        premiumlist.add(sijisiji);
        premiumlist.add(chengkeperson);
        premiumlist.add(boli);
        premiumlist.add(huaheng);
        premiumlist.add(ziran);
        return premiumlist;
    }

    /**
     * Replaces 万 with four zeros and parses the result, so "1万" gives 10000 and "2000" stays 2000.
     * A label with other text, such as "不投保", would throw NumberFormatException, which is why the
     * callers test for it first.
     */
    public int getInt(String value) {
        String str = value.replace("万", "0000");
        return Integer.parseInt(str);
    }
}
