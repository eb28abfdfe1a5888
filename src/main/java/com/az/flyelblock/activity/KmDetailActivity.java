package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.az.flyelblock.R;

/**
 * 活动详情（活动中心横幅进入）：网页显示 Bundle 中 "toWhere" 的地址
 */
public class KmDetailActivity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_km_detail);

		info = getIntent().getExtras().getString("toWhere");

		webView = (WebView) findViewById(R.id.webView_km_detail);
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_km_detail);
		imgBack.setOnClickListener(this);

		webClient();
	}

	private void webClient() {
		//启用Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(info);
		// 页面内链接继续在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_km_detail:
			finish();
			break;
		default:
			break;
		}
	}
}
