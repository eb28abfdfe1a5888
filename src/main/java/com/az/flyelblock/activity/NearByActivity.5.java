package com.az.flyelblock.activity;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.bean.OnlockEntity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener,
		AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

	private AMap aMap;
	private boolean mCloudTag = false;
	private long exitTime = 0;
	private String scanResult;
	private String myGetScanResult;
	private LatLng mGetLatLng;
	private JSONObject tccObject;
	private JSONArray tccarr;
	Marker myAddMarker;
	private ImageView imgScan;
	private String lockURL, lockOpenOrClose;
	private String mMessage, mResult, endResult;
	private String userTel;
	private String userDataURL;
	private double balance, mDeposit;
	private int chickFlag = 0;
	private String chargeTime;
	private String chargeValue;
	private ProgressBar pb_homeProgressbar;
	private LinearLayout linMap, linMyOrder, linHand;
	private ImageView imgRefresh;
	private String differentTime, diffTime;
	private String mapSort, mapTSort;
	private String subString, subStr;
	private String sign32, mSign32;
	private TextView tvState;
	private TextView tvBikePZHM;
	long time, mTime;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	// 设置签名加密字段
	private String privateKey = AppComm.Key;
	private boolean mycancelTag = false;
	private boolean myNewRouteOut = false;
	long mOpenTime;
	public static Timer timer;
	public static TimerTask timerTask;
	Timer timerKeep;
	TimerTask timerTaskKeep;
	int minuteKeep = 0;
	int secondKeep = 0;
	private boolean openTag = false;
	int StartGPS = 0;

	/**
	 * 请求附近的停车点并在地图上标注
	 */
	private void tingchec(LatLng ALatLng) {
		final LatLng alatlng = ALatLng;
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		RequestParams requestParams = new RequestParams();

		String getjd = ALatLng.longitude + "";
		String getwd = ALatLng.latitude + "";

		if (getjd.equals("") || getjd.equals(null)) {
			getjd = "0.0";
			getwd = "0.0";
		}
		String getpark = HttpURL.URL_GETPARK + "?jd=" + getjd + "&wd=" + getwd
				+ "&sjh=" + userTel;
		HttpUtils mUtils1 = new HttpUtils();
		// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
		mUtils1.configCurrentHttpCacheExpiry(1000);
		// 设置请求失败后重试的次数
		mUtils1.configRequestRetryCount(0);

		mUtils1.send(
				HttpRequest.HttpMethod.GET, getpark,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							if (!(responseInfo.result.equals(null))
									&& (responseInfo.result.contains("成功"))) {
								tccObject = new JSONObject(responseInfo.result);
								Log.e("aaa", "tccObject+" + tccObject);
								tccarr = tccObject.getJSONArray("Data");
								Log.e("aaa", "tccarr+" + tccarr);
								Log.e("myArray", "" + tccarr.length());
								if (tccarr.length() > 0) {
									for (int j = 0; j < tccarr.length(); j++) {
										JSONObject mOA;
										// 定义 JSONObject 对象

										mOA = (JSONObject) tccarr.get(j);
										String mDLatLon = mOA.optString("Lon");
										String mDLatLat = mOA.optString("Lat");
										String mDataAdress = mOA
												.optString("Name");
										String mDataCapacity = mOA
												.optString("Capacity");
										double mDataLat = Double
												.valueOf(mDLatLat).doubleValue();
										double mDataLon = Double
												.valueOf(mDLatLon).doubleValue();
										LatLng latLng = new LatLng(mDataLat,
												mDataLon);

										if (aMap != null) {
											myAddMarker = aMap
													.addMarker(new MarkerOptions()
															.position(latLng)
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.zhandian))
															.title("剩余停车位("
																	+ mDataCapacity
																	+ ")")
															.snippet(
																	mDataAdress));
										}
									}
								}
							} else {
								Log.e("111", "111");
								JSONObject mObject = new JSONObject(
										responseInfo.result);
								String mMessage = mObject.optString("Message");
							}
							getCloudsData(alatlng);
							dissmissProgressDialog();

						} catch (JSONException e) {
							Log.e("JSONException", "JSONException+++失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(NearByActivity.this, "请求失败！请检查网络是否正常！",
								Toast.LENGTH_SHORT).show();
						Log.e("aaaaaaaaaaa", "请求失败！请检查网络");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				for (int i = 0; i < activityList.size(); i++) {
					if (null != activityList.get(i)) {
						activityList.get(i).finish();
						MyApplication.myPolyLines.clear();
						MyApplication.mINum = 0;
					}
				}
				MainActivity.tcp.close();
				if (FindParkActivity.findactivity != null) {
					FindParkActivity.findactivity.finish();
				}

				PreferenceUtil.getInstance(this).setBoolean("openTag", false);
				PreferenceUtil.getInstance(this).setInt("kmfFirst_start", 0);
			}

			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
			Toast.makeText(this, "请双击返回键退出", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 点击解锁后，回调函数获取的code码后，调用的方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			chickFlag = 0;
			scanResult = data.getExtras().getString("result");
			// 扫描结果过短则视为扫码错误
			if (scanResult.length() < 3) {
				Toast.makeText(this, "扫码错误，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				// 如果扫描结果中包含“=”则认为行车编号被分割了
				if (scanResult.contains("=")) {
					String[] str = scanResult.split("=");
					myGetScanResult = str[1];
				} else {
					// 没有被分割则认为结果就是编号
					myGetScanResult = scanResult;
				}
				// 初始化为开锁
				lockOpenOrClose = "/Onlock";
				// 根据URL进行拼接，得到开锁URL
				lockURL = HttpURL.URL_LOCK
						+ lockOpenOrClose
						+ "?userid="
						+ userTel
						+ "&deviceno="
						+ myGetScanResult
						+ "&Lon="
						+ MyApplication.Longitude
						+ "&Lat="
						+ MyApplication.Latitude;
				// 当前时间戳，sign校验的时候会用到
				mTime = System.currentTimeMillis() / 1000;
				diffTime = String.valueOf(mTime);
				// 将需要后台请求头传递的东西和sign校验码放到MAP集合
				map = new HashMap<>();
				map.put("userid", userTel);
				map.put("deviceno", myGetScanResult);
				map.put("ts", diffTime);
				map.put("uid", "110");
				mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
				// 对sign中的参数按键名升序排序后再拼接
				Collections.sort(mapList,
						new Comparator<Map.Entry<String, String>>() {
							@Override
							public int compare(Map.Entry<String, String> mapping1,
									Map.Entry<String, String> mapping2) {

								return mapping1.getKey().compareTo(
										mapping2.getKey());
							}
						});
				String mapAll = "", mAll;
				// 对map循环遍历，然后拼接成一条字符串后进行加密
				for (Map.Entry<String, String> mapping : mapList) {
					mapTSort = mapping.getKey() + "=" + mapping.getValue();
					String element = mapTSort + "&";
					mapAll += element;
				}
				// 去掉最后一条数据的和号
				subStr = mapAll.subSequence(0, (mapAll.length() - 1)).toString();
				mAll = subStr + privateKey;
				// 对拼接的字符串进行加密
				mSign32 = MyMD5.md5(mAll);

				// 以下为添加请求头信息
				RequestParams requestParams = new RequestParams();
				requestParams.addHeader("sign", mSign32);
				requestParams.addHeader("ts", diffTime);
				requestParams.addHeader("uid", "110");

				HttpUtils mUtils = new HttpUtils();
				mUtils.configTimeout(5000);
				mUtils.configSoTimeout(5000);
				// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
				mUtils.configCurrentHttpCacheExpiry(1000);
				// 设置请求失败后重试的次数
				mUtils.configRequestRetryCount(0);

				// 请求数据
				mUtils.send(HttpRequest.HttpMethod.GET, lockURL, requestParams,

						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								// 开锁成功后回调返回
								if (!(responseInfo.result.equals(null))
										&& (responseInfo.result.contains("0037"))) {
									JSONObject mObject;
									try {
										// 以下为GSON解析返回的数据
										OnlockEntity onlockEntity = new Gson()
												.fromJson(responseInfo.result,
														OnlockEntity.class);
										MyApplication.getInstance().setOnlock(
												onlockEntity);

										getFreightBasisDeviceNo();

										// 以下为JSON解析返回的数据
										mObject = new JSONObject(
												responseInfo.result);
										mMessage = mObject
												.optString("Message");

										if (mMessage.contains("余额不足")) {
										}
										Toast.makeText(NearByActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									// 此时返回的不是数据，返回的是开锁失败原因
									try {
										// 返回的数据中包含反斜杠
										if (responseInfo.result.contains("\\")) {
											// 对数据进行处理后获取数据
											mResult = responseInfo.result
													.replace("\\", "");
											endResult = mResult.substring(1,
													mResult.length() - 1);
											// 对处理过的数据进行JSON解析
											JSONObject eObject = new JSONObject(
													endResult);
											mMessage = eObject
													.optString("Message");

											Toast.makeText(
													NearByActivity.this,
													mMessage + "请检查手机是否为当前时间并重试！",
													Toast.LENGTH_SHORT).show();
										} else {

											if (responseInfo.result
													.contains("BalanceF")) {
												// 跳转到充值页面
												CommonUtil.gotoActivity(
														NearByActivity.this,
														AliPayRechargeCustomActivity.class,
														false);

											} else if (responseInfo.result
													.contains("Balance")) {
												// 余额不足时提醒充值
												JSONObject eObject = new JSONObject(
														responseInfo.result);
												mMessage = eObject
														.optString("Message");
												Toast.makeText(
														NearByActivity.this,
														mMessage,
														Toast.LENGTH_SHORT)
														.show();
												CommonUtil.gotoActivity(
														NearByActivity.this,
														AliPayRechargeCustomActivity.class,
														false);
											} else {
												// 其他异常情况时提醒对应的异常信息
												JSONObject eObject = new JSONObject(
														responseInfo.result);
												mMessage = eObject
														.optString("Message");
												Toast.makeText(
														NearByActivity.this,
														mMessage,
														Toast.LENGTH_SHORT)
														.show();
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}

							// 请求失败时的回调
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(NearByActivity.this,
										"请求失败,请检查网络！", Toast.LENGTH_SHORT)
										.show();

							}
						});

			}
		}
	}

	// 开锁成功后，获取当前行车编号的计费标准
	private void getFreightBasisDeviceNo() {
		String chargingURL = HttpURL.URL_CHARGING + "?DeviceNo="
				+ myGetScanResult;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, chargingURL,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功获取后台返回对应编号的计费标准

						if (!(responseInfo.result.equals(null))
								&& (responseInfo.result.contains("CarType"))) {

							// 以下为JSON解析返回的数据
							JSONObject mObject;
							try {
								mObject = new JSONObject(responseInfo.result);
								String mCarType = mObject.optString("CarType");
								chargeTime = mObject.optString("ChargeTime");
								chargeValue = mObject.optString("ChargeValue");
								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("ChargeTime", chargeTime);
								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("ChargeValue", chargeValue);

								openTag = true;
								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("openTag", true);

								mOpenTime = System.currentTimeMillis() / 1000;
								PreferenceUtil.getInstance(NearByActivity.this)
										.setLong("mOpenTime", mOpenTime);
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("myBIkePZH", myGetScanResult);
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("disposeText", "正在用车");
								tvState.setText("正在用车");
								linHand.setVisibility(View.VISIBLE);
								tvBikePZHM.setText(myGetScanResult);

								if (timerKeep != null) {
									timerKeep.cancel();
									timerKeep = null;
								}
								if (timerTaskKeep != null) {
									timerTaskKeep = null;
								}
								minuteKeep = 0;
								secondKeep = 0;
								myKeepTime();
								MyApplication.myPolyLines.clear();

								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								if (timerTask != null) {

									timerTask = null;
								}

								imgRefresh.setVisibility(View.VISIBLE);
								linMyOrder.setVisibility(View.GONE);
								linMap.setVisibility(View.GONE);
								imgScan.setVisibility(View.GONE);

								aMap.clear(true);
								getFence();
								StartGPS = 0;

								addMarkerInScreenCenter();
								showProgressDialog();
								mCloudTag = false;

								mycancelTag = false;
								myNewRouteOut = false;

								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("myCountDownTag", true);
								getCloudsData(mGetLatLng);

								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("DeviceNo",
												myGetScanResult);
								CommonUtil.gotoActivity(NearByActivity.this,
										GetRidingRecordActivity.class, false);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});

	}

	// 扫码后获取用户的余额等资料
	private void limitsOfScan() {
		// 扫码时就展示
		pb_homeProgressbar.setVisibility(View.VISIBLE);

		userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		map = new HashMap<>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {

				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "", all;
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		subString = mapAll.subSequence(0, (mapAll.length() - 1)).toString();
		all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("sign", sign32);
		requestParams.addHeader("ts", differentTime);
		requestParams.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils(8000);
		// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, requestParams,

		new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				pb_homeProgressbar.setVisibility(View.GONE);
				chickFlag = 0;

				if (!(responseInfo.result.equals(null))
						&& responseInfo.result.contains("Balance")) {

					// 以下为JSON解析返回的数据
					JSONObject mObject;
					try {
						mObject = new JSONObject(responseInfo.result);
						balance = mObject.optDouble("Balance");
						mDeposit = mObject.optDouble("Deposit");
						PreferenceUtil
								.getInstance(NearByActivity.this
										.getApplicationContext()).setString(
										"mBalanceMoney", balance + "");
						PreferenceUtil
								.getInstance(NearByActivity.this
										.getApplicationContext()).setString(
										"mDepositMoney", mDeposit + "");

						String mCardNumber = mObject.optString("CardNumber");
						String mFullName = mObject.optString("FullName");
						if (!mCardNumber.equals("") && mCardNumber != null
								&& !mCardNumber.equals("null")) {

							PreferenceUtil
									.getInstance(
											NearByActivity.this
													.getApplicationContext())
									.setString("mFullName", mFullName);
							PreferenceUtil.getInstance(
									getApplicationContext()).setUserCARID(
									mCardNumber);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// 此时返回的不是数据，返回的是错误信息
					try {
						// 返回的数据中包含反斜杠
						if (responseInfo.result.contains("\\")) {
							// 对数据进行处理后获取数据
							mResult = responseInfo.result.replace("\\", "");
							endResult = mResult.substring(1,
									mResult.length() - 1);
							// 对处理过的数据进行JSON解析
							JSONObject eObject = new JSONObject(endResult);
							mMessage = eObject.optString("Message");
							Toast.makeText(NearByActivity.this,
									mMessage + "请检查手机是否为当前时间并重试！",
									Toast.LENGTH_SHORT).show();
						} else {
							// 如果其他异常，返回错误信息
							JSONObject mmmObject = new JSONObject(
									responseInfo.result);
							mMessage = mmmObject.optString("Message");
							Toast.makeText(NearByActivity.this, mMessage,
									Toast.LENGTH_SHORT).show();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				pb_homeProgressbar.setVisibility(View.GONE);
				chickFlag = 0;
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

}
