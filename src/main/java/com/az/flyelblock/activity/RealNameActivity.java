/*
 * Runs the real-name step: the user types a full name and an ID card number, the two are checked,
 * and they are sent to the server in a signed request. Two text watchers keep the commit button
 * enabled only while both fields have plausible lengths, and a third watcher filters characters
 * out of the name field. On click, onClick checks the length ranges and calls commit(). commit()
 * signs the request with the phone number read in onCreate, the timestamp and the typed values,
 * then posts them. A success reply saves the ID and name to preferences and opens NearByActivity.
 */
package com.az.flyelblock.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**    实名认证界面  */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	private Button btnCommit;
	private EditText edRealName,edCarId;

	private String edRealNameStr;//姓名
	private String edCarIdStr;//身份证号

	private String pwdReStr,telReStr,smsCodeStr;

	private ImageView imgBack;

	private String registerURL;//实名认证地址

	String postJson;
	private String differentTime;
	private long time;
	/**
	 * Reused across submissions; the same five keys are put on every commit, so an old value is
	 * overwritten rather than left as a duplicate.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	private List<Map.Entry<String,String>> mapList = null;
	private String mapSort,subString,sign32;
	private ProgressDialog progDialog = null;


	private String endResult;//最终解析结果
	private String mMessage,mResult; //提示信息

	private String mCodeNum,userTel;//短信验证码，用户手机号


	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);

		//获取用户注册的手机号
		userTel = PreferenceUtil.getInstance(RealNameActivity.this)
				.getUserTel("");
		// Read from preferences but not used by any of the methods below.
		mCodeNum = PreferenceUtil.getInstance(RealNameActivity.this)
				.getString("edSmsCodeStr", "");

		initView();

		// Must run after initView, because RealName() attaches its filter to edRealName, which
		// initView looks up.
		RealName();
		// The name field and the ID field each get their own watcher. Each one checks its own
		// field first, then reads the other field, so typing in either field re-evaluates the
		// button state.
		edRealName.addTextChangedListener(watcher);
		edCarId.addTextChangedListener(watcher1);
	}

	// 对文本进行监听
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Here s is the name field. A name under two characters disables the button whatever
			// the ID field holds.
			if (s.length() < 2) {
				btnCommit.setBackgroundResource(R.drawable.btn_renz_f);
				btnCommit.setEnabled(false);
			} else {

				String edCarIdStr = edCarId.getText().toString().trim();

				// The ID must be exactly 18 characters here. For example, name "AB" with a
				// 17-character ID stays disabled; typing the 18th ID character fires watcher1
				// instead, which then enables the button.
				if (edCarIdStr.length() == 18) {
					btnCommit.setBackgroundResource(R.drawable.btn_renz_t);
					btnCommit.setEnabled(true);
				} else {
					btnCommit.setBackgroundResource(R.drawable.btn_renz_f);
					btnCommit.setEnabled(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	// 对文本进行监听
	private TextWatcher watcher1 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Here s is the ID field; any length under 18 disables the button before the name is
			// looked at.
			if (s.length() < 18) {
				btnCommit.setBackgroundResource(R.drawable.btn_renz_f);
				btnCommit.setEnabled(false);
			} else {
				String edRealNameStr = edRealName.getText().toString().trim();
				if (edRealNameStr.length() >= 2) {
					btnCommit.setBackgroundResource(R.drawable.btn_renz_t);
					btnCommit.setEnabled(true);
				} else {
					btnCommit.setBackgroundResource(R.drawable.btn_renz_f);
					btnCommit.setEnabled(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	/** 判断两次调用是否在默认时间内 */
	public static class SingleClick{
		/** 记录上次调用的时间 */
		private static long lastTime;
		/** 默认间隔时间 */
		private static final int DEFAULT_TIME = 1000 * 60;
		/** 是否快速连击 */
		public static boolean isSingle(){
			// Every call stamps lastTime, so the result compares this call only with the call just
			// before it.
			boolean isSingle;
			long currentTime = System.currentTimeMillis();
			// Returns true when the previous call was at most 60000 ms ago. On the first call
			// lastTime is 0, so the gap is the full epoch time and the result is false.
			if((currentTime - lastTime) <= DEFAULT_TIME){
				isSingle = true;
			}else{
				isSingle = false;
			}
			lastTime = currentTime;
			return isSingle;
		}
	}

	//过滤输入的姓名中不允许的字符
	private void RealName() {
		edRealName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				// AppComm.stringFilter decides which characters survive; this method only replaces
				// the text when that filter changed something.
				String str = AppComm.stringFilter(temp.toString());
				if (!temp.equals(str)) {
					// setText fires afterTextChanged again. On that second pass the text already
					// equals its filtered form, so the comparison stops any further loop.
					edRealName.setText(str);
					// 设置新的光标所在位置
					edRealName.setSelection(str.length());
				}
			}
		});

	}

	//接受上一个页面传入的值，以便在此页面进行处理
	private void getData() {
		Bundle b = this.getIntent().getExtras();
		telReStr = b.getString("edTelReStr");
		pwdReStr = b.getString("edPwdReStr");
		smsCodeStr = b.getString("edSmsCodeStr");
	}

	private void initView() {
		edRealName = (EditText) findViewById(R.id.ed_name_real_name);
		edCarId = (EditText) findViewById(R.id.ed_carid_real_name);

		btnCommit = (Button) findViewById(R.id.btn_commit_real_name);

		imgBack = (ImageView) findViewById(R.id.image_back_realname);

		btnCommit.setOnClickListener(this);
		imgBack.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_realname:
			CommonUtil.gotoActivity(this,NearByActivity.class,true);
			break;

		case R.id.btn_commit_real_name:
			edRealNameStr = edRealName.getText().toString().trim();
			edCarIdStr = edCarId.getText().toString().trim();


			// This check runs on top of the watchers. The name must be 2 to 4 characters and the
			// ID 15 to 18 characters; otherwise a toast is shown and nothing is sent.
			if (edRealNameStr.length() >= 2 && edRealNameStr.length()<=4) {
				if (edCarIdStr.length() <= 18&&edCarIdStr.length() >= 15) {
					commit();
				} else {
					Toast.makeText(RealNameActivity.this, "请输入正确身份证号", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RealNameActivity.this, "请输入正确姓名", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

	//按物理键执行与页面退出的同样操作
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Returning true for the back key consumes it, so the default finish does not run and the
		// same navigation as the back image is used; all other keys go to the superclass.
		boolean flag = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			CommonUtil.gotoActivity(RealNameActivity.this,NearByActivity.class,true);
			break;

		default:
			flag=super.onKeyDown(keyCode,event);
			break;
		}
		return flag;
	}



	//联网验证用户输入的姓名和身份证号是否合理
	private void checkRealName() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("name", edRealNameStr);
		params.addBodyParameter("idCard", edCarIdStr);

		HttpUtils mUtils = new HttpUtils(10000);
		mUtils.configCurrentHttpCacheExpiry(3000);
		mUtils.configRequestRetryCount(0);

		mUtils.send(HttpRequest.HttpMethod.POST, HttpURL.URL_CHECKREALNAME, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {// 请求成功，返回响应内容
						if (!responseInfo.result.equals(null)) {
							if (responseInfo.result.contains("code")) {
								try {

									JSONObject mObject = new JSONObject(responseInfo.result);
									int mCode = mObject.optInt("code");
									JSONObject eObject = mObject.getJSONObject("data");
									String checkResult = eObject.optString("checkResult");//验证结果
									if (mCode == 10000&&"1".equals(checkResult)) {
										commit();
									} else {
										Toast.makeText(RealNameActivity.this, "您的姓名和身份证号不符合！",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {

					}
				});
	}

	//联网提交实名信息
	private void commit() {
		//向后台访问
		registerURL = HttpURL.URL_REALNAME2+"?username="+userTel+
				"&fullname="+edRealNameStr+"&cardnumber="+edCarIdStr;

		// The query string built above and the JSON body below carry the same three values: phone,
		// name and ID number.
		String privateKey = AppComm.Key; //密钥
		// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The same string goes
		// into both the signature and the ts header.
		time = System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
		differentTime = String.valueOf(time);
		map.put("ts", differentTime);
		// The fixed uid "110" is part of the signed map and is also sent in the uid header.
		map.put("uid", "110");

		map.put("username", userTel);
		map.put("fullname", edRealNameStr);
		map.put("cardnumber", edCarIdStr);

		mapList = new ArrayList<Map.Entry<String,String>>(map.entrySet());
		// Sorting uses String.compareTo on the keys, so the order is cardnumber, fullname, ts,
		// uid, username.
		Collections.sort(mapList, new Comparator<Map.Entry<String,String>>() {

			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {

				return mapping1.getKey().compareTo(mapping2.getKey());
			}

		});
		String mapAll = "";
		for(Map.Entry<String, String> mapping:mapList){

			// Each entry becomes key=value followed by "&", e.g.
			// "cardnumber=X&fullname=Y&ts=T&uid=110&username=P&".
			mapSort = mapping.getKey()+"="+mapping.getValue(); //排序后的参数列表拼装
			String element = mapSort + "&";
			mapAll = mapAll+element;
		}
		int length = mapAll.length();
		// Drops the trailing "&". The map always holds five entries here, so the string is never
		// empty when it is cut.
		subString = mapAll.substring(0, length-1);
		//再把密钥接在上述排序规则后面进行MD5验签
		String all = subString+ privateKey;
		// The signature is the MD5 of the sorted parameter string with AppComm.Key appended
		// directly after it, with no separator.
		sign32 = MyMD5.md5(all);

		RequestParams params = new RequestParams();
		// sign, ts and uid travel as headers, while the signed business fields travel in the JSON
		// body and the query string.
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime );
		params.addHeader("uid", "110");

		JSONObject obj = new JSONObject();
		try {
			obj.put("username", userTel);
			obj.put("fullname", edRealNameStr);
			obj.put("cardnumber", edCarIdStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// Encodes the JSON body as UTF-8 so that a non-ASCII name keeps its characters.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		//设置传送数据的格式为json
		params.setContentType("application/json");

		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.POST, registerURL ,params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {// 请求成功，返回响应内容
				if (!responseInfo.result.equals(null)) {
					try {

						JSONObject eObject = new JSONObject(responseInfo.result);
						mMessage =  eObject.optString("Message");

						// Success is judged only by the reply's Message text containing "成功", not
						// by any status code.
						if (mMessage.contains("成功")) {
							Toast.makeText(RealNameActivity.this, mMessage, Toast.LENGTH_SHORT)
							.show();
							PreferenceUtil.getInstance(RealNameActivity.this)
							.setUserCARID(edCarIdStr);
							PreferenceUtil.getInstance(getApplicationContext())
							.setString("mFullName", edRealNameStr);
							//跳转到附近界面
							CommonUtil.gotoActivity(RealNameActivity.this, NearByActivity.class,true);
						}else {
							try {
								// In this branch every backslash is removed and the first and last
								// characters are cut off before the rest is parsed again for its
								// Message. The toast then adds a hint to check the phone's clock.
								if (responseInfo.result.contains("\\")) {
									mResult = responseInfo.result.replace("\\", "");

									endResult = mResult.substring(1,mResult.length()-1);
									JSONObject eMObject = new JSONObject(endResult);
									mMessage =  eMObject.optString("Message");
									Toast.makeText(RealNameActivity.this, mMessage+"请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT)
									.show();
								}else {
									JSONObject eMObject = new JSONObject(responseInfo.result);
									mMessage =  eMObject.optString("Message");
									Toast.makeText(RealNameActivity.this, mMessage, Toast.LENGTH_SHORT)
									.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
					String arg1) {
				// Only transport failures reach this toast; server-side rejections are handled in
				// onSuccess.
				Toast.makeText(RealNameActivity.this, "请求失败！请检查网络是否正常！",Toast.LENGTH_SHORT).show();
			}
		});



	}

}
