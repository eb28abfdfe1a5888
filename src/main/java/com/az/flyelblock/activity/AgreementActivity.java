/*
 * Web page screen with a fixed layout, title and back arrow, whose address and title come from
 * url() and title(). Subclasses override those two methods to reuse the screen for other pages.
 * onCreate calls url() first, then sets the title from title(), then loads the page with
 * JavaScript enabled, keeping in-page links in the same WebView.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;

/**
 * 用户协议（登录、设置、分享页进入）：网页显示 HttpURL.URL_GETAGREEMENT（获取条款）。
 * 充值提现协议、积分规则、活动详情、礼品详情是同样的网页，各自给出标题和地址。
 */
public class AgreementActivity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		// url() is read in onCreate, after the Intent is available, so a subclass may take the
		// address from its extras.
		info = url();

		webView = (WebView) findViewById(R.id.webView_agreement);
		((TextView) findViewById(R.id.tv_title_agreement)).setText(title());
		ImageView imgBack = (ImageView) findViewById(R.id.image_back_agreement);
		imgBack.setOnClickListener(this);

		webClient();
	}

	/** 网页地址 */
	protected String url() {
		return HttpURL.URL_GETAGREEMENT;
	}

	/** 标题 */
	protected String title() {
		return "用户协议";
	}

	private void webClient() {
		//启用Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(info);
		// 页面内链接继续在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here stops the system from opening it in
				// an external browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_agreement:
			finish();
			break;
		default:
			break;
		}
	}
}
