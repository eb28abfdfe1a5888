/*
 * Shows the current user's balance refund application and lets them revoke it. onCreate binds the
 * views and requests the application state. The first record of the reply fills the name, phone
 * and apply-date fields. The revoke button sends a second request keyed by the same stored phone
 * number, shows the server's message and moves to NearByActivity.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundState extends BaseActivity {

	private ImageView back;
	private TextView refundname, refundphone, refundtime;
	private Button revoke;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_state);
		initView();
		getRefund();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.image_back_refund_state);
		refundname = (TextView) findViewById(R.id.tv_refund_name);
		refundphone = (TextView) findViewById(R.id.tv_refund_phone);
		refundtime = (TextView) findViewById(R.id.tv_refund_time);
		revoke = (Button) findViewById(R.id.btn_revoke);

		back.setOnClickListener(this);
		revoke.setOnClickListener(this);
	}

	/**
	 * 申请退款状态显示
	 */
	private void getRefund() {
		String userTel = PreferenceUtil.getInstance(this).getUserTel("");
		// Userid is the stored phone number; getRevoke sends the same value.
		String getRefund = HttpURL.RefundBalanceApplyState + "?Userid=" + userTel;
		Log.e("getRefund", getRefund);

		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getRefund, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				if (!response.result.equals(null)) {
					try {
						JSONObject mObject = new JSONObject(response.result);
						JSONArray mArray = mObject.getJSONArray("Data");
						// Only the first record of "Data" is shown. An empty array makes get(0)
						// throw a JSONException, which is caught below and leaves the text views
						// unchanged.
						JSONObject mOA = (JSONObject) mArray.get(0);
						String name = mOA.optString("UserName");
						// The server's UserId field is displayed as the phone number.
						String phone = mOA.optString("UserId");
						// Keeps only the text before the first "T", so "aTb" shows "a"; a value
						// with no "T" is shown whole.
						String time = StringUtils.substringBefore(mOA.optString("ApplyTime"), "T");

						refundname.setText(name);
						refundphone.setText(phone);
						refundtime.setText(time);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 撤销退款申请
	 */
	private void getRevoke() {
		String userTel = PreferenceUtil.getInstance(this).getUserTel("");
		String getRefund = HttpURL.RefundBalanceApplyRevoke + "?Userid=" + userTel;
		Log.e("getRefund", getRefund);

		// Uses the same 8000 ms timeout and 1000 ms cache expiry as the state request.
		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getRefund, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				if (!response.result.equals(null)) {
					try {
						JSONObject mObject = new JSONObject(response.result);
						String Message = mObject.optString("Message");
						Toast.makeText(RefundState.this, Message, Toast.LENGTH_SHORT).show();
						// Moves on to NearByActivity after any parsable reply, whatever its
						// Message says.
						CommonUtil.gotoActivity(RefundState.this, NearByActivity.class, true);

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
		case R.id.image_back_refund_state:
			finish();
			break;
		case R.id.btn_revoke:
			getRevoke();
			break;
		default:
			break;
		}
	}
}
