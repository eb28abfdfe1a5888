/*
 * Shows the start and end points passed as string extras and the straight-line distance between
 * them in metres. sj/sw are the start longitude/latitude and ej/ew the end longitude/latitude. The
 * values are shown as text first, then parsed into LatLng objects for the distance.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.az.flyelblock.R;

/**
 * 步行导航（地图页停车点进入）：附加值 "sj"/"sw" 起点经度/纬度，"ej"/"ew" 终点经度/纬度。
 * 导航画面由地图厂商提供，这里只显示起点、终点和两点直线距离。
 */
public class GPSNaviActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvStart, tvEnd, tvDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_navi);

		imgBack = (ImageView) findViewById(R.id.image_back_gps_navi);
		tvStart = (TextView) findViewById(R.id.tv_gps_navi_start);
		tvEnd = (TextView) findViewById(R.id.tv_gps_navi_end);
		tvDistance = (TextView) findViewById(R.id.tv_gps_navi_distance);
		imgBack.setOnClickListener(this);

		String sj = getIntent().getStringExtra("sj");
		String sw = getIntent().getStringExtra("sw");
		String ej = getIntent().getStringExtra("ej");
		String ew = getIntent().getStringExtra("ew");
		// Displayed latitude first, matching the LatLng argument order below.
		tvStart.setText("起点：" + sw + "," + sj);
		tvEnd.setText("终点：" + ew + "," + ej);

		// LatLng takes latitude then longitude, so the "w" extras go first; Double.valueOf throws
		// if an extra is missing or not numeric.
		LatLng start = new LatLng(Double.valueOf(sw), Double.valueOf(sj));
		LatLng end = new LatLng(Double.valueOf(ew), Double.valueOf(ej));
		// The distance is a float in metres rounded to the nearest whole metre, e.g. 123.6 becomes
		// "124米".
		tvDistance.setText("直线距离：" + Math.round(AMapUtils.calculateLineDistance(start, end)) + "米");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_gps_navi:
			finish();
			break;
		default:
			break;
		}
	}
}
