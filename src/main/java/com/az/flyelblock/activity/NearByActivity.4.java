package com.az.flyelblock.activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.TimeStampUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近单车
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener{

	/**
	 * Alpha 0 makes both the accuracy circle's border and its fill fully transparent.
	 */
	private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);
	private AMap aMap;
	private String gBSBURL;
	private ImageView imgRefresh;
	private ImageView imgScan;
	private LinearLayout linMap;
	private LinearLayout linMyOrder;
	private LatLng mGetLatLng;
	public AMapLocationListener mLocationListener;
	private AMapLocationClientOption mLocationOption;
	private UiSettings mUiSettings;
	private MapView mapView;
	Marker myAddMarker;
	private String myCLatLon;
	private MyLocationStyle myLocationStyle;
	private String mySeqNo;
	private RouteSearch routeSearch;
	private TextView tvBikePZHM;
	private TextView tvMyOrderAddr;
	private TextView tvMyOrderCancel;
	private TextView tvMyOrderSBH;
	private TextView tvState;
	private boolean myNewRoute = true;
	private boolean myNewRouteOut = false;
	private boolean openTag = false;
	public AMapLocationClient mLocationClient = null;
	int StartGPS = 0;

	private List<Object> mdataList = new ArrayList<Object>();
	private String userTel, getBCBURL;
	Marker screenMarker = null;
	private String getParkTag = "";
	double startLatitude, startLongitude;
	private String isDeal, deviceNum, reasonStr, msgMessage;

	private boolean myFlag = true, mycancelTag = false;// 是否是第一次进来
	private int page = 1;

	LinearLayout linscan;

	private void getHandCloseBike() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		getBCBURL = HttpURL.URL_GETBIKECALLBACK + "?userid=" + userTel + "&rows="
				+ AppComm.ItemNum + "&page=" + page;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getBCBURL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a body containing "rownum" is treated as a record list, and only its first
				// element is read.
				if (!responseInfo.result.equals(null)
						&& responseInfo.result.contains("rownum")) {// 请求成功
					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						if (mArray.length() < 0) {
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"disposeSign", "0");
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myBIkePZH", "");
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myBIkePZH2", "");
						} else {
							JSONObject mObject = (JSONObject) mArray.get(0);

							isDeal = mObject.optString("isdeal");
							// "1" leaves the status text unchanged. Any unknown value changes only
							// isDeal and reasonStr, not tvState.
							if (isDeal.equals("2")) {
								isDeal = "审核被拒绝";
								tvState.setText(isDeal);
								PreferenceUtil.getInstance(NearByActivity.this).setString(
										"disposeText", isDeal);
								String bikePZH = PreferenceUtil
										.getInstance(NearByActivity.this).getString("myBIkePZH",
												"");
								tvBikePZHM.setText(bikePZH);
								reasonStr = mObject.optString("reason");
							} else if (isDeal.equals("1")) {
							} else if (isDeal.equals("0")) {
								isDeal = "审核处理中";
								tvState.setText(isDeal);
								PreferenceUtil.getInstance(NearByActivity.this).setString(
										"disposeText", isDeal);
								reasonStr = "";
							} else {
								isDeal = "审核状态异常";
								reasonStr = "";
							}
							deviceNum = mObject.optString("qrcodenum");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A body without "rownum" is read as a message object and the stored bike
					// flags are reset. If the body is not JSON, the flags are kept.
					try {
						JSONObject msgObject = new JSONObject(responseInfo.result);
						msgObject.optString("Code");
						msgMessage = msgObject.optString("Message");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"disposeSign", "0");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"myBIkePZH", "");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"myBIkePZH2", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	 // 初始化定位
	 private void myLocation() {
	 //声明AMapLocationClient类对象
	 mLocationClient = new AMapLocationClient(getApplicationContext());
	 //声明定位回调监听器
		mLocationListener = new AMapLocationListener() {
	         @Override
	         public void onLocationChanged(AMapLocation amapLocation) {
	             if (amapLocation != null) {
	                 // Error code 0 means success. Other codes are only logged, and no marker is
	                 // placed.
	                 if (amapLocation.getErrorCode() == 0) {
	             //定位成功回调信息，设置相关消息
	                     startLatitude = amapLocation.getLatitude();//获取纬度
	                    startLongitude = amapLocation.getLongitude();//获取经度
	             addMarkerInScreenCenter();
	                 } else {
	                     //显示错误信息ErrCode是错误码，errInfo是错误信息
	                     Log.e("AmapError","location Error, ErrCode:"
	                         + amapLocation.getErrorCode() + ", errInfo:"
	                         + amapLocation.getErrorInfo());
	                     
	                 }
	             } else {
	                 // A null location still places the center marker, with the start set to 0,0.
	                 startLatitude = 0.0;
	                 startLongitude = 0.0;
	                 addMarkerInScreenCenter();
	             }
	         }
	     };
			//设置定位回调监听
			mLocationClient.setLocationListener(mLocationListener);
			//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			//设置定位模式为Hight_Accuracy高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置只定位一次
			mLocationOption.setOnceLocation(true);
			//获取最近的定位结果
			mLocationOption.setOnceLocationLatest(true);
			mLocationOption.setInterval(1000);
			//设置返回地址信息
			mLocationOption.setNeedAddress(true);
			//设置不强制刷新WIFI
			mLocationOption.setWifiActiveScan(false);
			//设置网络请求超时时间
			mLocationOption.setHttpTimeOut(20000);
			//给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			//启动定位
			mLocationClient.startLocation();
	 }

	private LatLng mGDisLatLng;
	private void getCloudsData(LatLng mGetLatLng) {
		getParkTag = PreferenceUtil.getInstance(this).getString("getParkTag", "");
		// When "getParkTag" is "1", nothing is cleared or requested and the progress dialog is
		// left as it is.
		if (!getParkTag.equals("1")) {
			openTag = PreferenceUtil.getInstance(this).getBoolean("openTag", false);
			mdataList.clear();
			linMap.setVisibility(View.GONE);
			if (mGetLatLng != null && !mGetLatLng.equals("")) {
				// With openTag set, no request is sent and mGDisLatLng is not updated.
				if (openTag == true) {
					dissmissProgressDialog();
					linscan.setBackgroundColor(Color.TRANSPARENT);
					imgScan.setVisibility(View.GONE);
				} else {
					imgRefresh.setVisibility(View.VISIBLE);
					imgScan.setVisibility(View.VISIBLE);
					linscan.setBackgroundResource(R.drawable.scan_background);
					// This string is "longitude,latitude", the reverse of LatLng's order.
					myCLatLon = mGetLatLng.longitude + "," + mGetLatLng.latitude;
					mGDisLatLng=mGetLatLng;
					String getCloudsDataURL = HttpURL.URL_GETMYMAPDATA + "?Longitude="
							+ mGetLatLng.longitude + "&Latitude=" + mGetLatLng.latitude;

					HttpUtils mUtils = new HttpUtils();
					// A repeat of the same URL within 1000 ms may be answered from the HTTP cache.
					mUtils.configCurrentHttpCacheExpiry(1000);
					mUtils.configRequestRetryCount(1);// 设置重试次数
					mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (!responseInfo.result.equals(null)
											&& responseInfo.result
													.contains("qrcodenum")) {// 请求成功
										try {
											JSONArray myArray = new JSONArray(
													responseInfo.result);
											for (int j = 0; j < myArray.length(); j++) {
												JSONObject mOA = (JSONObject) myArray
														.get(j);
												String deviceNum = mOA.optString("qrcodenum");// 车辆编号
												String mDLatLon = mOA.optString("longitude");// 经度
												String mDLatLat = mOA.optString("latitude");// 纬度
												String mDataAdress = mOA.optString("gpsaddress");// 地址
												String carType = mOA.optString("cartype");
												// An empty or non-numeric coordinate throws
												// NumberFormatException, which the JSONException
												// handler does not catch.
												double mDataLat = Double
														.valueOf(mDLatLat);
												double mDataLon = Double
														.valueOf(mDLatLon);
												LatLng latLng = new LatLng(
														mDataLat, mDataLon);

												if (aMap != null) {
													// Only these two cartype values get a marker. Any
													// other value is skipped silently.
													if (carType
															.equals("普通自行车")) {
														myAddMarker = aMap
																.addMarker(new MarkerOptions()
																		.position(
																				latLng)
																		.icon(BitmapDescriptorFactory
																				.fromResource(R.drawable.bike_marker))
																		.title(deviceNum)
																		.snippet(
																				mDataAdress));
														
													} else if (carType
															.equals("将军车")) {
														myAddMarker = aMap
																.addMarker(new MarkerOptions()
																		.position(
																				latLng)
																		.icon(BitmapDescriptorFactory
																				.fromResource(R.drawable.electric_marker))
																		.title(deviceNum)
																		.snippet(
																				mDataAdress));
													}
												}
											}
											
											// The count is the full array length, so entries with
											// an unrecognised cartype are counted even though they
											// get no marker. An empty result contains no
											// "qrcodenum", so this title is not updated.
											screenMarker
													.setTitle("附近单车("
															+ myArray.length()
															+ ")");
										
											screenMarker.showInfoWindow();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											JSONObject msgObject = new JSONObject(
													responseInfo.result);
											msgObject.optString("Message");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// Reached on every onSuccess path, so the dialog closes
									// whether or not any bikes were returned.
									dissmissProgressDialog();// 关闭加载框
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(
											NearByActivity.this,
											"请求失败！请检查网络是否正常！",
											Toast.LENGTH_SHORT).show();
									dissmissProgressDialog();
								}
							});
				}
			} else {
				Toast.makeText(getApplicationContext(), "定位失败请检查是否开启网络或GPS定位！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getOrderBikeData() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		gBSBURL = HttpURL.URL_GetORDERBIKEB + "?userId=" + userTel;

		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, gBSBURL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!responseInfo.result.equals(null)
						&& responseInfo.result.contains("userid")) {// 请求成功

					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						// Each entry adds a marker and starts a route search. mySeqNo and the
						// order views end up holding the last entry.
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							mObject.optString("deviceno");
							mySeqNo = mObject.optString("seqno");
							String orderTime = mObject.optString("bespeaktime");
							
							String bikeAddress = mObject.optString("gpsaddress");
							String bikePZ = mObject.optString("equipmentname");
							double myOrderLon = mObject.optDouble("longitude");
							double myOrderLat = mObject.optDouble("latitude");

							// startTime is the parsed booking time divided by 1000. It must be set
							// before myCountdown() is called.
							startTime = TimeStampUtil.getMyStringToDate(orderTime) / 1000;
							linMyOrder.setVisibility(View.VISIBLE);

							myCountdown();
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myOrderTag", "success");
							tvMyOrderCancel.setText("取消预约");
							tvMyOrderSBH.setText("牌照号：" + bikePZ);
							tvMyOrderAddr.setText(bikeAddress);
							// Map clicks are turned off while a booking is shown.
							aMap.setOnMapClickListener(null);
							mycancelTag = true;// 设置取消预约按钮为true;
							
							LatLonPoint mCommintPointS1=new LatLonPoint(MyApplication.Latitude, MyApplication.Longitude);
							LatLonPoint mCommintPointE1=new LatLonPoint(myOrderLat, myOrderLon);
							
							LatLng mMarkerPoint=new LatLng(myOrderLat, myOrderLon);
							 myAddMarker = aMap.addMarker(new MarkerOptions()
									.position(mMarkerPoint)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_marker))
									.title(bikePZ)
									.snippet(bikeAddress));
							RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(mCommintPointS1, mCommintPointE1);
							RouteSearch.WalkRouteQuery query=new RouteSearch.WalkRouteQuery(fromAndTo, 0);
							// The route search is asynchronous, and its result goes to the
							// listener registered in initListener.
							routeSearch.calculateWalkRouteAsyn(query);
							myNewRoute=true;	
							// This flag stops the 500 m re-query on later camera moves.
							myNewRouteOut=true;
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				} else {
					try {
						if (responseInfo.result.contains("Message")) {
							new JSONObject(
									responseInfo.result);
							
						}

					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT)
						.show();
				
			}
		});
	}

	long startTime;

	private void initListener() {
		// The map, its UiSettings and the info window adapter are obtained only once, even if this
		// method runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();

			aMap.setInfoWindowAdapter(this);// 设置自定义信息窗口
		}
		
		mUiSettings.setZoomControlsEnabled(false);// 隐藏缩放控件
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setCompassEnabled(false);//设置指南针不可用

		aMap.setMyLocationEnabled(true);
		myLocationStyle = new MyLocationStyle();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_gps_location));// 设置小蓝点的图标
		aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
		myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(5f);
		myLocationStyle.radiusFillColor(FILL_COLOR);
		// Set a second time so the stroke and fill settings made after the first call take effect.
		aMap.setMyLocationStyle(myLocationStyle);
		routeSearch=new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// StartGPS is 1 only between map load and the next camera settle, which resets it
				// to 0.
				StartGPS = 1;
				addMarkersToMap();
			}
	
		});
	
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
			}
	
			@Override
			public void onCameraChangeFinish(CameraPosition postion) {
				StartGPS = 0;
				aMap.setMyLocationEnabled(true);
				LatLng myChageLatLng = postion.target;
				mGetLatLng = myChageLatLng;// 获取中心点坐标
				// Only the first settled camera position zooms to level 15, loads bikes, parking
				// data and the booking. After that, the else branch applies.
				if (myFlag) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myChageLatLng,
							15));
					myFlag = false;
					showProgressDialog();
					getCloudsData(myChageLatLng);
					// These globals must be set before getOrderBikeData runs, because the walking
					// route there starts from MyApplication.Latitude/Longitude.
					MyApplication.Latitude=myChageLatLng.latitude;
					MyApplication.Longitude=myChageLatLng.longitude;
					tingchec(myChageLatLng);
					if (myNewRoute) {
					getOrderBikeData();	
					}
					
				} else {
					// Distance is in metres from the last point that was actually queried. Pans
					// under 500 m keep the current markers. Pans of 500 m or more clear the map
					// and fetch again. While a booking is shown (myNewRouteOut true), panning
					// never fetches again.
					float distance=AMapUtils.calculateLineDistance(mGDisLatLng, myChageLatLng);
					if (!myNewRouteOut) {//没有预约车辆
					if (distance<500) {
					}else{
						aMap.clear(true);//清除当前所有的marker
						getFence();
						// The center marker must be added again after the clear and before
						// getCloudsData, because the response sets screenMarker's title and shows
						// its info window.
						addMarkerInScreenCenter();
						showProgressDialog();
						tingchec(myChageLatLng);
						getCloudsData(myChageLatLng);
						mGetLatLng = myChageLatLng;
					}
					
				}
				}
			}
		});	
	}
	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		addMarkerInScreenCenter();
	}

	/**
	 * 设置一个marker在地图中心
	 */
	private void addMarkerInScreenCenter() {
		LatLng latLng = aMap.getCameraPosition().target;
		Log.e("latLnglatLnglatLng", latLng+"");
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		// 将经纬度转化为屏幕坐标， 让marker处于屏幕中心
		Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
		screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.img_location_mynewnearby)));
		// 设置marker在屏幕的固定像素位置处
		screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
		// 设置marker的层级，显示在最上层
		screenMarker.setZIndex(100);
	}

	/**
	 * 屏幕中心marker跳动动画
	 */
	public void startJumpAnimation() {

		if (screenMarker != null) {
			// 根据屏幕距离计算需要移动的目标点
			final LatLng latLng = screenMarker.getPosition();
			Point point = aMap.getProjection().toScreenLocation(latLng);
			// Screen y grows downward, so subtracting moves the target up. At density 2.0 this is
			// 250 px.
			point.y -= dip2px(this, 125);
			LatLng target = aMap.getProjection()
					.fromScreenLocation(point);
			// 使用TranslateAnimation,填写一个需要移动的目标点
			Animation animation = new TranslateAnimation(target);
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// 模拟重加速度的interpolator
					if (input <= 0.5) {
						// The fraction is 0 at input 0, 0.375 at 0.25 and 0.5 at 0.5. On the
						// second half it is about 0.067 at 0.75 and 0 at 1. The marker rises to
						// half the 125 dip offset and lands back where it started.
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5f - Math.sqrt((input - 0.5f)
								* (1.5f - input)));
					}
				}
			});
			// 整个移动所需要的时间
			animation.setDuration(600);
			// 设置动画
			screenMarker.setAnimation(animation);
			// 开始动画
			screenMarker.startAnimation();

		} else {
			Log.e("213", "screenMarker is null");
		}
	}
	/** dip转为PX */
	private static int dip2px(Context context, float dipValue) {
		float fontScale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to the nearest pixel. At density 2.0, 125 dip gives 250.5, which
		// truncates to 250.
		return (int) (dipValue * fontScale + 0.5f);
	}
}
