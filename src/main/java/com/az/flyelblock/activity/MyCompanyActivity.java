/*
 * Shows company contact details fetched from the server and lets the user dial the listed number.
 * onCreate binds the views and wires the back and dial handlers, then starts one GET request. Its
 * success callback fills the email, website, company name and phone views from a JSON object. The
 * dial handler reads whatever text the phone view holds when tapped, so it depends on the response
 * having arrived.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *关于我们（企业资质）页面 
 */
public class MyCompanyActivity extends BaseActivity {
	// 主控件
	private TextView tvemail;
	private TextView tvweb;
	private TextView tvTel,telnum;
	private TextView tvCompanyName;
	private LinearLayout idtelnum;
	private TextView tvOfficial;
	// NetUrl
	private String companyURL;

	private ImageView imgBack;
	private TextView tvMailbox;
	private TextView tvIntroduce;
	private TextView tvVersion;
	private String StrTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_company);
		// 关于我们对应数据
		tvemail = (TextView) findViewById(R.id.tv_company_email);
		tvweb = (TextView) findViewById(R.id.tv_company_web);
		tvCompanyName = (TextView) findViewById(R.id.tv_company);
		telnum = (TextView) findViewById(R.id.tel_num);
		idtelnum = (LinearLayout) findViewById(R.id.id_tel_num);

		// 返回导航
		imgBack = (ImageView) findViewById(R.id.image_back_mycompany);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		idtelnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read at tap time rather than stored, so it reflects the latest
				// server response; trim drops surrounding spaces.
				StrTel = telnum.getText().toString().trim();
				 Uri uri = Uri.parse("tel:" + StrTel);
                 // ACTION_DIAL only opens the dialer with the number filled in; the user still
                 // places the call, so no call permission is needed.
                 Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                 startActivity(intent);

			}
		});
		// Called last, after the views the callback writes into have been bound.
		getCompanyData();// 获取信息
	}

	/*获取手机当前版本名字
	 */
	private void getVersionName() {
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String versionName = packageInfo.versionName;
			tvVersion.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取公司信息
	 */
	private void getCompanyData() {
		companyURL = HttpURL.URL_GETCOMPANYDATA;
		HttpUtils mUtils = new HttpUtils();
		// xUtils calls onFailure or onSuccess when the request completes; failure only toasts and
		// leaves the views unchanged.
		mUtils.send(HttpRequest.HttpMethod.GET, companyURL, new RequestCallBack<String>() {

			// 联网失败
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyCompanyActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT)
						.show();

			}

			// 联网成功
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (!response.result.equals(null)) {
					try {
						// The body must be a single JSON object; on a parse error the trace is
						// printed and the views keep their text. optString yields an empty string
						// for a missing key, so an absent field blanks its view instead of
						// throwing.
						JSONObject mObject = new JSONObject(response.result);
						String strintroduce = mObject.optString("Content");//详情
						String strEmail = mObject.optString("EmailAddress");//邮箱
						String strtel = mObject.optString("Contact");//电话
						String strComplain = mObject.optString("InfoComplain");//投诉电话
						String strOfficial = mObject.optString("OfficialWeb");//官方网址
						String strCompanyName = mObject.optString("CompanyName");//公司名称
						tvemail.setText(strEmail);
						tvweb.setText(strOfficial);
						tvCompanyName.setText(strCompanyName);
						telnum.setText(strtel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyCompanyActivity.this, "请重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
