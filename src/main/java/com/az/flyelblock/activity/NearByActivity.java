package com.az.flyelblock.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.overlay.WalkRouteOverlay;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyLocationManager;
import com.az.flyelblock.utils.PreferenceUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面 UI层
 *
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    private final static String TAG = NearByActivity.class.getSimpleName();

    // 地图相关
    private MapView mapView;
    private AMap aMap;
    LinearLayout linscan;
    LinearLayout linvideo;
    private ImageView imgLoaction, imgScan, tel, imgRefresh;
    private boolean isFirst = true;
    private MyLocationStyle myLocationStyle;
    private ImageView privatelock;
    // 故障报修
    private ImageView faultbike;
    // 主页的钱
    private TextView tvMoneyM;
    private TextView llcyclingprice;
    // 骑行时间
    private TextView tvTimeM;
    // 距离
    private TextView tvDis;
    // 车牌号
    private TextView tvBikePZHM;
    // 状态
    private TextView tvState;
    // address地址
    private TextView tvAddress;
    private TextView tv_RingFindBike;
    private RouteSearch routeSearch;
    private WalkRouteOverlay rideRouteOverlay;
    private LatLonPoint mEndPoint;
    private LinearLayout linHandLock;
    private LinearLayout linHand, linMap;
    private ImageView homeservice, xszdlogo, xszdhf, reportpark;
    // map页面两个返回键
    private ImageView imgBack, imgHelp;
    private UiSettings mUiSettings;// 定义一个UiSettings对象
    public AMapLocationClient mLocationClient = null;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    public AMapLocationListener mLocationListener;
    Handler parkhandler = new Handler();
    private String cancelOURL = HttpURL.URL_CANCELORDERBIKE;
    private String ringOURL;
    private String myDataURL;
    private String detailADURL;
    private String userDataURL;
    private String urlDetailHP;
    private String urlHPAD;
    private String lockURL;
    private String orderBURL;
    private String getBCBURL;
    private String gBSBURL;
    private String getCDURL;
    private String getCSURL;
    private String getRecordURL;
    // 金额
    private double balance;
    private TextView tvBaoxianM;
    private TextView tvMSBH;
    private TextView tvMySBH;
    private TextView tvMyOrderTime;
    // 地址
    private TextView tvMyOrderAddr;
    // 取消订单
    private TextView tvMyOrderCancel;
    private TextView tvMyOrderSBH;
    private TextView tvWStandard;
    private TextView tvMStandard;
    private ImageView imgreport;
    // 我的订单布局
    private LinearLayout linMyOrder;
    private TextView tvNearbyOrder;
    private TextView tvShortPark, tv_parking;
    LinearLayout llinparkhf;
    private ProgressBar pb_homeProgressbar;
    /**
     * Alpha is 0, so both colours draw fully transparent whatever the RGB parts are.
     */
    private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);
    private boolean mTag2KM = false;
    private boolean mCloudTag = false;
    private long exitTime = 0;
    private long mGetTimeNet = 0;
    private String mSBH;
    // 存放数据
    private Map<String, String> mDataMap = new HashMap<String, String>();
    /**
     * Static reference to the current screen, reachable from other classes while this activity is
     * alive.
     */
    public static NearByActivity instance;
    /**
     * Static, so the reservation countdown is shared across instances and survives the activity
     * being recreated. -1 means no countdown has been set yet.
     */
    static int minute = -1;
    static int second = -1;
    public static ImageView tvOrder;
    /**
     * Static as well. Only one reservation timer exists process-wide, and the handler cancels and
     * nulls it on expiry.
     */
    public static Timer timer;
    public static TimerTask timerTask;
    // Dialog
    Dialog mDialog, mDialog2;
    Dialog kmDialog;
    private ImageView kmImageView, kmImagebButton;
    private String kmDetail = "";
    private ProgressBar parkprogress;
    private int parkstep = 0;
    private int parksecond;
    private int parkcurrent;
    private String scanResult;
    private String onlockType;
    // 当前的经纬度和 车牌号
    private String mResult, mMessage, mTitle, myAddr, mCDCode, mTimeStr, myGetScanResult;
    private String mCMessage;
    private double myLat, myLong, parkLongitude, parkLatitude;
    LatLng latLngPark;
    private LatLng mGetLatLng;
    private LatLng mGDisLatLng;
    private double mDeposit;
    String myDepoistM;
    String myBalanceM;
    String myDistance;
    private int mDMoney;
    private String subStr;
    // 时间
    private String timeStr;
    // 骑行的耗时time
    private String differentTime;
    private String diffTime;
    private String endResult;
    long startTime, endTime;
    long time;
    long timeCD;
    long timeSave;
    long mOpenTime;
    long mGetDTime;
    long mGetNowTime;
    long mGetOpenTime;
    private double Bearing;
    double startLatitude, startLongitude;
    // 定义标记 进来第一次定位
    private int bfirst = 0;
    // 我的坐标 经纬度
    private String myCLatLon;
    private double mClon, mCLat;
    private String markerLocation;
    private JSONArray tccarr;
    private JSONObject tccObject;
    private String parkbiaos;
    private int parkmax = 100;
    private String mCity;
    private ArrayList<CloudItem> items = new ArrayList<CloudItem>();
    // 定时器时长
    private int recLen1 = 20;
    Timer timer1 = new Timer();
    /**
     * Counts down from recLen1 once per timer tick. It runs on the Timer thread, so the view
     * update is posted to the UI thread. Starting at 20, the first text shows 19 and the label
     * hides after it reaches -1.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen1--;
                    tv_parking.setText("距离关锁还剩" + recLen1 + "秒");
                    if (recLen1 < 0) {
                        // A cancelled java.util.Timer cannot be scheduled again, so a new Timer is
                        // needed for another countdown.
                        timer1.cancel();
                        tv_parking.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    private String numFind;
    private String Code;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort, mapTSort;
    private String change, reasonStr;
    String mParkStr, mStandard, mHideAuditStr, mHideOrderStr, mHideStr;
    String mGetBikePZH1, mGetBikePZH2;
    private String getParkTag = "";
    private String deviceNum;
    private String msgMessage;
    private String versionUpdate, versionCurrent, versionUrl;
    private boolean mInto = false;
    int mySize = 0;
    int aSize;
    int mASize;
    /**
     * Page index for paged requests, starting at 1.
     */
    private int page = 1;
    private List<Object> mdataList = new ArrayList<Object>();
    private String sign32, mSign32;//签名
    private boolean aBoolean = false;
    private String privateKey = AppComm.Key;
    boolean lockFlag = true;
    private boolean myTag = false;
    private TextView tvtel, tvfindpark;
    private String userTel;
    String telCode = "";
    int bb = 1;
    Marker screenMarker = null;
    Marker myAddMarker;

    private MyLocationManager mLocation = null;
    private ProgressDialog progDialog = null;
    private String realname;
    private String isDeal;
    private  String baoxian="";
    private boolean myFlag = true;
    private TextView mLocationErrText;
    private String myRadius = "3000";
    private String lockOpenOrClose;
    private String SBH;
    double myCommintLat, myCommintLon;
    private boolean mycancelTag = false;
    private boolean myNewRoute = true;
    private boolean myNewRouteOut = false;
    private String mySeqNo;
    private String chargeTime, chargeValue;
    private String subString;
    /**
     * The preference of the same name is set back to true when a reservation expires.
     */
    boolean myCountDownTag = true;
    private String myPZH;
    /**
     * secondKeep is the running ride seconds that handlerKeep advances by one per message;
     * minuteKeep starts at 0 alongside it.
     */
    int minuteKeep = 0;
    int secondKeep = 0;
    Timer timerKeep;
    TimerTask timerTaskKeep;
    double mGetHour;
    private int newChargeTime;
    int mHour = 0;
    int mHour2 = 0;
    /**
     * Start at 1 so that the first minute is billed before any time has passed.
     */
    int mMinutes = 1;
    int mSecond = 1;
    int StartGPS = 0;

    /**
     * Runs the ride clock and fare display. Both message codes need chargeTime to parse as a
     * positive integer and chargeValue as a number, or parsing throws, and a zero chargeTime
     * divides by zero once past the first minute.
     */
    Handler handlerKeep = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                mGetHour = Double.valueOf(chargeValue);
                newChargeTime = Integer.parseInt(chargeTime);
                // Post-increment, so mSecond takes the count before this tick. With mSecond 119,
                // mMinutes is (119 + 1) / 60 + 1 = 3; anything under 60 stays at minute 1.
                mSecond = secondKeep++;
                if (mSecond >= 60) {
                    mMinutes = (mSecond + 1) / 60 + 1;
                } else {
                    mMinutes = 1;
                }
                if (mMinutes == 1) {
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                } else {
                    // Fare steps by whole charge periods. With chargeTime 30 and mMinutes 29,
                    // mHour2 is (29 + 1) / 30 = 1, so the fare shows 2 × the unit price; below the
                    // period the unit price is shown.
                    if (mMinutes + 1 >= newChargeTime) {
                        mHour = (mMinutes + 1) % 60;
                        mHour2 = (mMinutes + 1) / newChargeTime;
                        if (mHour == 0) {
                            tvTimeM.setText((mMinutes + 1) + "分");
                            tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                        } else {
                            tvTimeM.setText((mMinutes + 1) + "分");
                            tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                        }
                    } else {
                        tvTimeM.setText(mMinutes + "分");
                        tvMoneyM.setText(mGetHour + "元");
                    }
                }
            } else if (msg.what == 888) {
                mSecond = (int) mGetDTime;
                newChargeTime = Integer.parseInt(chargeTime);
                // mStandard must be non-null here; when it is empty the unit price already in
                // mGetHour is kept.
                if (!mStandard.equals("")) {
                    mGetHour = Double.valueOf(chargeValue);
                }
                // Overwrites the value just taken from mGetDTime, so the count continues from
                // secondKeep.
                mSecond = secondKeep++;
                if (mSecond >= 60) {
                    mMinutes = (mSecond + 1) / 60 + 1;
                } else {
                    mMinutes = 1;
                }
                if (mMinutes == 1) {
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                } else {
                    if (mMinutes + 1 >= newChargeTime) {
                        mHour = (mMinutes + 1) % 60;
                        mHour2 = (mMinutes + 1) / newChargeTime;
                        if (mHour == 0) {
                            tvTimeM.setText((mMinutes + 1) + "分");
                            tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                        } else {
                            tvTimeM.setText((mMinutes + 1) + "分");
                            tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                        }
                    } else {
                        tvTimeM.setText(mMinutes + "分");
                        tvMoneyM.setText(mGetHour + "元");
                    }
                }
            }
        }
    };
    private boolean openTag = false;
    // 预约保留时间倒计时，到 0 时取消预约并刷新地图
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle!");
            long time = System.currentTimeMillis() / 1000;
            if (minute == 0) {
                if (second == 0) {
                    // On expiry, the route flags are reset before cancelOrder, and the map is
                    // cleared before the fence, centre marker and nearby bikes are redrawn. This
                    // way the redraw lands on an empty map.
                    if (minute == 0 && second == 0) {
                        mycancelTag = false;
                        myNewRoute = false;
                        myNewRouteOut = false;
                        MyApplication.myPolyLines.clear();
                        cancelOrder();
                        imgRefresh.setVisibility(View.VISIBLE);
                        PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                        // true keeps the my-location layer while removing the route, markers and
                        // fence.
                        aMap.clear(true);
                        getFence();
                        StartGPS = 0;
                        addMarkerInScreenCenter();
                        showProgressDialog();
                        getCloudsData(mGetLatLng);
                        mCloudTag = false;
                        linMap.setVisibility(View.GONE);
                        linMyOrder.setVisibility(View.GONE);
                    }
                    // The timer is cancelled and nulled so that a later reservation starts a fresh
                    // Timer instead of reusing a cancelled one.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                    } else {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                    }
                }
            } else {
                // Borrows a minute when the seconds run out. For example, 1∶0 becomes 0∶59 on this
                // tick.
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                    } else {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                        } else {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                        } else {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶" + second);
                        }
                    }
                }
            }
        }
    };
    private int chickFlag = 0;

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when its reason is "homekey", which marks the app
     * being sent to the background by the Home button.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序直接进入到后台
                    aBoolean = true;

                    // Records when the app went to the background under "time" in the "user"
                    // preferences. apply writes asynchronously, so a read straight after may still
                    // see the old value.
                    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("time", System.currentTimeMillis());
                 editor.apply();
                }
            }
        }
    };
    long mTime;


}
