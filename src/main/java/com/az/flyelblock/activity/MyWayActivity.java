/*
 * Draws one ride's track on a map. onCreate forwards creation to the MapView, takes its AMap and
 * requests the point list for the seqno in the "DeviceNo" extra. A reply containing "latitude" is
 * parsed as a JSON array of {latitude, longitude} objects, joined into a green polyline, and the
 * camera is moved to the first point. Other replies show "暂无轨迹". The lifecycle overrides at the
 * end forward each event to the MapView, which needs them to draw and release its resources.
 */
package com.az.flyelblock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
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
 * 骑行轨迹（骑行记录一行进入）：附加值 "DeviceNo" = 该次骑行的 seqno。
 * 请求 HttpURL.URL_MYWAY?DeviceNo=<seqno>（返回点的数组：latitude、longitude），在地图上连线。
 */
public class MyWayActivity extends BaseActivity {

	private MapView mapView;
	private AMap aMap;
	private ImageView imgBack;
	private String deviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_way);

		deviceNo = getIntent().getStringExtra("DeviceNo");

		mapView = (MapView) findViewById(R.id.map_my_way);
		// Must be forwarded before getMap, and with the saved state, so the map is created and
		// restored correctly.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		imgBack = (ImageView) findViewById(R.id.image_back_my_way);
		imgBack.setOnClickListener(this);

		getWay();
	}

	/**
	 * 请求轨迹点并画线
	 */
	private void getWay() {
		// The seqno is appended without URL encoding.
		String myWayURL = HttpURL.URL_MYWAY + "?DeviceNo=" + deviceNo;
		HttpUtils mUtils = new HttpUtils();
		// Responses for this URL are cached for 1000 ms.
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, myWayURL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(MyWayActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The substring check decides between drawing and the "暂无轨迹" toast before any
				// parsing.
				if (responseInfo.result != null && responseInfo.result.contains("latitude")) {
					try {
						// The body must be a top-level array; an object here throws JSONException
						// and nothing is drawn.
						JSONArray mArray = new JSONArray(responseInfo.result);
						List<LatLng> points = new ArrayList<LatLng>();
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							// Coordinates are read as strings and parsed, so a missing field (""
							// from optString) makes Double.valueOf throw.
							points.add(new LatLng(Double.valueOf(mObject.optString("latitude")),
									Double.valueOf(mObject.optString("longitude"))));
						}
						// One polyline joins the points in array order, 10 pixels wide.
						aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.GREEN));
						// Zoom level 16 centred on the first point, i.e. the start of the track.
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 16));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyWayActivity.this, "暂无轨迹", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_my_way:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView store its own state into the Bundle that onCreate later passes back to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded after the activity's own destroy so the map releases its resources when the
		// screen goes.
		mapView.onDestroy();
	}
}
