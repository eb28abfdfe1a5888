/*
 * Waits on a progress screen, polling the riding-record service every two seconds, and leaves for
 * NearByActivity once a record with a status arrives. At start it fetches the lock info for the
 * stored device number and caches it in MyApplication. The polling runnable reads that cache once
 * and, for a Bluetooth lock, fetches and decrypts the lock keys and opens the lock over Bluetooth.
 * If the bar reaches 100 with no record, message 1 on mHandler decides: a missing or non-Bluetooth
 * lock shows a faulty-bike toast and leaves, while a Bluetooth lock goes through getBlue again and
 * a 30-second timer forces the exit. The shared fields onlock, isopen and satrtfalg tie these
 * paths together, and onDestroy stops the poll, the timer and Bluetooth.
 */
package com.az.flyelblock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.bean.OnlockEntity;
import com.az.flyelblock.bluetooth.BluetoothUtlis;
import com.az.flyelblock.bluetooth.CallBack;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AesCBC;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.DeviceConfig;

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

@SuppressLint("ShowToast")
//查询骑行记录
public class GetRidingRecordActivity extends BaseActivity {

	private String result;
	private String bikeState;
	private ProgressBar progress;// 声明进度条对象
	// 当前进度
	private int current;// 表明进度条当前进度
	private int max = 100;// 表明进度条最大进度
	/**
	 * With max at 100 this is 2, so the bar fills after 50 ticks of the runnable, about 100
	 * seconds at one tick per 2 s.
	 */
	private int step;// 声明一个int变量，表明每次自增的步长

