package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;

/**
 * 积分规则（我的积分页进入）：网页显示 HttpURL.URL_GOTOHTML5RULE（H5积分）
 */
public class RuleActivity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);

		info = HttpURL.URL_GOTOHTML5RULE;

		webView = (WebView) findViewById(R.id.webView_rule);
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_rule);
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
		case R.id.image_back_rule:
			finish();
			break;
		default:
			break;
		}
	}
}
