/*
 * Runs the launch screen. On creation it starts the push service and registers a receiver for push
 * broadcasts. It then fires two signed server requests whose results are saved to preferences, and
 * hands a TCP client to a thread pool. Two seconds later, a main-thread Handler either shows the
 * three-page welcome pager on the first launch, or asks the server whether a start-up advert
 * applies, which leads on to NearByActivity. getChargeStandard and getPersonData share the map and
 * mapList fields, but each builds its whole signature synchronously, so their values do not mix.
 */
package com.az.flyelblock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.SplashAdapter;
import com.az.flyelblock.jpush.ExampleUtil;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends InstrumentedActivity {
    private static final String TAG = "MainActivity";
    /**
     * True only between onResume and onPause. It is static so it can be read without a reference
     * to this activity.
     */
    public static boolean isForeground = false;
    /**
     * Static, so the client outlives this activity instance; each call to Tcpclient replaces it.
     */
    public static TcpClient tcp;


    /**
     * MessageReceiver handles only broadcasts with this action, and reads the extras named by the
     * KEY_ constants below.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    //向导页面适配器
    private SplashAdapter mVpAdapter;
    //向导页面数据list
    private ArrayList<View> mViews;
    //向导页面
    private ViewPager mViewPager;
    private ImageView mImageView;
    private MainActivity main;



    //计费标准
    private String getCSURL;
    private String getCDURL;
    long time;
    private String differentTime;
    private String diffTime;
    /**
     * Working storage for the signing parameters, shared by getChargeStandard and getPersonData.
     * Each call replaces both fields before using them.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort;
    private String mapTSort;
    private String subStr;
    private String subString;
    /**
     * Appended to the sorted parameter string before hashing. It is never sent itself; only the
     * resulting MD5 goes out in the sign header.
     */
    private String privateKey = AppComm.Key;
    private String sign32;
    private String mSign32;

    private String mCDCode;
    private String mCMessage;
    private String mMessage;
    private int mDMoney;


    //个人信息数据
    private String userTel;
    private String userDataURL;
    double balance;
    double integral;
    double deposit;

    private String urlHPAD;
    private String urlDetailHP;
    long mTime;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main=MainActivity.this;
        // Resets getParkTag to 0 on every creation of this screen.
        PreferenceUtil.getInstance(MainActivity.this).setString("getParkTag", "0");
        /**
         * 启动极光推送服务
         */
        JPushInterface.init(getApplicationContext());
        // Registered here and unregistered in onDestroy. The pairing matters because
        // unregisterReceiver throws if the receiver was never registered.
        registerMessageReceiver();

        // Order matters: getPersonData loads userTel from preferences, and Tcpclient hands that
        // userTel to the client, so it must run after. Both HTTP calls return at once; their
        // results arrive later on callbacks.
        getChargeStandard();
        getPersonData();
        Tcpclient();

        // 设置splash页，2秒后 判断是否是首次进入
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) return;// 2秒内已离开启动页
                // 判断是否是第一次开启应用
                int bfirst = PreferenceUtil.getInstance(MainActivity.this).getInt("bfirst_start", 0);
                // Any value other than 1, including the default 0 on a fresh install, counts as a
                // first launch.
                if (bfirst != 1) {
                    setContentView(R.layout.activity_splash);
                    mViewPager = (ViewPager) findViewById(R.id.viewpager);
                    LayoutInflater inflater = LayoutInflater.from(main);
                    mViews = new ArrayList<>();
                    mViews.add(inflater.inflate(R.layout.welcome_one, null));
                    mViews.add(inflater.inflate(R.layout.welcome_two, null));
                    mViews.add(inflater.inflate(R.layout.start, null));
                    mVpAdapter = new SplashAdapter(mViews,main);
                    mViewPager.setAdapter(mVpAdapter);
                    // Stored only after the pager is built, so the welcome pages appear once;
                    // later launches go to getShowAD instead.
                    PreferenceUtil.getInstance(MainActivity.this).setInt("bfirst_start", 1);// 是否开机启动的判断
                } else {
                    getShowAD();//是否显示开机广告
                }
            }
        };
        // 发空消息 停留2秒进行判断
        handler.sendEmptyMessageDelayed(0, 2000);
    }



    public void Tcpclient() {
        // The push registration ID and the phone number are both set on the client before it is
        // submitted, so they are in place when it starts running.
        String jupshkey = JPushInterface.getRegistrationID(getApplicationContext());
        Log.e("我是极光推送的ID", jupshkey);
        tcp = new TcpClient();
        // Only this instance, built with host, port and context, is configured and run.
        tcp = new TcpClient("203.0.113.61", 9999, getApplicationContext());
        Log.i("TcpClient","new一个TcpClient");
        tcp.Jpushkye(jupshkey);
        tcp.userTel(userTel);
        Log.i("onClick","onClick: 开始");
        // exec is a field initialiser, so it exists before onCreate even though it is declared
        // below. The client runs on a pool thread, off the main thread.
        exec.execute(tcp);
        // Records that the connection was started.
        PreferenceUtil.getInstance(MainActivity.this).setInt("tcpclick", 1);//连接服务器

    }
    /**
     * A cached pool creates threads as needed and reuses idle ones.
     */
    private ExecutorService exec = Executors.newCachedThreadPool();
    /**
     * 获取是否显示开机广告的数据
     */
    private void getShowAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        HttpUtils mUtils = new HttpUtils();
        // Retries are off, so a single failure sends the user straight on to NearByActivity.
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                CommonUtil.gotoActivity(MainActivity.this, NearByActivity.class, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply is handled only if it contains the text 0037. Then a Message of "1"
                // loads the advert through getHPAD, and any other Message goes to NearByActivity.
                // Replies without 0037 also go to NearByActivity.
                if (!arg0.result.equals(null) && arg0.result.contains("0037")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String showNum = mObject.optString("Message");
                        System.out.println(showNum+"-----woshixianshi");
                        if (showNum.equals("1")) {
                            getHPAD();
                        } else {
                            CommonUtil.gotoActivity(MainActivity.this, NearByActivity.class, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    CommonUtil.gotoActivity(MainActivity.this, NearByActivity.class, true);
                }
            }
        });
    }
    /**
     * Whether this request fails or succeeds, the user ends up in NearByActivity; the reply body
     * is not read.
     */
    private void getHPAD(){
        String getHPADURLStr=HttpURL.URL_GETSHOWADONE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET,getHPADURLStr,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class,true);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)) {
                    CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class,true);
                }
            }
        });
    }



    private void getPersonData() {
        // The default is an empty string, so with no stored user nothing below runs and no request
        // is sent.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        if (userTel != null && !userTel.equals("")) {
            userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
            // Seconds since the epoch. The same string goes into the signed text and the ts
            // header, so both must come from this one variable.
            time = System.currentTimeMillis() / 1000;
            differentTime = String.valueOf(time);

            /**
             * 对参数排序
             */
            map = new HashMap<>();
            map.put("userid", userTel);
            map.put("ts", differentTime);
            map.put("uid", "110");
            mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            // Sorting by key gives the signed string a fixed order, whatever the HashMap iteration
            // order. The result is ts, uid, userid, because "uid" sorts before "userid" at the
            // second letter.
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
                mapAll += element;
            }
            // Drops the trailing ampersand. For example, the loop yields
            // "ts=<ts>&uid=110&userid=<tel>&", which becomes "ts=<ts>&uid=110&userid=<tel>" before
            // the key is appended and the MD5 is taken.
            subString = mapAll.substring(0, mapAll.length() - 1);
            String all = subString + privateKey;
            sign32 = MyMD5.md5(all);
            RequestParams params = new RequestParams();
            // The signature, timestamp and uid travel as headers, while userid is also in the
            // query string.
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");
            // 3000 ms connection timeout. A cached reply to the same GET is reused for up to one
            // second.
            HttpUtils mUtils = new HttpUtils(3000);
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Only a reply containing "Balance" is parsed for account data; any other
                    // reply leaves the stored values untouched.
                    if (!arg0.result.equals(null) && arg0.result.contains("Balance")) {
                        try {
                            JSONObject mObject = new JSONObject(arg0.result);
                            //"Balance" 余额
                            //"Deposit" 押金
                            //"Integral" 积分
                            balance = mObject.optDouble("Balance");
                            integral = mObject.optDouble("Integral");
                            deposit = mObject.optDouble("Deposit");
                            // Stored as text. A missing field is saved as "NaN", since optDouble
                            // returns NaN when the key is absent.
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mBalanceMoney", balance + "");
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mDepositMoney", deposit + "");

                            String mCardNumber = mObject.optString("CardNumber");
                            String mFullName = mObject.optString("FullName");
                            // optString turns a JSON null into the text "null", hence that check.
                            // If either the card number or the full name is missing, both
                            // preferences are cleared together, so they never hold only one of the
                            // pair.
                            if (mCardNumber.equals("") || mCardNumber == null || mCardNumber.equals("null") || mFullName.equals("") || mFullName == null || mFullName.equals("null")) {
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", "");
                                PreferenceUtil.getInstance(getApplicationContext()).setUserCARID("");
                            } else {
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", mFullName);
                                PreferenceUtil.getInstance(getApplicationContext()).setUserCARID(mCardNumber);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if(!arg0.result.contains("\\")){
                                JSONObject mObject = new JSONObject(arg0.result);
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
     * 获取计费标准
     */
    private void getChargeStandard() {
        // Signed the same way as getPersonData, but with only ts and uid. Sorted and joined, the
        // string is "ts=<ts>&uid=110" before the key is appended.
        getCSURL = HttpURL.URL_GETCUSTOMSTANDARD;
        mTime = System.currentTimeMillis() / 1000;
        diffTime = String.valueOf(mTime);

        /**
         * 对参数排序
         */

        map = new HashMap<>();
        map.put("ts", diffTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        String mapSum = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapTSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapTSort + "&";
            mapSum += element;
        }
        subStr = mapSum.substring(0, mapSum.length() - 1);
        String mAll = subStr + privateKey;
        mSign32 = MyMD5.md5(mAll);
        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts", diffTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        // 5-second connect and read timeouts with no retries. On failure nothing is stored, so
        // earlier saved values stay.
        mUtils.configTimeout(5 * 1000);
        mUtils.configSoTimeout(5 * 1000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCSURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply containing "Code" stores its Code and Message. Any other reply stores a
                // fixed fallback text under mCSTANDARD and leaves mCSMessage as it was.
                if (!arg0.result.equals(null) && arg0.result.contains("Code")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        mCDCode = mObject.optString("Code");
                        mCMessage = mObject.optString("Message");
                        PreferenceUtil.getInstance(MainActivity.this).setString("mCSTANDARD", mCDCode);
                        PreferenceUtil.getInstance(MainActivity.this).setString("mCSMessage", mCMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtil.getInstance(MainActivity.this).setString("mCSTANDARD", "以实际为准");
                }
            }
        });
    }

    //极光推送

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority places this receiver ahead of lower-priority ones for ordered broadcasts
        // of this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. extras is added to the text only when non-empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }

            }
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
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
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
