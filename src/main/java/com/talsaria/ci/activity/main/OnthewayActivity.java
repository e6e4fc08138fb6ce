/*
 * A map screen that follows the device's position and searches for places near the map centre by
 * keyword, then shows the results as markers with a detail popup. beforeInitActivity creates the
 * POI search, fills the keyword list and builds the shared click listener, which onAfterOnCreate
 * then attaches, so the listener must already exist by that point. A category button, or a keyword
 * picked in the grid dialog and posted back through MyHandler, starts a nearby search.
 * onGetPoiResult swaps in a new marker overlay, and tapping a marker starts a detail search whose
 * result opens an info window. The zoom is saved under "mapZoom" in onDestroy and restored on the
 * next creation.
 */
package com.talsaria.ci.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.MyGridViewDialog;
import com.talsaria.util.LoggerUtil;

import java.util.ArrayList;

/**
 * Receives both POI search and suggestion callbacks, but only the POI callbacks do any work.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OnthewayActivity extends BaseActivity implements OnGetPoiSearchResultListener,OnGetSuggestionResultListener{
	/**
	 * Shared by every nearby search, whether it comes from a button or from the dialog.
	 */
	private static int RADIUS=1000;//半径 
	private static int CAPACITY=20;//每页结果数量
	private static int ZOOM_DEFAULT=17;//默认百度地图放大倍数
	@InjectView(id=R.id.button_back)Button button_back;
	@InjectView(id=R.id.iv_locate)ImageView iv_locate;
	@InjectView(id=R.id.bmapView)MapView mMapView;
	@InjectView(id=R.id.ll_park)LinearLayout ll_park;
	@InjectView(id=R.id.ll_gas)LinearLayout ll_gas;
	@InjectView(id=R.id.ll_more)LinearLayout ll_more;
	@InjectView(id=R.id.ll_food)LinearLayout ll_food;
	@InjectView(id=R.id.iv_park)ImageView iv_park;
	@InjectView(id=R.id.iv_gas)ImageView iv_gas;
	@InjectView(id=R.id.iv_more)ImageView iv_more;
	@InjectView(id=R.id.iv_food)ImageView iv_food;
	/**
	 * Overwritten with the current map centre before each search, so results follow where the user
	 * has panned rather than the device position.
	 */
	LatLng centerLatLng;
	LocationClient mLocationClient;
	/**
	 * A fresh option object is built for every search, so no setting carries over between
	 * searches.
	 */
	PoiNearbySearchOption poiNearbySearchOption;
	BitmapDescriptor mCurrentMarker;
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;//定位类型
	MyLocationListenner mListener= new MyLocationListenner();
	private String coorType="bd09ll";//百度经纬度坐标系   
	boolean isFirstLoc=true;//用来控制第一次定位是否要百度定位到当前位置
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Keeps the newest result overlay so that it can be removed, and its marker listener detached,
	 * before the next overlay replaces it.
	 */
	PoiOverlay lastOverlay=null;
	/**
	 * Passed as the page number; nothing here changes it, so every search asks for page 0.
	 */
	private int load_Index = 0;
	//要搜索的路上常见服务种类
	ArrayList<String> searchList = new ArrayList<String>();
