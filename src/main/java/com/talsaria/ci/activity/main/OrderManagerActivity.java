/*
 * Lists the current user's insurance orders in a pull-to-refresh XListView and opens
 * OrderDetailListActivity for a tapped row. onAfterOnCreate reads userId from the stored
 * CURRENTUSER JSON and posts a T1012 request. A successful reply's responseBody array is kept in
 * insureArray, and a new ListViewAdapter reads that array for its count and rows. Pulling down
 * sends message 99 to MyHandler, which repeats the request, replaces both the array and the
 * adapter, and calls onLoad to close the refresh state. Tapping a row copies its fields into an
 * OrderInfo stored as JSON under the key OrderInfo before the detail screen starts.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.OrderInfo;
import com.talsaria.ci.widget.XListView;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends SuperActivity{
	@InjectView(id = R.id.button_back)
    Button button_back;
	@InjectView (id=R.id.orderListView)
	XListView listView;
	/** 点击监听器 **/
	View.OnClickListener onClickListener;
	/**
	 * Created only after insureArray is assigned, since getCount reads insureArray.length()
	 * directly.
	 */
	ListViewAdapter listViewAdapter;
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread creating the
	 * activity. Refreshes triggered from onRefresh therefore run in handleMessage on that thread.
	 */
	Handler handler = new MyHandler();
	/**
	 * Keeps its initial value if CURRENTUSER cannot be parsed or lacks userId, and the request is
	 * still sent with it.
	 */
	String userId="";//当前用户id
	XListView.IXListViewListener xlistListener;
	/**
	 * Holds the last successful responseBody. Each load replaces it whole rather than appending to
	 * it.
	 */
	private JSONArray insureArray;


	@Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
    	super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		listView.setXListViewListener(xlistListener);
		// Load-more is switched off, which is why onLoadMore below does nothing and only
		// pull-to-refresh starts another request.
		listView.setPullLoadEnable(false);

    	String userInfoStr = getValue("CURRENTUSER");
        try {
            JSONObject userInfo = new JSONObject(userInfoStr);//当前用户
            userId=userInfo.getString("userId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("transCode", "T1012");
        params.put("requestNo", getRequestNo());
        // The same three params are rebuilt on each refresh in MyHandler, with userId and the
        // device serial concatenated straight into the JSON body.
        params.put("requestBodyJson", "{\"userId\": \""+userId+"\",\"serialCode\":\""+getDeviceId_2()+"\"}");
    	if (NetWorkUtil.isNetworkConnected(this)) {
    		showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						String errorCode = response.getString("errorCode");
						// Any other errorCode leaves the list as it was and shows errorMsg.
						if(errorCode.equals("A0000000")){
							insureArray = response.getJSONArray("responseBody");

							listViewAdapter = new ListViewAdapter(OrderManagerActivity.this);
							listView.setAdapter(listViewAdapter);

						}else {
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
				onServerDisConnect();
				}
				
			});
		}else {
			// This first load never calls onLoad; only the refresh path in MyHandler does.
			showText("未连接到互联网，请检查网络配置。");
		}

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
                            	activityManager.popActivity(OrderManagerActivity.this);
                            }

                        });
                        break;
                }
            }

        };
		// 下拉刷新时重新请求订单列表
		 xlistListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 99 is the only what value MyHandler acts on, and any other value falls to its
				// default branch.
				handler.sendEmptyMessage(99);
			}
			@Override
			public void onLoadMore() {

			}
		};
    }
	
	/**
	 * Rows come straight from the outer insureArray. getItem and getItemId return null and 0 for
	 * every position.
	 */
	class ListViewAdapter extends BaseAdapter {  
		private Context context;  
		private LayoutInflater listContainer;
		public ListViewAdapter(Context context){
			this.context = context;
			listContainer = LayoutInflater.from(context); 
		}

		@Override
		public int getCount() {
			return insureArray.length();

		}
	
		@Override
		public Object getItem(int position) {
			
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            final ListItemView  listItemView;
            // Views are inflated and looked up once per new row and kept in a ListItemView tag, so
            // a reused convertView skips the findViewById calls.
            if (convertView == null) {
            	listItemView = new ListItemView();    
                convertView = listContainer.inflate(R.layout.list_item_orderdetail, null);
                listItemView.orderNumber =(TextView)convertView.findViewById(R.id.ordernumber);//订单号
                listItemView.orderStatus =(TextView)convertView.findViewById(R.id.orderStatus);//订单状态
				listItemView.orderViewImage = (ImageView)convertView.findViewById(R.id.orderViewImage);//订单保险公司
                listItemView.maxPrice = (TextView)convertView.findViewById(R.id.maxPrice);//最大报价
				listItemView.bussinessPrice = (TextView)convertView.findViewById(R.id.bussinessPrice);//商业险报价
				listItemView.basePrice = (TextView)convertView.findViewById(R.id.basePrice);//交强险报价
				listItemView.orderDetailList= (RelativeLayout)convertView.findViewById(R.id.orderDetailList);//list
                convertView.setTag(listItemView);
            }else {
            	listItemView = (ListItemView)convertView.getTag();
            }
            try {
            	// If getInt or getString fails on a missing key, the outer catch prints the stack
            	// trace and the remaining setters for this row are skipped.
            	final JSONObject jo = insureArray.getJSONObject(position);
				//判断公司
                if(jo.getInt("insuranceCompany")==1){
					// Company codes 1 to 4 each select a logo drawable, and any other code sets
					// none.
					listItemView.orderViewImage.setImageResource(R.drawable.logo_ordertaibao);

                }else if(jo.getInt("insuranceCompany")==2){
					listItemView.orderViewImage.setImageResource(R.drawable.logo_orderpinan);

				}else if(jo.getInt("insuranceCompany")==3){
					listItemView.orderViewImage.setImageResource(R.drawable.logo_orderrenbao);

				}else if(jo.getInt("insuranceCompany")==4){
					listItemView.orderViewImage.setImageResource(R.drawable.logo_orderdadi);

				}
				LoggerUtil.d("orderNo",jo.getString("orderNo"));
				// Only the first 10 characters are displayed; a shorter order number is shown whole.
				String orderNo = jo.getString("orderNo");
				// For example, a 13-character order number loses its last 3 characters, and a
				// 7-character one is shown unchanged.
				listItemView.orderNumber.setText(orderNo.substring(0, Math.min(10, orderNo.length())));//订单号

				//价格: an empty or non-numeric premium counts as 0, and the sum is exact in decimal
				listItemView.maxPrice.setText(BigDecimal.valueOf(jo.optDouble("vciPremium", 0)).add(BigDecimal.valueOf(jo.optDouble("iciPremium", 0))).toString());//最高报价，商业险+交强险
				listItemView.bussinessPrice.setText(jo.optString("vciPremium"));//商业险报价
				listItemView.basePrice.setText(jo.optString("iciPremium"));//交强险报价
				jo.getString("id");//订单id
				//进入此条订单的详情
                listItemView.orderDetailList.setOnClickListener( new View.OnClickListener() {
                	 
                    @Override
                    public void onClick(View v) {
						try {
						// jo is the object captured when this row was bound. Any missing key
						// throws before setValue, so nothing is stored and the detail screen does
						// not open.
						OrderInfo	info= new OrderInfo();
						info.orderNo=jo.getString("orderNo");
						info.detailedCompareId=jo.getString("detailedCompareId");
						info.userId=jo.getString("userId");
                        //被保险人姓名
						info.autoUser=jo.getString("autoUser");
						info.certificateNo=jo.getString("certificateNo");//身份证号
						info.insuranceCompany=jo.getString("insuranceCompany");
						info.phone=jo.getString("phone");
						info.email=jo.getString("email");
						info.address=jo.getString("address");
						// The detail screen reads this same key back with getValue and parses it
						// with Gson into OrderInfo.
						setValue("OrderInfo", new Gson().toJson(info));
						doStartActivity(OrderDetailListActivity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}

                    }

                });
            } catch (JSONException e) {
				e.printStackTrace();
            }
            return convertView;
		}
	}
	
	/** ListItemView 类 **/
	class ListItemView { 
		/**
		 * list的list_item_orderdetail的控件
		 * orderDetailList
		 */
		public Button orderCancelButton;
		public ImageView orderViewImage;//保险公司图片
		public TextView orderNumber;//订单号码
		public TextView orderStatus;//订单状态
		public TextView maxPrice;//最大报价
		public TextView bussinessPrice;//商业险报价
		public TextView basePrice;//交强险报价
		public RelativeLayout orderDetailList;//每个list
	}

	/**
	 * Re-sends the T1012 list request exactly as onAfterOnCreate builds it. Every outcome
	 * (success, failure or no network) calls onLoad so the refresh state is cleared.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 99: {
				params.put("transCode", "T1012");
		        params.put("requestNo", getRequestNo());
		        params.put("requestBodyJson", "{\"userId\": \""+userId+"\",\"serialCode\":\""+getDeviceId_2()+"\"}");
		    	if (NetWorkUtil.isNetworkConnected(OrderManagerActivity.this)) {
		    		showProgress();
					asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							// onLoad runs before parsing, so the refresh state closes even if the
							// JSON handling below throws.
							onLoad();
							try {
								String errorCode = response.getString("errorCode");
								if(errorCode.equals("A0000000")){									
									insureArray = response.getJSONArray("responseBody");

									listViewAdapter = new ListViewAdapter(OrderManagerActivity.this);
									listView.setAdapter(listViewAdapter);

								}else {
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
							onServerDisConnect();
							onLoad();
						}
						
					});
				}else {
					showText("未连接到互联网，请检查网络配置。");
					onLoad();
				}
						
				break;
			}
			
			default:
				break;
			}
			
		}
	}
	/**
	 * Ends both the refresh and load-more states and sets the last-refresh label to the text
	 * meaning "just now".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
