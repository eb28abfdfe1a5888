package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NearByActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener{
	private AMap aMap;

	private MyLocationStyle myLocationStyle;
	private LatLng mGetLatLng;
	private TextView tv_RingFindBike, tvBikePZHM, tvMSBH, tvNearbyOrder,
			tvMySBH, tvDis, tvfindpark;
	private TextView tvAddress;
	public static ImageView tvOrder;
	LinearLayout llinparkhf,
			linscan;
	private ImageView imgScan;
	LinearLayout linvideo;

	private ImageView xszdhf;
	private ImageView xszdlogo;
	private TextView llcyclingprice;
	private LinearLayout linMap;
	private ImageView imgRefresh;
	private ImageView imgHelp;
	/**
	 * Both colours have alpha 0, so the accuracy circle's stroke and fill are fully transparent.
	 * Only the location icon shows.
	 */
	private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);

	private boolean mCloudTag = false;
	private int chickFlag = 0;
	private boolean mInto = false;
	int aSize;
	int StartGPS = 0;
	String telCode = "";
	private void initNearBy() {
		imgScan = (ImageView) findViewById(R.id.img_scan_twoceode);
		tvDis = (TextView) findViewById(R.id.tv_nearby_dis);
		tvOrder = (ImageView) findViewById(R.id.tv_nearby_bike_order);
		tvOrder.setImageResource(R.drawable.image_goto);
		tvMySBH = (TextView) findViewById(R.id.tv_nearby_mysbh);
		tvAddress = (TextView) findViewById(R.id.tv_nearby_address);
		tvMSBH = (TextView) findViewById(R.id.tv_nearby_bike_sbh);
		tvNearbyOrder = (TextView) findViewById(R.id.tv_nearby_order);
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);
		imgHelp = (ImageView) findViewById(R.id.img_help);
		llcyclingprice = (TextView) findViewById(R.id.ll_cycling_price);
		llinparkhf = (LinearLayout) findViewById(R.id.lin_park_hf);
		tvfindpark = (TextView) findViewById(R.id.tv_find_park);
		linscan = (LinearLayout) findViewById(R.id.lin_scan);
		xszdhf = (ImageView) findViewById(R.id.iv_xszd_hf);
		xszdlogo = (ImageView) findViewById(R.id.iv_xszd_logo);
		linvideo = (LinearLayout) findViewById(R.id.lin_video);
		linvideo.setOnClickListener(this);
		xszdlogo.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		tvfindpark.setOnClickListener(this);
		tvNearbyOrder.setOnClickListener(this);
		llcyclingprice.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
		imgHelp.setOnClickListener(this);
	}

	/**
	 * Confirming opens the scanner the same way as the scan button. The other button opens the
	 * beginner guide page instead.
	 */
	private void showNormalDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("小提示");
		normalDialog.setMessage("扫码前请检查车辆是否完好，结束骑行需停到指定停车场。点击确定开始扫码");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chickFlag = 1;
						Intent intent = new Intent(NearByActivity.this,
								CaptureActivity.class);
						startActivityForResult(intent, 0);

					}
				});
		normalDialog.setNegativeButton("查看引导",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String guideURL = "http://guide.example/Html/XSZY.html";
						Bundle bundle = new Bundle();
						bundle.putString("guidetoWhere", guideURL);
						Intent intent = new Intent(NearByActivity.this,
								GuideDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		normalDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_park:// 停车点列表界面
			CommonUtil.gotoActivity(NearByActivity.this, FindParkActivity.class,
					false);
			break;
		case R.id.tv_nearby_bike_order:// 订单详情
			mInto = true;
			// Both values are written to preferences as well as the field, so they remain after
			// this activity is gone.
			PreferenceUtil.getInstance(this).setBoolean("mInto", true);
			PreferenceUtil.getInstance(this).setInt("mySize", aSize);
			CommonUtil.gotoActivity(this, KMActivity.class, false);
			break;
		case R.id.home_service:// 客服
			CommonUtil.gotoActivity(this, KMActivity.class, false);
			break;
		case R.id.iv_xszd_logo:// 新手指导
			// 界面跳转
			String guideURL = "http://guide.example/Html/H5/Guide01.html";
			Bundle bundle = new Bundle();
			bundle.putString("guidetoWhere", guideURL);
			Intent intent = new Intent(this, GuideDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.tv_nearby_order:// 下单
			userTel = PreferenceUtil.getInstance(NearByActivity.this)
					.getUserTel("");// 获取本地数据
			realname = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mFullName", "");
			myDepoistM = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mDepositMoney", "");
			myBalanceM = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mBalanceMoney", "");
			if (userTel == null || userTel.equals("")) {
				Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
						Toast.LENGTH_SHORT).show();
				CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class,
						false);
			} else {
				if (realname.equals("") || realname == null
						|| realname.equals("null")) {
					CommonUtil.gotoActivity(NearByActivity.this,
							RealNameActivity.class, false);
				} else {
					
					// An order is placed only when the stored balance parses to a value above 0.
					// Otherwise the user is sent to recharge.
					if ( myBalanceM.equals("")||myBalanceM == null|| !(Double.valueOf(myBalanceM) > 0)) {
						CommonUtil.gotoActivity(NearByActivity.this,
								AliPayRechargeCustomActivity.class, false);
					} else {
						orderCommint();
					}
				}
			}
			break;
		case R.id.lin_hand_bikelock_m:// 手动关锁
			Intent mClose = new Intent(NearByActivity.this,
					HandCloseLockActivity.class);
			mClose.putExtra("mClose", tvBikePZHM.getText().toString().trim());
			startActivity(mClose);
			break;
		case R.id.lin_video://视频界面
			CommonUtil.gotoActivity(NearByActivity.this,
					VideoActivity.class, false);
			break;
		case R.id.tv_RingFindBike:// 蜂鸣找车
			ringBike();// 蜂鸣找车功能
			break;
		case R.id.tv_nearby_order_cancel:// 取消订单
			cancelOrder();
			break;
		// Same reset as loadGPS, plus a parking lookup, a progress dialog and a cloud data reload
		// around the last known position.
		case R.id.img_refresh://重新定位
			PreferenceUtil.getInstance(this).setString("getParkTag", "0");
			// Stored polylines and map overlays are cleared before getFence redraws, so old shapes
			// are not left stacked under the new ones.
			MyApplication.myPolyLines.clear();
			// The true argument keeps the my-location overlay while removing other markers and
			// overlays.
			aMap.clear(true);
			getFence();
			tingchec(mGetLatLng);
			// The counter is reset before the centre marker is added again.
			StartGPS = 0;
			addMarkerInScreenCenter();
			showProgressDialog();
			getCloudsData(mGetLatLng);

			mCloudTag = false;
			linMap.setVisibility(View.GONE);
			myFlag = true;
			aMap.setMyLocationEnabled(true);// 是否显示自己位置
			myLocationStyle = new MyLocationStyle();
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.my_gps_location));
			myLocationStyle.strokeColor(STROKE_COLOR);
			myLocationStyle.strokeWidth(5);
			myLocationStyle.radiusFillColor(FILL_COLOR);
			aMap.setMyLocationStyle(myLocationStyle.myLocationType(1));
			break;
		case R.id.img_scan_twoceode:// 扫一扫
			// The deposit request starts before the login and real-name checks, so it runs even
			// when the user is sent to log in. Its answer arrives asynchronously and is not
			// awaited before the scanner opens.
			getDepositData();
			userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel(
					"");
			realname = PreferenceUtil.getInstance(NearByActivity.this).getString(
					"mFullName", "");
			if (!userTel.equals("")) {
				if (realname != null && !realname.equals("")) {
					// Set before the scanner opens with request code 0.
					chickFlag = 1;
					Intent intent1 = new Intent(NearByActivity.this,
							CaptureActivity.class);
					startActivityForResult(intent1, 0);
				} else {
					Toast.makeText(NearByActivity.this, "您未实名认证，请先实名认证！",
							Toast.LENGTH_SHORT).show();
					CommonUtil.gotoActivity(NearByActivity.this,
							RealNameActivity.class, false);
				}
			} else {
				Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
						Toast.LENGTH_SHORT).show();
				CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class,
						false);
			}

			break;
		case R.id.img_help:// 帮助
			showDialog();
			break;
		case R.id.tv_short_park:// 临时锁车
			// Clears the "tuisong" flag before either temporary-park request.
			PreferenceUtil.getInstance(this).setString("tuisong", "0");
			// When nothing is stored, the lock is treated as open. Any value other than the two
			// handled ones does nothing.
			onlockType = PreferenceUtil.getInstance(this).getString("onlockType",
					"已开锁");
			if (onlockType.equals("已开锁")) {
				AlertDialog.Builder dialog0 = new AlertDialog.Builder(this);
				dialog0.setTitle("小提示");
				dialog0.setMessage("临时停车后将继续计费！");
				dialog0.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								tempPark();
							}
						});
				dialog0.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				dialog0.show();
			} else if (onlockType.equals("已关锁")) {
				tempParkOnlock();
			}
			break;
		default:
			break;
		}
	}

	// 网络请求判断是否可以临时停车
	private void tempPark() {

		userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
		// userTel is appended to the query as is.
		String urlTempPark = HttpURL.TempParking + "?Userid=" + userTel;

		HttpUtils http = new HttpUtils();
		// 设置连接超时
		http.configTimeout(5000);
		// 设置读取超时
		http.configSoTimeout(5000);
		// 设置缓存
		http.configCurrentHttpCacheExpiry(1000);
		// 设置重试次数
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.GET, urlTempPark,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							// Only bodies containing "Message" are handled. Anything else is
							// silently ignored.
							if (arg0.result.contains("Message")) {
								try {
									JSONObject aaa = new JSONObject(arg0.result);
									String aaaCode = aaa.optString("Code");
									String aaaMessage = aaa.optString("Message");
									// A "Balance" code offers a jump to recharge. Every other code
									// just shows the server's message.
									if ("Balance".equals(aaaCode)) {
										AlertDialog.Builder dialog1 = new AlertDialog.Builder(
												NearByActivity.this);
										dialog1.setTitle("");
										dialog1.setMessage(aaaMessage);
										dialog1.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														CommonUtil
																.gotoActivity(
																		NearByActivity.this,
																		AliPayRechargeCustomActivity.class,
																		false);
													}
												});
										dialog1.setNeutralButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												});
										dialog1.show();
									} else {
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												NearByActivity.this);
										dialog.setTitle("");
										dialog.setMessage(aaaMessage);
										dialog.setNeutralButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												});
										dialog.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(NearByActivity.this, "网络连接失败", 0).show();
					}
				});
	}

	// 网络请求判断是否可以临时停车在已经关手机锁的时候
	private void tempParkOnlock() {

		userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
		String urlTempParkOnlock = HttpURL.TempParkingOnlock + "?Userid="
				+ userTel;

		HttpUtils http = new HttpUtils();
		// 设置连接超时
		http.configTimeout(5000);
		// 设置读取超时
		http.configSoTimeout(5000);
		// 设置缓存
		http.configCurrentHttpCacheExpiry(1000);
		// 设置重试次数
		http.configRequestRetryCount(0);
		// Only failure is reported. A successful response is not read.
		http.send(HttpRequest.HttpMethod.GET, urlTempParkOnlock,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(NearByActivity.this, "网络连接失败", 0).show();
					}
				});
	}

	/**
	 * Resets the map to its freshly located state: clears stored lines and overlays, redraws the
	 * fence and centre marker, hides linMap and turns the custom location display back on.
	 */
	private void loadGPS() {

		PreferenceUtil.getInstance(this).setString("getParkTag", "0");
		MyApplication.myPolyLines.clear();
		aMap.clear(true);
		getFence();
		StartGPS = 0;
		addMarkerInScreenCenter();

		mCloudTag = false;
		linMap.setVisibility(View.GONE);
		myFlag = true;
		aMap.setMyLocationEnabled(true);// 是否显示自己位置
		myLocationStyle = new MyLocationStyle();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_gps_location));
		myLocationStyle.strokeColor(STROKE_COLOR);
		myLocationStyle.strokeWidth(5);
		myLocationStyle.radiusFillColor(FILL_COLOR);
		aMap.setMyLocationStyle(myLocationStyle.myLocationType(1));
	}
	
	private String privateKey = AppComm.Key;
	private String mSign32;
	private ImageView privatelock, faultbike, reportpark, tel;
	private String userTel;
	private String realname;
	String myBalanceM;
	String myDepoistM;
	private boolean myFlag = true;

	private String onlockType;

	private String mCMessage;
	private TextView tvtel;

	// 帮助面板及客服电话
	private void showDialog() {
		// Fetches the customer service number into telCode for the dial button below.
		String getRefund = HttpURL.URL_GETCUSTOMSTANDARD;
		Log.e("getRefund", getRefund);
		// This constructor sets an 8-second timeout, longer than the 5 seconds used by the other
		// requests here.
		HttpUtils mUtils = new HttpUtils(8000);// 设置超时时间8S
		mUtils.configCurrentHttpCacheExpiry(1000);

		mUtils.send(HttpRequest.HttpMethod.GET, getRefund,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							try {
								JSONObject mObject = new JSONObject(arg0.result);
								telCode = mObject.optString("Code");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

				});

		// The dialog opens at once, without waiting for the request above. Until a response
		// arrives, telCode keeps its earlier value, which starts as "".
		View view = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With bottom gravity, y is the offset in pixels up from the bottom edge, so the panel
		// sits 20 px above it.
		lp.y = 20;
		dialogWindow.setAttributes(lp);
		dialog.show();

		privatelock = (ImageView) dialog.findViewById(R.id.btn_private_lock);
		faultbike = (ImageView) dialog.findViewById(R.id.btn_fault_bike);
		reportpark = (ImageView) dialog.findViewById(R.id.btn_report_park);
		tel = (ImageView) dialog.findViewById(R.id.btn_tel);

		tvtel = (TextView) dialog.findViewById(R.id.tv_tel);
		tvtel.setText("客服电话：" + mCMessage);
		dialog.setCanceledOnTouchOutside(true);

		privatelock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 私锁面板
				CommonUtil.gotoActivity(NearByActivity.this,
						PrivateLockActivity.class, false);
			}
		});
		faultbike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 故障车，拖车面板
				CommonUtil.gotoActivity(NearByActivity.this,
						GetOutOfLineActivity.class, false);
			}
		});
		reportpark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我要举报面板
				CommonUtil.gotoActivity(NearByActivity.this,
						ReportBikeActivity.class, false);
			}
		});
		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拨打电话
				if (telCode.equals("") || telCode.equals("null")
						|| telCode.equals(null)) {
					Uri uri = Uri.parse("tel:" + "4000000000");
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse("tel:" + telCode);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			}
		});
	}

	private String getCDURL, mapTSort;
	long mTime;
	private String diffTime;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String subStr;
	private int mDMoney;

	// 按键名排序拼接参数后加密钥做 MD5 签名，请求押金数据
	private void getDepositData() {
		getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;
		// The timestamp is in whole seconds, not milliseconds, and the same value goes into both
		// the signature and the "ts" header.
		mTime = System.currentTimeMillis() / 1000;
		diffTime = String.valueOf(mTime);
		map = new HashMap<String, String>();
		map.put("ts", diffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// Entries are sorted by key name because HashMap order is undefined and the signature
		// needs a fixed order. "ts" sorts before "uid".
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(
							Map.Entry<String, String> ma1,
							Map.Entry<String, String> ma2) {
						return ma1.getKey().compareTo(ma2.getKey());
					}
				});
		String mapSum = "";
		for (Map.Entry<String, String> mapp : mapList) {
			String key = mapp.getKey();
			String value = mapp.getValue();
			mapTSort = key + "=" + value;
			String element = mapTSort + "&";
			mapSum = mapSum + element;
		}
		// Drops the trailing "&" left by the loop, so with ts=1000 the signed text is
		// "ts=1000&uid=110" followed by the key. The map always holds two entries here, so mapSum
		// is never empty when it is cut.
		subStr = mapSum.substring(0, mapSum.length() - 1);
		String mAll = subStr + privateKey;
		mSign32 = MyMD5.md5(mAll);
		RequestParams params = new RequestParams();
		// The headers carry the same ts and uid that were signed, so the receiver can rebuild the
		// same string and compare the MD5.
		params.addHeader("sign", mSign32);
		params.addHeader("ts", diffTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);// 设置连接超时
		mUtils.configSoTimeout(5000);// 设置读取超时
		mUtils.configCurrentHttpCacheExpiry(1000);// 设置默认缓存
		mUtils.configRequestRetryCount(0);// 设置重试次数
		mUtils.send(HttpRequest.HttpMethod.GET, getCDURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("Code")) {
								try {
									JSONObject mObject = new JSONObject(
											arg0.result);
									// optInt gives 0 when "Code" is missing or not a number, so
									// "0" is stored in that case. A response without "Code" clears
									// the stored value to an empty string instead.
									mDMoney = mObject.optInt("Code");
									PreferenceUtil
											.getInstance(NearByActivity.this)
											.setString("mCDCodeDeposit",
													mDMoney + "");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("mCDCodeDeposit", "");
							}
						}
					}
				});
	}
	
}
