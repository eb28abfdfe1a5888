package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;

/**
 * 充值提现协议（设置页进入）：网页显示 HttpURL.URL_RECHARGEDEAL
 */
public class RechargeDealActivity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_deal);

		info = HttpURL.URL_RECHARGEDEAL;

		webView = (WebView) findViewById(R.id.webView_recharge_deal);
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_recharge_deal);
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
		case R.id.image_back_recharge_deal:
			finish();
			break;
		default:
			break;
		}
	}
}