	private Timer timer;// 声明Timer对象
	private TimerTask timerTask;
	private String getRecordURL;
	private String userTel;
	private String sign32;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort;
	private String subString;
	/**
	 * Secret appended to the sorted parameter string before hashing in getRecordInfo; only the
	 * hash is sent.
	 */
	private String privateKey = AppComm.Key;
	private View view;
	// 用于定时执行runnable
	private Handler handler = new Handler();
	Thread thread;
	private int i = 0;
	private boolean isFirst = true;
	/**
	 * Counts getRecordInfo calls for logging; reset in onCreate.
	 */
	int recordRequestCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_ridingrecord);
		recordRequestCount = 0;
		// Starts the lock-info request early; its response arrives asynchronously, so onlock below
		// may still be null.
		getBlueMAC();
		onlock = MyApplication.getInstance().getOnlock();
		progress = (ProgressBar) findViewById(R.id.progress_riding_bar);
		progress.setMax(max);// 设置进度条的最大进度
		progress.setProgress(0);// 初始化为0
		step = max / 50;// 用进度条最大进度除以可以表示进度条联系增长的变量，得到每次自增的步长
		// The first tick runs on this background thread; later ticks are posted to handler, which
		// was created with the activity.
		thread = new Thread(runnable);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so no request or navigation starts after the activity is gone.
		handler.removeCallbacks(runnable);
		// 动态删除handler中缓存的runnable
		if (mTimer != null) {
			mTimer.cancel();
		}
		BluetoothUtlis.getInstance(GetRidingRecordActivity.this)
				.closeBluetooth();

	}

	// 自动跳转定时器
	private Timer mTimer;
	/**
	 * Handles the timeout path: message 1 is sent once by the runnable when the bar reaches 100
	 * with no riding record.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Read again because the lock info may have arrived after the runnable's check.
				onlock = MyApplication.getInstance().getOnlock();
				// With no lock info the bike is treated as faulty; the break skips the 30 s timer
				// below.
				if (onlock == null) {
					startNearByActivity();
					break;
				} else {
					if (onlock.getData().get(0).getIsBluetoothLock() != null
							&& "T".equals(onlock.getData().get(0)
									.getIsBluetoothLock() + "")) {
						// Tells openBulelock's callback to start NearByActivity 4 s after the open
						// reports back.
						satrtfalg = true;
						// 开始蓝牙开锁
						getBlue();
					} else {
						startNearByActivity();
					}
				}
				// Leaves after 30 s if nothing else has; cancelling mTimer in startNearByActivity
				// or onDestroy stops it.
				mTimer = new Timer();
				TimerTask mTimerTask = new TimerTask() {

					@Override
					public void run() {
						// Cleared so later cancel calls skip the timer that has already fired.
						mTimer = null;
						// 跳转到附近车辆（在主线程，Toast 和跳转都要主线程）
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								startNearByActivity();
							}
						});
					}
				};
				mTimer.schedule(mTimerTask, 1000 * 30);
				break;
			}
		}
	};
	/**
	 * Lets the runnable check the lock type only once, on the first tick with lock info available.
	 */
	private boolean buluefalg = true;

	/**
	 * One polling tick: advance the bar, maybe start a Bluetooth unlock, then poll the record
	 * service or hand over to mHandler.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			current = progress.getProgress();// 获取初始进度值
			progress.setProgress(current + step);// 为progressbar设置进度值
			// 本次current表明进度条当前进度的基准，直接读取存在的进度，然后使progress.setProgress()方法动态设置进度值的增长（传递当前基准变量加上每次自增的步长即可）。
			// 车辆信息（蓝牙锁与否）到了才判断，没到就下一轮再看
			if (current > 0 && buluefalg && MyApplication.getInstance().getOnlock() != null) {
				onlock = MyApplication.getInstance().getOnlock();
				Log.e("onlock", onlock + "");
				if (onlock.getData().get(0).getIsBluetoothLock() != null
						&& "T".equals(onlock.getData().get(0)
								.getIsBluetoothLock() + "")) {
					// An unlock started while polling does not navigate; leaving is left to the
					// riding-record response or the timeout.
					satrtfalg = false;

					getBlue();
				}
				buluefalg = false;

			}
			// Trace: ticks read 0, 2, 4 … 98 and poll; the 51st tick reads 100 and sends message 1
			// instead, about 100 s after start.
			if (current < 100) {
				getRecordInfo();// 获取骑行状态
			} else if (isFirst = true) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				isFirst = false;
				// Returning without reposting ends the polling chain.
				return;
			}
			// Reschedules this tick; removeCallbacks in onDestroy or on a record response stops
			// the chain.
			handler.postDelayed(runnable, 2000);
		}
	};
	String myGetScanResult;
	String blueMac;
	String bluekey, nAQkey;
	private OnlockEntity onlock;
	/**
	 * Public and static, holding the 16-byte secondary key decoded in getBlue.
	 */
	public static byte[] nAQkey2;

	/**
	 * Used on timeout and for an unknown or non-Bluetooth lock; passes fromOpenSuccessPage=true to
	 * NearByActivity, and any exception is caught and ignored.
	 */
	private void startNearByActivity() {
		try {
			// Stops the 30 s fallback so it cannot start NearByActivity a second time.
			if (mTimer != null) {
				mTimer.cancel();
			}
			Toast.makeText(GetRidingRecordActivity.this, "该车为故障车，请选择其他车辆",
					Toast.LENGTH_LONG).show();
			Intent resultIntent = new Intent(GetRidingRecordActivity.this,
					NearByActivity.class);
			resultIntent.putExtra("fromOpenSuccessPage", true);
			startActivity(resultIntent);
			finish();

		} catch (Exception e) {

		}
	}

	/**
	 * isopen blocks further open requests once the first has reported back; satrtfalg decides
	 * whether that report leads to navigation.
	 */
	private boolean isopen = false;
	private boolean satrtfalg = false;

	/**
	 * Stores RidingType 0, fetches the lock record again and decodes its keys before opening the
	 * lock.
	 */
	private void getBlue() {

		PreferenceUtil.getInstance(GetRidingRecordActivity.this).setInt(
				"RidingType", 0);
		myGetScanResult = PreferenceUtil.getInstance(
				GetRidingRecordActivity.this).getString("DeviceNo", "");
		// Same endpoint as getBlueMAC, read here as raw JSON to reach the encrypted key fields.
		String chargingURL = HttpURL.GET_BLUE + "?DeviceNo=" + myGetScanResult;
		HttpUtils mUtils = new HttpUtils();
		// Responses may be cached for 1 s and the request retried up to 5 times.
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(5);
		mUtils.send(HttpRequest.HttpMethod.GET, chargingURL,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							try {
								JSONObject jsonObject = new JSONObject(
										arg0.result);
								JSONArray jsonArray = jsonObject
										.getJSONArray("Data");

								JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
								blueMac = jsonObject2.optString("BluetoothMAC")
										.toString();

								bluekey = jsonObject2.optString("BluetoothKEY")
										.toString();
								nAQkey = jsonObject2.optString(
										"BluetoothSecKEY").toString();

								// 首先解密字符串
								if (!bluekey.equals("null") && bluekey != null) {

									// Key and IV are both the device number right-padded with '0'
									// to 16 characters, e.g. 12345678 becomes 1234567800000000; a
									// number of 16 or more characters is used unchanged.
									String key1 = myGetScanResult;
									String pmr1 = myGetScanResult;
									// 解密，密钥和向量为设备号补0到16位
									if (myGetScanResult.length() != 16) {
										for (int a = 0; a < 16
												- myGetScanResult.length(); a++) {
											key1 = key1 + "0";
										}
									}
									if (myGetScanResult.length() != 16) {
										for (int a = 0; a < 16
												- myGetScanResult.length(); a++) {
											pmr1 = pmr1 + "0";
										}
									}
									bluekey = AesCBC.getInstance().decrypt(
											bluekey, "utf-8", key1, pmr1);
									nAQkey = AesCBC.getInstance().decrypt(
											nAQkey, "utf-8", key1, pmr1);

									// The decrypted secondary key is a comma-separated list of
									// decimals, each cut to its low 8 bits, so "1,255" gives 0x01
									// and 0xFF; more than 16 entries throws and is caught below,
									// fewer leave the rest zero.
									String[] strAQ = nAQkey.split(",");
									int[] iAQ = new int[strAQ.length];
									nAQkey2 = new byte[16];
									for (int i = 0; i < strAQ.length; i++) {
										iAQ[i] = Integer.parseInt(strAQ[i]);
										Integer iAQkey = new Integer(iAQ[i]);
										nAQkey2[i] = iAQkey.byteValue();
									}

									// The hex round trip yields the key's bytes: "AB" becomes
									// "4142", then {0x41, 0x42}.
									String a = str2HexStr(bluekey);
									byte[] pw = toBytes(a);
									MyApplication.getInstance().setPassword(pw);
									// Reached only when BluetoothKEY is present; any exception
									// above is printed and the lock is not opened.
									openBulelock();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});

	}

	/**
	 * Loads the lock record for the stored device number and caches it in MyApplication, where the
	 * runnable and mHandler look for it; a failed request leaves the cache as it was.
	 */
	private void getBlueMAC() {

		myGetScanResult = PreferenceUtil.getInstance(
				GetRidingRecordActivity.this).getString("DeviceNo", "");
		String chargingURL = HttpURL.GET_BLUE + "?DeviceNo=" + myGetScanResult;
		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(5);
		mUtils.send(HttpRequest.HttpMethod.GET, chargingURL,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							Gson gson = new Gson();
							OnlockEntity onlockEntity = gson.fromJson(
									arg0.result, OnlockEntity.class);
							MyApplication.getInstance().setOnlock(onlockEntity);
							onlock = MyApplication.getInstance().getOnlock();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});

	}

	/**
	 * Encodes the string's platform-default bytes as uppercase hex, two characters per byte; the
	 * 0xf0 mask keeps negative bytes in range, e.g. byte -1 gives "FF".
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString().trim();
	}

	/**
	 * Inverse of str2HexStr: null or empty input returns null, and an odd trailing character is
	 * ignored.
	 */
	public static byte[] toBytes(String src) {
		byte[] ret = null;
		if (src == null || src.length() == 0)
			return null;

		ret = new byte[src.length() / 2];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < tmp.length / 2; i++)
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		return ret;
	}

	/**
	 * Combines two hex digit characters into one byte, e.g. 'F','F': 15 << 4 is 240, cast to -16,
	 * XOR 15 gives -1 (0xFF); a non-hex character makes Byte.decode throw.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	/**
	 * Uses the MAC from the cached lock info, so onlock must be set; both callers check it before
	 * calling getBlue.
	 */
	private void openBulelock() {
		Object object = onlock.getData().get(0).getBluetoothMAC();
		if (!isopen) {
			BluetoothUtlis.getInstance(GetRidingRecordActivity.this).openlock(
					String.valueOf(object), new CallBack() {

						@Override
						public void solve(boolean result) {
							// Set whatever result is reported, so later getBlue calls do not open
							// again.
							isopen = true;
							if (satrtfalg) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										// Waits 4 s off the UI thread, then switches back to start
										// NearByActivity.
										SystemClock.sleep(4000);
										runOnUiThread(new Runnable() {

											@Override
											public void run() {

												Intent resultIntent = new Intent(
														GetRidingRecordActivity.this,
														NearByActivity.class);
												resultIntent
														.putExtra(
																"fromOpenSuccessPage",
																true);
												startActivity(resultIntent);
												finish();
											}
										});

									}
								}).start();
							}
						}

					});
		}
	}

	// 查询骑行记录，并记录请求次数
	private void getRecordInfo() {

		recordRequestCount++;
		Log.e("qwe", recordRequestCount + "");
		userTel = PreferenceUtil.getInstance(GetRidingRecordActivity.this)
				.getUserTel("");
		getRecordURL = HttpURL.URL_GETRECORDINFO + "?userid=" + userTel;
		// 参数排序
		long recordTime = (System.currentTimeMillis() / 1000);
		String recordDiffTime = String.valueOf(recordTime);
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", recordDiffTime);
		map.put("uid", "110");
		// Sorting by key gives ts, uid, userid, so the signed string reads
		// ts=<seconds>&uid=110&userid=<userid> before the secret is appended.
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				return (mapping1.getKey()).compareTo(mapping2.getKey());
			}

		});
		String all = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			all = all + mapSort + "&";
		}
		// Drops the trailing '&'; the map always holds three entries here.
		subString = all.substring(0, all.length() - 1);
		String all2 = subString + privateKey;
		// MD5加密
		sign32 = MyMD5.md5(all2);
		// 请求头
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", recordDiffTime);
		params.addHeader("uid", "110");
		params.addHeader("userid", userTel);
		// 查询请求
		HttpUtils mUtils = new HttpUtils();
		// No caching and no retries, so each tick sees a fresh answer.
		mUtils.configCurrentHttpCacheExpiry(0);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed poll shows a short toast; polling goes on at the next tick.
						Toast.makeText(GetRidingRecordActivity.this, "失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Only a body containing "status" ends the wait; any other body leaves
						// polling running.
						if (!arg0.result.equals(null)
								&& arg0.result.contains("status")) {
							try {
								JSONArray jArray = new JSONArray(arg0.result);
								JSONObject jObject = (JSONObject) jArray.get(0);
								bikeState = jObject.optString("status");
								// 停止轮询
								handler.removeCallbacks(runnable);
								Intent resultIntent = new Intent(
										GetRidingRecordActivity.this,
										NearByActivity.class);
								startActivity(resultIntent);
								finish();
								// 进入空闲状态
								PreferenceUtil.getInstance(
										DeviceConfig.context).setInt(
										"RidingType", 1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (!arg0.result.equals(null)
								&& arg0.result.contains("Code")) {

						}
					}
				});
	}

	// 查询骑行记录
	private void getRecordInfo2() {

		// Builds the same signed request as getRecordInfo, without counting it.
		userTel = PreferenceUtil.getInstance(GetRidingRecordActivity.this)
				.getUserTel("");
		getRecordURL = HttpURL.URL_GETRECORDINFO + "?userid=" + userTel;
		// 参数排序
		long recordTime = (System.currentTimeMillis() / 1000);
		String recordDiffTime = String.valueOf(recordTime);
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", recordDiffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				return (mapping1.getKey()).compareTo(mapping2.getKey());
			}

		});
		String all = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			all = all + mapSort + "&";
		}
		subString = all.substring(0, all.length() - 1);
		String all2 = subString + privateKey;
		// MD5加密
		sign32 = MyMD5.md5(all2);
		// 请求头
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", recordDiffTime);
		params.addHeader("uid", "110");
		params.addHeader("userid", userTel);
		// 查询请求
		HttpUtils mUtils = new HttpUtils();
		// 5 s connect and read timeouts, a 1 s cache and no retries; on success the status is read
		// but nothing changes screen.
		mUtils.configTimeout(5 * 1000);
		mUtils.configSoTimeout(5 * 1000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)
								&& arg0.result.contains("status")) {
							try {
								JSONArray jArray = new JSONArray(arg0.result);
								JSONObject jObject = (JSONObject) jArray.get(0);
								jObject.optString("status").equals("1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user here until a record response, the timeout path
			// or the timers leave the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
