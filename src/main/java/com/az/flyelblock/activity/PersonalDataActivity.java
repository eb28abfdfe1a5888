/*
 * Shows the stored phone number, the avatar loaded from URL_GETICON, and real-name data from a
 * signed GET request. The reply sets notRealName, which decides whether tapping the name row opens
 * RealNameActivity. The request is signed by sorting userid, ts and uid by key, joining them as
 * key=value pairs with "&", appending AppComm.Key and taking the MD5. The signature, timestamp and
 * uid go in headers.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CircleImageView;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料（个人中心头像进入）：手机号、实名信息（accounts/GetUserInfo 的 FullName、CardNumber）和头像。
 * 未实名时点姓名一行进入实名认证（个人中心提示"请先实名认证"后打开本页）。
 */
public class PersonalDataActivity extends BaseActivity {

	private ImageView imgBack;
	private CircleImageView imgIcon;
	private TextView tvTel, tvName, tvCard;
	private String userTel;
	/**
	 * False until a reply arrives, so tapping the name row before the data loads does nothing.
	 */
	private boolean notRealName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);

		imgBack = (ImageView) findViewById(R.id.image_back_personal_data);
		imgIcon = (CircleImageView) findViewById(R.id.image_personal_icon);
		tvTel = (TextView) findViewById(R.id.tv_personal_tel);
		tvName = (TextView) findViewById(R.id.tv_personal_name);
		tvCard = (TextView) findViewById(R.id.tv_personal_card);
		imgBack.setOnClickListener(this);
		findViewById(R.id.lin_personal_name).setOnClickListener(this);

		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		tvTel.setText(userTel);

		getIcon();
		getData();
	}

	//得到头像
	private void getIcon() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The avatar is fetched by phone number and loaded asynchronously into the circular view.
		bitmapUtils.display(imgIcon, HttpURL.URL_GETICON + "?UserId=" + userTel);
	}

	// 获取用户数据（签名请求），显示实名信息
	private void getData() {
		String userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		// Unix time in whole seconds; the same string is signed and sent in the ts header, so the
		// two must stay identical.
		String differentTime = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// Key order fixes the signed string: "ts" < "uid" < "userid", giving
		// "ts=<seconds>&uid=110&userid=<phone>&" before the last "&" is removed.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			//升序排序
			public int compare(Map.Entry<String, String> obj1,
					Map.Entry<String, String> obj2) {
				return obj1.getKey().compareTo(obj2.getKey());
			}
		});
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			// Each pair ends with "&", so the string always has one trailing "&" that the
			// substring below removes.
			mapAll = mapAll + mapping.getKey() + "=" + mapping.getValue() + "&";
		}
		//去掉最后一个&，拼上Key后32位MD5得到sign
		String sign32 = MyMD5.md5(mapAll.substring(0, mapAll.length() - 1) + AppComm.Key);

		RequestParams params = new RequestParams();
		// The header values must be exactly the values that were signed above.
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(PersonalDataActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> obj) {
						// Only a body containing "Balance" is parsed; any other reply leaves the
						// name and card lines unchanged.
						if (obj.result != null && obj.result.contains("Balance")) {
							try {
								JSONObject mObject = new JSONObject(obj.result);
								String mCardNumber = mObject.optString("CardNumber");
								String mFullName = mObject.optString("FullName");
								// optString returns "" for a missing key, and the text "null" is
								// treated the same way, so either counts as not verified.
								notRealName = mCardNumber.equals("") || mCardNumber.equals("null");
								if (notRealName) {
									tvName.setText("未实名认证");
									tvCard.setText("");
								} else {
									tvName.setText(mFullName);
									tvCard.setText(mCardNumber);
								}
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
		case R.id.image_back_personal_data:
			finish();
			break;
		case R.id.lin_personal_name:
			// The row only navigates when the last reply showed no card number.
			if (notRealName) {
				CommonUtil.gotoActivity(this, RealNameActivity.class, false);
			}
			break;
		default:
			break;
		}
	}
}
