package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.TimeStampUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class NearByActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener,
		AMap.OnMyLocationChangeListener {
	private long exitTime = 0;
	private ImageView imgScan;
	private ImageView kmImagebButton;
	private ImageView kmImageView;
	Dialog kmDialog;
	private String kmDetail = "";
	private String detailADURL ;
	private String versionUrl;
	private String versionUpdate;
	private String versionCurrent;
	private String timeStr;
	private String mTimeStr;
	private String userTel;
	private String getRecordURL;
	private TextView tvState;
	private TextView tvShortPark;
	private TextView tvBikePZHM;
	private TextView tvBaoxianM;
	private String baoxian = "";
	private LinearLayout linHand;
	LinearLayout linscan;
	private long mGetTimeNet = 0;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort;
	private String subString;
	private String sign32;
	private String privateKey = AppComm.Key;
	long mGetOpenTime;
	long mGetNowTime;
	long mGetDTime;
	private void getKMActivity() {
		kmDialog = new Dialog(this, R.style.edit_AlertDialog_style);
		kmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		kmDialog.setContentView(R.layout.activity_start_dialog);
		kmImageView = (ImageView) kmDialog.findViewById(R.id.start_img);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(kmImageView, kmDetail);
		kmDialog.show();
		kmImagebButton = (ImageView) kmDialog.findViewById(R.id.btn_km);
		kmDialog.setCanceledOnTouchOutside(true);
		kmImagebButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kmDialog.cancel();

			}
		});
		kmImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detailURL = new Intent(NearByActivity.this,
						ADDialogActivity.class);
				detailURL.putExtra("detailURL", detailADURL);
				startActivity(detailURL);
			}
		});
		showAD();

	}
    private void showAD(){
			String getShowAD = HttpURL.URL_GETSHOWAD;
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.GET, getShowAD,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (!arg0.result.equals(null)) {
								if (arg0.result.contains("0037")) {
									try {
										JSONObject mObject = new JSONObject(
												arg0.result);
										if (mObject.optString("Message").equals("0")) {
											kmDialog.cancel();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
    }
	private void getKMActivity1() {
		String getIconURLStr = HttpURL.URL_GETADVERTISE;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("没有查询到广告页更多数据!")) {
								Log.i("NearbyActivity", "没有查询到广告页更多数据!");
							} else {
								try {
									JSONArray mArray = new JSONArray(arg0.result);
									for (int t = 0; t < mArray.length(); t++) {
										JSONObject mObject = (JSONObject) mArray
												.get(t);
										if (mObject.optString("type").equals("0")) {
											kmDetail = mObject.optString("image");
											detailADURL = mObject.optString("url");
										}
									}
									getKMActivity();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(NearByActivity.this, "successBUTnull",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void checkUpdate() {
		versionUrl = HttpURL.URL_UPDATE;
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, versionUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							boolean contains = arg0.result.contains("Version");
							try {
								if (contains) {
									JSONObject mObject = new JSONObject(arg0.result);
									versionUpdate = mObject.optString("Version");
									PackageManager packageManager = getPackageManager();
									try {
										PackageInfo packInfo = packageManager
												.getPackageInfo(getPackageName(), 0);
										versionCurrent = packInfo.versionName;
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									if (versionCurrent == null
											|| versionUpdate == null) {
									} else {
										String[] vc = versionCurrent.split("\\.");
										String[] vu = versionUpdate.split("\\.");
										if (Integer.valueOf(vu[0]) > Integer
												.valueOf(vc[0])) {
											showUpdateDialog();
										} else if (Integer.valueOf(vu[0]) == Integer
												.valueOf(vc[0])) {
											if (Integer.valueOf(vu[1]) > Integer
													.valueOf(vc[1])) {
												showUpdateDialog();
											} else if (Integer.valueOf(vu[1]) == Integer
													.valueOf(vc[1])) {
												if (Integer.valueOf(vu[2]) > Integer
														.valueOf(vc[2])) {
													showUpdateDialog();
												}
											}
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	private void showUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(NearByActivity.this);
		dialog.setTitle("更新信息");
		dialog.setMessage("有新版本，请更新！");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				intit_getClick();

			}
		});
		dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();

	}
	private void intit_getClick() {
		Uri uri = Uri.parse("http://bike-app.example/Index.html");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	public static void launchAppDetail(Context context, String appPkg,  
            String marketPkg) {  
        try {  
            if (TextUtils.isEmpty(appPkg))  
                return;  
            Uri uri = Uri.parse("market://details?id=" + appPkg);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            if (!TextUtils.isEmpty(marketPkg))  
                intent.setPackage(marketPkg);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            context.startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
	public static boolean isAvilible(Context context, String packageName) {  
		  
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
  
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名  
  
        // 从pinfo中将包名字逐一取出，压入pName list中  
  
        if (pinfo != null) {  
  
            for (int i = 0; i < pinfo.size(); i++) {  
  
                String pn = pinfo.get(i).packageName;  
  
                String versionName = pinfo.get(i).versionName;  
  
                pName.add(pn);  
  
            }  
  
        }  
  
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE  
  
    } 
	
	private boolean isNotificationEnabled(Context context) {  
	   
		String CHECK_OP_NO_THROW = "checkOpNoThrow";  
	    String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";  
	 
	    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);  
	    ApplicationInfo appInfo = context.getApplicationInfo();  
	    String pkg = context.getApplicationContext().getPackageName();  
	    int uid = appInfo.uid;  
	 
	    Class appOpsClass = null;   
	    boolean isOpen = true;
	    try {  
	        appOpsClass = Class.forName(AppOpsManager.class.getName());  
	        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,  
	                Integer.TYPE, String.class);  
	        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);  
	 
	        int value = (int) opPostNotificationValue.get(Integer.class);  
	        isOpen = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
	        
	    } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {  
	        e.printStackTrace();  
	        isOpen = false;
	    } 
		return isOpen;  
	    
	}

	private void initGPS() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则开启
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NearByActivity.this);
			dialog.setTitle("GPS");
			dialog.setMessage("请打开GPS");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 转到手机设置界面，用户设置GPS
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0); // 设置完成后返回到原来的界面

						}
					});
			dialog.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							finish();
							System.exit(0);
							onDestroy();
						}
					});
			// 显示对话框
			dialog.show();
		}
	}


	private void getRecordInfo() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		getRecordURL = HttpURL.URL_GETRECORDINFO + "?" + "userid=" + userTel;
		long recordTime = System.currentTimeMillis()/1000;
		String recordDiffTime =String.valueOf(recordTime); 
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", recordDiffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					@Override
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", recordDiffTime);
		params.addHeader("uid", "110");
		params.addHeader("userid", userTel);
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("status")) {
								try {
									PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType","已开锁");
											tvShortPark.setText("临时停车");
									JSONArray contentjArray = new JSONArray(arg0.result);
									JSONObject mObject = (JSONObject) contentjArray.get(0);
									String bikeState = mObject.optString("status");
									if (bikeState.equals("1")
											|| bikeState.equals("5")) {
										timeStr = mObject
												.optString("startpointtime");
										String[] timeStrarr = timeStr
												.split("\\.");
										mTimeStr = timeStrarr[0].toString()
												.replace("T", " ");
										mGetTimeNet = TimeStampUtil
												.getMyStringToDate(mTimeStr) / 1000;
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", true);
										linHand.setVisibility(View.VISIBLE);
										imgScan.setVisibility(View.GONE);
										String bikePZH = mObject
												.optString("equipmentname");
										tvBikePZHM.setText(bikePZH);
										baoxian = mObject.optString("bx");
										Log.e("baoxian", baoxian);
										if (baoxian.equals("0.0")) {
											tvBaoxianM.setText("当日已缴");
										} else {
											tvBaoxianM.setText(baoxian + "元");
										}

										// 计算计时秒数
										mGetOpenTime = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getLong("mOpenTime", exitTime);
										if (mGetOpenTime <= 0) {
											mGetOpenTime = mGetTimeNet;
										}
										mGetNowTime = System
												.currentTimeMillis() / 1000;
										mGetDTime = mGetNowTime - mGetOpenTime;
										String textValue = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getString("disposeText", "正在用车");
										tvState.setText(textValue);

										if (timerKeep != null) {
											timerKeep.cancel();
											timerKeep = null;
										}
										if (timerTaskKeep != null) {
											timerTaskKeep = null;
										}
										secondKeep = (int) mGetDTime;
										timerTaskKeep = new TimerTask() {
											@Override
											public void run() {
												Message msgKeep = new Message();
												msgKeep.what = 888;
												handlerKeep
														.sendMessage(msgKeep);
											}
										};
										timerKeep = new Timer();
										timerKeep.schedule(timerTaskKeep, 0, 1 * 1000);
									} else if (bikeState.equals("3")) {
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"onlockType", "已关锁");
										tvShortPark.setText("重新开锁");
										timeStr = mObject
												.optString("startpointtime");
										String[] timeStrarr = timeStr
												.split("\\.");
										mTimeStr = timeStrarr[0].toString()
												.replace("T", " ");
										mGetTimeNet = TimeStampUtil
												.getMyStringToDate(mTimeStr) / 1000;
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", true);
										linHand.setVisibility(View.VISIBLE);
										imgScan.setVisibility(View.GONE);
										String bikePZH = mObject
												.optString("equipmentname");
										tvBikePZHM.setText(bikePZH);
										baoxian = mObject.optString("bx");
										Log.e("baoxian", baoxian);
										if (baoxian.equals("0.0")) {
											tvBaoxianM.setText("当日已缴");
										} else {
											tvBaoxianM.setText(baoxian + "元");
										}
										// 计算计时秒数
										mGetOpenTime = PreferenceUtil
												.getInstance(NearByActivity.this).getLong("mOpenTime",exitTime);
										if (mGetOpenTime <= 0) {
											mGetOpenTime = mGetTimeNet;
										}
										mGetNowTime = System
												.currentTimeMillis() / 1000;
										mGetDTime = mGetNowTime - mGetOpenTime;
										String textValue = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getString("disposeText", "正在用车");
										tvState.setText(textValue);

										if (timerKeep != null) {
											timerKeep.cancel();
											timerKeep = null;
										}
										if (timerTaskKeep != null) {
											timerTaskKeep = null;
										}
										secondKeep = (int) mGetDTime;
										timerTaskKeep = new TimerTask() {
											@Override
											public void run() {
												Message msgKeep = new Message();
												msgKeep.what = 888;
												handlerKeep
														.sendMessage(msgKeep);
											}
										};
										timerKeep = new Timer();
										timerKeep.schedule(timerTaskKeep, 0, 1 * 1000);
									} else {
										linHand.setVisibility(View.GONE);
										imgScan.setVisibility(View.VISIBLE);
										linscan.setBackgroundResource(R.drawable.scan_background);
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"myBIkePZH", "");
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"myBIkePZH2", "");
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (arg0.result.contains("Code")) {
								linHand.setVisibility(View.GONE);
								imgScan.setVisibility(View.VISIBLE);
								linscan.setBackgroundResource(R.drawable.scan_background);
								PreferenceUtil.getInstance(
										NearByActivity.this).setString(
										"myBIkePZH", "");
								PreferenceUtil.getInstance(
										NearByActivity.this).setString(
										"myBIkePZH2", "");
								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("openTag", false);
							}
						}
					}
				});
	}
	Timer timerKeep;
	TimerTask timerTaskKeep;
	int secondKeep = 0;
}
