/*
 * Shows a web page, whose URL comes from the "guidetoWhere" intent extra, in a WebView with
 * JavaScript and zoom enabled. The back image opens NearByActivity and the next button opens
 * VideoActivity2, both through CommonUtil.gotoActivity.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.az.flyelblock.R;
import com.az.flyelblock.utils.CommonUtil;

public class GuideDetail2Activity extends BaseActivity {

	private WebView webView;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidedetail2);
		
		// The launching intent must carry extras holding guidetoWhere; its value is loaded
		// unchanged as the page URL.
		info = getIntent().getExtras().getString("guidetoWhere");
		
		webView = (WebView)findViewById(R.id.webView_kmDetail);
		ImageView imgBack = (ImageView)findViewById(R.id.image_back_kmdetail);
		Button btnscan = (Button) findViewById(R.id.btn_next);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(GuideDetail2Activity.this, NearByActivity.class, true);
			}
		});
		
		btnscan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(GuideDetail2Activity.this, VideoActivity2.class, true);
			}
		});

		webClient();
	}

	private void webClient() {
		//启用Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		//可手动设置缩放组建
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Lets pages lay themselves out by their viewport meta width instead of the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(info);
		// 页面内链接继续在本WebView中打开
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
