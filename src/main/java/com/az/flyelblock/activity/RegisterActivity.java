/*
 * Registers a new user by phone number in two signed server calls. getCode asks the server to text
 * a verification code; register checks that code and passes the phone number, code and hashed
 * password on to the next screens. Both calls sign the same way: the request parameters plus a
 * seconds timestamp and uid "110" are sorted by key and joined as key=value pairs with "&". The
 * private key is appended and the result is MD5-hashed, and sign, ts and uid are sent as headers.
 * Many values live in fields, but each method rebuilds the ones it uses before sending.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.SendValidateButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private EditText edTelRe, edPwdRe, edRePwdRe, edSmsCode;
	private TextView btnReCommit;
	private SendValidateButton btnCode;
	/**
	 * telStr is the phone number checked in onClick and read by getCode, so it must be set before
	 * getCode runs.
	 */
	private String telStr, differentTime, mapSort, subString;
	private long time;
	private String codeURL;
	private String checkCodeURL;
	private Map<String, String> map = null;
	private Map<String, String> mapNext = null;
	/**
	 * A scratch list reused by both signing steps; each step rebuilds it from its own map before
	 * sorting.
	 */
	private List<Map.Entry<String, String>> mapList = null;

	private long timeNext;
	private String dNextTime;
	private String subNextString;

	private String edTelReStr, edPwdReStr, edRePwdReStr, edSmsCodeStr;
	private String mMessage;
	private String mResult;
	private String endResult;
	/**
	 * Appended to the sorted parameter string before hashing; it is not put into any header or URL
	 * here.
	 */
	private String privateKey = AppComm.Key;// 私钥
	private String sign32;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.image_back_register);
		edTelRe = (EditText) findViewById(R.id.ed_tel_register);
		edPwdRe = (EditText) findViewById(R.id.ed_pwd_register);
		edRePwdRe = (EditText) findViewById(R.id.ed_re_pwd_register);
		edSmsCode = (EditText) findViewById(R.id.ed_smscode_register);
		btnReCommit = (TextView) findViewById(R.id.btn_commit_register);
		btnCode = (SendValidateButton) findViewById(R.id.getcode_btn_register);

		back.setOnClickListener(this);
		btnReCommit.setOnClickListener(this);
		btnCode.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen on Back and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_register:
			finish();
			break;
		case R.id.btn_commit_register:
			register();
			break;
		case R.id.getcode_btn_register:
			telStr = edTelRe.getText().toString().trim();
			// Accepts exactly 11 digits beginning 13, 14, 15, 17 or 18. "13812345678" passes,
			// while "16812345678" or a 10-digit number does not.
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher myNum = p.matcher(telStr);
			if (myNum.matches()) {
				getCode();
			} else {
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册接口
	 */
	private void register() {
		edTelReStr = edTelRe.getText().toString().trim();
		edPwdReStr = edPwdRe.getText().toString().trim();
		edRePwdReStr = edRePwdRe.getText().toString().trim();
		edSmsCodeStr = edSmsCode.getText().toString().trim();

		// The code check sends its parameters in the query string; the same values, plus ts and
		// uid, go into the signature below.
		checkCodeURL = HttpURL.URL_CHECKCODE + "?mobiletel="
				+ edTelReStr + "&verifycode=" + edSmsCodeStr + "&smstype="+AppComm.Type1;
		// Seconds since the epoch, e.g. 1500 ms gives "1". It is computed once because the signed
		// ts and the ts header must match.
		timeNext = System.currentTimeMillis() / 1000;
		dNextTime = String.valueOf(timeNext);
		mapNext = new HashMap<String, String>();
		mapNext.put("mobiletel", edTelReStr);
		mapNext.put("ts", dNextTime);
		mapNext.put("uid", "110");
		mapNext.put("verifycode", edSmsCodeStr);
		mapNext.put("smstype", AppComm.Type1);

		mapList = new ArrayList<Map.Entry<String, String>>(mapNext.entrySet());
		// Sorting by key gives a fixed order (mobiletel, smstype, ts, uid, verifycode) whatever
		// order the HashMap iterates in.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {

			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});

		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		// Drops the trailing "&"; the map always has five entries here, so the string is never
		// empty.
		subNextString = mapAll.substring(0, mapAll.length() - 1);
		String allNext = subNextString + privateKey;
		sign32 = MyMD5.md5(allNext);// 签名

		if (edTelReStr.equals("") || edSmsCodeStr.equals("") || edPwdReStr.equals("") || edRePwdReStr.equals("")) {
			Toast.makeText(RegisterActivity.this, "四项内容都不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!edPwdReStr.equals(edRePwdReStr)) {
				Toast.makeText(RegisterActivity.this, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.addHeader("sign", sign32);
				params.addHeader("ts", dNextTime);
				params.addHeader("uid", "110");

				HttpUtils mUtils = new HttpUtils();
				mUtils.send(HttpRequest.HttpMethod.GET, checkCodeURL, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RegisterActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Success is recognised by the reply text containing "成功", not by a status
						// field.
						if (!response.result.equals(null) && response.result.contains("成功")) {
							JSONObject mObject;
							try {
								mObject = new JSONObject(response.result);
								System.out.println(mObject);
							
								Bundle mBundle = new  Bundle();
								mBundle.putString("edTelReStr",edTelReStr);
								mBundle.putString("edSmsCodeStr",edSmsCodeStr);
								// Only the MD5 hash of the password is passed on, not the plain
								// text.
								mBundle.putString("edPwdReStr",MyMD5.md5(edPwdReStr));
								
								// Both screens receive the same bundle: NearByActivity is started
								// first, then RealNameActivity.
								CommonUtil.gotoActivityWithData(RegisterActivity.this, NearByActivity.class,mBundle, false);
								CommonUtil.gotoActivityWithData(RegisterActivity.this, RealNameActivity.class,mBundle, false);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							try {
								// Escaped replies are unwrapped before parsing. For example,
								// "\"{\\\"Message\\\":\\\"x\\\"}\"" loses its backslashes to
								// become "{"Message":"x"}" with outer quotes, and the substring
								// then drops the first and last characters.
								if (response.result.contains("\\")) {
									mResult = response.result.replace("\\", "");
									endResult = mResult.substring(1, mResult.length() - 1);
									JSONObject eObject = new JSONObject(endResult);
									mMessage = eObject.optString("Message");
									Toast.makeText(RegisterActivity.this, mMessage + "请检查手机是否为当前时间并重试！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RegisterActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 获取验证码接口
	 */
	private void getCode() {

		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		// The code request puts smssenduser and smstype in the query string and sends the same two
		// fields again as a JSON body.
		codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr + "&smstype="+AppComm.Type1;
		map = new HashMap<String, String>();
		map.put("smssenduser", telStr);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("smstype", AppComm.Type1);

		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// Keys sort as smssenduser, smstype, ts, uid: "smss" comes before "smst" because 's' is
		// before 't'.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {

			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});

		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;

		sign32 = MyMD5.md5(all);// 签名

		if (telStr.equals("")) {
			Toast.makeText(RegisterActivity.this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("sign", sign32);
			params.addHeader("ts", differentTime);
			params.addHeader("uid", "110");

			JSONObject obj = new JSONObject();
			try {
				obj.put("smssenduser", telStr);
				obj.put("smstype", AppComm.Type1);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// The body is the JSON object encoded as UTF-8, and its content type is set to
				// application/json just below.
				params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.setContentType("application/json");

			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(RegisterActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (!response.result.equals(null) && response.result.contains("成功")) {
						JSONObject mObject;
						try {
							mObject = new JSONObject(response.result);
							mMessage = mObject.optString("Message");
							// btnCode.startTickWork() runs only for a reply containing "成功";
							// failures leave the button as it was.
							btnCode.startTickWork();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						try {
							if (response.result.contains("\\")) {
								mResult = response.result.replace("\\", "");
								endResult = mResult.substring(1, mResult.length() - 1);
								JSONObject eObject = new JSONObject(endResult);
								mMessage = eObject.optString("Message");
								Toast.makeText(RegisterActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
							} else {
								// Unescaped error replies are parsed directly and their Message is
								// shown as is.
								JSONObject mTipObject = new JSONObject(response.result);
								mMessage = mTipObject.optString("Message");
								Toast.makeText(RegisterActivity.this, mMessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

}
