/*
 * Drives a chain of six dependent vehicle spinners (brand, family, engine, gearbox, code, parent
 * vehicle) whose lists and choices live in static fields shared by every instance.
 * initCarTypeSpinner binds a list to one spinner with a hidden hint row, may restore a stored
 * index, and on a real pick records the text in carInfoPingAn. A pick either tells the handler
 * (what 97, arg1 = next step) that the next level's cached list still applies, or calls
 * getCarType. getCarType posts the upstream choices and hands the returned array to the handler as
 * what 98 with the step number. clearInitValue resets the shared state so a new chain does not
 * reuse stale lists or choices.
 */
package com.talsaria.ci.service.main;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.SuperActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.CarInfoPingAn;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingAnCarInfoSpinnerManager {
    /**
     * Step identifiers compared with the step argument; steps 1 to 5 each lead to the next level,
     * step 6 only records the choice, and the handler messages carry the next step as an int in
     * arg1.
     */
    public static String BRANDNAME_SELECTED = "1";
    public static String FAMILYNAME_SELECTED = "2";
    public static String ENGINEDISC_SELECTED = "3";
    public static String GEARBOX_SELECTED = "4";
    public static String FGWCODE_SELECTED = "5";
    public static String PARENTVEHNAME_SELECTED = "6";
    /**
     * Accumulates choices along the chain; each level's pick overwrites only its own field, so
     * deeper fields keep earlier values until those levels are picked again.
     */
    public static CarInfoPingAn carInfoPingAn = new CarInfoPingAn();
    /**
     * -1 means no stored position; these are read only while isFirst is true, to restore a
     * spinner's selection.
     */
    public static int selectedBrandnameIndex = -1;
    public static int selectedFamilynameIndex = -1;
    public static int selectedEnginediscIndex = -1;
    public static int selectedGearboxnameIndex = -1;
    public static int selectedFgwcodeIndex = -1;
    /**
     * Choices the next level's list was last loaded for; a pick reuses that list only when it is
     * non-empty and every upstream choice matches these exactly, otherwise a request is sent.
     */
    public static String selectedBrandname = "";
    public static String selectedFamilyname = "";
    public static String selectedEnginedisc = "";
    public static String selectedGearboxname = "";
    public static String selectedFgwcode = "";
    public static String selectedStandardname = "";
    /**
     * Item lists per level; binding one in initCarTypeSpinner appends the hint string, so a bound
     * list holds the hint as its last element.
     */
    public static List<String> brandNameList = new ArrayList<>();
    public static List<String> familyNameList = new ArrayList<>();
    public static List<String> engineDiscList = new ArrayList<>();
    public static List<String> gearBoxNameList = new ArrayList<>();
    public static List<String> fgwCodeList = new ArrayList<>();
    public static List<String> parentVehNameList = new ArrayList<>();
    public static List<String> vehicleIdList = new ArrayList<>();
    public static List<String> standardNameList = new ArrayList<>();
    public static int selectedParentvehnameIndex = -1;

    /**
     * When true, initCarTypeSpinner restores the stored index for its step instead of placing the
     * spinner on the hint row.
     */
    public boolean isFirst = true;
    public int count = 0;


    /**
     * The passed list is modified in place and backs the new adapter; step decides which
     * carInfoPingAn field a pick sets and which next-level request it triggers.
     */
    public void initCarTypeSpinner(final SuperActivity activity, final Spinner spinner, final ArrayAdapter<String> spinnerAdapter, final List<String> list, final String step, final Handler handler) {
        list.add("请选择");
        // The appended last item serves as the hint and is hidden from the list
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Real positions run 0 to getCount()-1, so this matches only when the spinner sits
                // on the hint row; with items A, B plus the hint, getCount() is 2 and position 2
                // shows the hint string as a hint.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                return v;
            }

            @Override
            public int getCount() {
                // Hides the trailing hint from the dropdown; a level whose list held only the hint
                // reports 0 items.
                return super.getCount() - 1;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setBackgroundResource(R.drawable.gray_line_triangle);
        spinner.setEnabled(true);
        // A listener left from an earlier binding would take the selection made below for a pick.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(adapter);
        // When not restoring a prior selection, or when the level has no choices to restore, the
        // spinner is placed on the hidden hint row at index getCount(), which needs no user choice.
        if (!isFirst || adapter.getCount() == 0) {
            spinner.setSelection(adapter.getCount());
        } else {
            // On the first build the stored index for this step is re-selected without animation
            // and the chosen text is copied into carInfoPingAn. The adapter was just set, so an
            // index of -1 leaves the first choice selected.
            if (BRANDNAME_SELECTED.equals(step)) {
                spinner.setSelection(selectedBrandnameIndex, false);
                carInfoPingAn.brandName = spinner.getSelectedItem().toString();
            } else if (FAMILYNAME_SELECTED.equals(step)) {
                spinner.setSelection(selectedFamilynameIndex, false);
                carInfoPingAn.familyName = spinner.getSelectedItem().toString();
            } else if (ENGINEDISC_SELECTED.equals(step)) {
                spinner.setSelection(selectedEnginediscIndex, false);
                carInfoPingAn.engineDesc = spinner.getSelectedItem().toString();
            } else if (GEARBOX_SELECTED.equals(step)) {
                spinner.setSelection(selectedGearboxnameIndex, false);
                carInfoPingAn.gearboxName = spinner.getSelectedItem().toString();
            } else if (FGWCODE_SELECTED.equals(step)) {
                spinner.setSelection(selectedFgwcodeIndex, false);
                carInfoPingAn.vehicleFgwCode = spinner.getSelectedItem().toString();
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                // Selecting the hint row yields the hint string and is ignored, so placing the
                // spinner on the hint sets no field and sends no request.
                if (parent.getSelectedItem().toString() != null && !"请选择".equals(parent.getSelectedItem().toString())) {
                    String selectedString = parent.getSelectedItem().toString();
                    if (BRANDNAME_SELECTED.equals(step)) {
                        carInfoPingAn.brandName = selectedString;
                        // Family items are reused only if loaded for this same brand: the handler
                        // gets what 97, arg1 2; otherwise a request with step 2 and just the brand
                        // is made.
                        if (familyNameList.size() > 0 && selectedString.equals(selectedBrandname)) {
                            Message msg = Message.obtain();
                            msg.what = 97;
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        } else {
                            // A fresh object carries only the upstream fields and the target step,
                            // so deeper choices still held in carInfoPingAn stay out of the
                            // request JSON.
                            CarInfoPingAn carInfo = new CarInfoPingAn();
                            carInfo.step = "2";
                            carInfo.brandName = carInfoPingAn.brandName;
                            getCarType(activity, carInfo, handler);
                        }
                    } else if (FAMILYNAME_SELECTED.equals(step)) {
                        carInfoPingAn.familyName = selectedString;
                        // Same pattern one level deeper; each level adds one more equality check,
                        // so changing any upstream choice forces a new request.
                        if (engineDiscList.size() > 0 && carInfoPingAn.brandName.equals(selectedBrandname) && selectedString.equals(selectedFamilyname)) {
                            Message msg = Message.obtain();
                            msg.what = 97;
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        } else {
                            CarInfoPingAn carInfo = new CarInfoPingAn();
                            carInfo.step = "3";
                            carInfo.brandName = carInfoPingAn.brandName;
                            carInfo.familyName = carInfoPingAn.familyName;
                            getCarType(activity, carInfo, handler);
                        }
                    } else if (ENGINEDISC_SELECTED.equals(step)) {
                        carInfoPingAn.engineDesc = selectedString;
                        if (gearBoxNameList.size() > 0 && carInfoPingAn.brandName.equals(selectedBrandname)
                                && carInfoPingAn.familyName.equals(selectedFamilyname) && selectedString.equals(selectedEnginedisc)) {
                            Message msg = Message.obtain();
                            msg.what = 97;
                            msg.arg1 = 4;
                            handler.sendMessage(msg);
                        } else {
                            CarInfoPingAn carInfo = new CarInfoPingAn();
                            carInfo.step = "4";
                            carInfo.brandName = carInfoPingAn.brandName;
                            carInfo.familyName = carInfoPingAn.familyName;
                            carInfo.engineDesc = carInfoPingAn.engineDesc;
                            getCarType(activity, carInfo, handler);
                        }
                    } else if (GEARBOX_SELECTED.equals(step)) {
                        carInfoPingAn.gearboxName = selectedString;
                        if (fgwCodeList.size() > 0 && carInfoPingAn.brandName.equals(selectedBrandname)
                                && carInfoPingAn.familyName.equals(selectedFamilyname) && carInfoPingAn.engineDesc.equals(selectedEnginedisc)
                                && selectedString.equals(selectedGearboxname)) {
                            Message msg = Message.obtain();
                            msg.what = 97;
                            msg.arg1 = 5;
                            handler.sendMessage(msg);
                        } else {
                            CarInfoPingAn carInfo = new CarInfoPingAn();
                            carInfo.step = "5";
                            carInfo.brandName = carInfoPingAn.brandName;
                            carInfo.familyName = carInfoPingAn.familyName;
                            carInfo.engineDesc = carInfoPingAn.engineDesc;
                            carInfo.gearboxName = carInfoPingAn.gearboxName;
                            getCarType(activity, carInfo, handler);
                        }
                    } else if (FGWCODE_SELECTED.equals(step)) {
                        carInfoPingAn.vehicleFgwCode = selectedString;
                        if (parentVehNameList.size() > 0 && carInfoPingAn.brandName.equals(selectedBrandname)
                                && carInfoPingAn.familyName.equals(selectedFamilyname) && carInfoPingAn.engineDesc.equals(selectedEnginedisc)
                                && carInfoPingAn.gearboxName.equals(selectedGearboxname) && selectedString.equals(selectedFgwcode)) {
                            Message msg = Message.obtain();
                            msg.what = 97;
                            msg.arg1 = 6;
                            handler.sendMessage(msg);
                        } else {
                            CarInfoPingAn carInfo = new CarInfoPingAn();
                            carInfo.step = "6";
                            carInfo.brandName = carInfoPingAn.brandName;
                            carInfo.familyName = carInfoPingAn.familyName;
                            carInfo.engineDesc = carInfoPingAn.engineDesc;
                            carInfo.gearboxName = carInfoPingAn.gearboxName;
                            carInfo.vehicleFgwCode = carInfoPingAn.vehicleFgwCode;
                            getCarType(activity, carInfo, handler);
                        }
                    } else if (PARENTVEHNAME_SELECTED.equals(step)) {
                        // The final level triggers no request; only the choice and its position
                        // are stored.
                        carInfoPingAn.parentVehName = selectedString;
                        selectedParentvehnameIndex = parent.getSelectedItemPosition();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
        // Returning false leaves the touch unconsumed, so the spinner still handles it and opens
        // its dropdown.
        spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


            }

        });
    }

    /**
     * Setting false makes later builds show the hint row instead of restoring stored indices.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Resets the shared indices, choices and lists; with the lists emptied every reuse test fails,
     * so the next picks always request fresh data. carInfoPingAn itself is not reset here.
     */
    public void clearInitValue() {
        this.isFirst = true;
        this.count = 0;
        selectedBrandnameIndex = -1;
        selectedFamilynameIndex = -1;
        selectedEnginediscIndex = -1;
        selectedGearboxnameIndex = -1;
        selectedFgwcodeIndex = -1;
        selectedBrandname = "";
        selectedFamilyname = "";
        selectedEnginedisc = "";
        selectedGearboxname = "";
        selectedFgwcode = "";
        selectedStandardname = "";
        brandNameList.clear();
        familyNameList.clear();
        engineDiscList.clear();
        gearBoxNameList.clear();
        fgwCodeList.clear();
        parentVehNameList.clear();
        vehicleIdList.clear();
        standardNameList.clear();
    }
    /**
     * Posts one lookup request; step must be a decimal string because it is parsed into arg1 on
     * success. The request fields are written into the activity's shared params map, replacing
     * earlier values for those keys.
     */
    public void getCarType(final SuperActivity activity, CarInfoPingAn carInfoPingAn, final Handler handler) {
        final String step = carInfoPingAn.step;
        activity.params.put("transCode", "T1035");
        activity.params.put("requestNo", activity.getRequestNo());
        activity.params.put("requestBodyJson", new Gson().toJson(carInfoPingAn));
        LoggerUtil.i("carinfopingan", new Gson().toJson(carInfoPingAn).toString());
        // Without a network only a message is shown: no progress indicator, no request, and the
        // handler receives nothing.
        if (NetWorkUtil.isNetworkConnected(activity)) {
            activity.showProgress();
            activity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), activity.params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    try {
                        activity.hideProgress();
                        // getString throws if status, errorCode or errorMsg is missing; the catch
                        // only logs, so nothing reaches the handler, though progress was already
                        // hidden above.
                        String status = jsonObject.getString("status");
                        String errorCode = jsonObject.getString("errorCode");
                        jsonObject.getString("errorMsg");
                        // Only this status and error code pair counts as success; any other pair
                        // shows a prompt text and sends no message.
                        if ("100".equals(status) && "A0000000".equals(errorCode)) {
                            JSONArray jsonarray = jsonObject.getJSONArray("responseBody");
                            Message msg = Message.obtain();
                            msg.what = 98;
                            msg.obj = jsonarray;
                            // arg1 names the level the array belongs to, e.g. a brand pick
                            // requests step "2", so the handler gets what 98, arg1 2 with the
                            // family array.
                            msg.arg1 = Integer.parseInt(step);
                            handler.sendMessage(msg);
                        } else {
                            activity.showText("请输入正确的品牌型号");
                        }
                    } catch (JSONException e) {
                        LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
                    }
                }

                // On transport failure progress is hidden and the activity's disconnect handling
                // runs; the handler is not notified.
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    activity.hideProgress();
                    activity.onServerDisConnect();
                    LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                }
            });
        } else {
            activity.showText("未连接到互联网，请检查网络配置。");
        }
    }
}
