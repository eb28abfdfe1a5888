package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.az.flyelblock.R;

/**
 * 礼品详情（会员卡页的卡片图进入）：网页显示 Bundle 中 "cosmeticstoWhere" 的地址
 */
public class cosmeticsDetailActivity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetics_detail);

		info = getIntent().getExtras().getString("cosmeticstoWhere");

		webView = (WebView) findViewById(R.id.webView_cosmetics_detail);
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_cosmetics_detail);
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
		case R.id.image_back_cosmetics_detail:
			finish();
			break;
		default:
			break;
		}
	}
}
