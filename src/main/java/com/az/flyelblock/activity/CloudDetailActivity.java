/*
 * Shows one cloud map point passed as the Parcelable extra "clouditem": its title, snippet and
 * coordinates. The back arrow closes the screen.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.cloud.CloudItem;
import com.az.flyelblock.R;

/**
 * 云图点详情（地图页信息窗进入）：附加值 "clouditem"（CloudItem），显示名称、描述和位置。
 */
public class CloudDetailActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvTitle, tvSnippet, tvPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_detail);

		// The extra is read without a null check; the following setText calls dereference it
		// directly.
		CloudItem item = getIntent().getParcelableExtra("clouditem");

		imgBack = (ImageView) findViewById(R.id.image_back_cloud_detail);
		tvTitle = (TextView) findViewById(R.id.tv_cloud_detail_title);
		tvSnippet = (TextView) findViewById(R.id.tv_cloud_detail_snippet);
		tvPoint = (TextView) findViewById(R.id.tv_cloud_detail_point);
		imgBack.setOnClickListener(this);

		tvTitle.setText(item.getTitle());
		tvSnippet.setText(item.getSnippet());
		// Formatted as latitude then longitude separated by a comma, e.g. "30.5,114.3".
		tvPoint.setText(item.getLatLonPoint().getLatitude() + "," + item.getLatLonPoint().getLongitude());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_cloud_detail:
			finish();
			break;
		default:
			break;
		}
	}
}
