/*
 * Runs the phone-number sign-in screen, which uses an SMS verification code. getCode asks the
 * server to send a code. register checks the code, and on success calls getRealNameData, setPhone
 * and the push-ID upload; once that upload succeeds, Tcpclient starts a TcpClient on the executor.
 * getCode, register and getRealNameData sign their requests the same way: sort the parameters by
 * key, join them as key=value pairs with &, append privateKey and take the MD5, then send it as
 * the "sign" header next to "ts" and "uid". Three members are shared by these methods and
 * rewritten on each call: map/mapList, sign32 and the time fields. Network state arrives as
 * NetEvent over EventBus and shows or hides the no_network banner. The receivers and the EventBus
 * registration made in onCreate are released in onDestroy.
 */
package com.az.flyelblock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.az.flyelblock.R;
import com.az.flyelblock.jpush.ExampleUtil;
import com.az.flyelblock.receiver.NetReceiver;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.NetEvent;
import com.az.flyelblock.utils.NetUtils;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.SendValidateButton2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;//返回按钮
    private EditText edTelRe,edPwdRe,edRePwdRe,edSmsCode;//手机号，密码，再次输入密码
    private TextView btnReCommit;//注册
    private SendValidateButton2 btnCode;//获取验证码
    private String edTelReStr,edPwdReStr,edRePwdReStr,edSmsCodeStr;//存储输入的信息
    private LinearLayout linAgree;
    private TextView tvAgree;
    private CheckBox ischecked;

    /**
     * Filled anew by getRealNameData and getCode before each signature, so its contents belong to
     * whichever request was built last.
     */
    private Map<String, String> map = null;//签名键值对
    private Map<String, String> mapNext = null;//下一个签名键值对
    /**
     * Sorted copy of the entries of map or mapNext; the key order fixes the order of the string
     * that gets hashed.
     */
    private List<Map.Entry<String, String>> mapList = null;//拼接签名的Entry
    private String userDataURL;//用户名资料

    /**
     * Appended after the joined key=value string and before hashing; the server must use the same
     * value to get a matching sign.
     */
    private String privateKey = AppComm.Key;//密钥
    /**
     * Unix time in seconds, not milliseconds; it is sent both inside the signed string and as the
     * "ts" header.
     */
    private long time;//时间戳
    private String differentTime;

    private long timeNext;//下一个时间戳
    private String dNextTime;

    private String subString,mapSort;//签名变量
    private String subNextString;
    private String sign32;//最后签名
    private String realname;//真实姓名

    /**
     * Parsed from the user-data response; only balance and deposit are written to preferences, as
     * strings.
     */
    double balance;
    double integral;
    double deposit;

    private String checkCodeURL;//验证码校验地址
    private String codeURL;//获取验证码地址

    /**
     * mResult and endResult hold the intermediate forms of an escaped error body while it is being
     * turned back into a JSON object.
     */
    private String mResult;//返回结果
    private String endResult;//最终字符串
    private String mMessage;
    private long exitTime = 0;

    private NetReceiver mReceiver;
    private RelativeLayout no_network;
    private String telStr;//电话码
    /**
     * Static, so one TcpClient reference is shared by every instance of this activity; each call
     * to Tcpclient replaces it.
     */
    public static TcpClient tcp;
    private String myJPushID;
    /**
     * Cached pool that runs the TcpClient; a pool thread is made or reused on demand, so network
     * I/O stays off the UI thread.
     */
    private ExecutorService exec = Executors.newCachedThreadPool();
    private String userTel;//用户电话账号
    private String jPushURL=HttpURL.URL_JPUSH_LOGIN;
    /**
     * Set true in onResume and false in onPause, and readable from other classes without an
     * instance.
     */
    public static boolean isForeground = false;

    /**
     * Action string that MessageReceiver matches before it reads the title, message and extras
     * keys below.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    private String mRealName;
    private String getout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        // Cached phone and real name are read before any request, so later methods start from the
        // last stored account.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        mRealName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
        // Push initialisation comes before any call to JPushInterface.getRegistrationID in onClick
        // or Tcpclient.
        JPushInterface.init(getApplicationContext());
        initReceive();
        // Registration is required for onEventMainThread to receive NetEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        registerMessageReceiver();
        // Views are bound last; the network banner handler checks for null because EventBus is
        // registered before no_network is assigned.
        initView();
    }
    //访问网络获取实名
    private void getRealNameData(){
        // Reads the phone again from preferences rather than from the field, because register
        // stores the new phone just before it calls this method.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        userDataURL = HttpURL.URL_USERDATA+ "?userid="+userTel;
        time = System.currentTimeMillis()/1000;
        differentTime = String.valueOf(time);
        map = new HashMap<>();//键值对集合
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        // The three entries sort by String.compareTo as ts, uid, userid ("uid" comes before
        // "userid" because 'i' < 's'), giving e.g. ts=1700000000&uid=110&userid=13800000000.
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //给entry调用用户签名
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
        // Removes the trailing &; the map always holds three entries here, so the string is never
        // empty.
        subString = mapAll.substring(0, mapAll.length()-1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);//得到最终的sign，32位小写
        RequestParams params=new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        // Connection timeout of 3000 ms; the next line lets the xUtils HTTP cache reuse this GET
        // result for 1000 ms.
        HttpUtils mUtils = new HttpUtils(3000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(LoginActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing "Balance" counts as the user record; any other body is handled
                // as an error message below.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Balance")) {
                    try {
                        JSONObject mObject = new JSONObject(responseInfo.result);
                        balance = mObject.optDouble("Balance");
                        integral = mObject.optDouble("Integral");
                        deposit = mObject.optDouble("Deposit");
                        // Balance and deposit are stored through string concatenation, so a double
                        // such as 12.5 is saved as "12.5".
                        PreferenceUtil.getInstance(getApplicationContext()).setString("mBalanceMoney", balance + "");
                        PreferenceUtil.getInstance(getApplicationContext()).setString("mDepositMoney", deposit + "");
                        String mCardNumber = mObject.optString("CardNumber");//身份证号
                        String mFullName = mObject.optString("FullName");//真实姓名
                        // A card number that is empty or the literal text "null" (optString gives
                        // that for a JSON null) clears the cached identity and opens
                        // RealNameActivity; any other value caches the name and card number and
                        // opens NearByActivity.
                        if (mCardNumber.equals("") || mCardNumber == null || mCardNumber.equals("null")) {
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName","");
                            PreferenceUtil.getInstance(getApplicationContext()).setUserCARID("");
                            CommonUtil.gotoActivity(LoginActivity.this, RealNameActivity.class, true);
                        } else {
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName",mFullName);
                            PreferenceUtil.getInstance(getApplicationContext()).setUserCARID(mCardNumber);
                            CommonUtil.gotoActivity(LoginActivity.this, NearByActivity.class, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // A body containing backslashes is treated as a JSON string that wraps an
                        // object: e.g. "{\"Message\":\"err\"}" loses its backslashes to become
                        // "{"Message":"err"}", and substring(1, length-1) then removes the outer
                        // quotes to leave {"Message":"err"}.
                        if (responseInfo.result.contains("\\")){
                            mResult = responseInfo.result.replace("\\", "");
                            endResult = mResult.substring(1, mResult.length()-1);
                            JSONObject eObject = new JSONObject(endResult);
                            mMessage = eObject.optString("Message");
                            // The hint about the phone clock fits the signature, since "ts" comes
                            // from the device clock and is part of the signed string.
                            Toast.makeText(LoginActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                        }else {
                            JSONObject iObject = new JSONObject(responseInfo.result);
                            mMessage = iObject.optString("Message");
                            Toast.makeText(LoginActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView(){
        back = (ImageView) findViewById(R.id.image_back_login);
        edTelRe = (EditText) findViewById(R.id.ed_tel_register);
        edPwdRe = (EditText) findViewById(R.id.ed_pwd_register);
        edRePwdRe = (EditText) findViewById(R.id.ed_re_pwd_register);
        edSmsCode = (EditText) findViewById(R.id.ed_smscode_register);
        btnReCommit = (TextView) findViewById(R.id.btn_commit_register);
        btnCode = (SendValidateButton2) findViewById(R.id.getcode_btn_register);
        linAgree = (LinearLayout) findViewById(R.id.lin_agree_data);
        tvAgree = (TextView) findViewById(R.id.tv_agree_data);
        ischecked = (CheckBox) findViewById(R.id.ck_ischecked);
        no_network = (RelativeLayout) findViewById(R.id.no_network);
        // The checkbox, the agreement row and the agreement text all send clicks to onClick, which
        // picks the action by view id.
        ischecked.setOnClickListener(this);
        linAgree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);

        btnReCommit.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        back.setOnClickListener(this);
        // Each field has its own watcher, and each watcher also reads the other field, so the
        // commit button's look follows both inputs whichever one changes.
        edTelRe.addTextChangedListener(watcher);
        edSmsCode.addTextChangedListener(watcher1);
    }
    private void initReceive(){
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        // Connectivity broadcasts go to NetReceiver; the banner reacts only to NetEvent objects
        // posted on EventBus.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so the banner can be
     * changed here directly.
     */
    public void onEventMainThread(NetEvent event){
        setNetState(event.isNet());
    }
    public void setNetState(boolean netState){
        if(no_network != null){
            // Online hides the banner (GONE); offline shows it.
            no_network.setVisibility(netState ? View.GONE:View.VISIBLE);
            // The click listener is set again on every event; tapping the banner opens the system
            // network settings.
            no_network.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetUtils.startToSettings(LoginActivity.this);
                }
            });
        }
    }
    /**
     * 读取来源页面标记
     */
    private void getData(){
        Intent intent = getIntent();
        // Reads the "getout" extra that marks which page opened this one; an absent extra becomes
        // the default label.
        getout = intent.getStringExtra("getout");
        if(null == getout){
            getout = "其他界面返回";
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to NearByActivity and then still falls through to super.onKeyDown, so the
            // default back handling also runs.
            CommonUtil.gotoActivity(LoginActivity.this, NearByActivity.class, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY orders this receiver ahead of lower-priority receivers for ordered
        // broadcasts of the same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Each JPushInterface resume/pause call is paired with the lifecycle callback it sits in,
        // next to the isForeground update.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered once in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so these calls must stay paired with those
        // registrations.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // Extras are appended only when ExampleUtil.isEmpty reports them as non-empty.
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }

    }
    /**
     * 启动TCP客户端并上报推送ID
     */
    public void Tcpclient(){
        // The registration ID is read when this runs, which happens after the push-ID upload
        // succeeds, not when the commit button is clicked.
        String jupshkey= JPushInterface.getRegistrationID(getApplicationContext());
        Log.e("我是极光推送的ID",jupshkey);
        tcp = new TcpClient();
        // Built with a fixed host, port 9999 and the application context, so it does not hold a
        // reference to this activity.
        tcp = new TcpClient("203.0.113.10", 9999, getApplicationContext());
        Log.i("TcpClient", "new一个TcpClient");
        // The push ID and phone are handed over before execute, so the runnable already has them
        // when it starts on the pool thread.
        tcp.Jpushkye(jupshkey);
        tcp.userTel(userTel);
        Log.i("onClick", "onClick: 开始");
        exec.execute(tcp);
        // Stores tcpclick = 1 in preferences once the client has been submitted to the executor.
        PreferenceUtil.getInstance(LoginActivity.this).setInt("tcpclick", 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.image_back_login:
                CommonUtil.gotoActivity(LoginActivity.this, NearByActivity.class, true);
                break;
            //获取验证码
            case R.id.getcode_btn_register:
                telStr = edTelRe.getText().toString().trim();
                // Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18: "13800000000"
                // matches, "16600000000" and "1380000000" (10 digits) do not.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher myNum = p.matcher(telStr);
                if (myNum.matches()) {
                    // getCode reads the telStr field, so telStr must be assigned before this call.
                    getCode();
                }else {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT).show();
                }
                break;
            //注册
            case R.id.btn_commit_register:
                // The registration ID is read on the UI thread at click time and later sent in the
                // push-ID upload inside register's success path.
                myJPushID = JPushInterface.getRegistrationID(LoginActivity.this);//获得极光推送ID
                register();
                break;
            case R.id.ck_ischecked:
                // Checking the box turns the button to its active look and enables it; unchecking
                // only changes the look, but register checks the box again and shows the agreement
                // toast.
                if(ischecked.isChecked()){
                    btnReCommit.setBackgroundResource(R.drawable.btn_login_t);
                    btnReCommit.setEnabled(true);
                }else{
                    btnReCommit.setBackgroundResource(R.drawable.btn_login);
                }
                break;
            case R.id.tv_agree_data:
               CommonUtil.gotoActivity(LoginActivity.this,AgreementActivity.class,false);
                break;
            default:
                break;
        }
    }
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the phone text: the button turns active only when the phone has at least 11
            // characters and the code has exactly 4; e.g. phone "13800000000" with code "123"
            // stays inactive.
            if(s.length()<11){
                btnReCommit.setBackgroundResource(R.drawable.btn_login);
            }else{
                String str=edSmsCode.getText().toString().trim();
                if(str.length()==4){
                    btnReCommit.setBackgroundResource(R.drawable.btn_login_t);
                }else{
                    btnReCommit.setBackgroundResource(R.drawable.btn_login);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the code text: the button turns active only when the code has at least 4
            // characters and the phone has exactly 11, so the two watchers agree on 11 + 4 but
            // differ on longer input.
            if(s.length()<4){
                btnReCommit.setBackgroundResource(R.drawable.btn_login);
            }else{
                String str= edTelRe.getText().toString().trim();
                if(str.length()==11){
                    btnReCommit.setBackgroundResource(R.drawable.btn_login_t);
                }else{
                    btnReCommit.setBackgroundResource(R.drawable.btn_login);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void upbalance() {
    }
    /**
     * 注册
     */
    private void register(){

        edTelReStr = edTelRe.getText().toString().trim();//手机号（用户名）
        // The SMS code is also used as the password and its confirmation; no separate password
        // field is read.
        edSmsCodeStr=edSmsCode.getText().toString().trim();//验证码（当成密码和确认密码）
        edPwdReStr = edSmsCodeStr;
        edRePwdReStr = edSmsCodeStr;
        boolean isc= ischecked.isChecked();
        //验证码校验URL
        checkCodeURL = HttpURL.URL_REGISTER+ "?mobiletel="+edTelReStr+"&verifycode="+edSmsCodeStr+"&smstype="+ AppComm.Type1+"&ischangemobile=0";
        timeNext = System.currentTimeMillis()/1000;
        dNextTime = String.valueOf(timeNext);
        //注册的签名
        mapNext = new HashMap<String,String>();
        // Six keys sort as ischangemobile, mobiletel, smstype, ts, uid, verifycode before they are
        // joined and hashed.
        mapNext.put("ischangemobile","0");
        mapNext.put("mobiletel",edTelReStr);
        mapNext.put("ts",dNextTime);
        mapNext.put("uid","110");
        mapNext.put("verifycode",edSmsCodeStr);
        mapNext.put("smstype", AppComm.Type1);
        //转为list集合
        mapList = new ArrayList<Map.Entry<String,String>>(mapNext.entrySet());
        //给mapList调用用户签名
        Collections.sort(mapList,new Comparator<Map.Entry<String,String>>(){
            @Override
            public int compare(Map.Entry<String,String> mapping1,Map.Entry<String,String> mapping2){
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        String mapAll = "";

        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll = mapAll + element;
        }
        subNextString = mapAll.substring(0, mapAll.length()-1);
        String allNext = subNextString + privateKey;
        // The sign is computed before the emptiness and agreement checks, but it is sent only when
        // both fields are filled and the box is checked.
        sign32 = MyMD5.md5(allNext);
        if (!edTelReStr.equals("") &&!edSmsCodeStr.equals("") ){
            if (isc){

                RequestParams params = new RequestParams();
                params.addHeader("sign", sign32);
                params.addHeader("ts", dNextTime);
                params.addHeader("uid", "110");

                HttpUtils mUtils = new HttpUtils();
                mUtils.send(HttpRequest.HttpMethod.GET,checkCodeURL, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(LoginActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Success means the body contains "成功"; every other body goes to the
                        // Message-extraction branch.
                        if (!responseInfo.result.equals(null) && responseInfo.result.contains("成功")){
                            try {
                                // Parsing only confirms the body is JSON; a JSONException skips
                                // storing the phone and all the calls that follow.
                                JSONObject mObject = new JSONObject(responseInfo.result);
                                System.out.println(mObject);
                                    // The phone must be in preferences before getRealNameData,
                                    // because that method reads it from there and not from the
                                    // field.
                                    PreferenceUtil.getInstance(LoginActivity.this).setUserTel(edTelReStr);
                                    PreferenceUtil.getInstance(LoginActivity.this).setString("edSmsCodeStr",edSmsCodeStr);
                                    getRealNameData();
                                telStr = edTelRe.getText().toString().trim();//手机号（用户名）
                                    // getRealNameData, setPhone and the push-ID upload are each
                                    // asynchronous, so their responses can arrive in any order.
                                    setPhone();
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("JpushId", myJPushID);
                                    params.addBodyParameter("UserId", telStr);
                                    // Form-encoded body that pairs the push ID read in onClick
                                    // with the phone number.
                                    params.setContentType("application/x-www-form-urlencoded");
                                HttpUtils mUtils = new HttpUtils();
                                    mUtils.send(HttpRequest.HttpMethod.POST, jPushURL, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Toast.makeText(LoginActivity.this, "上传失败无法获得推送！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            System.out.println(responseInfo.result.toString() + "222222223333333");
                                            // The TCP client starts only after the push ID is
                                            // stored on the server; if the upload fails, only a
                                            // toast is shown.
                                            Tcpclient();
                                        }
                                    });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                if (responseInfo.result.contains("\\")){
                                    mResult = responseInfo.result.replace("\\", "");
                                    endResult = mResult.substring(1, mResult.length()-1);
                                    JSONObject eObject = new JSONObject(endResult);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(LoginActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                }else {
                                    JSONObject myObject = new JSONObject(responseInfo.result);
                                    mMessage = myObject.optString("Message");
                                    Toast.makeText(LoginActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }else{
                Toast.makeText(LoginActivity.this, "请阅读并同意《用户服务协议》", Toast.LENGTH_SHORT).show();
            }

        }else{
            // Empty phone or empty code gets a toast and no request, even though a signature was
            // already built.
            Toast.makeText(LoginActivity.this, "手机号和验证码都不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 上传手机品牌、型号和系统版本
     */
    private void setPhone() {
        String Version = android.os.Build.VERSION.RELEASE;//版本号
        String Model = android.os.Build.MODEL; //手机型号
        String Brand = android.os.Build.BRAND;//手机品牌
        Log.e("Version", Version + "+sss+" + Brand + Model);
        String SaveMessage = HttpURL.GET_SaveMessage + "?userName=" + edTelReStr
                + "&version=" + Version + "&phone=" + android.net.Uri.encode(Brand + Model);
        Log.e("SaveMessage", SaveMessage);
        HttpUtils http = new HttpUtils();
        // The callbacks are empty, so the upload result, success or failure, has no effect on this
        // screen.
        http.send(HttpRequest.HttpMethod.GET, SaveMessage, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                    }
                }
        );
    }
    /**
     * 获取验证码
     */
    private void getCode(){
        //获取注册验证码
        time = System.currentTimeMillis()/1000;
        differentTime = String.valueOf(time);
         // The same two values go in the query, in the JSON body and in the signature.
         codeURL = HttpURL.URL_GETCODE+ "?smssenduser="+telStr+"&smstype="+ AppComm.Type1;

        map = new HashMap<String,String>();
        // Keys sort as smssenduser, smstype, ts, uid: "smssenduser" comes before "smstype" because
        // 's' < 't' at the fourth character.
        map.put("smssenduser",telStr);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("smstype", AppComm.Type1);

        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //给mapList调用用户签名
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
        subString = mapAll.substring(0, mapAll.length()-1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);//得到最终的sign，32位小写


        // When called from onClick, telStr has already matched the phone regex, so it is non-empty
        // on that path.
        if (!telStr.equals("")) {

            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");

            JSONObject obj = new JSONObject();
            try {
                obj.put("smssenduser",telStr);
                obj.put("smstype", AppComm.Type1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                // The JSON is sent as a UTF-8 string entity; the content type is set to
                // application/json on the next line but one.
                params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.setContentType("application/json");
            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(LoginActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!responseInfo.result.equals(null) && responseInfo.result.contains("成功")) {
                        try {
                            JSONObject mObject = new JSONObject(responseInfo.result);
                            mMessage = mObject.optString("Message");
                            // btnCode.startTickWork() is reached only when the body contains "成功"
                            // and parses as JSON.
                            btnCode.startTickWork();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // Escaped error bodies are unwrapped the same way as in
                            // getRealNameData and register: strip backslashes, then drop the first
                            // and last characters.
                            if (responseInfo.result.contains("\\")) {
                                mResult = responseInfo.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                JSONObject eObject = new JSONObject(endResult);
                                mMessage = eObject.optString("Message");
                                Toast.makeText(LoginActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject mTipObject = new JSONObject(responseInfo.result);
                                mMessage = mTipObject.optString("Message");
                                Toast.makeText(LoginActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else {
            Toast.makeText(LoginActivity.this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
        }
    }

}