//-------------------------------------事件处理
	BaiduMap mBaiduMap ;
	/**
	 * One listener serves all six views and picks the action from the view id.
	 */
	View.OnClickListener onClickListener;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		iv_locate.setOnClickListener(onClickListener);
		ll_park.setOnClickListener(onClickListener);
		ll_gas.setOnClickListener(onClickListener);
		ll_food.setOnClickListener(onClickListener);
		ll_more.setOnClickListener(onClickListener);
		//百度地图代码
		//不显示缩放按钮
		mMapView.showZoomControls(false);
		//不显示比例尺
		mMapView.showScaleControl(false);
		//获取baiduMap对象
		mBaiduMap = mMapView.getMap();
		//恢复上次显示时候的地图状态
		if(!"".equals(getValue("mapZoom"))){
			// The saved text comes from zoom+"" in onDestroy, so a value such as "17.0" parses
			// back to 17.0f.
			float zoom = Float.parseFloat(getValue("mapZoom"));
			// A saved zoom of 0 skips the animation and leaves the map at its own starting zoom.
			if(zoom!=0){
				//设置百度地图放大倍数
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
				//设置放大动画
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
		}else{
			//设置百度地图放大倍数
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(ZOOM_DEFAULT);
			//设置放大动画
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The listener and options are set before start(), so the first fix arrives at mListener
		// in bd09ll coordinates.
		mLocationClient = new LocationClient(this);
		//设置监听器
		mLocationClient.registerLocationListener(mListener);
		//初始化定位参数
		InitLocation();
		//开始定位
		mLocationClient.start();
	}

	@Override
	protected void beforeInitActivity() {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// This activity receives both the nearby list results and the detail results.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		//初始化搜索列表
		initSearchList();
		onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The real action runs in the ClickAnimation callback, which receives the clicked
				// view.
				animateClickView(v, new ClickAnimation() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						//设置返回按钮事件
						case R.id.button_back:
							finish();
							break;
						//设置重新定位按钮事件
						case R.id.iv_locate:
							// This is null until the client has produced its first fix.
							BDLocation bdLocation = mLocationClient.getLastKnownLocation();
							//尚未定位成功时不移动地图
							if (bdLocation == null) {
								break;
							}
							// Moves the map straight to the last fix without animation, unlike the
							// first-fix pan in the location listener.
							MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude())).build();
							MapStatusUpdate  mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
							mBaiduMap.setMapStatus(mMapStatusUpdate);
							break;
						//设置搜索停车位按钮事件
						case R.id.ll_park:
							showProgress();
							poiNearbySearchOption =new PoiNearbySearchOption();
							// The search is centred on whatever the user is currently looking at.
							centerLatLng =mBaiduMap.getMapStatus().target;
							poiNearbySearchOption.location(centerLatLng);
							poiNearbySearchOption.keyword("停车场");
							poiNearbySearchOption.radius(RADIUS);
							poiNearbySearchOption.pageCapacity(CAPACITY);
							poiNearbySearchOption.pageNum(load_Index);
							mPoiSearch.searchNearby(poiNearbySearchOption);
							break;
						//设置搜索加油站按钮事件
						case R.id.ll_gas:
							showProgress();
							poiNearbySearchOption =new PoiNearbySearchOption();
							centerLatLng =mBaiduMap.getMapStatus().target;
							poiNearbySearchOption.location(centerLatLng);
							poiNearbySearchOption.keyword("加油站");
							poiNearbySearchOption.radius(RADIUS);
							poiNearbySearchOption.pageCapacity(CAPACITY);
							poiNearbySearchOption.pageNum(load_Index);
							mPoiSearch.searchNearby(poiNearbySearchOption);
							break;
						//设置搜索美食按钮事件
						case R.id.ll_food:
							showProgress();
							poiNearbySearchOption =new PoiNearbySearchOption();
							centerLatLng =mBaiduMap.getMapStatus().target;
							LoggerUtil.i("centerLatLng",centerLatLng.toString()+"");
							poiNearbySearchOption.location(centerLatLng);
							poiNearbySearchOption.keyword("餐饮");
							poiNearbySearchOption.radius(RADIUS);
							poiNearbySearchOption.pageCapacity(CAPACITY);
							poiNearbySearchOption.pageNum(load_Index);
							mPoiSearch.searchNearby(poiNearbySearchOption);
							break;
						//设置搜索其他按钮事件：加载列表
						case R.id.ll_more:
							// The dialog gets the keyword list and the handler; MyHandler later
							// reads arg1 as an index into this same searchList.
							final MyGridViewDialog dialog =new MyGridViewDialog(OnthewayActivity.this,searchList,handler,4);
							// The title feature has to be requested before the dialog is shown.
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
							getWindowManager();
							Window windows = dialog.getWindow();
							// Anchoring at the bottom, removing decor padding and using full width
							// makes the dialog span the bottom edge.
							windows.setGravity(Gravity.BOTTOM);
							windows.getDecorView().setPadding(0, 0, 0, 0);
							WindowManager.LayoutParams lp= windows.getAttributes();
							lp.width=WindowManager.LayoutParams.FILL_PARENT;
							lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
							windows.setAttributes(lp);
							dialog.show();
							break;
						default:
							break;
						}
					}
				});
			}
		};
		
	}
	
	/**
	 * MapView must be told about pause and resume so that map rendering follows the activity
	 * lifecycle.
	 */
	@Override
		protected void onPause() {
			super.onPause();
			mMapView.onPause();
		}
		@Override
		protected void onResume() {
			super.onResume();
			mMapView.onResume();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			//保存当前地图状态数据
			float zoom =mBaiduMap.getMapStatus().zoom; 
			setValue("mapZoom",zoom+"");
			// 退出时销毁定位
			mLocationClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
		}
		
		@Override
		protected void onStop() {
			super.onStop();
		}
		
		
		//初始化列表内容
		private void initSearchList(){
			// The field is already initialised where it is declared, so this branch only matters
			// if it is set to null. Each call appends the eight keywords again.
			if (null == searchList) {
				searchList = new ArrayList<String>();
			}
			// Order matters because the dialog's choice is passed back by position: index 0 is
			// "修理厂" and index 4 is "银行".
			searchList.add("修理厂");
			searchList.add("超市");
			searchList.add("星级酒店");
			searchList.add("快捷酒店");
			searchList.add("银行");
			searchList.add("药店");
			searchList.add("ATM");
			searchList.add("厕所");
		}
		
		/**
		 * Receives every location fix the client produces, once a second as set in InitLocation.
		 */
		public class MyLocationListenner implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || mMapView == null)
					return;
				// Accuracy comes from the fix's radius, but the direction is always 100 rather
				// than taken from the fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix pans the map; later fixes just move the location dot, so the
				// user can pan freely.
				if(isFirstLoc){
					isFirstLoc =false;
			    	LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				
			}

			public void onReceivePoi(BDLocation poiLocation) {
				
			}
		}
		
		private void InitLocation() {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);//打开GPS
			option.setCoorType(coorType);//设置坐标类型
			// With a span of 1000 ms the client keeps delivering fixes to onReceiveLocation
			// instead of stopping after one.
			int span=1000;//每隔1000ms请求一次
			option.setScanSpan(span);//设置一次定位的间隔
			option.setIsNeedAddress(false);//是否需要地址
			mLocationClient.setLocOption(option);
		}
		@Override
		public void onGetPoiResult(PoiResult result) {
			// Runs first so the progress indicator started by the search closes on every outcome.
			hideProgress();
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(OnthewayActivity.this, "未找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// clear() also removes any open info window; then the old overlay is removed and
				// its click listener detached so taps no longer reach it.
				mBaiduMap.clear();
				//移除上个标注的样式
				if(lastOverlay!=null){
					lastOverlay.removeFromMap();
					mBaiduMap.removeMarkerClickListener(lastOverlay);
				}
				lastOverlay = new MyPoiOverlay(mBaiduMap); 
				lastOverlay.setData(result);
				lastOverlay.addToMap();
				// Adjusts the zoom so that every returned marker fits on screen.
				lastOverlay.zoomToSpan();
				// Marker taps now reach MyPoiOverlay.onPoiClick, which starts the detail search.
				mBaiduMap.setOnMarkerClickListener(lastOverlay);
				return;
			}
		}
	
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(OnthewayActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			} else {
				//构建弹窗中要展示的View
				LatLng latlng = result.getLocation();
				// The popup content is built in code, with the name always shown and the phone row
				// added only when there is a number.
				LinearLayout linearLayout = new LinearLayout(getApplicationContext());
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(params);
				linearLayout.setBackgroundColor(Color.WHITE);
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				//显示地点名称
				TextView textView = new TextView(getApplicationContext());
				textView.setLayoutParams(params);
				textView.setText(result.getName());
				textView.setTextColor(Color.BLACK);
				// Linkify.ALL turns anything in the name that looks like a link, number or address
				// into a tappable link.
				textView.setAutoLinkMask(Linkify.ALL);
				linearLayout.addView(textView);
				
				//显示电话
				String telString = result.getTelephone();
				// The phone line is added only when there is a telephone text.
				if (telString != null && !"".equals(telString)) {
					TextView telTextView =new TextView(getApplicationContext());
					telTextView.setLayoutParams(params);
					telTextView.setText("联系电话："+telString);
					telTextView.setTextColor(Color.BLACK);
					Button callButton = new Button(getApplicationContext());
					callButton.setText("拨号");
					callButton.setLayoutParams(params);
					callButton.setTextSize(12);
					callButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call without the dialer's confirmation step,
							// which on Android requires the CALL_PHONE permission.
							doStartActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telString)));
						}
					});
					linearLayout.addView(telTextView);
					linearLayout.addView(callButton);
				}
				//将这个view设置为弹窗的内容
				InfoWindow mInfoWindow = new InfoWindow(linearLayout, latlng, -60);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
	
		/**
		 * Nothing here starts a suggestion search, so this callback has nothing to handle.
		 */
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
		}
		
		private class MyPoiOverlay extends PoiOverlay {

			public MyPoiOverlay(BaiduMap baiduMap) {
				super(baiduMap);
			}

			@Override
			public boolean onPoiClick(int index) {
				super.onPoiClick(index);
				//获取点击的poi
				PoiInfo poi = getPoiResult().getAllPoi().get(index);
				//获取该地点详细信息
				mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
				return true;
			}
		}
		//定义一个handler在MyGridViewDialog的GridView里自定义的监听器里使用
		private Handler handler=new MyHandler();
		public final class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					// For case 321, arg1 indexes searchList; for example, arg1 = 1 searches "超市"
					// around the current map centre with the same radius and page settings as the
					// buttons.
					switch (msg.what) {
					//监听器传递过来的信息将停车位或者加油站更换为其他搜索结果
					case 321:
						//从msg取出标示参数
						int index = msg.arg1;
						showProgress();
						poiNearbySearchOption =new PoiNearbySearchOption();
						centerLatLng =mBaiduMap.getMapStatus().target;
						poiNearbySearchOption.location(centerLatLng);
						poiNearbySearchOption.keyword(searchList.get(index)+"");
						poiNearbySearchOption.radius(RADIUS);
						poiNearbySearchOption.pageCapacity(CAPACITY);
						poiNearbySearchOption.pageNum(load_Index);
						mPoiSearch.searchNearby(poiNearbySearchOption);
						break;
					default:
						break;
					}
				}
		}
		
}
