/*
 * Date-picker dialog that shows a DateWheel and reports the choice to the Handler given at
 * construction. A confirm sends MSG_OK with the date formatted as yyyy-MM-dd, and a cancel sends
 * MSG_CANCEL with a null object. initDate is the state shared between onCreate, show and the
 * confirm listener. It sets the wheel's starting position and is overwritten with each confirmed
 * date.
 */
package com.talsaria.ci.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talsaria.ci.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DatePicker extends Dialog{
	private DateWheel dw;
	private View picker;
	private LinearLayout btnOk,btnCancle;
	private Context ctx;
	private Handler handler;
	/**
	 * Holds the date text passed to DateWheel.initDateTimePicker. A null or empty value is
	 * replaced with today's date before use.
	 */
	private String initDate;//初始化时间
	
	public static final int MSG_OK=99;
	public static final int MSG_CANCEL=100;
	
	public DatePicker(Context context,Handler handler,String initDate) {
		super(context, R.style.Translucent_NoTitle);
		this.ctx = context;
		this.handler = handler;
		this.initDate = initDate;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_datapicker);	
		
		picker = findViewById(R.id.timePicker1);		
		dw = new DateWheel(picker, ctx);		
		
		// getYear counts years from 1900 and getMonth is zero-based, hence the +1900 and +1. Month
		// and day are not zero-padded, so single-digit values stay one digit.
		if(null==initDate || "".equals(initDate)){
			Date d = new Date();
			initDate = (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
		}
		dw.initDateTimePicker(initDate);//时间初始化
		
		btnOk = (LinearLayout) findViewById(R.id.btnOk);
		btnCancle= (LinearLayout) findViewById(R.id.btnCancle);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the date from the three wheels' current indexes through the deprecated
				// Date(year, month, day) constructor, adding one to the day index.
				Date date =new Date(dw.getWv_year().getCurrentItem(), dw.getWv_month().getCurrentItem(), dw.getWv_day().getCurrentItem()+1); 
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        String selectedDate =df.format(date);
		        // Keeping the confirmed date means a later show() reopens the wheels on it.
		        initDate = selectedDate;
		        
		        dismiss();
		        Message msg = new Message();
		        msg.what = DatePicker.MSG_OK;
		        msg.obj = selectedDate;
		        // handleMessage is called directly rather than sendMessage, so the handler runs
		        // synchronously inside this click, after dismiss().
		        handler.handleMessage(msg);
			}
		});
		
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				 Message msg = new Message();
			     msg.what = DatePicker.MSG_CANCEL;
			     msg.obj = null;
			     handler.handleMessage(msg);
			}
		});
	}
	
	/**
	 * On the first show, dw is still null because Dialog runs onCreate inside super.show(), and
	 * onCreate initialises the wheel itself. On later shows, this re-applies initDate before the
	 * dialog appears.
	 */
	public void show(){
		if(null==initDate || "".equals(initDate)){
			Date d = new Date();
			initDate = (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
		}
		if(null!=dw){dw.initDateTimePicker(initDate);}
		super.show();
	}

}
