/*
 * Full-screen ad: the image URL extra "urlHPAD" is shown in an ImageView, tapping it opens
 * ADDialogActivity with the "urlDetailHP" link, and "skip" goes to NearByActivity. The detail
 * screen opens on top, so returning from it comes back to the ad.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.utils.CommonUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 * 首页全屏广告（地图页取到广告后进入，地图页随即关闭）：附加值 "urlHPAD" 图片、"urlDetailHP" 详情链接。
 * 点图片看详情，点“跳过”回到地图页。
 */
public class HomePageADActivity extends BaseActivity {

	private ImageView imgAD;
	private TextView tvSkip;
	private String urlHPAD, urlDetailHP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_ad);

		urlHPAD = getIntent().getStringExtra("urlHPAD");
		urlDetailHP = getIntent().getStringExtra("urlDetailHP");

		imgAD = (ImageView) findViewById(R.id.image_home_page_ad);
		tvSkip = (TextView) findViewById(R.id.tv_home_page_ad_skip);
		imgAD.setOnClickListener(this);
		tvSkip.setOnClickListener(this);

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// BitmapUtils loads the image from the URL into the view asynchronously, so the screen
		// appears before the image does.
		bitmapUtils.display(imgAD, urlHPAD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_home_page_ad:
			Intent detailIntent = new Intent(this, ADDialogActivity.class);
			// Passed on unchanged; ADDialogActivity shows its "no detail" text when this is null,
			// empty or "暂无".
			detailIntent.putExtra("detailURL", urlDetailHP);
			startActivity(detailIntent);
			break;
		case R.id.tv_home_page_ad_skip:
			CommonUtil.gotoActivity(this, NearByActivity.class, true);
			break;
		default:
			break;
		}
	}
}
