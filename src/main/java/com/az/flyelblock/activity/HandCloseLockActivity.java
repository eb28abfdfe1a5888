/*
 * Closes the lock of the vehicle whose plate is in the "mClose" extra. The request is sent as soon
 * as the screen opens, identifying the user by the stored phone number. The server's Message is
 * shown in the result line, or a network error text on failure. The back arrow goes to
 * NearByActivity instead of simply finishing.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动关锁（骑行面板进入）：附加值 "mClose" = 车牌号。
 * 请求 HttpURL.URL_CLOSELOCK?userid=<手机号>&deviceno=<车牌号>，显示返回的 Message，返回回到地图页。
 */
public class HandCloseLockActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvPZH, tvResult;
	private String mClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_close_lock);

		mClose = getIntent().getStringExtra("mClose");

		imgBack = (ImageView) findViewById(R.id.image_back_hand_close_lock);
		tvPZH = (TextView) findViewById(R.id.tv_hand_close_pzh);
		tvResult = (TextView) findViewById(R.id.tv_hand_close_result);
		imgBack.setOnClickListener(this);
		// The plate number is shown as received, before the request completes.
		tvPZH.setText(mClose);

		// Fired from onCreate with no confirmation, so every opening of the screen sends one close
		// request.
		closeLock();
	}

	private void closeLock() {
		String userTel = PreferenceUtil.getInstance(this).getUserTel("");
		// userid is the stored phone number (empty string if none is saved) and deviceno the plate
		// number, both appended without URL encoding.
		String closeURL = HttpURL.URL_CLOSELOCK + "?userid=" + userTel + "&deviceno=" + mClose;
		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		// No automatic retry, so a failed close is reported once and not resent.
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, closeURL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				tvResult.setText("请求失败,请检查网络！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is parsed only when the body contains "Message"; any other body leaves
				// the result line unchanged.
				if (responseInfo.result != null && responseInfo.result.contains("Message")) {
					try {
						JSONObject mObject = new JSONObject(responseInfo.result);
						tvResult.setText(mObject.optString("Message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_hand_close_lock:
			// Passes true to CommonUtil.gotoActivity, unlike the plain finish() used by other
			// screens' back arrows.
			CommonUtil.gotoActivity(this, NearByActivity.class, true);
			break;
		default:
			break;
		}
	}
}
