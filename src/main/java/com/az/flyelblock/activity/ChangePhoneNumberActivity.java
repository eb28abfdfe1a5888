/*
 * Lets a signed-in user move their account to a new mobile number in two steps: first request an
 * SMS code for the typed number, then submit the ID card number, the new number and the code.
 * onClick checks the number against an 11-digit pattern before getCode runs. getCode builds an MD5
 * sign over the sorted request parameters plus AppComm.Key and posts them as JSON. send posts form
 * fields, including the old number read from PreferenceUtil, and on success stores the new number
 * there before the screen closes. Replies arrive through xUtils callbacks, which update toasts,
 * the countdown button and shared string fields.
 */
package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.SendValidateButton4;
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

public class ChangePhoneNumberActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout linAgree;
    private EditText ed_card_num, ed_phone_numbrt, ed_yzm;
    private SendValidateButton4 btn_register;
    /**
     * map holds the four parameters that getCode signs, and mapList holds its entries once they
     * are sorted by key.
     */
    private Map<String, String> map = null, mapNext = null;
    private List<Map.Entry<String, String>> mapList = null;
    /**
     * Scratch strings filled by getCode and its callback; mMessage keeps the last server Message
     * text.
     */
    private String mapSort, subString, codeURL, subNextString, telStr, checkCodeURL, mMessage, mResult, endResult;
    private long time, timeNext;
    private String differentTime, sign32, dNextTime;
    /**
     * Appended after the sorted parameter string before hashing; it is not itself sent in any
     * header or body field.
     */
    private String privateKey = AppComm.Key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        initView();
    }

    private void initView() {
        findViewById(R.id.image_back_mydata).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        btn_register = (SendValidateButton4) findViewById(R.id.getcode_btn_register);
        btn_register.setOnClickListener(this);

        ed_card_num = (EditText) findViewById(R.id.ed_card_num);
        ed_phone_numbrt = (EditText) findViewById(R.id.ed_phone_numbrt);
        ed_yzm = (EditText) findViewById(R.id.ed_yzm);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_mydata:
                finish();
                break;
            case R.id.getcode_btn_register:
                newAccount1 = ed_phone_numbrt.getText().toString().trim();
                // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. A number starting
                // with 16, or one with only 10 digits, gets a toast and no request.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher myNum = p.matcher(newAccount1);
                if(myNum.matches()){
                    getCode();
                } else {
                    Toast.makeText(this,"请输入正确的手机号码后再尝试！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    /**
     * newAccount1 is the number a code was requested for, and newAccount is the number read at
     * submit time. They are read separately, so the field may have been edited in between.
     */
    private String newAccount1;
    private String newAccount;

    private void send() {
        String CardNum = ed_card_num.getText().toString().trim();
        newAccount = ed_phone_numbrt.getText().toString().trim();
        String yzm = ed_yzm.getText().toString().trim();

        // All three inputs must be non-empty after trimming; otherwise only a toast is shown and
        // nothing is sent.
        if (CardNum == null || newAccount == null || yzm == null || CardNum.isEmpty() || newAccount.isEmpty() || yzm.isEmpty()) {
            Toast.makeText(this, "身份证号，新手机号，验证码都为必填项", Toast.LENGTH_SHORT).show();
        } else {
            // The currently stored number identifies which account the server should change.
            final String OldAccount = PreferenceUtil.getInstance(this).getUserTel("");
            String url = HttpURL.URL_CHANGETEL;
            RequestParams params = new RequestParams();
            params.addBodyParameter("NewAccount", newAccount);
            params.addBodyParameter("OldAccount", OldAccount);
            params.addBodyParameter("CheckCode", yzm);
            params.addBodyParameter("CardNum", CardNum);
            params.setContentType("application/x-www-form-urlencoded");

            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(ChangePhoneNumberActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Replies that do not contain "Message" are dropped without any feedback to
                    // the user.
                    if (!arg0.result.equals(null) && arg0.result.contains("Message")) {
                        Log.e("TAG", arg0.result);
                        try {
                            JSONObject oObject = new JSONObject(arg0.result);
                            String mMessage = oObject.optString("Message");
                            System.out.println(mMessage);
                            // optString turns a JSON boolean true into "true", so this test passes
                            // whether the server sends a boolean or a string.
                            if ("true".equals(oObject.optString("Success"))) {
                                // Saved before the dialog appears, so the new number is stored
                                // even if the user never presses OK.
                                PreferenceUtil.getInstance(ChangePhoneNumberActivity.this).setUserTel(newAccount);
                                Log.e("TAG", "保存");
                                AlertDialog.Builder builder=new AlertDialog.Builder(ChangePhoneNumberActivity.this);
                                builder.setTitle("提示").setMessage(mMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                                final AlertDialog alertDialog=builder.create();
                                // Taps outside the dialog do not dismiss it; its OK button
                                // finishes the activity.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            } else {
                                Toast.makeText(ChangePhoneNumberActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches user data for the stored number with a 3000 ms connection timeout; cached GET
     * replies expire after 1000 ms. A reply containing "Balance" leads to no further action here.
     */
    private void getData() {
        String userTel = PreferenceUtil.getInstance(this).getUserTel("");
        String userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
        RequestParams params = new RequestParams();
        HttpUtils mUtils = new HttpUtils(3 * 1000);
        mUtils.configCurrentHttpCacheExpiry(1 * 1000);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                com.az.flyelblock.utils.Toast.makeText(ChangePhoneNumberActivity.this, "请求失败,请检查网络！", 10 * 150).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null) && arg0.result.contains("Balance")) {
                }
            }
        });
    }

    public void getCode() {
        // Unix time in seconds, kept in differentTime so that the signed ts and the ts header
        // carry the same value.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        telStr = newAccount1;
        // smssenduser and smstype are sent both in this query string and in the JSON body.
        codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr + "&smstype=" + AppComm.Type1;
        // 计算sign
        map = new HashMap<>();
        map.put("smssenduser", telStr);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("smstype", AppComm.Type1);

        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());

        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            // 升序排序
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // Joins the sorted pairs as key=value&. The keys sort as smssenduser, smstype, ts, uid, so
        // the result looks like smssenduser=<tel>&smstype=<type>&ts=1000&uid=110& before the
        // trailing & is cut.
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        // map always holds four entries, so mapAll is never empty and dropping its last character
        // removes exactly the trailing &.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        // The resulting hash goes in the sign header, next to ts and uid sent in plain text.
        sign32 = MyMD5.md5(all);

        // getCode is public, so it repeats the empty check that onClick's pattern already covers.
        if (!telStr.equals("")) {
            RequestParams params = new RequestParams();

            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");
            JSONObject o = new JSONObject();
            try {
                o.put("smssenduser", telStr);
                o.put("smstype", AppComm.Type1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.setBodyEntity(new StringEntity(o.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.setContentType("application/json");

            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(ChangePhoneNumberActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Success is detected by searching the raw text for "成功" rather than parsing
                    // it; only then does the button start its countdown.
                    if (!arg0.result.equals(null) && arg0.result.contains("成功")) {
                        try {
                            JSONObject mObject = new JSONObject(arg0.result);
                            mMessage = mObject.optString("Message");
                            btn_register.startTickWork();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Some error replies arrive as a quoted JSON string with escaped
                            // quotes. Removing every backslash and then the first and last
                            // character turns "{\"Message\":\"x\"}" into {"Message":"x"}.
                            if (arg0.result.contains("\\")) {
                                mResult = arg0.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                JSONObject eObject = new JSONObject(endResult);
                                mMessage = eObject.optString("Message");
                                Toast.makeText(ChangePhoneNumberActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject mTipObject = new JSONObject(arg0.result);
                                mMessage = mTipObject.optString("Message");
                                Toast.makeText(ChangePhoneNumberActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Reached only when telStr is empty.
            Toast.makeText(this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
        }
    }

}
