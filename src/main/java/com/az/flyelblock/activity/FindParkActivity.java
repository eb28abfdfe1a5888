/*
 * Lists nearby parking points: onCreate binds an empty list to SearchAdapter and getPark fills it
 * from a GET request built from the stored coordinates and the user's phone number. On a
 * successful reply, each item of the "Data" array becomes an AddressBean and the adapter is
 * refreshed. Otherwise the server's Message or a network-failure toast is shown. The static
 * findactivity reference lets another screen finish this one.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.SearchAdapter;
import com.az.flyelblock.bean.AddressBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;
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
 * 附近停车点列表（地图页“停车点”进入）：EleFence/AroundPark 在当前位置的结果，
 * 点一行由 SearchAdapter 打开地图并定位到该停车点。地图页退出程序时会 finish 这里的 findactivity。
 */
public class FindParkActivity extends BaseActivity {

	/**
	 * Overwritten by each new instance in onCreate and never cleared here.
	 */
	public static FindParkActivity findactivity;

	private ImageView imgBack;
	private ListView lvPark;
	private SearchAdapter adapter;
	private List<AddressBean> parkList = new ArrayList<AddressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_park);
		findactivity = this;

		imgBack = (ImageView) findViewById(R.id.image_back_find_park);
		lvPark = (ListView) findViewById(R.id.lv_find_park);
		imgBack.setOnClickListener(this);

		adapter = new SearchAdapter(this);
		// The adapter holds the same list object that getPark later clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		adapter.setData(parkList);
		lvPark.setAdapter(adapter);

		getPark();
	}

	/**
	 * 请求当前位置附近的停车点
	 */
	private void getPark() {
		String userTel = PreferenceUtil.getInstance(this).getUserTel("");
		// jd carries the longitude and wd the latitude from MyApplication; these are whatever was
		// last stored there, and are 0.0 if nothing was stored.
		String getpark = HttpURL.URL_GETPARK + "?jd=" + MyApplication.Longitude + "&wd="
				+ MyApplication.Latitude + "&sjh=" + userTel;
		HttpUtils mUtils = new HttpUtils();
		// Cached responses for this request expire after 1000 ms, so a second open shortly after
		// still hits the network.
		mUtils.configCurrentHttpCacheExpiry(1000);
		// No automatic retry; a single failure goes straight to onFailure.
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getpark, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Success is detected by the text "成功" anywhere in the raw body before any
					// JSON parsing.
					if (responseInfo.result != null && responseInfo.result.contains("成功")) {
						JSONArray tccarr = new JSONObject(responseInfo.result).getJSONArray("Data");
						// Cleared before refilling so a repeated response does not append
						// duplicate rows.
						parkList.clear();
						for (int j = 0; j < tccarr.length(); j++) {
							JSONObject mOA = (JSONObject) tccarr.get(j);
							// The second field is display text, e.g. Capacity "3" becomes
							// "剩余停车位(3)"; Lat and Lon are parsed from strings with Double.valueOf.
							parkList.add(new AddressBean(mOA.optString("Name"),
									"剩余停车位(" + mOA.optString("Capacity") + ")",
									Double.valueOf(mOA.optString("Lat")),
									Double.valueOf(mOA.optString("Lon"))));
						}
						adapter.notifyDataSetChanged();
					} else {
						// Failure branch: the body is parsed as an object and its Message is
						// shown; a non-JSON body ends in the JSONException handler with no toast.
						JSONObject mObject = new JSONObject(responseInfo.result);
						Toast.makeText(FindParkActivity.this, mObject.optString("Message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(FindParkActivity.this, "请求失败！请检查网络是否正常！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_find_park:
			finish();
			break;
		default:
			break;
		}
	}
}
