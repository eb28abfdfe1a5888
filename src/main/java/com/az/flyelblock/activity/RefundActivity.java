/*
 * Shows a list of refund reasons fetched from the server and lets the user pick one, or type free
 * text under the "其他" entry. It then submits a balance refund request. onCreate clears the stored
 * "reason" preference, starts the reason-list request and binds the shared totalist to a
 * RefundAdapter. The chosen reason is read back from that preference both when toggling the edit
 * field and when submitting. After a successful submission the server's message is shown and
 * NearByActivity opens.
 */
package com.az.flyelblock.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.RefundAdapter;
import com.az.flyelblock.bean.RefundBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.ScrollDisabledListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

	private ImageView imageback;
	private ScrollDisabledListView lvCoupon;
	private RefundAdapter cAdapter;
	/**
	 * This list instance is handed to the adapter and refilled by getCouponData, so its changes
	 * appear after notifyDataSetChanged.
	 */
	private List<RefundBean> totalist = null;
	/**
	 * Holds the URL of the reason-list request, set in getCouponData.
	 */
	private String getRefund;
	private Button btnrefund;
	private EditText etcause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		// Each visit starts with no stored reason, so a value left from an earlier visit cannot be
		// submitted.
		PreferenceUtil.getInstance(RefundActivity.this).setString("reason", "");

		lvCoupon = (ScrollDisabledListView) findViewById(R.id.lv_refund);
		imageback = (ImageView) findViewById(R.id.image_back_refund);
		etcause = (EditText) findViewById(R.id.et_cause);
		btnrefund = (Button) findViewById(R.id.btn_refund);

		imageback.setOnClickListener(this);
		btnrefund.setOnClickListener(this);

		totalist = new ArrayList<RefundBean>();

		// The request is asynchronous and its callback uses cAdapter, which is assigned just below
		// in this same onCreate.
		getCouponData();
		// The preference was just cleared, so this leaves the edit field unfocusable until the
		// stored reason becomes "其他".
		ifqita();
		cAdapter = new RefundAdapter(RefundActivity.this, totalist);
		lvCoupon.setAdapter(cAdapter);
		lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cAdapter.setSelectedPosition(position);
				cAdapter.notifyDataSetInvalidated();

				// Re-reads the stored reason 200 ms after the click rather than at once, so the
				// edit field follows the value stored by then.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ifqita();
					}
				}, 200);
			}
		});
	}

	/**
	 * Typing in the cause field is enabled only when the stored reason is exactly "其他". Any other
	 * value, including the empty default, makes the field unfocusable and hides its cursor.
	 */
	private void ifqita() {
		String reason = PreferenceUtil.getInstance(RefundActivity.this).getString("reason", "");
		Log.e(reason, reason);
		if (reason.equals("其他")) {
			etcause.setCursorVisible(true);
			etcause.setFocusable(true);
			etcause.setFocusableInTouchMode(true);
		} else {
			etcause.setCursorVisible(false);
			etcause.setFocusable(false);
			etcause.setFocusableInTouchMode(false);
		}
	}

	/**
	 * 申请退款
	 */
	private void getRefund() {
		String reason = PreferenceUtil.getInstance(RefundActivity.this).getString("reason", "");
		// With "其他" the trimmed typed text replaces the reason that is sent. Otherwise the stored
		// reason text itself is sent, and an empty one stops with a prompt.
		if (reason.equals("其他")) {
			reason = etcause.getText().toString().trim();
			if (reason.equals("") || reason.equals(null)) {
				Toast.makeText(RefundActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (reason.equals("") || reason.equals(null)) {
				Toast.makeText(RefundActivity.this, "请选择提现原因", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String userTel = PreferenceUtil.getInstance(RefundActivity.this).getUserTel("");

		// The reason is percent-encoded with Uri.encode because it can hold Chinese text or
		// spaces. The user id is the stored phone number, appended as is.
		String getRefund = HttpURL.RefundBalanceApply + "?Userid=" + userTel + "&RefundReason=" + Uri.encode(reason);
		Log.e("getRefund", getRefund);

		// 8000 ms timeout, with a 1000 ms cache expiry so a repeated GET to the same URL is not
		// served from an old response for long.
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
						Toast.makeText(RefundActivity.this, Message, Toast.LENGTH_SHORT).show();
						CommonUtil.gotoActivity(RefundActivity.this, NearByActivity.class, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void getCouponData() {
		getRefund = HttpURL.GET_Refund;

		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getRefund, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(RefundActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (!response.result.equals(null)) {
					try {
						JSONObject mObject = new JSONObject(response.result);
						// getJSONArray throws when "Data" is missing, which skips the loop but not
						// the append below.
						JSONArray mArray = mObject.getJSONArray("Data");
						// The list is cleared only when the server returns at least one reason, so
						// an empty array keeps the earlier entries.
						if (mArray.length() > 0) {
							totalist.clear();
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mOA = (JSONObject) mArray.get(i);
								String RefundReson = mOA.optString("RefundReson");
								RefundBean mCRBean = new RefundBean();
								mCRBean.setRefundReson(RefundReson);
								totalist.add(mCRBean);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// "其他" is appended after parsing, even when parsing failed, so it ends up as
					// the last entry of the list the adapter shows.
					RefundBean mCRBean = new RefundBean();
					mCRBean.setRefundReson("其他");
					totalist.add(mCRBean);
					cAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_refund:
			finish();
			break;

		case R.id.btn_refund:
			getRefund();
			break;
		default:
			break;
		}
	}
}
