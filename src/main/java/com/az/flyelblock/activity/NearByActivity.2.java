package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.CustomProgressDialog;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class NearByActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    /**
     * Set in onCreate, so this points to the most recently created instance.
     */
    public static NearByActivity instance;
    private MapView mapView;
    private ImageView imgLoaction;
    private ImageView imgRefresh;
    private ImageView imgScan;

    private LinearLayout linMyOrder;
    private  TextView tvMyOrderSBH;
    private  TextView tvMyOrderAddr;
    private TextView tvMyOrderTime;
    private TextView tvMyOrderCancel;

    private boolean mCloudTag = false;

    private AMap aMap;
    public static ImageView tvOrder;
    private ImageView imgBack;
    private ImageView xszdlogo;
    private ImageView xszdhf,homeservice;

    private String realname;
    private String userTel;
    private LinearLayout linHand;
    private LinearLayout linHandLock;
    private TextView tvState;
    private TextView tvTimeM;
    private TextView tvBaoxianM;
    private TextView tvMoneyM;
    private TextView tvBikePZHM;
    private long exitTime = 0;

    Marker screenMarker = null;

    private boolean mycancelTag = false;
    /**
     * Static, so an order timer started by one instance can be cancelled by another.
     */
    public static TimerTask timerTask;
    public static Timer timer;
    private boolean myNewRoute = true;
    private boolean myNewRouteOut = false;

    String mGetBikePZH1;
    String mGetBikePZH2;
    private TextView tv_RingFindBike;
    Timer timerKeep;
    TimerTask timerTaskKeep;
    int minuteKeep = 0;
    int secondKeep = 0;
    private boolean mInto = false;

    private LinearLayout linMap;
    private TextView tvShortPark;


    Dialog mDialog2;

    private int bfirst;
    private String chargeTime;
    private String chargeValue;
    LatLng latLngPark;
    long mGetDTime;
    long mGetNowTime;
    long mGetOpenTime;
    String mHideAuditStr;
    String mHideOrderStr;
    String mHideStr;
    String mParkStr;
    String mStandard;
    private double parkLatitude;
    private double parkLongitude;


    private ProgressBar pb_homeProgressbar;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_nearby);
        instance=this;
        Log.i("NearByActivity", "NearByActivity===onCreate");
        bfirst = PreferenceUtil.getInstance(this).getInt("kmfFirst_start", 0);
        // Both flags are reset to "0" on every creation. getPark sets getParkTag to "1" again.
        PreferenceUtil.getInstance(this).setString("getParkTag", "0");
        PreferenceUtil.getInstance(this).setString("duank", "0");
        initNearBy();
        /** 标准计费*/
        getChargeStandard();
        /** 全局遍历变量的初始化 */

        if (PreferenceUtil.getInstance(this).getString("myOrderTag", "")
                .equals("")) {
            // Only Timer.cancel stops scheduled work. Dropping the task reference below does not
            // stop it.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            MyApplication.myPolyLines.clear();
            myNewRoute = false;
            myNewRouteOut = false;
            mCloudTag = false;
            mycancelTag = false;
            PreferenceUtil.getInstance(getApplicationContext()).setBoolean(
                    "myNewRoute", false);
            PreferenceUtil.getInstance(this).setBoolean("myCountDownTag", true);
            PreferenceUtil.getInstance(this).setString("myOrderTag", "");
        }
        mStandard = PreferenceUtil.getInstance(this).getString("mCSTANDARD", "");
        // Defaults apply when no charging standard is stored: "60" for the time and "1.00" for the
        // value.
        chargeTime = PreferenceUtil.getInstance(this).getString("ChargeTime", "60");
        chargeValue = PreferenceUtil.getInstance(this).getString("ChargeValue", "1.00");

        realname = PreferenceUtil.getInstance(this).getString("mFullName", "");
        userTel = PreferenceUtil.getInstance(this).getUserTel("");

        // 用车信息
        linHand = (LinearLayout) findViewById(R.id.lin_bike_hand_m);
        linHandLock = (LinearLayout) findViewById(R.id.lin_hand_bikelock_m);
        tvTimeM = (TextView) findViewById(R.id.tv_nearby_bike_time_m);
        tvBaoxianM = (TextView) findViewById(R.id.tv_nearby_bike_insurance_m);
        tvMoneyM = (TextView) findViewById(R.id.tv_nearby_bike_money_m);
        tvBikePZHM = (TextView) findViewById(R.id.tv_nearby_order_bikepzh_m);
        tvState = (TextView) findViewById(R.id.tv_nearby_order_state);

        linMyOrder = (LinearLayout) findViewById(R.id.lin_map_lin_order);

        tvMyOrderSBH = (TextView) findViewById(R.id.tv_nearby_mysbh_order);
        tvMyOrderAddr = (TextView) findViewById(R.id.tv_nearby_address_order);

        tvMyOrderTime = (TextView) findViewById(R.id.tv_nearby_order_time);
        tvMyOrderCancel = (TextView) findViewById(R.id.tv_nearby_order_cancel);

        linMap = (LinearLayout) findViewById(R.id.lin_map_lin);

        tv_RingFindBike = (TextView) findViewById(R.id.tv_RingFindBike);
        tvShortPark = (TextView) findViewById(R.id.tv_short_park);
        pb_homeProgressbar= (ProgressBar) findViewById(R.id.pb_homeProgressbar);


        // ---------------------------------------------地图定义

        mapView = (MapView) findViewById(R.id.map_nearby);
        homeservice= (ImageView) findViewById(R.id.home_service);

        // The MapView has to receive the activity's state bundle in onCreate before the map is
        // used.
        mapView.onCreate(paramBundle);

        tvMyOrderCancel.setOnClickListener(this);

        tvShortPark.setOnClickListener(this);

        tv_RingFindBike.setOnClickListener(this);

        homeservice.setOnClickListener(this);

        linHandLock.setOnClickListener(this);

        linMap.setVisibility(View.GONE);


        /************** 显示我手中车辆信息 **************/
        linHand.setVisibility(View.GONE);

        linMyOrder.setVisibility(View.GONE);

        TcpClient tcpC = new TcpClient();
        tcpC.userTel(userTel);

        /**************** 点击方法集合 ************************/
        initListener();


        Intent intentHide = getIntent();
        mHideStr = intentHide.getStringExtra("mHide");
        String cloaseTag = intentHide.getStringExtra("mCloseaaa");
        // This must run before the bfirst check further down. Setting the flag to 1 here skips
        // getKMActivity1 and checkUpdate for this launch.
        if ("mCloseaaa".equals(cloaseTag)) {
            PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 1);
            bfirst = 1;
        }
        // A missing extra becomes "TAG" so the later contains() checks never see null.
        if (mHideStr == null) {
            mHideStr = "TAG";
        } else if (mHideStr.contains("消失")) {//我的 订单隐藏消失
            if (timerKeep != null) {
                timerKeep.cancel();
                timerKeep = null;
            }
            if (timerTaskKeep != null) {
                timerTaskKeep = null;
            }
            minuteKeep = 0;
            secondKeep = 0;
            PreferenceUtil.getInstance(this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(this).setString("myBIkePZH2", "");
            linHand.setVisibility(View.GONE);
            linMyOrder.setVisibility(View.GONE);
        }


        Intent intentPark = getIntent();
        mParkStr = intentPark.getStringExtra("park");
        String parkcloaseTag = intentPark.getStringExtra("apark");
        if ("apark".equals(parkcloaseTag) || parkcloaseTag== "apark") {
            PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 1);
            bfirst = 1;
        }
        if (mParkStr == null) {
            mParkStr = "TAG";
        } else if (mParkStr.contains("停车区域")) {
            tv_parking = (TextView) findViewById(R.id.tv_parking);
            parkprogress = (ProgressBar) findViewById(R.id.bar);
            parkprogress.setMax(parkmax);
            parkprogress.setProgress(0);
            parkprogress.setVisibility(View.VISIBLE);
            tv_parking.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle1 = getIntent().getExtras();
                // the push alert carries the countdown as "...:<n>秒..."
                String aaa=bundle1.getString(JPushInterface.EXTRA_ALERT);
                String[] bbb=aaa.split(":");
                String[] ccc=bbb[1].split("秒");
                recLen1=Integer.parseInt(ccc[0]);
                timer1.schedule(task, 1000, 1000);
                parksecond = Integer.valueOf(ccc[0]);
                // This is integer division, so the step is rounded down. A 30 s countdown gives 3
                // per tick, the bar reaches 99 after 33 ticks, and the next setProgress is clamped
                // to the max of 100. A count over 100 gives a step of 0.
                parkstep= parkmax/parksecond;
                parkhandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The runnable re-posts itself every second until the bar reads 100, then
                        // hides the bar and its label. The literal 100 has to stay equal to
                        // parkmax.
                        parkcurrent = parkprogress.getProgress();
                        if (parkcurrent < 100) {
                            parkprogress.setProgress(parkcurrent+parkstep);
                            parkhandler.postDelayed(this, 1000);
                        }else {
                            parkprogress.setVisibility(View.GONE);
                            tv_parking.setVisibility(View.GONE);

                        }

                    }
                });
            }
        }


        Intent intentHide1 = getIntent();
        mHideAuditStr = intentHide1.getStringExtra("mHide1");
        if (mHideAuditStr == null) {
            mHideAuditStr = "TAG";
        } else if (mHideAuditStr.contains("审核通过隐藏")) {
            if (timerKeep != null) {
                timerKeep.cancel();
                timerKeep = null;
            }
            if (timerTaskKeep != null) {
                timerTaskKeep = null;
            }
            minuteKeep = 0;
            secondKeep = 0;

            PreferenceUtil.getInstance(this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(this).setString("myBIkePZH2", "");
            linHand.setVisibility(View.GONE);
        }



        Intent intentHide2 = getIntent();
        mHideOrderStr = intentHide2.getStringExtra("mHide2");
        if (mHideOrderStr == null) {
            mHideOrderStr = "TAG";
        } else if (mHideOrderStr.contains("预约视图没有")) {
            MyApplication.myPolyLines.clear();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {

                timerTask = null;
            }
            imgRefresh.setVisibility(View.VISIBLE);
            imgLoaction.setVisibility(View.VISIBLE);
            linMap.setVisibility(View.GONE);
            linMyOrder.setVisibility(View.GONE);
            PreferenceUtil.getInstance(this).setBoolean("myCountDownTag", true);
            PreferenceUtil.getInstance(this).setString("myOrderTag", "");

            minuteKeep = 0;
            secondKeep = 0;

            PreferenceUtil.getInstance(this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(this).setString("myBIkePZH2", "");

        }

        Intent intentGuide = getIntent();
        String isGuide = intentGuide.getStringExtra("Guide");
        if (isGuide != null && isGuide.equals("1")) {

            Intent openCameraIntent = new Intent(NearByActivity.this,
                    CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        }

        // This is the first-start path. The flag is written after the calls, so they run once per
        // install unless an intent extra has already set it.
        if (bfirst != 1) {
            getKMActivity1();
            checkUpdate();
            PreferenceUtil.getInstance(this)
                    .setInt("kmfFirst_start", 1);
        }

        initNotify();

        // 判断GPS是否正常启动
        initGPS();

        // 判断用车记录
        getRecordInfo();
        mGetBikePZH1 = PreferenceUtil.getInstance(this).getString("myBIkePZH", "");
        mGetBikePZH2 = PreferenceUtil.getInstance(this).getString("myBIkePZH2", "");
        // The ride panel is shown if either stored plate is non-empty.
        if (mGetBikePZH1.equals("") && mGetBikePZH2.equals("")) {
            linHand.setVisibility(View.GONE);
        } else {
            if (mGetBikePZH1.equals("") && mGetBikePZH2.equals("")) {
                linHand.setVisibility(View.GONE);
            } else {
                // 取车 操作
                linHand.setVisibility(View.VISIBLE);
                imgScan.setVisibility(View.GONE);
                String bikePZH = PreferenceUtil.getInstance(this).getString("myBIkePZH", "");

                tvBikePZHM.setText(bikePZH);

                // mOpenTime must be stored in epoch seconds to match the /1000 below. If it is
                // absent, the default exitTime (0) makes the elapsed time the whole epoch in
                // seconds.
                mGetOpenTime = PreferenceUtil.getInstance(NearByActivity.this).getLong("mOpenTime", exitTime);
                mGetNowTime = System.currentTimeMillis() / 1000;
                mGetDTime = mGetNowTime - mGetOpenTime;
                String disposeValue = PreferenceUtil.getInstance(this).getString("disposeText", "正在用车");

                tvState.setText(disposeValue);

                // 需要计时
                if (timerKeep != null) {
                    timerKeep.cancel();
                    timerKeep = null;
                }
                if (timerTaskKeep != null) {
                    timerTaskKeep = null;
                }

                // The ride clock starts from the real elapsed time, e.g. opened at 1000 and now
                // 1090 gives 90. A TimerTask runs off the main thread, so each tick only posts
                // message 888 to handlerKeep.
                secondKeep = (int) mGetDTime;
                timerTaskKeep = new TimerTask() {

                    @Override
                    public void run() {
                        Message msgKeep = new Message();
                        msgKeep.what = 888;
                        handlerKeep.sendMessage(msgKeep);
                    }
                };
                timerKeep = new Timer();
                timerKeep.schedule(timerTaskKeep, 0, 1000);
            }
        }

        getCyclingPrice();// 骑行价格

        imgBack = (ImageView) findViewById(R.id.image_back_nearby);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
                // An empty stored phone number means no one is logged in.
                if (!userTel.equals("")) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    // onCreate wipes the reservation state whenever myOrderTag is empty. Writing
                    // "success" here keeps the next onCreate from taking that reset path.
                    PreferenceUtil.getInstance(NearByActivity.this)
                            .setString("myOrderTag", "success");

                    CommonUtil.gotoActivity(NearByActivity.this, HomeActivity.class, false);
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class, false);

                }

            }
        });

        initData();
        getFence();

        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        // Scan limits are only fetched for a logged-in user.
        if (!userTel.equals("")) {
            limitsOfScan();
        }

        Intent intentonlockType = getIntent();
        String onlocktype = intentonlockType.getStringExtra("onlockType");
        if ("已开锁".equals(onlocktype)) {
            PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType", "已开锁");
            tvShortPark.setText("临时停车");
        } else if ("已关锁".equals(onlocktype)) {
            PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType", "已关锁");
            tvShortPark.setText("重新开锁");
        }


        Intent getIntent = getIntent();
        parkbiaos = getIntent.getStringExtra("parkbiaos");
        if (parkbiaos == null) {
            parkbiaos = "";
        }
        parkLatitude = getIntent.getDoubleExtra("parkLatitude", 0);
        parkLongitude = getIntent.getDoubleExtra("parkLongitude", 0);
        // "mPark" centres the map on the parking point passed in the intent. Any other launch
        // shows a loading dialog and calls loadGPS after 2 s on the Timer's background thread.
        if ("mPark".equals(parkbiaos)) {
            getPark();
        } else {
            mDialog2 = CustomProgressDialog.createLoadingDialog(this);
            mDialog2.setCancelable(true);
            mDialog2.show();
            Timer timer3 = new Timer();
            TimerTask taskgps = new TimerTask() {
                @Override
                public void run() {
                    loadGPS();
                    mDialog2.dismiss();
                }
            };
            timer3.schedule(taskgps, 2000);
        }

        // This handler is created on the main thread, so the swap after 10 s runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                xszdhf.setVisibility(View.GONE);
                xszdlogo.setVisibility(View.VISIBLE);
            }
        }, 10000);

        myLocation();

        // Without a stored value the state counts as unlocked, so the button reads 临时停车.
        String lockt = PreferenceUtil.getInstance(NearByActivity.this).getString("onlockType", "已开锁");

        if ("已开锁".equals(lockt)) {

            tvShortPark.setText("临时停车");
        } else if ("已关锁".equals(lockt)) {

            tvShortPark.setText("重新开锁");
        }

    }

    private void initNotify() {
        // The check only runs on API 20 and above.
        if (Build.VERSION.SDK_INT >= 20) {
            boolean isno = isNotificationEnabled(this);
            if (!isno) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("通知栏");
                dialog.setMessage("请打开通知栏推送");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent
                                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI opens this app's own details page in system settings.
                        localIntent.setData(Uri.fromParts("package",
                                getPackageName(), null));

                        startActivityForResult(localIntent, 0);
                    }
                });
                dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // Declining ends the whole process, not just this screen.
                        finish();
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        }
    }

    private void getActiveData() {
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, HttpURL.URL_GETKMACTIVITY,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A failed request (see the empty onFailure) or a null body leaves the
                        // icon unchanged.
                        if (arg0.result != null) {

                            try {
                                JSONArray mArray = new JSONArray(arg0.result);
                                aSize=mArray.length();
                                // An empty list shows the default icon and resets the stored count
                                // to 0.
                                if (aSize == 0) {
                                    tvOrder.setImageResource(R.drawable.image_goto);
                                    mySize = aSize;
                                    PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize",mySize);
                                } else if (aSize>0) {
                                    tvOrder.setImageResource(R.drawable.newkm);
                                    mInto=PreferenceUtil.getInstance(NearByActivity.this).getBoolean("mInto", false);
                                    // When mInto is set, the "new" icon stays only if the count
                                    // has grown since it was last stored. Otherwise it falls back
                                    // to the default icon. When mInto is false, any non-empty list
                                    // shows "new".
                                    if (mInto){
                                        PreferenceUtil.getInstance(NearByActivity.this).setInt("aSize",aSize);
                                        mASize= PreferenceUtil.getInstance(NearByActivity.this).getInt("mySize", 0);
                                        if (aSize>mASize){
                                            PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize",aSize);
                                            tvOrder.setImageResource(R.drawable.newkm);
                                        }else {
                                            tvOrder.setImageResource(R.drawable.image_goto);

                                        }
                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }
    private ProgressBar parkprogress;
    private  TextView tv_parking;
    private int parksecond;
    private int parkstep;
    private int parkcurrent;
    private String parkbiaos;
    Handler parkhandler= new Handler();

    /**
     * The coordinates default to 0 when the extras are missing.
     */
    private void getPark() {
        Intent getIntent = getIntent();
        parkLatitude = getIntent.getDoubleExtra("parkLatitude", 0);
        Log.e("parkLatitude", "" + parkLatitude);
        parkLongitude = getIntent.getDoubleExtra("parkLongitude", 0);
        Log.e("parkLongitude", "" + parkLongitude);
        latLngPark = new LatLng(parkLatitude, parkLongitude);
        getCloudsData(latLngPark);
        aMap.setOnMyLocationChangeListener(this);

        // With true, AMap keeps the my-location layer while removing the other overlays.
        aMap.clear(true);
        // onCreate sets this to "0", so "1" marks that the map was opened on a parking point.
        PreferenceUtil.getInstance(this).setString("getParkTag", "1");
        Timer timer2 = new Timer();
        // The work runs 1 s later on a Timer thread. Before layout the map view reports 0 width
        // and height, which would put the marker in the corner instead of the centre.
        TimerTask taskpark = new TimerTask() {
            @Override
            public void run() {
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(latLngPark));

                Log.e("sad", mapView.getHeight() / 2 + "+++" + (mapView.getHeight() / 2-30));
                // The marker is pinned to the view's pixel centre, so it stays in the middle of
                // the screen while the map moves.
                screenMarker.setPositionByPixels(mapView.getWidth() / 2,
                        mapView.getHeight() / 2);
                screenMarker.setZIndex(100);
                tingchec(latLngPark);
            }
        };
        timer2.schedule(taskpark, 1000);
    }

    int aSize;
    int mASize;
    int mySize = 0;
    /**
     * This is the progress bar's maximum, and the runnable's end check depends on it.
     */
    private int parkmax = 100;

    /**
     * Overwritten by the count parsed from the push alert.
     */
    private int recLen1 = 20;
    Timer timer1 = new Timer();
}
