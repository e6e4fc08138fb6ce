package com.talsaria.ci.service.main;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talsaria.ci.R;

import java.util.List;

/**
 * 下拉框: fills a spinner with a list of texts, in the look of the screen that shows it
 */
public class SpinnerService {

	/**
	 * The adapter argument is the caller's field, which a new adapter cannot be handed back
	 * through; the spinner gets a new one.
	 */
	public void initSpinner(Activity activity, Spinner spinner, ArrayAdapter<String> adapter, List<String> list) {
		fill(activity, spinner, list, R.layout.my_spinner_category);
	}

	/**
	 * 险种选择的下拉框
	 */
	public void initSpinner2(Activity activity, Spinner spinner, ArrayAdapter<String> adapter, List<String> list) {
		fill(activity, spinner, list, R.layout.zxzz_spinner_stytle);
	}

	/**
	 * 保单表单的下拉框, text on the right
	 */
	public void initSpinner3(Activity activity, Spinner spinner, ArrayAdapter<String> adapter, List<String> list) {
		fill(activity, spinner, list, R.layout.simple_spinner_item_right);
	}

	private void fill(Activity activity, Spinner spinner, List<String> list, int layout) {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, layout, list);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
	}
}
