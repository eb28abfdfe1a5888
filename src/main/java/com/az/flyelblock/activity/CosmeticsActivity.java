/*
 * Collects a consignee's name, phone and address and posts them as an application to
 * URL_UserCosmetics, together with the vipID from the starting intent and the stored user phone.
 * onCreate lays out the screen and wires the back icon and the submit button to onClick. Submit
 * runs UserCosmetics. Its reply is shown as a toast and, when it reports success, the app moves on
 * to NearByActivity.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticsActivity extends BaseActivity {

	private TextView edtname, edtadd, edttel;
	private Button btnsubmit;
	String vipID;
	private ImageView ivback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetics);
		initView();
		// vipID is read after initView, but it is only used when submit is tapped, so this order
		// does not affect the request.
		vipID = this.getIntent().getStringExtra("vipID");
	}

	private void initView() {
		ivback = (ImageView) findViewById(R.id.iv_back_cos);
		ivback.setOnClickListener(this);
		btnsubmit = (Button) findViewById(R.id.btn_submit);
		btnsubmit.setOnClickListener(this);
		edtname = (TextView) findViewById(R.id.edt_name);
		edttel = (TextView) findViewById(R.id.edt_tel);
		edtadd = (TextView) findViewById(R.id.edt_add);
	}

	/**
	 * The activity itself is the listener set in initView, so taps on the back icon and the submit
	 * button both arrive here and are told apart by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			UserCosmetics();
			break;

		case R.id.iv_back_cos:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The fields are sent as typed after trimming, with no check for empty values. For example, "
	 * Li  " is sent as "Li" and a blank field is sent as an empty string.
	 */
	private void UserCosmetics() {
		String userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		String getname = edtname.getText().toString().trim();
		String gettel = edttel.getText().toString().trim();
		String getadd = edtadd.getText().toString().trim();
		String UserCosmetics = HttpURL.URL_UserCosmetics;
		RequestParams params = new RequestParams();
		params.addBodyParameter("Vipid", vipID);
		params.addBodyParameter("UserId", userTel);
		params.addBodyParameter("Consignee", getname);
		params.addBodyParameter("ConsigneePhone", gettel);
		params.addBodyParameter("ConsigneeAddress", getadd);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		// With a retry count of 0, a failed post is reported once through onFailure and is not
		// sent again.
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.POST, UserCosmetics, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(CosmeticsActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							if (!arg0.result.equals(null)) {
								Log.e("arg0.result", arg0.result);
								JSONObject jObject = new JSONObject(arg0.result);
								String Message=jObject.optString("Message");
								Toast.makeText(CosmeticsActivity.this,
										Message, Toast.LENGTH_SHORT).show();
								// Only a message containing the success text leaves this screen.
								// Any other server message is just toasted, and the form stays
								// filled for another try.
								if(Message.contains("申请成功")){
									CommonUtil.gotoActivity(CosmeticsActivity.this, NearByActivity.class, true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
