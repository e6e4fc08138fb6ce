/*
 * Lets the user pin down a car model across seven levels: typed brand text, then six dependent
 * spinners for brand, family, engine, gearbox, fgw code and parent vehicle name. When the fragment
 * is created or shown again, it posts the stored model name and fills all six spinner levels at
 * once from the reply, recording each level's preset choice in PingAnCarInfoSpinnerManager's
 * static fields. After that, the search button and MyHandler rebuild levels downward: a message
 * naming level n fills the level after it and first clears every level below. Submitting takes the
 * vehicleId and standard name at the chosen parent-vehicle index, writes them into the activity's
 * stored "JQBJObject" JSON, posts them to the server and opens TjtcActivity. Every request goes
 * through the activity's shared params map and progress indicator, so mActivity must be set in
 * onActivityCreated before anything else runs.
 */
package com.talsaria.ci.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseFragment;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.TjtcActivity;
import com.talsaria.ci.activity.main.WybjFragmentActivity;
import com.talsaria.ci.entity.CarInfoPingAn;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.service.main.PingAnCarInfoSpinnerManager;
import com.talsaria.common.StringUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WybjThirdFragment extends BaseFragment {


    /**
     * Set in onActivityCreated; every method and callback here dereferences it, so none of them
     * may run before that callback.
     */
    private WybjFragmentActivity mActivity;
    @InjectView(id = R.id.button_search)
    Button button_cartype_search;
    @InjectView(id = R.id.button_getpremium2)
    Button button_getpremium2;

    @InjectView(id = R.id.text_car_type)
    TextView text_cartype;
    @InjectView(id = R.id.text_cartype_step1)
    EditText et_cartype_step1;
    @InjectView(id = R.id.text_cartype_step2)
    Spinner spinner_brandname;
    @InjectView(id = R.id.text_cartype_step3)
    Spinner spinner_familyname;
    @InjectView(id = R.id.text_cartype_step4)
    Spinner spinner_enginedisc;
    @InjectView(id = R.id.text_cartype_step5)
    Spinner spinner_gearboxname;
    @InjectView(id = R.id.text_cartype_step6)
    Spinner spinner_fgwcode;
    @InjectView(id = R.id.text_cartype_step7)
    Spinner spinner_parentvehname;

    ArrayAdapter<String> cartypeadapter2, cartypeadapter3, cartypeadapter4, cartypeadapter5, cartypeadapter6, cartypeadapter7;
    /**
     * Created with the fragment, so it handles messages on the looper of the thread that built the
     * fragment. Single-level replies reach the spinners through it. It is also handed to
     * initCarTypeSpinner and registered on the application object.
     */
    private MyHandler handler = new MyHandler();
    View.OnClickListener onClickListener;

    /**
     * Backing lists for the spinners whose ids end in step2 to step7: 2 brand, 3 family, 4 engine,
     * 5 gearbox, 6 fgw code, 7 parent vehicle name. Every clear in this class empties a level
     * together with all the levels after it, because a choice at one level decides the options
     * under it.
     */
    List<String> cartypelist2 = new ArrayList<String>();
    List<String> cartypelist3 = new ArrayList<String>();
    List<String> cartypelist4 = new ArrayList<String>();
    List<String> cartypelist5 = new ArrayList<String>();
    List<String> cartypelist6 = new ArrayList<String>();
    List<String> cartypelist7 = new ArrayList<String>();

    /**
     * Run parallel to cartypelist7: entry i is the vehicleId and the standard name for parent
     * vehicle name i. The lists must be filled and cleared together, or the id and name looked up
     * on submit will not match the shown name.
     */
    List<String> vehicleIdlist = new ArrayList<String>();
    List<String> standardNamelist = new ArrayList<String>();

    /**
     * Used only to set up spinners and reset its own state. The cached option lists and selected
     * indexes are static fields of PingAnCarInfoSpinnerManager, so they are shared and not owned
     * by this instance.
     */
    PingAnCarInfoSpinnerManager pingAnCarInfoSpinnerService = new PingAnCarInfoSpinnerManager();

    /**
     * A fragment needs a public no-argument constructor so the framework can recreate it. Setup
     * therefore happens in lifecycle callbacks, not here.
     */
    public WybjThirdFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // WybjFragmentActivity.
        mActivity = (WybjFragmentActivity) getActivity();
        // init must come first: it calls initValue, which puts the stored moldName into
        // text_cartype, and only then is that text read for the lookup.
        init();
        // Concatenating with "" turns the TextView's CharSequence into the String the lookup
        // needs.
        getParentVehName(text_cartype.getText() + "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The handler is registered on the application object, so whenever this fragment becomes
     * visible again it takes that slot back. Otherwise messages from the spinners would go to
     * whichever screen registered last. The levels are filled again for the car now shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initValue();
            mActivity.getBaseApplication().setHandler(handler);
            getParentVehName(text_cartype.getText() + "");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Registers handler, wires both buttons to one listener, then shows the stored model name.
     * onActivityCreated calls it once; onHiddenChanged repeats only the registration and initValue
     * parts.
     */
    private void init() {
        mActivity.getBaseApplication().setHandler(handler);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and dispatches on the clicked view's id; any
                // other id falls through and does nothing.
                switch (v.getId()) {
                    case R.id.button_search:
                        // Step "1" with brandName set to the typed text asks the server for the
                        // first spinner level. getCarType sends the reply back as a 98 message
                        // with arg1 1, which fills cartypelist2.
                        CarInfoPingAn carInfo = new CarInfoPingAn();
                        carInfo.step = "1";
                        carInfo.brandName = et_cartype_step1.getText().toString();
                        getCarType(carInfo);

                        // getCarType only posts the request, and its reply reaches the lists
                        // through handler, so this clearing runs before the new brand list is
                        // filled. Meanwhile all six spinners are emptied and grayed while the
                        // request is out.
                        spinner_brandname.setAdapter(null);
                        spinner_familyname.setAdapter(null);
                        spinner_enginedisc.setAdapter(null);
                        spinner_gearboxname.setAdapter(null);
                        spinner_fgwcode.setAdapter(null);
                        spinner_parentvehname.setAdapter(null);

                        cartypelist2.clear();
                        cartypelist3.clear();
                        cartypelist4.clear();
                        cartypelist5.clear();
                        cartypelist6.clear();
                        cartypelist7.clear();
                        spinner_brandname.setBackgroundResource(R.drawable.gray_line_triangle2);
                        spinner_familyname.setBackgroundResource(R.drawable.gray_line_triangle2);
                        spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                        spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                        spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                        spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                        break;
                    case R.id.button_getpremium2:
                        // Submitting needs a chosen parent vehicle name that is neither empty nor
                        // the "请选择" entry; otherwise the click does nothing.
                        if (spinner_parentvehname.getSelectedItem() != null) {
                            String cartype = spinner_parentvehname.getSelectedItem().toString();
                            if ((cartype != null && !"".equals(cartype)) && !"请选择".equals(cartype)) {
                                Gson gson = new Gson();
                                // Read-modify-write of the activity's stored JSON: the whole
                                // object is parsed, two fields are replaced, and the whole object
                                // is written back under the same key.
                                String objStr = mActivity.getValue("JQBJObject");
                                JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);

                                // The selected index is kept statically by
                                // PingAnCarInfoSpinnerManager, not read from the spinner. It is
                                // used against vehicleIdlist and standardNamelist, which rely on
                                // the parallel order with cartypelist7.
                                int index = PingAnCarInfoSpinnerManager.selectedParentvehnameIndex;
                                // get throws IndexOutOfBoundsException when the static index is
                                // not below vehicleIdlist's size. For example, index 2 fails
                                // against a two-entry list, which can happen if the lists were
                                // refilled after the index was set.
                                String vehicleId = vehicleIdlist.get(index);

                                obj.vehicleId = vehicleId;
                                obj.modelNamePingAn = standardNamelist.get(index);

                                // Storing the object again makes vehicleId and modelNamePingAn
                                // visible to anything that later reads "JQBJObject" from the
                                // activity, even if the server update below fails.
                                mActivity.setValue("JQBJObject", gson.toJson(obj));

                                // The server update also decides navigation: TjtcActivity opens
                                // only from this request's success callback.
                                updateCarInfoPingAn(mActivity.getMyCarId(), obj.modelNamePingAn, vehicleId);

                            }
                        }
                        break;
                }
            }
        };
        button_getpremium2.setOnClickListener(onClickListener);
        button_cartype_search.setOnClickListener(onClickListener);
        initValue();
    }

    /**
     * A blank or missing "JQBJObject" leaves text_cartype unchanged. Otherwise the stored moldName
     * becomes the text that getParentVehName sends as standardName.
     */
    private void initValue() {
        String objStr = mActivity.getValue("JQBJObject");
        if (!StringUtils.isBlank(objStr)) {
            Gson gson = new Gson();
            JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
            text_cartype.setText(obj.moldName);
        }
    }

    /**
     * Sends transCode T1038 with standardName set to the given model name. On a matching reply it
     * refills the static caches in PingAnCarInfoSpinnerManager and this fragment's lists, then
     * sets up all six spinners with the preset choices.
     */
    private void getParentVehName(String moldNamePingAn) {
        pingAnCarInfoSpinnerService.clearInitValue();
        // params belongs to the activity and is shared by every request in this class. Each method
        // overwrites transCode, requestNo and requestBodyJson before posting, and any other keys
        // already in the map go along unchanged.
        mActivity.params.put("transCode", "T1038");
        mActivity.params.put("requestNo", mActivity.getRequestNo());
        mActivity.params.put("requestBodyJson", "{\"standardName\":\"" + moldNamePingAn + "\"}");

        Log.i("params", mActivity.params.toString());

        // With no connection nothing is posted and only a text message is shown. The progress
        // indicator appears only when a request actually goes out, so every callback that ends it
        // has a matching start.
        if (NetWorkUtil.isNetworkConnected(mActivity)) {
            mActivity.showProgress();
            mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), mActivity.params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            mActivity.hideProgress();
                            String status;
                            String errorCode;

                            try {
                                mActivity.hideProgress();
                                status = response.getString("status"); // 请求状态
                                errorCode = response.getString("errorCode"); // 错误代码
                                response.getString("errorMsg"); // 错误信息

                                // Only the pair status "100" with errorCode "A0000000" is acted
                                // on; any other reply is dropped without a message. Reading
                                // errorMsg discards its value, but a missing status, errorCode or
                                // errorMsg key still throws JSONException into the catch.
                                if ("100".equals(status) && "A0000000".equals(errorCode)) {
                                    JSONArray jsonArray = response.getJSONArray("responseBody");
                                    // This fragment's lists still hold an earlier car's levels
                                    // when step 3 is shown again, so they are emptied as well.
                                    cartypelist2.clear();
                                    cartypelist3.clear();
                                    cartypelist4.clear();
                                    cartypelist5.clear();
                                    cartypelist6.clear();
                                    cartypelist7.clear();
                                    vehicleIdlist.clear();
                                    standardNamelist.clear();

                                    // responseBody is read by position. Element 0 is an object
                                    // with the preset name for each level. Elements 1 to 5 are
                                    // option arrays for family, engine, gearbox, fgw code and
                                    // parent vehicle, the last holding objects. A missing element
                                    // or key stops the filling midway, and then no spinner is set
                                    // up, because setup comes last.
                                    JSONObject resultJsonObject = jsonArray.getJSONObject(0);
                                    PingAnCarInfoSpinnerManager.selectedBrandname = resultJsonObject.getString("brandName");
                                    PingAnCarInfoSpinnerManager.selectedFamilyname = resultJsonObject.getString("familyName");
                                    PingAnCarInfoSpinnerManager.selectedEnginedisc = resultJsonObject.getString("engineDesc");
                                    PingAnCarInfoSpinnerManager.selectedGearboxname = resultJsonObject.getString("gearboxName");
                                    PingAnCarInfoSpinnerManager.selectedFgwcode = resultJsonObject.getString("vehicleFgwCode");
                                    PingAnCarInfoSpinnerManager.selectedStandardname = resultJsonObject.getString("standardName");


                                    // The brand level gets just the one preset brand, so its
                                    // selected index is always 0 after this lookup.
                                    PingAnCarInfoSpinnerManager.brandNameList.add(PingAnCarInfoSpinnerManager.selectedBrandname);
                                    PingAnCarInfoSpinnerManager.selectedBrandnameIndex = 0;
                                    cartypelist2.add(PingAnCarInfoSpinnerManager.selectedBrandname);

                                    JSONArray faimlyNameJsonArray = jsonArray.getJSONArray(1);
                                    for (int i = 0; i < faimlyNameJsonArray.length(); i++) {
                                        PingAnCarInfoSpinnerManager.familyNameList.add(faimlyNameJsonArray.getString(i));
                                        cartypelist3.add(faimlyNameJsonArray.getString(i));
                                        // The index is found by equals against each raw element,
                                        // so the last equal entry wins. If the preset name is
                                        // absent, the index keeps whatever value it had before.
                                        // For example, familyName "B" with options ["A","B"] gives
                                        // index 1.
                                        if (PingAnCarInfoSpinnerManager.selectedFamilyname.equals(faimlyNameJsonArray.get(i))) {
                                            PingAnCarInfoSpinnerManager.selectedFamilynameIndex = i;
                                        }
                                    }

                                    JSONArray engineDiscJsonArray = jsonArray.getJSONArray(2);
                                    for (int i = 0; i < engineDiscJsonArray.length(); i++) {
                                        PingAnCarInfoSpinnerManager.engineDiscList.add(engineDiscJsonArray.getString(i));
                                        cartypelist4.add(engineDiscJsonArray.getString(i));
                                        if (PingAnCarInfoSpinnerManager.selectedEnginedisc.equals(engineDiscJsonArray.get(i))) {
                                            PingAnCarInfoSpinnerManager.selectedEnginediscIndex = i;
                                        }
                                    }

                                    JSONArray gearBoxNameJsonArray = jsonArray.getJSONArray(3);
                                    for (int i = 0; i < gearBoxNameJsonArray.length(); i++) {
                                        PingAnCarInfoSpinnerManager.gearBoxNameList.add(gearBoxNameJsonArray.getString(i));
                                        cartypelist5.add(gearBoxNameJsonArray.getString(i));
                                        if (PingAnCarInfoSpinnerManager.selectedGearboxname.equals(gearBoxNameJsonArray.get(i))) {
                                            PingAnCarInfoSpinnerManager.selectedGearboxnameIndex = i;
                                        }
                                    }

                                    JSONArray fgwCodeJsonArray = jsonArray.getJSONArray(4);
                                    for (int i = 0; i < fgwCodeJsonArray.length(); i++) {
                                        PingAnCarInfoSpinnerManager.fgwCodeList.add(fgwCodeJsonArray.getString(i));
                                        cartypelist6.add(fgwCodeJsonArray.getString(i));
                                        if (PingAnCarInfoSpinnerManager.selectedFgwcode.equals(fgwCodeJsonArray.get(i))) {
                                            PingAnCarInfoSpinnerManager.selectedFgwcodeIndex = i;
                                        }
                                    }

                                    // All three values are taken from the same element in the same
                                    // iteration, so position i in the static lists and in the
                                    // local lists refers to one vehicle.
                                    JSONArray parentVehNameJsonArray = jsonArray.getJSONArray(5);
                                    for (int i = 0; i < parentVehNameJsonArray.length(); i++) {
                                        PingAnCarInfoSpinnerManager.parentVehNameList.add(parentVehNameJsonArray.getJSONObject(i).getString("parentVehName"));
                                        PingAnCarInfoSpinnerManager.vehicleIdList.add(parentVehNameJsonArray.getJSONObject(i).getString("vehicleId"));
                                        PingAnCarInfoSpinnerManager.standardNameList.add(parentVehNameJsonArray.getJSONObject(i).getString("standardName"));

                                        cartypelist7.add(parentVehNameJsonArray.getJSONObject(i).getString("parentVehName"));
                                        vehicleIdlist.add(parentVehNameJsonArray.getJSONObject(i).getString("vehicleId"));
                                        standardNamelist.add(parentVehNameJsonArray.getJSONObject(i).getString("standardName"));
                                    }

                                    // The spinners are set up top-down only after every list is
                                    // full, each with its level constant and handler. An earlier
                                    // failure therefore leaves all spinners as they were.
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_brandname, cartypeadapter2, cartypelist2, PingAnCarInfoSpinnerManager.BRANDNAME_SELECTED, handler);
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_familyname, cartypeadapter3, cartypelist3, PingAnCarInfoSpinnerManager.FAMILYNAME_SELECTED, handler);
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_enginedisc, cartypeadapter4, cartypelist4, PingAnCarInfoSpinnerManager.ENGINEDISC_SELECTED, handler);
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_gearboxname, cartypeadapter5, cartypelist5, PingAnCarInfoSpinnerManager.GEARBOX_SELECTED, handler);
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_fgwcode, cartypeadapter6, cartypelist6, PingAnCarInfoSpinnerManager.FGWCODE_SELECTED, handler);
                                    // In this class setIsFirst(false) is called only here, between
                                    // the fgw code spinner setup and the parent vehicle spinner
                                    // setup.
                                    pingAnCarInfoSpinnerService.setIsFirst(false);
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_parentvehname, cartypeadapter7, cartypelist7, PingAnCarInfoSpinnerManager.PARENTVEHNAME_SELECTED, handler);

                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the progress indicator was
                                // already hidden before the try block.
                                LoggerUtil.e("WybjThirdFragment.onSuccess", "JSON格式转化异常！");
                            }
                        }

                        // On a transport failure, the progress indicator is hidden and the
                        // activity handles the lost server connection; the lists and spinners stay
                        // as they were.
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mActivity.hideProgress();
                            mActivity.onServerDisConnect();
                            LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                        }

                    });
        } else {
            mActivity.showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Sends transCode T1010 with flag "3", the car id and the chosen name and vehicle id, then
     * opens TjtcActivity from the reply.
     */
    private void updateCarInfoPingAn(String carId, String modelNamePingAn, String vehicleId) {
        // 更新车辆表中的modelNamePingAn和vehicleId字段
        mActivity.params.put("transCode", "T1010");
        mActivity.params.put("requestNo", mActivity.getRequestNo());
        // The body is built by string concatenation, so each value lands inside quotes exactly as
        // given, with no escaping added.
        mActivity.params.put("requestBodyJson", "{\"flag\": \"3\",\"id\": \"" + carId + "\",\"modelNamePingAn\":\"" + modelNamePingAn + "\", \"vehicleId\":\"" + vehicleId + "\"}");

        Log.i("params", mActivity.params.toString());

        if (NetWorkUtil.isNetworkConnected(mActivity)) {
            mActivity.showProgress();
            mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), mActivity.params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            String status;
                            String errorCode;

                            try {
                                mActivity.hideProgress();
                                status = response.getString("status"); // 请求状态
                                errorCode = response.getString("errorCode"); // 错误代码
                                response.getString("errorMsg"); // 错误信息

                                // Both branches open TjtcActivity, so any reply that parses moves
                                // the user on. Only a JSONException from a missing status,
                                // errorCode or errorMsg key keeps the user on this screen.
                                if ("100".equals(status) && "A0000000".equals(errorCode)) {
                                    // 跳转到TjtcActivity
                                    mActivity.doStartActivity(TjtcActivity.class);

                                } else {
                                    mActivity.doStartActivity(TjtcActivity.class);
                                }
                            } catch (JSONException e) {
                                LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mActivity.hideProgress();
                            mActivity.onServerDisConnect();
                            LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                        }

                    });
        } else {
            mActivity.showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Posts transCode T1035 with carInfo serialized by Gson, then forwards the responseBody array
     * to handler as a 98 message whose arg1 is carInfo.step. The step must be a decimal integer
     * string, or Integer.parseInt throws NumberFormatException inside onSuccess.
     */
    public void getCarType(CarInfoPingAn carInfo) {
        Gson gson = new Gson();
        // Captured as a final local so the anonymous callback can read it. A later change to
        // carInfo.step does not change the arg1 of this reply.
        final String step = carInfo.step;
        mActivity.params.put("transCode", "T1035");
        mActivity.params.put("requestNo", mActivity.getRequestNo());
        mActivity.params.put("requestBodyJson", gson.toJson(carInfo));

        if (NetWorkUtil.isNetworkConnected(mActivity)) {
            mActivity.showProgress();
            mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), mActivity.params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {
                                mActivity.hideProgress();
                                String status = response.getString("status"); // 请求状态
                                String errorCode = response.getString("errorCode"); // 错误代码
                                response.getString("errorMsg"); // 错误信息

                                if ("100".equals(status) && "A0000000".equals(errorCode)) {
                                    JSONArray array = response.getJSONArray("responseBody");
                                    // For example, step "3" becomes what 98 with arg1 3, which
                                    // MyHandler turns into a fresh engine list in cartypelist4.
                                    // Sending through handler moves the update onto its looper
                                    // instead of touching views here.
                                    Message message = Message.obtain();
                                    message.what = 98;
                                    message.arg1 = Integer.parseInt(step);
                                    message.obj = array;
                                    handler.sendMessage(message);
                                } else {
                                    // Any other status shows a prompt asking for a correct brand
                                    // model. No message reaches handler, so the lists stay as they
                                    // were before the request.
                                    mActivity.showText("请输入正确的品牌型号");
                                }
                            } catch (JSONException e) {
                                LoggerUtil.e("WybjThirdFragment.onSuccess", "JSON格式转化异常！");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mActivity.hideProgress();
                            mActivity.onServerDisConnect();
                            LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                        }

                    });
        } else {
            mActivity.showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Rebuilds spinner levels from three kinds of message. 0 puts a model name into text_cartype.
     * 98 fills the level after arg1 from a JSONArray in obj. 97 fills the level after arg1 from
     * the option lists cached in PingAnCarInfoSpinnerManager. Any other what is ignored.
     */
    public final class MyHandler extends Handler {
        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj must be a String here; any other type throws ClassCastException when cast.
                case 0: // 初始化控件、回显车型信息
                    // 车型名称
                    String value = (String) msg.obj;
                    text_cartype.setText(value);
                    break;
                case 98:
                    // A null obj is ignored. A non-JSONArray obj throws ClassCastException, which
                    // the JSONException catch does not handle.
                    if (msg.obj != null) {
                        try {
                            JSONArray array = (JSONArray) msg.obj;
                            int step = msg.arg1;
                            // arg1 names the level that changed. For example, arg1 3 empties and
                            // disables levels 4 to 7, fills cartypelist4 from the array, and sets
                            // up only the engine spinner. An arg1 outside 1 to 6 does nothing.
                            switch (step) {
                                case 1:
                                    spinner_brandname.setAdapter(null);
                                    spinner_familyname.setAdapter(null);
                                    spinner_enginedisc.setAdapter(null);
                                    spinner_gearboxname.setAdapter(null);
                                    spinner_fgwcode.setAdapter(null);
                                    spinner_parentvehname.setAdapter(null);
                                    cartypelist2.clear();
                                    cartypelist3.clear();
                                    cartypelist4.clear();
                                    cartypelist5.clear();
                                    cartypelist6.clear();
                                    cartypelist7.clear();

                                    spinner_brandname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_familyname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    // Every level from the one being filled downward is disabled
                                    // here. Nothing in this class sets a spinner enabled again, so
                                    // that is left to initCarTypeSpinner.
                                    spinner_brandname.setEnabled(false);
                                    spinner_familyname.setEnabled(false);
                                    spinner_enginedisc.setEnabled(false);
                                    spinner_gearboxname.setEnabled(false);
                                    spinner_fgwcode.setEnabled(false);
                                    spinner_parentvehname.setEnabled(false);

                                    // Brand options arrive as a plain array of strings, unlike the
                                    // last level, which arrives as objects.
                                    for (int i = 0; i < array.length(); i++) {
                                        cartypelist2.add(array.getString(i));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_brandname, cartypeadapter2, cartypelist2, PingAnCarInfoSpinnerManager.BRANDNAME_SELECTED, handler);
                                    break;
                                // Same pattern one level lower: family options replace
                                // cartypelist3, and brand stays as it is.
                                case 2:
                                    spinner_familyname.setAdapter(null);
                                    spinner_enginedisc.setAdapter(null);
                                    spinner_gearboxname.setAdapter(null);
                                    spinner_fgwcode.setAdapter(null);
                                    spinner_parentvehname.setAdapter(null);

                                    cartypelist3.clear();
                                    cartypelist4.clear();
                                    cartypelist5.clear();
                                    cartypelist6.clear();
                                    cartypelist7.clear();
                                    spinner_familyname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_familyname.setEnabled(false);
                                    spinner_enginedisc.setEnabled(false);
                                    spinner_gearboxname.setEnabled(false);
                                    spinner_fgwcode.setEnabled(false);
                                    spinner_parentvehname.setEnabled(false);

                                    for (int i = 0; i < array.length(); i++) {
                                        cartypelist3.add(array.getString(i));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_familyname, cartypeadapter3, cartypelist3, PingAnCarInfoSpinnerManager.FAMILYNAME_SELECTED, handler);
                                    break;
                                case 3:
                                    spinner_enginedisc.setAdapter(null);
                                    spinner_gearboxname.setAdapter(null);
                                    spinner_fgwcode.setAdapter(null);
                                    spinner_parentvehname.setAdapter(null);
                                    cartypelist4.clear();
                                    cartypelist5.clear();
                                    cartypelist6.clear();
                                    cartypelist7.clear();
                                    spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_enginedisc.setEnabled(false);
                                    spinner_gearboxname.setEnabled(false);
                                    spinner_fgwcode.setEnabled(false);
                                    spinner_parentvehname.setEnabled(false);

                                    for (int i = 0; i < array.length(); i++) {
                                        cartypelist4.add(array.getString(i));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_enginedisc, cartypeadapter4, cartypelist4, PingAnCarInfoSpinnerManager.ENGINEDISC_SELECTED, handler);
                                    break;
                                case 4:
                                    spinner_gearboxname.setAdapter(null);
                                    spinner_fgwcode.setAdapter(null);
                                    spinner_parentvehname.setAdapter(null);
                                    cartypelist5.clear();
                                    cartypelist6.clear();
                                    cartypelist7.clear();
                                    spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_gearboxname.setEnabled(false);
                                    spinner_fgwcode.setEnabled(false);
                                    spinner_parentvehname.setEnabled(false);

                                    for (int i = 0; i < array.length(); i++) {
                                        cartypelist5.add(array.getString(i));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_gearboxname, cartypeadapter5, cartypelist5, PingAnCarInfoSpinnerManager.GEARBOX_SELECTED, handler);

                                    break;
                                case 5:
                                    spinner_fgwcode.setAdapter(null);
                                    spinner_parentvehname.setAdapter(null);
                                    cartypelist6.clear();
                                    cartypelist7.clear();
                                    spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_fgwcode.setEnabled(false);
                                    spinner_parentvehname.setEnabled(false);

                                    for (int i = 0; i < array.length(); i++) {
                                        cartypelist6.add(array.getString(i));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_fgwcode, cartypeadapter6, cartypelist6, PingAnCarInfoSpinnerManager.FGWCODE_SELECTED, handler);
                                    break;
                                // The last level has three parallel lists, so vehicleIdlist and
                                // standardNamelist are emptied together with cartypelist7. Each
                                // object fills all three values in the same iteration.
                                case 6:
                                    spinner_parentvehname.setAdapter(null);
                                    cartypelist7.clear();
                                    vehicleIdlist.clear();
                                    standardNamelist.clear();
                                    spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                                    spinner_parentvehname.setEnabled(false);

                                    // A missing parentVehName, vehicleId or standardName key
                                    // throws JSONException partway through. The three lists then
                                    // differ in length, and the spinner is not set up.
                                    for (int i = 0; i < array.length(); i++) {

                                        cartypelist7.add(array.getJSONObject(i).getString("parentVehName"));
                                        vehicleIdlist.add(array.getJSONObject(i).getString("vehicleId"));
                                        standardNamelist.add(array.getJSONObject(i).getString("standardName"));
                                    }
                                    pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_parentvehname, cartypeadapter7, cartypelist7, PingAnCarInfoSpinnerManager.PARENTVEHNAME_SELECTED, handler);
                                    break;
                            }
                        } catch (JSONException e) {
                            LoggerUtil.e("WybjThirdFragment.onSuccess", "JSON格式转化异常！");
                        }
                    }
                    break;
                // Rebuilds a level without a request, copying from the static option lists that
                // getParentVehName fills. The mapping matches case 98: for example, arg1 2 refills
                // cartypelist3 from familyNameList.
                case 97:
                    int step = msg.arg1;
                    switch (step) {
                        case 2:
                            spinner_familyname.setAdapter(null);
                            spinner_enginedisc.setAdapter(null);
                            spinner_gearboxname.setAdapter(null);
                            spinner_fgwcode.setAdapter(null);
                            spinner_parentvehname.setAdapter(null);
                            cartypelist3.clear();
                            cartypelist4.clear();
                            cartypelist5.clear();
                            cartypelist6.clear();
                            cartypelist7.clear();
                            spinner_familyname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_familyname.setEnabled(false);
                            spinner_enginedisc.setEnabled(false);
                            spinner_gearboxname.setEnabled(false);
                            spinner_fgwcode.setEnabled(false);
                            spinner_parentvehname.setEnabled(false);

                            // Copies the cached options element by element into this fragment's
                            // list, so later clears of cartypelist3 leave familyNameList
                            // untouched.
                            for (int i = 0; i < PingAnCarInfoSpinnerManager.familyNameList.size(); i++) {
                                cartypelist3.add(PingAnCarInfoSpinnerManager.familyNameList.get(i));
                            }
                            pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_familyname, cartypeadapter3, cartypelist3, PingAnCarInfoSpinnerManager.FAMILYNAME_SELECTED, handler);
                            break;
                        case 3:
                            spinner_enginedisc.setAdapter(null);
                            spinner_gearboxname.setAdapter(null);
                            spinner_fgwcode.setAdapter(null);
                            spinner_parentvehname.setAdapter(null);
                            cartypelist4.clear();
                            cartypelist5.clear();
                            cartypelist6.clear();
                            cartypelist7.clear();
                            spinner_enginedisc.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_enginedisc.setEnabled(false);
                            spinner_gearboxname.setEnabled(false);
                            spinner_fgwcode.setEnabled(false);
                            spinner_parentvehname.setEnabled(false);

                            for (int i = 0; i < PingAnCarInfoSpinnerManager.engineDiscList.size(); i++) {
                                cartypelist4.add(PingAnCarInfoSpinnerManager.engineDiscList.get(i));
                            }
                            pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_enginedisc, cartypeadapter4, cartypelist4, PingAnCarInfoSpinnerManager.ENGINEDISC_SELECTED, handler);
                            break;
                        case 4:
                            spinner_gearboxname.setAdapter(null);
                            spinner_fgwcode.setAdapter(null);
                            spinner_parentvehname.setAdapter(null);
                            cartypelist5.clear();
                            cartypelist6.clear();
                            cartypelist7.clear();
                            spinner_gearboxname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_gearboxname.setEnabled(false);
                            spinner_fgwcode.setEnabled(false);
                            spinner_parentvehname.setEnabled(false);

                            for (int i = 0; i < PingAnCarInfoSpinnerManager.gearBoxNameList.size(); i++) {
                                cartypelist5.add(PingAnCarInfoSpinnerManager.gearBoxNameList.get(i));
                            }
                            pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_gearboxname, cartypeadapter5, cartypelist5, PingAnCarInfoSpinnerManager.GEARBOX_SELECTED, handler);

                            break;
                        case 5:
                            spinner_fgwcode.setAdapter(null);
                            spinner_parentvehname.setAdapter(null);
                            cartypelist6.clear();
                            cartypelist7.clear();
                            spinner_fgwcode.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_fgwcode.setEnabled(false);
                            spinner_parentvehname.setEnabled(false);

                            for (int i = 0; i < PingAnCarInfoSpinnerManager.fgwCodeList.size(); i++) {
                                cartypelist6.add(PingAnCarInfoSpinnerManager.fgwCodeList.get(i));
                            }
                            pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_fgwcode, cartypeadapter6, cartypelist6, PingAnCarInfoSpinnerManager.FGWCODE_SELECTED, handler);
                            break;
                        // Restores all three parallel lists from their cached counterparts. For
                        // example, two cached parent vehicles give two spinner entries, and index
                        // 1 later maps to the second cached vehicleId and standardName.
                        case 6:
                            spinner_parentvehname.setAdapter(null);
                            cartypelist7.clear();
                            vehicleIdlist.clear();
                            standardNamelist.clear();
                            spinner_parentvehname.setBackgroundResource(R.drawable.gray_line_triangle2);
                            spinner_parentvehname.setEnabled(false);

                            // Assumes the cached vehicleIdList and standardNameList are at least as
                            // long as parentVehNameList. They are filled together in the prefill
                            // lookup.
                            for (int i = 0; i < PingAnCarInfoSpinnerManager.parentVehNameList.size(); i++) {
                                cartypelist7.add(PingAnCarInfoSpinnerManager.parentVehNameList.get(i));
                                vehicleIdlist.add(PingAnCarInfoSpinnerManager.vehicleIdList.get(i));
                                standardNamelist.add(PingAnCarInfoSpinnerManager.standardNameList.get(i));
                            }
                            pingAnCarInfoSpinnerService.initCarTypeSpinner(mActivity, spinner_parentvehname, cartypeadapter7, cartypelist7, PingAnCarInfoSpinnerManager.PARENTVEHNAME_SELECTED, handler);
                            break;
                    }
                    break;
            }
        }
    }

}
