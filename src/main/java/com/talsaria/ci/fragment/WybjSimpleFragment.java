package com.talsaria.ci.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.talsaria.BaseFragment;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.WybjFragmentActivity;
import com.talsaria.ci.entity.JdbjInfo;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.service.main.WytbService;
import com.talsaria.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易报价: the city and the car's price (in ten thousand yuan) are sent as T1005; the premiums
 * open in JdchexianzsActivity.
 */
public class WybjSimpleFragment extends BaseFragment {
	@InjectView(id = R.id.text_runcity2)
	Spinner spinner_runcity2;
	@InjectView(id = R.id.price)
	EditText price;
	@InjectView(id = R.id.button_simplepremium)
	Button button_simplepremium;

	private WybjFragmentActivity mActivity;
	private ArrayAdapter<String> cityadapter;
	private List<String> citylist = new ArrayList<String>();
	SpinnerService spinnerService = new SpinnerService();
	WytbService service = new WytbService();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (WybjFragmentActivity) getActivity();
		citylist.add("上海市");
		citylist.add("北京市");
		spinnerService.initSpinner(mActivity, spinner_runcity2, cityadapter, citylist);
		button_simplepremium.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sprice = price.getText().toString();
				if (StringUtils.isBlank(sprice) || !sprice.matches("\\d+") || Integer.parseInt(sprice) == 0) {
					price.setText("");
					mActivity.showText("请输入车辆价格");
					return;
				}
				int p = Integer.parseInt(sprice);
				price.setText(p + "");
				JdbjInfo info = new JdbjInfo();
				info.cityName = spinner_runcity2.getSelectedItem().toString();
				info.price = p * 10000 + "";
				mActivity.params.put("transCode", "T1005");
				mActivity.params.put("requestNo", mActivity.getRequestNo());
				mActivity.params.put("requestBodyJson", new Gson().toJson(info));
				service.getSimpleValue(mActivity, mActivity.params);
			}
		});
	}
}
