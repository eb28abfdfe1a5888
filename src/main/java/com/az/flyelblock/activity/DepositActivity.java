/*
 * Handles a deposit refund. On opening, it counts the user's coupons and writes that count into a
 * notice. Tapping commit looks up the refund account with getData; if the server reports success,
 * the returned Code is passed to commint, which asks for the refund and then opens
 * BalanceActivity. userTel, read from preferences, is shared by all three requests, and the cancel
 * button just closes the screen.
 */
package com.az.flyelblock.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "DepositActivity";

	private TextView tvComm;

	private TextView tvCancel;
	private String userTel;
	private ImageView imgBack;
	private ProgressDialog progDialog = null;
	String getIURL = null;
	private String mDepositLURL;
	private String mDepositBURL;
	private String mMTip;
	private TextView tv_notice;
	private String dUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// The coupon request is sent before initView finds tv_notice. The reply sets that view, so
		// it must be found by the time the reply arrives.
		getCouponData();
		initView();
	}

	private void getCouponData() {
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// Row is ItemNumMAX with page 1, so the count written into the notice covers at most
		// ItemNumMAX coupons.
		getIURL = HttpURL.URL_GETCOUPONDATA + "?UserId=" + userTel + "&Row="
				+ AppComm.ItemNumMAX + "&Page=1";
		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(DepositActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Only a body containing "rownum" is parsed: the coupons are the object's
						// Data array. Any other reply leaves the layout's own notice text.
						if (!arg0.result.equals(null)
								&& arg0.result.contains("rownum")) {
							JSONArray mArray;
							try {
								mArray = new JSONObject(arg0.result).getJSONArray("Data");
								if (mArray.length() > 0) {
									Log.i("deposit", "onSuccess: ");
									// The count is formatted into deposit_notice as a string. For
									// example, three coupons give String.format(deposit_notice,
									// "3").
									tv_notice.setText(String
											.format(getResources().getString(
													R.string.deposit_notice)
													+ "",
													mArray.length() + ""));
								} else {
									Log.i("deposit", "onSuccess: ");
									tv_notice.setText(getResources().getString(
											R.string.normal_notice));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	private void showProgressDialog(String message) {

		// One dialog is created on first use and reused for later calls.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progDialog.setIndeterminate(false);

		progDialog.setCancelable(true);

		progDialog.setMessage("数据请求中...");

		progDialog.show();

	}

	private void dissmissProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progDialog != null) {
			progDialog.dismiss();
		}

	}

	private void getData() {

		mDepositLURL = HttpURL.URL_DEPOSITLOOK + "?UserId=" + userTel;
		// 4000 is the connection timeout in milliseconds. Retries are set to 0, so a failed lookup
		// is reported once and the user must tap commit again.
		HttpUtils mUtils = new HttpUtils(4000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, mDepositLURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								"未获取到退款账号，请检查网络返回重试！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						if (!arg0.result.equals(null)
								&& arg0.result.contains("Message")) {

							JSONObject mObject;
							try {
								mObject = new JSONObject(arg0.result);
								// optString turns a JSON true into "true", so Success matches
								// whether the server sends a boolean or a string. On success, Code
								// is taken as the payment id for the refund call. Otherwise the
								// server's Message is toasted and nothing more happens.
								if (mObject.optString("Success").equals("true")) {
									dUserID = mObject.optString("Code");
									commint(dUserID);
								} else {
									Toast.makeText(DepositActivity.this, mObject.optString("Message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	private void initView() {
		tvComm = (TextView) findViewById(R.id.tv_deposit_commint);
		tvCancel = (TextView) findViewById(R.id.tv_deposit_cancel);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tvCancel.setOnClickListener(this);
		tvComm.setOnClickListener(this);
		// tv_notice gets the listener but has no case in onClick, so tapping it does nothing.
		tv_notice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_deposit_cancel:
			finish();
			break;
		case R.id.tv_deposit_commint:
			getData();
			break;
		default:
			break;
		}
	}

	private void commint(String dUserID) {
		mDepositBURL = HttpURL.URL_DEPOSITBACK + "?UserId=" + userTel
				+ "&PayId=" + dUserID;
		// The refund call waits up to 8000 ms to connect and, unlike the lookup, leaves the retry
		// count at its default.
		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, mDepositBURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(DepositActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						if (!arg0.result.equals(null)
								&& arg0.result.contains("Message")) {
							JSONObject mObject;
							try {
								mObject = new JSONObject(arg0.result);
								mMTip = mObject.optString("Message");

								Toast.makeText(DepositActivity.this, mMTip,
										Toast.LENGTH_LONG).show();
								// Any reply that carries a Message moves on to BalanceActivity,
								// whatever the message says. The toast reports the server's
								// result.
								CommonUtil.gotoActivity(DepositActivity.this,
										BalanceActivity.class, true);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}
}
