/*
 * Shows an ad or coupon detail page in a WebView, taking the address from the "detailURL" extra.
 * When the extra is missing, empty or "暂无", the WebView is hidden and a "no detail" text is shown
 * instead. The back arrow closes the screen.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;

/**
 * 广告 / 礼券详情：网页显示 String 附加值 "detailURL"（首页广告图、礼券行进入）。
 * 值为 "暂无"（或没有）时没有详情页，只显示提示。
 */
public class ADDialogActivity extends BaseActivity {

	private WebView webView;
	private TextView tvNone;
	private String detailURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_dialog);

		detailURL = getIntent().getStringExtra("detailURL");

		webView = (WebView) findViewById(R.id.webView_ad_dialog);
		tvNone = (TextView) findViewById(R.id.tv_ad_dialog_none);
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_ad_dialog);
		imgBack.setOnClickListener(this);

		// TextUtils.isEmpty covers both null and "", so the equals call is only reached with a
		// non-null string.
		if (TextUtils.isEmpty(detailURL) || detailURL.equals("暂无")) {
			webView.setVisibility(View.GONE);
			tvNone.setVisibility(View.VISIBLE);
		} else {
			webClient();
		}
	}

	private void webClient() {
		//启用Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is loaded before the client is attached; the client only governs navigations
		// that happen after it is set.
		webView.loadUrl(detailURL);
		// 页面内链接继续在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps tapped links inside
				// this screen instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ad_dialog:
			finish();
			break;
		default:
			break;
		}
	}
}
