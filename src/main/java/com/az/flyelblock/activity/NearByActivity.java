/*
 * Runs the map home screen of a bike-sharing client: it shows nearby bikes, parking spots and
 * fence lines on an AMap map, and drives scanning to unlock, reserving a bike, the ride clock,
 * temporary parking and ads. Most work is asynchronous: xUtils HttpUtils requests return to
 * callbacks that parse JSON and then update views, markers and PreferenceUtil keys, and several
 * requests carry an MD5 sign built from the parameters sorted by key plus AppComm.Key. Map reloads
 * repeat one sequence (clear the map, getFence, addMarkerInScreenCenter, showProgressDialog,
 * getCloudsData), and a camera settle reloads once the center has moved 500 m or more. A
 * reservation countdown (handler) and a ride clock (handlerKeep, message codes 999 and 888) each
 * tick once a second from a java.util.Timer. Flags such as openTag, myOrderTag, getParkTag and
 * myCountDownTag live in preferences, so a new instance can pick up an open ride or reservation.
 */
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;
import cn.jpush.android.api.JPushInterface;
import com.amap.api.maps.CameraUpdateFactory;
import com.az.flyelblock.R;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import org.json.JSONException;
import android.app.AppOpsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.Window;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.TimeStampUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.Point;
import android.view.animation.Interpolator;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import android.app.Activity;
import android.view.KeyEvent;
import com.az.flyelblock.bean.OnlockEntity;
import com.google.gson.Gson;
import android.view.Gravity;
import android.view.WindowManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import android.content.IntentFilter;
import android.location.Location;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.az.flyelblock.amap.AMapUtil;
import com.az.flyelblock.amap.ToastUtil;

/**
 * 附近单车
 * 主界面
 * 主界面 UI层
 *
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    private final static String TAG = NearByActivity.class.getSimpleName();

    // 地图相关
    private MapView mapView;
    /**
     * Map controller, fetched from mapView by initListener and reused by initData; onDestroy sets
     * it to null, and getCloudsData and tingchec check for null before they add markers.
     */
    private AMap aMap;
    /**
     * Container of the scan button; getRecordInfo and getCloudsData switch its background between
     * scan_background when no ride is open and transparent while one is.
     */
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
    /**
     * Label that triggers ringBike, which asks the server to sound the reserved bike.
     */
    private TextView tv_RingFindBike;
    /**
     * Walk-route search client created in initListener with this activity as its listener, so
     * every result, whether for a tapped marker or for a reservation, arrives in
     * onWalkRouteSearched.
     */
    private RouteSearch routeSearch;
    /**
     * Walk route drawn for a tapped bike or parking spot; it is kept in a field so that onMapClick
     * can remove it. Reservation routes use a separate local overlay class in onWalkRouteSearched.
     */
    private WalkRouteOverlay rideRouteOverlay;
    /**
     * Position of the last tapped marker, used as the walk route's destination in onMarkerClick.
     */
    private LatLonPoint mEndPoint;
    private LinearLayout linHandLock;
    /**
     * linHand is the ride-in-progress panel, linMap the panel that describes a tapped bike.
     */
    private LinearLayout linHand, linMap;
    private ImageView homeservice, xszdlogo, xszdhf, reportpark;
    // map页面两个返回键
    private ImageView imgBack, imgHelp;
    private UiSettings mUiSettings;// 定义一个UiSettings对象
    /**
     * One-shot location client built in myLocation and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    public AMapLocationListener mLocationListener;
    /**
     * Main-thread handler that steps the parking progress bar once a second from onCreate.
     */
    Handler parkhandler = new Handler();
    /**
     * POST target used by cancelOrder.
     */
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
    /**
     * Progress bar shown while limitsOfScan waits for the user's balance; both of its callbacks
     * hide it again.
     */
    private ProgressBar pb_homeProgressbar;
    /**
     * Alpha is 0, so both colours draw fully transparent whatever the RGB parts are.
     * Only the location icon shows.
     */
    private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);
    private boolean mTag2KM = false;
    /**
     * Set by onMarkerClick when a bike or parking marker is chosen, so that a tap on empty map
     * (onMapClick) knows a route and panel are showing; every reload and every end of a
     * reservation resets it.
     */
    private boolean mCloudTag = false;
    /**
     * Time in milliseconds of the last back press, used by the two-press exit in onKeyDown. It
     * starts at 0, so the first press always shows the hint; it is also the default when the
     * stored unlock time is read.
     */
    private long exitTime = 0;
    private long mGetTimeNet = 0;
    private String mSBH;
    // 存放数据
    private Map<String, String> mDataMap = new HashMap<String, String>();
    /**
     * Static reference to the current screen, reachable from other classes while this activity is
     * alive.
     * Set in onCreate, so this points to the most recently created instance.
     */
    public static NearByActivity instance;
    /**
     * Remaining minutes of the reservation hold, counted down by handler. Being static, it is
     * shared by every instance of this screen; it is -1 until myCountdown sets it.
     */
    static int minute = -1;
    /**
     * Remaining seconds of the reservation hold; read together with minute on every tick.
     */
    static int second = -1;
    /**
     * Static reference to the activity-list icon; getActiveData switches it between image_goto and
     * newkm.
     */
    public static ImageView tvOrder;
    /**
     * Static timer and task of the reservation countdown. Each place that ends a reservation
     * cancels the timer and nulls both, and myCountdown cancels any old timer before it starts a
     * new one.
     */
    public static Timer timer;
    public static TimerTask timerTask;
    // Dialog
    Dialog mDialog, mDialog2;
    /**
     * Ad dialog built by getKMActivity and cancelled either by its close button or by the showAD
     * reply.
     */
    Dialog kmDialog;
    private ImageView kmImageView, kmImagebButton;
    /**
     * Image address of the start ad, filled by getKMActivity1 from the last list entry whose type
     * is "0".
     */
    private String kmDetail = "";
    private ProgressBar parkprogress;
    /**
     * Progress added to the parking bar on each one-second step; onCreate sets it to parkmax.
     */
    private int parkstep = 0;
    /**
     * Length in seconds of the parking countdown, read from the number in the push alert text.
     */
    private int parksecond;
    private int parkcurrent;
    private String scanResult;
    private String onlockType;
    // 当前的经纬度和 车牌号
    private String mResult, mMessage, mTitle, myAddr, mCDCode, mTimeStr, myGetScanResult;
    private String mCMessage;
    /**
     * parkLatitude and parkLongitude come from the "parkLatitude" and "parkLongitude" extras and
     * are 0 when the extras are absent.
     */
    private double myLat, myLong, parkLongitude, parkLatitude;
    LatLng latLngPark;
    /**
     * Map center after the last camera settle. Reloads, cancelOrder, the countdown expiry and
     * marker taps all use it as the current position; it stays null until the first settle.
     */
    private LatLng mGetLatLng;
    /**
     * Center of the last bike query; onCameraChangeFinish measures how far the map has moved from
     * this point before deciding on a reload.
     */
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
    /**
     * Reservation time in seconds from getOrderBikeData; myCountdown adds 900 to it for endTime.
     */
    long startTime, endTime;
    long time;
    long timeCD;
    long timeSave;
    /**
     * Unlock time in epoch seconds, written by getFreightBasisDeviceNo and stored as "mOpenTime"
     * so that later instances can resume the ride clock.
     */
    long mOpenTime;
    /**
     * Seconds since the unlock time; seeds secondKeep whenever a ride clock is resumed.
     */
    long mGetDTime;
    long mGetNowTime;
    long mGetOpenTime;
    private double Bearing;
    /**
     * Result of the one-shot location in myLocation, 0.0 when the location came back null;
     * onMarkerClick passes it to navigation as the start point.
     */
    double startLatitude, startLongitude;
    // 定义标记 进来第一次定位
    private int bfirst = 0;
    // 我的坐标 经纬度
    private String myCLatLon;
    /**
     * Position of the last tapped marker; orderCommint sends it as the bike's coordinates.
     */
    private double mClon, mCLat;
    /**
     * Snippet (address) of the last tapped bike marker, sent by orderCommint as GpsAddress.
     */
    private String markerLocation;
    private JSONArray tccarr;
    private JSONObject tccObject;
    /**
     * Extra "parkbiaos"; the value "mPark" makes onCreate center on a chosen parking spot through
     * getPark.
     */
    private String parkbiaos;
    /**
     * Progress units per second of the parking bar.
     */
    private int parkmax = 100;
    private String mCity;
    /**
     * One CloudItem per bike with numeric coordinates from the last getCloudsData reply;
     * onInfoWindowClick finds the tapped bike here by its title.
     */
    private ArrayList<CloudItem> items = new ArrayList<CloudItem>();
    // 定时器时长
    private int recLen1 = 20;
    /**
     * Timer for the parking label, scheduled from onCreate when a parking notice opens the screen.
     */
    Timer timer1 = new Timer();
    /**
     * Each second decrements recLen1 on the main thread and shows it. With recLen1 = 20 the label
     * reads 19 down to 0 over 20 ticks; the 21st tick writes -1, then cancels timer1 and hides the
     * label.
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
                        timer1.cancel();
                        tv_parking.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    private String numFind;
    /**
     * Pricing text from getCyclingPrice, shown in llcyclingprice.
     */
    private String cyclingPrice;
    /**
     * Scratch map and sorted entry list shared by every signing method; each call overwrites them,
     * so they only hold the last request's parameters.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort, mapTSort;
    private String change, reasonStr;
    String mParkStr, mStandard, mHideAuditStr, mHideOrderStr, mHideStr;
    String mGetBikePZH1, mGetBikePZH2;
    /**
     * Copy of the "getParkTag" preference; "1", set by getPark, makes getCloudsData skip its
     * request, and onCreate, the refresh button and loadGPS set it back to "0".
     */
    private String getParkTag = "";
    private String deviceNum;
    private String msgMessage;
    private String versionUpdate, versionCurrent, versionUrl;
    /**
     * Whether the user has opened the activity list; getActiveData compares counts only when the
     * stored flag is true.
     */
    private boolean mInto = false;
    int mySize = 0;
    int aSize;
    int mASize;
    /**
     * Page number sent with the paged record requests.
     */
    private int page = 1;
    private List<Object> mdataList = new ArrayList<Object>();
    /**
     * Most recent MD5 signs; several requests reuse these fields, so they hold whichever sign was
     * computed last.
     */
    private String sign32, mSign32;//签名
    /**
     * Set when the home key closes the system dialogs; onResume needs it true before it fetches
     * the return ad.
     */
    private boolean aBoolean = false;
    // 设置签名加密字段
    private String privateKey = AppComm.Key;
    boolean lockFlag = true;
    private boolean myTag = false;
    private TextView tvtel, tvfindpark;
    private String userTel;
    /**
     * Service number from the showDialog reply; when it is empty or "null" the dial button uses a
     * fixed number instead.
     */
    String telCode = "";
    int bb = 1;
    /**
     * Marker pinned to the screen center by addMarkerInScreenCenter; getCloudsData sets its title
     * to the nearby bike count, and that title lets onMarkerClick ignore taps on it.
     */
    Marker screenMarker = null;
    /**
     * Last marker added to the map; each add overwrites it.
     */
    Marker myAddMarker;

    private MyLocationManager mLocation = null;
    private ProgressDialog progDialog = null;
    private String realname;
    private String isDeal;
    private  String baoxian="";
    /**
     * True means the next camera settle is the first since start or a refresh: it zooms to level
     * 15 and loads bikes, parking and any reservation, then clears the flag. The refresh button
     * and loadGPS set it back.
     */
    private boolean myFlag = true;
    private TextView mLocationErrText;
    private String myRadius = "3000";
    private String lockOpenOrClose;
    private String SBH;
    double myCommintLat, myCommintLon;
    /**
     * True while a reservation is active; onWalkRouteSearched then draws the reservation route
     * instead of a tap route.
     */
    private boolean mycancelTag = false;
    /**
     * Starts true; if still true at the first camera settle, getOrderBikeData restores a
     * reservation. onCreate clears it when "myOrderTag" is empty, and every end of a reservation
     * clears it.
     */
    private boolean myNewRoute = true;
    /**
     * True while a reservation route is shown; together with myNewRoute it makes onMarkerClick
     * ignore taps, and on its own it stops distance-based reloads.
     */
    private boolean myNewRouteOut = false;
    /**
     * Server sequence number of the reservation, sent by cancelOrder.
     */
    private String mySeqNo;
    /**
     * Billing step and price per step as strings. They start from the stored "ChargeTime" and
     * "ChargeValue", getFreightBasisDeviceNo replaces them for the scanned bike, and handlerKeep
     * parses both on every tick, comparing chargeTime with minutes.
     */
    private String chargeTime, chargeValue;
    private String subString;
    /**
     * Copy of the "myCountDownTag" preference: true means the next myCountdown starts a fresh
     * 15-minute hold, false means it resumes from the stored deadline.
     */
    boolean myCountDownTag = true;
    /**
     * Plate of the reserved bike, sent by ringBike.
     */
    private String myPZH;
    /**
     * secondKeep counts elapsed ride seconds; handlerKeep reads and increments it once per tick.
     */
    int minuteKeep = 0;
    int secondKeep = 0;
    Timer timerKeep;
    TimerTask timerTaskKeep;
    /**
     * Price per step, parsed from chargeValue inside handlerKeep.
     */
    double mGetHour;
    private int newChargeTime;
    int mHour = 0;
    int mHour2 = 0;
    int mMinutes = 1;
    int mSecond = 1;
    int StartGPS = 0;

    /**
     * Ride clock display. Below 60 s it shows 1 minute at one step's price; otherwise mMinutes =
     * (s + 1) / 60 + 1, and once mMinutes + 1 reaches newChargeTime the price is ((mMinutes + 1) /
     * newChargeTime + 1) steps. With "60" and "1.00": s = 600 gives 11 minutes, "11分 1.0元"; s =
     * 3500 gives mMinutes 59, 60 reaches 60, so "60分 2.0元".
     */
    Handler handlerKeep = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 999 comes from myKeepTime after a fresh unlock; this path re-reads the price from
            // chargeValue on every tick.
            if (msg.what == 999) {
                mGetHour = Double.valueOf(chargeValue);
                newChargeTime = Integer.parseInt(chargeTime);
                // Post-increment: this tick shows the old count and the next tick sees one more.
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
                    // From here the shown minutes are mMinutes + 1 and the price counts full steps
                    // plus one: at mMinutes 119 with a step of 60, 120 / 60 = 2, so 3 times the
                    // price.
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
                // 888 comes from a resumed ride in onCreate or getRecordInfo. The price is re-read
                // only when the stored standard "mCSTANDARD" is not empty; otherwise mGetHour
                // keeps its earlier value, which is 0.0 if no 999 tick has set it.
                mSecond = (int) mGetDTime;
                newChargeTime = Integer.parseInt(chargeTime);
                if (!mStandard.equals("")) {
                    mGetHour = Double.valueOf(chargeValue);
                }
                // secondKeep was seeded with the elapsed seconds, so the displayed clock carries
                // on from the unlock time rather than from zero.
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
            // One tick of the reservation countdown. Trace from 15:00: minute is not 0 and second
            // is 0, so it becomes 14:59; later ticks lower second to 0 and then borrow a minute,
            // until 0:00 ends the hold.
            if (minute == 0) {
                if (second == 0) {
                    if (minute == 0 && second == 0) {
                        mycancelTag = false;
                        myNewRoute = false;
                        myNewRouteOut = false;
                        // Hold expired: drop the route lines, ask the server to cancel, and
                        // rebuild the map around the current center as a manual refresh does.
                        MyApplication.myPolyLines.clear();
                        cancelOrder();
                        imgRefresh.setVisibility(View.VISIBLE);
                        // Lets the next reservation start a fresh 15 minutes in myCountdown
                        // instead of resuming the old deadline.
                        PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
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
                    // Stops further ticks once the hold has reached 0:00.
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
    /**
     * 1 while the scanner has been launched from this screen; reset to 0 when a scan result or the
     * user-data reply arrives.
     */
    private int chickFlag = 0;

    /**
     * Detects the home key through ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" and records
     * when it happened; it is registered in onResume and unregistered in onPause.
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

                    // Stored under "user"/"time" in milliseconds; onResume compares it with the
                    // current time to decide whether to fetch the return ad.
                    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("time", System.currentTimeMillis());
                 editor.apply();
                }
            }
        }
    };
    long mTime;


    /**
     * Builds the screen and restores state. Order matters: initNearBy and initListener must run
     * before any step that touches imgScan, imgRefresh or aMap; the intent extras are applied
     * next, then the start-up requests (charge standard, ad and update check on first start, ride
     * record, pricing, fence, user balance) and finally the one-shot location.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_nearby);
        instance=this;
        Log.i("NearByActivity", "NearByActivity===onCreate");
        // bfirst is 1 once the start-up ad and update check have run; onDestroy and the two-press
        // exit write 0, so the next start shows them again.
        bfirst = PreferenceUtil.getInstance(this).getInt("kmfFirst_start", 0);
        // Clears park-only mode so getCloudsData works, unless getPark sets it again further down.
        PreferenceUtil.getInstance(this).setString("getParkTag", "0");
        PreferenceUtil.getInstance(this).setString("duank", "0");
        initNearBy();
        /** 标准计费*/
        getChargeStandard();
        /** 全局遍历变量的初始化 */

        if (PreferenceUtil.getInstance(this).getString("myOrderTag", "")
                .equals("")) {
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
        // These must be set before any ride-clock tick, because handlerKeep parses chargeTime and
        // chargeValue on every tick and checks mStandard on 888 ticks.
        mStandard = PreferenceUtil.getInstance(this).getString("mCSTANDARD", "");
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

        // MapView must receive onCreate with the saved state before the map is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the other lifecycle calls.
        mapView.onCreate(paramBundle);

        tvMyOrderCancel.setOnClickListener(this);

        tvShortPark.setOnClickListener(this);

        tv_RingFindBike.setOnClickListener(this);

        homeservice.setOnClickListener(this);

        linHandLock.setOnClickListener(this);

        // Both panels start hidden; later steps show them only when a ride or reservation is
        // found.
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
        // The "mCloseaaa" extra marks the ad as already shown, so the start-up ad and update check
        // below are skipped.
        if ("mCloseaaa".equals(cloaseTag)) {
            PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 1);
            bfirst = 1;
        }
        // Extra "mHide" containing "消失": the ride has ended elsewhere, so stop the ride clock,
        // forget the stored plates and hide both panels.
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
        // The "apark" extra also skips the start-up ad and update check.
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
                String alert=bundle1.getString(JPushInterface.EXTRA_ALERT);
                // Example: an alert "...:30秒..." leaves "30秒..." after the first ':' and 30 before
                // '秒'. Alert text without a ':' or without a number there throws from the index or
                // from the parse.
                String[] alertParts=alert.split(":");
                String[] countParts=alertParts[1].split("秒");
                recLen1=Integer.parseInt(countParts[0]);
                // The label's first tick comes one second later; see task for the countdown
                // itself.
                timer1.schedule(task, 1000, 1000);
                parksecond = Integer.valueOf(countParts[0]);
                // One step of parkmax a second on a bar of parkmax × parksecond fills it in exactly
                // parksecond seconds.
                parkprogress.setMax(parkmax * parksecond);
                parkstep= parkmax;
                // The first run is immediate; each run re-posts itself, and the run after the bar
                // reaches its maximum hides the bar and label.
                parkhandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The runnable re-posts itself every second until the bar is full, then
                        // hides the bar and its label.
                        parkcurrent = parkprogress.getProgress();
                        if (parkcurrent < parkprogress.getMax()) {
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
        // Extra "mHide1" containing "审核通过隐藏": a manual-lock review passed, so the ride clock stops
        // and the ride panel goes, while the reservation panel is left as it is.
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
        // Extra "mHide2" containing "预约视图没有": the reservation is gone, so stop its countdown, hide
        // its panel and reset the reservation flags in preferences.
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
            // imgRefresh and imgLoaction were bound by initNearBy, which has already run.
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
        // Guide extra "1" opens the scanner at once; the result arrives in onActivityResult under
        // request code 0.
        if (isGuide != null && isGuide.equals("1")) {

            Intent openCameraIntent = new Intent(NearByActivity.this,
                    CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        }

        // First start since the flag was reset: show the ad and check for an update, then mark
        // both as done.
        if (bfirst != 1) {
            getKMActivity1();
            checkUpdate();
            PreferenceUtil.getInstance(this)
                    .setInt("kmfFirst_start", 1);
        }

        // initNotify and initGPS may each show a dialog whose cancel button ends the whole
        // process.
        initNotify();

        // 判断GPS是否正常启动
        initGPS();

        // 判断用车记录
        getRecordInfo();
        mGetBikePZH1 = PreferenceUtil.getInstance(this).getString("myBIkePZH", "");
        mGetBikePZH2 = PreferenceUtil.getInstance(this).getString("myBIkePZH2", "");
        // A stored plate means a ride was open: show the ride panel and resume the clock with 888
        // ticks from the stored unlock time, so secondKeep starts at the elapsed seconds.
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
        // Back arrow: when logged in, stop the reservation countdown, store "myOrderTag" as
        // "success" so the next instance keeps the reservation flags, and open HomeActivity;
        // otherwise go to login.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
                if (!userTel.equals("")) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    PreferenceUtil.getInstance(NearByActivity.this)
                            .setString("myOrderTag", "success");

                    CommonUtil.gotoActivity(NearByActivity.this, HomeActivity.class, false);
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class, false);

                }

            }
        });

        // Registers the marker, info-window and map-click listeners on the map that initListener
        // created, then draws the fence lines.
        initData();
        getFence();

        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        // Loads balance and deposit into preferences for a logged-in user only; the order button
        // reads them later.
        if (!userTel.equals("")) {
            limitsOfScan();
        }

        Intent intentonlockType = getIntent();
        String onlocktype = intentonlockType.getStringExtra("onlockType");
        // The "onlockType" extra records whether the bike was last opened or locked; tvShortPark
        // then offers temporary parking or reopening.
        if ("已开锁".equals(onlocktype)) {
            PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType", "已开锁");
            tvShortPark.setText("临时停车");
        } else if ("已关锁".equals(onlocktype)) {
            PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType", "已关锁");
            tvShortPark.setText("重新开锁");
        }


        Intent getIntent = getIntent();
        // Extras from a parking-spot screen: "mPark" with coordinates centers the map there
        // through getPark; otherwise a loading dialog covers a two-second wait before loadGPS.
        parkbiaos = getIntent.getStringExtra("parkbiaos");
        if (parkbiaos == null) {
            parkbiaos = "";
        }
        parkLatitude = getIntent.getDoubleExtra("parkLatitude", 0);
        parkLongitude = getIntent.getDoubleExtra("parkLongitude", 0);
        if ("mPark".equals(parkbiaos)) {
            getPark();
        } else {
            mDialog2 = CustomProgressDialog.createLoadingDialog(this);
            mDialog2.setCancelable(true);
            mDialog2.show();
            // The task runs once after 2000 ms on the Timer's own thread, where it calls loadGPS
            // and dismisses mDialog2.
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

        // After 10 s the guide button swaps its first image for the logo image.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                xszdhf.setVisibility(View.GONE);
                xszdlogo.setVisibility(View.VISIBLE);
            }
        }, 10000);

        // One-shot location; its result becomes the navigation start and places a center marker.
        myLocation();

        // Re-applies the stored lock state last, so the button label matches preferences after the
        // extras above.
        String lockt = PreferenceUtil.getInstance(NearByActivity.this).getString("onlockType", "已开锁");

        if ("已开锁".equals(lockt)) {

            tvShortPark.setText("临时停车");
        } else if ("已关锁".equals(lockt)) {

            tvShortPark.setText("重新开锁");
        }

    }

    /**
     * On API 20 and later, asks the user to enable notifications when isNotificationEnabled
     * reports them off. Confirm opens this app's details page in the settings app; cancel finishes
     * the screen and ends the process.
     */
    private void initNotify() {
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
                        localIntent.setData(Uri.fromParts("package",
                                getPackageName(), null));

                        startActivityForResult(localIntent, 0);
                    }
                });
                dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Counts server activities to pick the list icon. With none it shows image_goto and stores 0
     * as "mySize". With some it shows newkm, and once the user has opened the list ("mInto") it
     * keeps newkm only if the count grew: stored 3, now 4 stores 4 and keeps newkm; the next 4
     * against 4 shows image_goto.
     */
    private void getActiveData() {
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, HttpURL.URL_GETKMACTIVITY,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (arg0.result != null) {

                            try {
                                JSONArray mArray = new JSONArray(arg0.result);
                                aSize=mArray.length();
                                if (aSize == 0) {
                                    tvOrder.setImageResource(R.drawable.image_goto);
                                    mySize = aSize;
                                    PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize",mySize);
                                } else if (aSize>0) {
                                    tvOrder.setImageResource(R.drawable.newkm);
                                    mInto=PreferenceUtil.getInstance(NearByActivity.this).getBoolean("mInto", false);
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

    /**
     * Centers on a parking spot passed in extras. getCloudsData runs once here while "getParkTag"
     * is still "0" from onCreate; the tag then becomes "1", so the getCloudsData call that
     * tingchec makes afterwards skips the bike request. The delayed task needs screenMarker to
     * exist already.
     */
    private void getPark() {
        Intent getIntent = getIntent();
        parkLatitude = getIntent.getDoubleExtra("parkLatitude", 0);
        Log.e("parkLatitude", "" + parkLatitude);
        parkLongitude = getIntent.getDoubleExtra("parkLongitude", 0);
        Log.e("parkLongitude", "" + parkLongitude);
        latLngPark = new LatLng(parkLatitude, parkLongitude);
        getCloudsData(latLngPark);
        // Keeps MyApplication.Latitude and Longitude updated from the map's own location through
        // onMyLocationChange.
        aMap.setOnMyLocationChangeListener(this);

        // The true argument keeps the my-location layer while the other overlays are removed.
        aMap.clear(true);
        PreferenceUtil.getInstance(this).setString("getParkTag", "1");
        Timer timer2 = new Timer();
        // Runs once after 1000 ms on the Timer's thread: move the camera to the spot, pin
        // screenMarker to the view center and load the parking markers around the spot.
        TimerTask taskpark = new TimerTask() {
            @Override
            public void run() {
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(latLngPark));

                Log.e("sad", mapView.getHeight() / 2 + "+++" + (mapView.getHeight() / 2-30));
                screenMarker.setPositionByPixels(mapView.getWidth() / 2,
                        mapView.getHeight() / 2);
                screenMarker.setZIndex(100);
                tingchec(latLngPark);
            }
        };
        timer2.schedule(taskpark, 1000);
    }
	/**
	 * Builds and shows the start ad dialog with the image from kmDetail. The close button cancels
	 * it and tapping the image opens ADDialogActivity with detailADURL; showAD is asked afterwards
	 * and may cancel the dialog again.
	 */
	private void getKMActivity() {
		kmDialog = new Dialog(this, R.style.edit_AlertDialog_style);
		kmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		kmDialog.setContentView(R.layout.activity_start_dialog);
		kmImageView = (ImageView) kmDialog.findViewById(R.id.start_img);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(kmImageView, kmDetail);
		kmDialog.show();
		kmImagebButton = (ImageView) kmDialog.findViewById(R.id.btn_km);
		kmDialog.setCanceledOnTouchOutside(true);
		kmImagebButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kmDialog.cancel();

			}
		});
		kmImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detailURL = new Intent(NearByActivity.this,
						ADDialogActivity.class);
				detailURL.putExtra("detailURL", detailADURL);
				startActivity(detailURL);
			}
		});
		showAD();

	}
    /**
     * Asks the server whether the ad may stay; a reply containing "0037" whose Message is "0"
     * cancels kmDialog.
     */
    private void showAD(){
			String getShowAD = HttpURL.URL_GETSHOWAD;
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.GET, getShowAD,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (!arg0.result.equals(null)) {
								if (arg0.result.contains("0037")) {
									try {
										JSONObject mObject = new JSONObject(
												arg0.result);
										if (mObject.optString("Message").equals("0")) {
											kmDialog.cancel();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
    }
	/**
	 * Fetches the ad list. A reply with the no-more-data text is only logged; otherwise kmDetail
	 * and detailADURL come from the last entry whose type is "0", since later matches overwrite
	 * earlier ones, and getKMActivity opens the dialog even when no entry matched.
	 */
	private void getKMActivity1() {
		String getIconURLStr = HttpURL.URL_GETADVERTISE;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("没有查询到广告页更多数据!")) {
								Log.i("NearbyActivity", "没有查询到广告页更多数据!");
							} else {
								try {
									JSONArray mArray = new JSONArray(arg0.result);
									for (int t = 0; t < mArray.length(); t++) {
										JSONObject mObject = (JSONObject) mArray
												.get(t);
										if (mObject.optString("type").equals("0")) {
											kmDetail = mObject.optString("image");
											detailADURL = mObject.optString("url");
										}
									}
									getKMActivity();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(NearByActivity.this, "successBUTnull",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Compares the app's versionName with the server's Version part by part as integers and offers
	 * an update when the server is newer. Example: installed 1.2.3, server 1.3.0: majors equal, 3
	 * > 2, so the dialog opens; installed 2.0.5, server 1.9.9: 1 < 2, so nothing happens.
	 */
	private void checkUpdate() {
		versionUrl = HttpURL.URL_UPDATE;
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, versionUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							boolean contains = arg0.result.contains("Version");
							try {
								if (contains) {
									JSONObject mObject = new JSONObject(arg0.result);
									versionUpdate = mObject.optString("Version");
									PackageManager packageManager = getPackageManager();
									try {
										PackageInfo packInfo = packageManager
												.getPackageInfo(getPackageName(), 0);
										versionCurrent = packInfo.versionName;
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									if (versionCurrent == null
											|| versionUpdate == null) {
									} else {
										// The dot is escaped because split takes a regular
										// expression.
										String[] vc = versionCurrent.split("\\.");
										String[] vu = versionUpdate.split("\\.");
										if (Integer.valueOf(vu[0]) > Integer
												.valueOf(vc[0])) {
											showUpdateDialog();
										} else if (Integer.parseInt(vu[0]) == Integer
												.parseInt(vc[0])) {
											if (Integer.valueOf(vu[1]) > Integer
													.valueOf(vc[1])) {
												showUpdateDialog();
											} else if (Integer.parseInt(vu[1]) == Integer
													.parseInt(vc[1])) {
												if (Integer.valueOf(vu[2]) > Integer
														.valueOf(vc[2])) {
													showUpdateDialog();
												}
											}
										}
									}

								}
							} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
								// a part that is missing or not a number ends the comparison without asking
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * Confirm opens the download page in a browser; cancel only closes the dialog.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(NearByActivity.this);
		dialog.setTitle("更新信息");
		dialog.setMessage("有新版本，请更新！");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				intit_getClick();

			}
		});
		dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Opens a fixed web page with ACTION_VIEW, leaving the choice of app to the system.
	 */
	private void intit_getClick() {
		Uri uri = Uri.parse("http://bike-app.example/Index.html");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	public static void launchAppDetail(Context context, String appPkg,  
            String marketPkg) {  
        try {  
            if (TextUtils.isEmpty(appPkg))  
                return;  
            Uri uri = Uri.parse("market://details?id=" + appPkg);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            if (!TextUtils.isEmpty(marketPkg))  
                intent.setPackage(marketPkg);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            context.startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
	/**
	 * True when packageName is among the installed packages; a null package list gives an empty
	 * name list and therefore false.
	 */
	public static boolean isAvilible(Context context, String packageName) {  
		  
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
  
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名  
  
        // 从pinfo中将包名字逐一取出，压入pName list中  
  
        if (pinfo != null) {  
  
            for (int i = 0; i < pinfo.size(); i++) {  
  
                String pn = pinfo.get(i).packageName;  
  
                String versionName = pinfo.get(i).versionName;  
  
                pName.add(pn);  
  
            }  
  
        }  
  
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE  
  
    } 
	
	/**
	 * Reads the notification app-op by reflection: AppOpsManager.checkOpNoThrow is called with the
	 * value of the OP_POST_NOTIFICATION field, this app's uid and its package, and only
	 * MODE_ALLOWED counts as enabled. Any reflection failure in the catch list returns false,
	 * which makes initNotify show its prompt.
	 */
	private boolean isNotificationEnabled(Context context) {  
	   
		String CHECK_OP_NO_THROW = "checkOpNoThrow";  
	    String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";  
	 
	    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);  
	    ApplicationInfo appInfo = context.getApplicationInfo();  
	    String pkg = context.getApplicationContext().getPackageName();  
	    int uid = appInfo.uid;  
	 
	    Class appOpsClass = null;   
	    boolean isOpen = true;
	    try {  
	        appOpsClass = Class.forName(AppOpsManager.class.getName());  
	        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,  
	                Integer.TYPE, String.class);  
	        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);  
	 
	        // The field is static, so the object passed to get is ignored.
	        int value = (int) opPostNotificationValue.get(Integer.class);  
	        isOpen = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
	        
	    } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {  
	        e.printStackTrace();  
	        isOpen = false;
	    } 
		return isOpen;  
	    
	}

	/**
	 * Prompts for GPS when the GPS provider is off. Confirm opens the location settings with
	 * request code 0, the same code the scanner uses, so onActivityResult also sees this return
	 * and acts only on RESULT_OK. Cancel ends the process.
	 */
	private void initGPS() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则开启
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NearByActivity.this);
			dialog.setTitle("GPS");
			dialog.setMessage("请打开GPS");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 转到手机设置界面，用户设置GPS
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0); // 设置完成后返回到原来的界面

						}
					});
			dialog.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							finish();
							System.exit(0);
							onDestroy();
						}
					});
			// 显示对话框
			dialog.show();
		}
	}


	/**
	 * Restores the ride panel from the server's latest record. The sign is the MD5 of the
	 * parameters sorted by key and joined with '&', plus privateKey: ts, uid and userid sort as
	 * "ts=…&uid=110&userid=…" because "uid" precedes "userid" at the third letter. The same three
	 * values and the sign also go in headers.
	 */
	private void getRecordInfo() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		getRecordURL = HttpURL.URL_GETRECORDINFO + "?" + "userid=" + userTel;
		long recordTime = System.currentTimeMillis()/1000;
		String recordDiffTime =String.valueOf(recordTime); 
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", recordDiffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					@Override
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		// Drops the trailing '&' left by the loop.
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", recordDiffTime);
		params.addHeader("uid", "110");
		params.addHeader("userid", userTel);
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							// Any record reply first resets the button to temporary parking;
							// status "3" below switches it to reopening.
							if (arg0.result.contains("status")) {
								try {
									PreferenceUtil.getInstance(NearByActivity.this).setString("onlockType","已开锁");
											tvShortPark.setText("临时停车");
									// Only the first record of the array is read.
									JSONArray contentjArray = new JSONArray(arg0.result);
									JSONObject mObject = (JSONObject) contentjArray.get(0);
									String bikeState = mObject.optString("status");
									// Status "1" or "5": a ride is open. The start time drops
									// everything from the first '.' and has 'T' replaced by a
									// space before parsing; the stored unlock time wins, and the
									// server time is used when nothing positive is stored.
									// Example: unlocked 300 s ago gives secondKeep 300, and 888
									// ticks carry on from there.
									if (bikeState.equals("1")
											|| bikeState.equals("5")) {
										timeStr = mObject
												.optString("startpointtime");
										String[] timeStrarr = timeStr
												.split("\\.");
										mTimeStr = timeStrarr[0].toString()
												.replace("T", " ");
										mGetTimeNet = TimeStampUtil
												.getMyStringToDate(mTimeStr) / 1000;
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", true);
										linHand.setVisibility(View.VISIBLE);
										imgScan.setVisibility(View.GONE);
										String bikePZH = mObject
												.optString("equipmentname");
										tvBikePZHM.setText(bikePZH);
										baoxian = mObject.optString("bx");
										Log.e("baoxian", baoxian);
										// The text "0.0" shows "当日已缴" instead of an amount.
										if (baoxian.equals("0.0")) {
											tvBaoxianM.setText("当日已缴");
										} else {
											tvBaoxianM.setText(baoxian + "元");
										}

										// 计算计时秒数
										mGetOpenTime = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getLong("mOpenTime", exitTime);
										if (mGetOpenTime <= 0) {
											mGetOpenTime = mGetTimeNet;
										}
										mGetNowTime = System
												.currentTimeMillis() / 1000;
										mGetDTime = mGetNowTime - mGetOpenTime;
										String textValue = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getString("disposeText", "正在用车");
										tvState.setText(textValue);

										if (timerKeep != null) {
											timerKeep.cancel();
											timerKeep = null;
										}
										if (timerTaskKeep != null) {
											timerTaskKeep = null;
										}
										secondKeep = (int) mGetDTime;
										timerTaskKeep = new TimerTask() {
											@Override
											public void run() {
												Message msgKeep = new Message();
												msgKeep.what = 888;
												handlerKeep
														.sendMessage(msgKeep);
											}
										};
										timerKeep = new Timer();
										timerKeep.schedule(timerTaskKeep, 0, 1 * 1000);
									} else if (bikeState.equals("3")) {
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"onlockType", "已关锁");
										tvShortPark.setText("重新开锁");
										timeStr = mObject
												.optString("startpointtime");
										String[] timeStrarr = timeStr
												.split("\\.");
										mTimeStr = timeStrarr[0].toString()
												.replace("T", " ");
										mGetTimeNet = TimeStampUtil
												.getMyStringToDate(mTimeStr) / 1000;
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", true);
										linHand.setVisibility(View.VISIBLE);
										imgScan.setVisibility(View.GONE);
										String bikePZH = mObject
												.optString("equipmentname");
										tvBikePZHM.setText(bikePZH);
										baoxian = mObject.optString("bx");
										Log.e("baoxian", baoxian);
										if (baoxian.equals("0.0")) {
											tvBaoxianM.setText("当日已缴");
										} else {
											tvBaoxianM.setText(baoxian + "元");
										}
										// 计算计时秒数
										mGetOpenTime = PreferenceUtil
												.getInstance(NearByActivity.this).getLong("mOpenTime",exitTime);
										if (mGetOpenTime <= 0) {
											mGetOpenTime = mGetTimeNet;
										}
										mGetNowTime = System
												.currentTimeMillis() / 1000;
										mGetDTime = mGetNowTime - mGetOpenTime;
										String textValue = PreferenceUtil
												.getInstance(
														NearByActivity.this)
												.getString("disposeText", "正在用车");
										tvState.setText(textValue);

										if (timerKeep != null) {
											timerKeep.cancel();
											timerKeep = null;
										}
										if (timerTaskKeep != null) {
											timerTaskKeep = null;
										}
										secondKeep = (int) mGetDTime;
										timerTaskKeep = new TimerTask() {
											@Override
											public void run() {
												Message msgKeep = new Message();
												msgKeep.what = 888;
												handlerKeep
														.sendMessage(msgKeep);
											}
										};
										timerKeep = new Timer();
										timerKeep.schedule(timerTaskKeep, 0, 1 * 1000);
									} else {
										linHand.setVisibility(View.GONE);
										imgScan.setVisibility(View.VISIBLE);
										linscan.setBackgroundResource(R.drawable.scan_background);
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"myBIkePZH", "");
										PreferenceUtil.getInstance(
												NearByActivity.this).setString(
												"myBIkePZH2", "");
										PreferenceUtil.getInstance(
												NearByActivity.this).setBoolean(
												"openTag", false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (arg0.result.contains("Code")) {
								linHand.setVisibility(View.GONE);
								imgScan.setVisibility(View.VISIBLE);
								linscan.setBackgroundResource(R.drawable.scan_background);
								PreferenceUtil.getInstance(
										NearByActivity.this).setString(
										"myBIkePZH", "");
								PreferenceUtil.getInstance(
										NearByActivity.this).setString(
										"myBIkePZH2", "");
								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("openTag", false);
							}
						}
					}
				});
	}

	/**
	 * Loads the first page of manual-lock review records and shows the newest one's state: isdeal
	 * "2" is rejected and keeps its reason, "0" is pending, "1" leaves the panel alone, anything
	 * else is noted as abnormal without touching tvState. A reply without "rownum" clears the
	 * stored plates and sets "disposeSign" to "0".
	 */
	private void getHandCloseBike() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		getBCBURL = HttpURL.URL_GETBIKECALLBACK + "?userid=" + userTel + "&rows="
				+ AppComm.ItemNum + "&page=" + page;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getBCBURL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!responseInfo.result.equals(null)
						&& responseInfo.result.contains("rownum")) {// 请求成功
					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						if (mArray.length() < 0) {
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"disposeSign", "0");
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myBIkePZH", "");
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myBIkePZH2", "");
						} else {
							JSONObject mObject = (JSONObject) mArray.get(0);

							isDeal = mObject.optString("isdeal");
							if (isDeal.equals("2")) {
								isDeal = "审核被拒绝";
								tvState.setText(isDeal);
								PreferenceUtil.getInstance(NearByActivity.this).setString(
										"disposeText", isDeal);
								String bikePZH = PreferenceUtil
										.getInstance(NearByActivity.this).getString("myBIkePZH",
												"");
								tvBikePZHM.setText(bikePZH);
								reasonStr = mObject.optString("reason");
							} else if (isDeal.equals("1")) {
							} else if (isDeal.equals("0")) {
								isDeal = "审核处理中";
								tvState.setText(isDeal);
								PreferenceUtil.getInstance(NearByActivity.this).setString(
										"disposeText", isDeal);
								reasonStr = "";
							} else {
								isDeal = "审核状态异常";
								reasonStr = "";
							}
							deviceNum = mObject.optString("qrcodenum");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						JSONObject msgObject = new JSONObject(responseInfo.result);
						msgObject.optString("Code");
						msgMessage = msgObject.optString("Message");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"disposeSign", "0");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"myBIkePZH", "");
						PreferenceUtil.getInstance(NearByActivity.this).setString(
								"myBIkePZH2", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	 // 初始化定位
	 private void myLocation() {
	 //声明AMapLocationClient类对象
	 mLocationClient = new AMapLocationClient(getApplicationContext());
	 //声明定位回调监听器
		mLocationListener = new AMapLocationListener() {
	         // Fires once because of the one-shot option below. Success stores the coordinates for
	         // navigation and adds the center marker; an error is only logged; a null location
	         // stores 0.0 for both and still adds the marker.
	         @Override
	         public void onLocationChanged(AMapLocation amapLocation) {
	             if (amapLocation != null) {
	                 if (amapLocation.getErrorCode() == 0) {
	             //定位成功回调信息，设置相关消息
	                     startLatitude = amapLocation.getLatitude();//获取纬度
	                    startLongitude = amapLocation.getLongitude();//获取经度
	             addMarkerInScreenCenter();
	                 } else {
	                     //显示错误信息ErrCode是错误码，errInfo是错误信息
	                     Log.e("AmapError","location Error, ErrCode:"
	                         + amapLocation.getErrorCode() + ", errInfo:"
	                         + amapLocation.getErrorInfo());
	                     
	                 }
	             } else {
	                 startLatitude = 0.0;
	                 startLongitude = 0.0;
	                 addMarkerInScreenCenter();
	             }
	         }
	     };
			//设置定位回调监听
			mLocationClient.setLocationListener(mLocationListener);
			//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			//设置定位模式为Hight_Accuracy高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置只定位一次
			mLocationOption.setOnceLocation(true);
			//获取最近的定位结果
			mLocationOption.setOnceLocationLatest(true);
			// With setOnceLocation(true) the client reports a single fix, asking for the latest
			// one, with an address and a 20-second network timeout.
			mLocationOption.setInterval(1000);
			//设置返回地址信息
			mLocationOption.setNeedAddress(true);
			//设置不强制刷新WIFI
			mLocationOption.setWifiActiveScan(false);
			//设置网络请求超时时间
			mLocationOption.setHttpTimeOut(20000);
			//给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			//启动定位
			mLocationClient.startLocation();
	 }
	/**
	 * Loads bikes around the given point and draws them. Nothing runs while "getParkTag" is "1".
	 * While a ride is open ("openTag") no request is sent and the scan button is hidden instead.
	 * Otherwise the point becomes mGDisLatLng, the base of the 500 m reload rule, and the reply
	 * rebuilds items and the bike markers.
	 */
	private void getCloudsData(LatLng mGetLatLng) {
		getParkTag = PreferenceUtil.getInstance(this).getString("getParkTag", "");
		if (!getParkTag.equals("1")) {
			openTag = PreferenceUtil.getInstance(this).getBoolean("openTag", false);
			mdataList.clear();
			linMap.setVisibility(View.GONE);
			if (mGetLatLng != null && !mGetLatLng.equals("")) {
				if (openTag == true) {
					dissmissProgressDialog();
					linscan.setBackgroundColor(Color.TRANSPARENT);
					imgScan.setVisibility(View.GONE);
				} else {
					imgRefresh.setVisibility(View.VISIBLE);
					imgScan.setVisibility(View.VISIBLE);
					linscan.setBackgroundResource(R.drawable.scan_background);
					myCLatLon = mGetLatLng.longitude + "," + mGetLatLng.latitude;
					mGDisLatLng=mGetLatLng;
					String getCloudsDataURL = HttpURL.URL_GETMYMAPDATA + "?Longitude="
							+ mGetLatLng.longitude + "&Latitude=" + mGetLatLng.latitude;

					HttpUtils mUtils = new HttpUtils();
					mUtils.configCurrentHttpCacheExpiry(1000);
					// One retry on failure; a one-second cache lets calls made in quick succession
					// share a reply.
					mUtils.configRequestRetryCount(1);// 设置重试次数
					mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (!responseInfo.result.equals(null)
											&& responseInfo.result
													.contains("qrcodenum")) {// 请求成功
										try {
											JSONArray myArray = new JSONArray(
													responseInfo.result);
											items.clear();// 信息窗点击按标题在这里找车辆详情
											for (int j = 0; j < myArray.length(); j++) {
												JSONObject mOA = (JSONObject) myArray
														.get(j);
												String deviceNum = mOA.optString("qrcodenum");// 车辆编号
												String mDLatLon = mOA.optString("longitude");// 经度
												String mDLatLat = mOA.optString("latitude");// 纬度
												String mDataAdress = mOA.optString("gpsaddress");// 地址
												String carType = mOA.optString("cartype");
												// A bike whose coordinates are empty or not numbers
												// gets no marker and no detail; the rest still show.
												double mDataLat, mDataLon;
												try {
													mDataLat = Double
															.valueOf(mDLatLat);
													mDataLon = Double
															.valueOf(mDLatLon);
												} catch (NumberFormatException e) {
													continue;
												}
												LatLng latLng = new LatLng(
														mDataLat, mDataLon);
												// Added before the car-type check, so a bike of
												// another type can still be found by title but gets
												// no marker.
												items.add(new CloudItem(deviceNum, new LatLonPoint(mDataLat, mDataLon), deviceNum, mDataAdress));

												if (aMap != null) {
													// Only "普通自行车" and "将军车" get markers, each with its
													// own icon; the title is the bike number, which
													// onInfoWindowClick looks up in items.
													if (carType
															.equals("普通自行车")) {
														myAddMarker = aMap
																.addMarker(new MarkerOptions()
																		.position(
																				latLng)
																		.icon(BitmapDescriptorFactory
																				.fromResource(R.drawable.bike_marker))
																		.title(deviceNum)
																		.snippet(
																				mDataAdress));
														
													} else if (carType
															.equals("将军车")) {
														myAddMarker = aMap
																.addMarker(new MarkerOptions()
																		.position(
																				latLng)
																		.icon(BitmapDescriptorFactory
																				.fromResource(R.drawable.electric_marker))
																		.title(deviceNum)
																		.snippet(
																				mDataAdress));
													}
												}
											}
											
											// The count is the full array length, including
											// entries skipped for bad coordinates: 5 entries with
											// one bad gives "附近单车(5)" and 4 markers.
											screenMarker
													.setTitle("附近单车("
															+ myArray.length()
															+ ")");
										
											screenMarker.showInfoWindow();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											JSONObject msgObject = new JSONObject(
													responseInfo.result);
											msgObject.optString("Message");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// Runs after both the bike branch and the message branch, so
									// the loading dialog closes even when the reply has no bikes.
									dissmissProgressDialog();// 关闭加载框
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(
											NearByActivity.this,
											"请求失败！请检查网络是否正常！",
											Toast.LENGTH_SHORT).show();
									dissmissProgressDialog();
								}
							});
				}
			} else {
				Toast.makeText(getApplicationContext(), "定位失败请检查是否开启网络或GPS定位！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restores the user's reservation after a restart. Each entry starts the countdown (resuming
	 * from the stored deadline when "myCountDownTag" is false), shows the order panel, turns off
	 * map taps, sets mycancelTag so the route result is drawn as a reservation, adds the bike
	 * marker and searches a walk route from MyApplication's position to it.
	 */
	private void getOrderBikeData() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		gBSBURL = HttpURL.URL_GetORDERBIKEB + "?userId=" + userTel;

		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, gBSBURL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!responseInfo.result.equals(null)
						&& responseInfo.result.contains("userid")) {// 请求成功

					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							mObject.optString("deviceno");
							mySeqNo = mObject.optString("seqno");
							String orderTime = mObject.optString("bespeaktime");
							
							String bikeAddress = mObject.optString("gpsaddress");
							String bikePZ = mObject.optString("equipmentname");
							myPZH = bikePZ;// 蜂鸣找车用预约车辆的车牌
							double myOrderLon = mObject.optDouble("longitude");
							double myOrderLat = mObject.optDouble("latitude");

							// Reservation time converted to seconds.
							startTime = TimeStampUtil.getMyStringToDate(orderTime) / 1000;
							linMyOrder.setVisibility(View.VISIBLE);

							myCountdown();
							PreferenceUtil.getInstance(NearByActivity.this).setString(
									"myOrderTag", "success");
							tvMyOrderCancel.setText("取消预约");
							tvMyOrderSBH.setText("牌照号：" + bikePZ);
							tvMyOrderAddr.setText(bikeAddress);
							aMap.setOnMapClickListener(null);
							mycancelTag = true;// 设置取消预约按钮为true;
							
							LatLonPoint mCommintPointS1=new LatLonPoint(MyApplication.Latitude, MyApplication.Longitude);
							LatLonPoint mCommintPointE1=new LatLonPoint(myOrderLat, myOrderLon);
							
							LatLng mMarkerPoint=new LatLng(myOrderLat, myOrderLon);
							 myAddMarker = aMap.addMarker(new MarkerOptions()
									.position(mMarkerPoint)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_marker))
									.title(bikePZ)
									.snippet(bikeAddress));
							RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(mCommintPointS1, mCommintPointE1);
							RouteSearch.WalkRouteQuery query=new RouteSearch.WalkRouteQuery(fromAndTo, 0);
							routeSearch.calculateWalkRouteAsyn(query);
							myNewRoute=true;	
							myNewRouteOut=true;
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				} else {
					try {
						if (responseInfo.result.contains("Message")) {
							new JSONObject(
									responseInfo.result);
							
						}

					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT)
						.show();
				
			}
		});
	}

	/**
	 * Sets up the map: hides zoom and compass, shows the scale, styles the my-location dot with a
	 * transparent circle, creates routeSearch and installs the map-load and camera listeners that
	 * drive all reloads.
	 */
	private void initListener() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();

			aMap.setInfoWindowAdapter(this);// 设置自定义信息窗口
		}
		
		mUiSettings.setZoomControlsEnabled(false);// 隐藏缩放控件
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setCompassEnabled(false);//设置指南针不可用

		aMap.setMyLocationEnabled(true);
		myLocationStyle = new MyLocationStyle();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_gps_location));// 设置小蓝点的图标
		// LOCATION_TYPE_LOCATE locates once and moves the camera there, which leads to the first
		// camera settle handled below.
		aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
		myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(5f);
		myLocationStyle.radiusFillColor(FILL_COLOR);
		aMap.setMyLocationStyle(myLocationStyle);
		routeSearch=new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// Adds the center marker once the map has loaded.
				StartGPS = 1;
				addMarkersToMap();
			}
	
		});
	
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
			}
	
			@Override
			public void onCameraChangeFinish(CameraPosition postion) {
				StartGPS = 0;
				aMap.setMyLocationEnabled(true);
				LatLng myChageLatLng = postion.target;
				mGetLatLng = myChageLatLng;// 获取中心点坐标
				if (myFlag) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myChageLatLng,
							15));
					myFlag = false;
					mGDisLatLng = myChageLatLng;// 移动地图的距离从这一点量起（骑行中 getCloudsData 不请求，也不记这一点）
					showProgressDialog();
					getCloudsData(myChageLatLng);
					MyApplication.Latitude=myChageLatLng.latitude;
					MyApplication.Longitude=myChageLatLng.longitude;
					// tingchec's success calls getCloudsData again for the same point.
					tingchec(myChageLatLng);
					// myNewRoute still true here means onCreate kept the reservation flags, so the
					// stored reservation is fetched.
					if (myNewRoute) {
					getOrderBikeData();	
					}
					
				} else {
					// Straight-line distance in meters from the last query center to the new
					// center.
					float distance=AMapUtils.calculateLineDistance(mGDisLatLng, myChageLatLng);
					if (!myNewRouteOut) {//没有预约车辆
					if (distance<500) {
					}else{
						aMap.clear(true);//清除当前所有的marker
						getFence();
						addMarkerInScreenCenter();
						showProgressDialog();
						tingchec(myChageLatLng);
						getCloudsData(myChageLatLng);
						mGetLatLng = myChageLatLng;
					}
					
				}
				}
			}
		});	
	}
	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		addMarkerInScreenCenter();
	}

	/**
	 * 设置一个marker在地图中心
	 */
	private void addMarkerInScreenCenter() {
		// Moves the camera onto its own target, then pins a new marker at that target's screen
		// pixel, so it stays at the view center while the map pans. Each call adds a fresh marker
		// and replaces screenMarker; callers that rebuild the map clear the old markers first.
		LatLng latLng = aMap.getCameraPosition().target;
		Log.e("latLnglatLnglatLng", latLng+"");
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		// 将经纬度转化为屏幕坐标， 让marker处于屏幕中心
		Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
		screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.img_location_mynewnearby)));
		// 设置marker在屏幕的固定像素位置处
		screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
		// 设置marker的层级，显示在最上层
		screenMarker.setZIndex(100);
	}

	/**
	 * 屏幕中心marker跳动动画
	 */
	public void startJumpAnimation() {

		// Animates screenMarker toward a point 125 dp above it over 600 ms; it only logs when no
		// center marker exists yet.
		if (screenMarker != null) {
			// 根据屏幕距离计算需要移动的目标点
			final LatLng latLng = screenMarker.getPosition();
			Point point = aMap.getProjection().toScreenLocation(latLng);
			point.y -= dip2px(this, 125);
			LatLng target = aMap.getProjection()
					.fromScreenLocation(point);
			// 使用TranslateAnimation,填写一个需要移动的目标点
			Animation animation = new TranslateAnimation(target);
			// The curve rises from 0 to 0.5 at mid-time and falls back to 0: input 0.25 gives
			// 0.375, 0.5 gives 0.5, 0.75 about 0.067 and 1 exactly 0. So the marker travels at
			// most half the way to the target and lands where it started.
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// 模拟重加速度的interpolator
					if (input <= 0.5) {
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5f - Math.sqrt((input - 0.5f)
								* (1.5f - input)));
					}
				}
			});
			// 整个移动所需要的时间
			animation.setDuration(600);
			// 设置动画
			screenMarker.setAnimation(animation);
			// 开始动画
			screenMarker.startAnimation();

		} else {
			Log.e("213", "screenMarker is null");
		}
	}
	/** dip转为PX */
	private static int dip2px(Context context, float dipValue) {
		// Adds 0.5 before the cast to round: 10 dip at density 2.75 is 27.5, plus 0.5 is 28.0,
		// cast to 28.
		float fontScale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * fontScale + 0.5f);
	}

	/**
	 * 请求附近的停车点并在地图上标注
	 */
	private void tingchec(LatLng ALatLng) {
		// Loads parking spots around the point (jd is the longitude, wd the latitude, sjh the
		// phone) and adds one zhandian marker per spot titled "剩余停车位(capacity)" with the spot name
		// as snippet; onMarkerClick recognizes spots by that title prefix. After either reply
		// branch it loads the bikes for the same point and closes the loading dialog; a JSON error
		// skips both.
		final LatLng alatlng = ALatLng;
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		RequestParams requestParams = new RequestParams();

		String getjd = ALatLng.longitude + "";
		String getwd = ALatLng.latitude + "";

		if (getjd.equals("") || getjd.equals(null)) {
			getjd = "0.0";
			getwd = "0.0";
		}
		String getpark = HttpURL.URL_GETPARK + "?jd=" + getjd + "&wd=" + getwd
				+ "&sjh=" + userTel;
		HttpUtils mUtils1 = new HttpUtils();
		// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
		mUtils1.configCurrentHttpCacheExpiry(1000);
		// 设置请求失败后重试的次数
		mUtils1.configRequestRetryCount(0);

		mUtils1.send(
				HttpRequest.HttpMethod.GET, getpark,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							if (!(responseInfo.result.equals(null))
									&& (responseInfo.result.contains("成功"))) {
								tccObject = new JSONObject(responseInfo.result);
								Log.e("aaa", "tccObject+" + tccObject);
								tccarr = tccObject.getJSONArray("Data");
								Log.e("aaa", "tccarr+" + tccarr);
								Log.e("myArray", "" + tccarr.length());
								if (tccarr.length() > 0) {
									for (int j = 0; j < tccarr.length(); j++) {
										JSONObject mOA;
										// 定义 JSONObject 对象

										mOA = (JSONObject) tccarr.get(j);
										String mDLatLon = mOA.optString("Lon");
										String mDLatLat = mOA.optString("Lat");
										String mDataAdress = mOA
												.optString("Name");
										String mDataCapacity = mOA
												.optString("Capacity");
										// a spot whose Lat or Lon is empty or not a number gets no marker
										double mDataLat, mDataLon;
										try {
											mDataLat = Double
													.valueOf(mDLatLat).doubleValue();
											mDataLon = Double
													.valueOf(mDLatLon).doubleValue();
										} catch (NumberFormatException e) {
											continue;
										}
										LatLng latLng = new LatLng(mDataLat,
												mDataLon);

										if (aMap != null) {
											myAddMarker = aMap
													.addMarker(new MarkerOptions()
															.position(latLng)
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.zhandian))
															.title("剩余停车位("
																	+ mDataCapacity
																	+ ")")
															.snippet(
																	mDataAdress));
										}
									}
								}
							} else {
								Log.e("111", "111");
								JSONObject mObject = new JSONObject(
										responseInfo.result);
								String mMessage = mObject.optString("Message");
							}
							getCloudsData(alatlng);
							dissmissProgressDialog();

						} catch (JSONException e) {
							Log.e("JSONException", "JSONException+++失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(NearByActivity.this, "请求失败！请检查网络是否正常！",
								Toast.LENGTH_SHORT).show();
						Log.e("aaaaaaaaaaa", "请求失败！请检查网络");
					}
				});
	}

	/**
	 * Back needs two presses within 2 s: the first toasts and records the time; a second one 1.5 s
	 * later finishes every listed activity and closes MainActivity's connection, while one 3 s
	 * later only toasts again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				for (int i = 0; i < activityList.size(); i++) {
					if (null != activityList.get(i)) {
						activityList.get(i).finish();
						MyApplication.myPolyLines.clear();
						MyApplication.mINum = 0;
					}
				}
				// Calls close on MainActivity's static tcp object before the app exits.
				MainActivity.tcp.close();
				if (FindParkActivity.findactivity != null) {
					FindParkActivity.findactivity.finish();
				}

				// Clearing "openTag" means the next start does not treat a ride as open until
				// getRecordInfo says so.
				PreferenceUtil.getInstance(this).setBoolean("openTag", false);
				PreferenceUtil.getInstance(this).setInt("kmfFirst_start", 0);
			}

			return true;
		}
		// HOME is consumed by moving the task to the background instead of closing anything.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
			Toast.makeText(this, "请双击返回键退出", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 点击解锁后，回调函数获取的code码后，调用的方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles a scan (request code 0 with RESULT_OK): turns the code into a bike number, sends
		// a signed unlock request with the current position, and on success fetches the bike's
		// billing through getFreightBasisDeviceNo. Failures show the server message or open
		// recharge.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			chickFlag = 0;
			scanResult = data.getExtras().getString("result");
			// 扫描结果过短则视为扫码错误
			if (scanResult.length() < 3) {
				Toast.makeText(this, "扫码错误，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				// 如果扫描结果中包含“=”则认为行车编号被分割了
				if (scanResult.contains("=")) {
					// -1 keeps an empty part after a trailing "=", so str[1] is always there
					String[] str = scanResult.split("=", -1);
					// The number is the text between the first and second '=': "no=12345" gives
					// "12345", "a=b=c" gives "b".
					myGetScanResult = str[1];
				} else {
					// 没有被分割则认为结果就是编号
					myGetScanResult = scanResult;
				}
				// 初始化为开锁
				lockOpenOrClose = "/Onlock";
				// 根据URL进行拼接，得到开锁URL
				lockURL = HttpURL.URL_LOCK
						+ lockOpenOrClose
						+ "?userid="
						+ userTel
						+ "&deviceno="
						+ myGetScanResult
						+ "&Lon="
						+ MyApplication.Longitude
						+ "&Lat="
						+ MyApplication.Latitude;
				// 当前时间戳，sign校验的时候会用到
				mTime = System.currentTimeMillis() / 1000;
				diffTime = String.valueOf(mTime);
				// 将需要后台请求头传递的东西和sign校验码放到MAP集合
				map = new HashMap<>();
				map.put("userid", userTel);
				map.put("deviceno", myGetScanResult);
				map.put("ts", diffTime);
				map.put("uid", "110");
				// Sorted, the keys give "deviceno=…&ts=…&uid=110&userid=…" before the key is
				// appended.
				mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
				// 对sign中的参数按键名升序排序后再拼接
				Collections.sort(mapList,
						new Comparator<Map.Entry<String, String>>() {
							@Override
							public int compare(Map.Entry<String, String> mapping1,
									Map.Entry<String, String> mapping2) {

								return mapping1.getKey().compareTo(
										mapping2.getKey());
							}
						});
				String mapAll = "", mAll;
				// 对map循环遍历，然后拼接成一条字符串后进行加密
				for (Map.Entry<String, String> mapping : mapList) {
					mapTSort = mapping.getKey() + "=" + mapping.getValue();
					String element = mapTSort + "&";
					mapAll += element;
				}
				// 去掉最后一条数据的和号
				subStr = mapAll.subSequence(0, (mapAll.length() - 1)).toString();
				mAll = subStr + privateKey;
				// 对拼接的字符串进行加密
				mSign32 = MyMD5.md5(mAll);

				// 以下为添加请求头信息
				RequestParams requestParams = new RequestParams();
				// Unlike getRecordInfo, userid travels in the query string only, not as a header.
				requestParams.addHeader("sign", mSign32);
				requestParams.addHeader("ts", diffTime);
				requestParams.addHeader("uid", "110");

				HttpUtils mUtils = new HttpUtils();
				mUtils.configTimeout(5000);
				mUtils.configSoTimeout(5000);
				// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
				mUtils.configCurrentHttpCacheExpiry(1000);
				// 设置请求失败后重试的次数
				mUtils.configRequestRetryCount(0);

				// 请求数据
				mUtils.send(HttpRequest.HttpMethod.GET, lockURL, requestParams,

						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								// 开锁成功后回调返回
								if (!(responseInfo.result.equals(null))
										&& (responseInfo.result.contains("0037"))) {
									JSONObject mObject;
									try {
										// 以下为GSON解析返回的数据
										OnlockEntity onlockEntity = new Gson()
												.fromJson(responseInfo.result,
														OnlockEntity.class);
										MyApplication.getInstance().setOnlock(
												onlockEntity);

										getFreightBasisDeviceNo();

										// 以下为JSON解析返回的数据
										mObject = new JSONObject(
												responseInfo.result);
										mMessage = mObject
												.optString("Message");

										if (mMessage.contains("余额不足")) {
										}
										Toast.makeText(NearByActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									// 此时返回的不是数据，返回的是开锁失败原因
									try {
										// 返回的数据中包含反斜杠
										if (responseInfo.result.contains("\\")) {
											// 对数据进行处理后获取数据
											mResult = responseInfo.result
													.replace("\\", "");
											endResult = mResult.substring(1,
													mResult.length() - 1);
											// 对处理过的数据进行JSON解析
											JSONObject eObject = new JSONObject(
													endResult);
											mMessage = eObject
													.optString("Message");

											Toast.makeText(
													NearByActivity.this,
													mMessage + "请检查手机是否为当前时间并重试！",
													Toast.LENGTH_SHORT).show();
										} else {

											// "BalanceF" is tested before "Balance" because any
											// reply containing the first also contains the second;
											// "BalanceF" goes straight to recharge, plain
											// "Balance" shows the message first.
											if (responseInfo.result
													.contains("BalanceF")) {
												// 跳转到充值页面
												CommonUtil.gotoActivity(
														NearByActivity.this,
														AliPayRechargeCustomActivity.class,
														false);

											} else if (responseInfo.result
													.contains("Balance")) {
												// 余额不足时提醒充值
												JSONObject eObject = new JSONObject(
														responseInfo.result);
												mMessage = eObject
														.optString("Message");
												Toast.makeText(
														NearByActivity.this,
														mMessage,
														Toast.LENGTH_SHORT)
														.show();
												CommonUtil.gotoActivity(
														NearByActivity.this,
														AliPayRechargeCustomActivity.class,
														false);
											} else {
												// 其他异常情况时提醒对应的异常信息
												JSONObject eObject = new JSONObject(
														responseInfo.result);
												mMessage = eObject
														.optString("Message");
												Toast.makeText(
														NearByActivity.this,
														mMessage,
														Toast.LENGTH_SHORT)
														.show();
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}

							// 请求失败时的回调
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(NearByActivity.this,
										"请求失败,请检查网络！", Toast.LENGTH_SHORT)
										.show();

							}
						});

			}
		}
	}

	// 开锁成功后，获取当前行车编号的计费标准
	private void getFreightBasisDeviceNo() {
		// Runs after a successful unlock. Order matters: openTag is stored true before the map
		// reload, so getCloudsData hides the scan button instead of loading bikes; the ride clock
		// restarts from 0 with 999 ticks; the reservation countdown stops because the ride
		// replaces it; finally GetRidingRecordActivity opens.
		String chargingURL = HttpURL.URL_CHARGING + "?DeviceNo="
				+ myGetScanResult;
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, chargingURL,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功获取后台返回对应编号的计费标准

						if (!(responseInfo.result.equals(null))
								&& (responseInfo.result.contains("CarType"))) {

							// 以下为JSON解析返回的数据
							JSONObject mObject;
							try {
								mObject = new JSONObject(responseInfo.result);
								String mCarType = mObject.optString("CarType");
								chargeTime = mObject.optString("ChargeTime");
								chargeValue = mObject.optString("ChargeValue");
								// Stored so a later instance can price a resumed ride in
								// handlerKeep.
								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("ChargeTime", chargeTime);
								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("ChargeValue", chargeValue);

								openTag = true;
								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("openTag", true);

								// Unlock time in seconds; later instances subtract it from the
								// current time to resume the clock.
								mOpenTime = System.currentTimeMillis() / 1000;
								PreferenceUtil.getInstance(NearByActivity.this)
										.setLong("mOpenTime", mOpenTime);
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("myBIkePZH", myGetScanResult);
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("disposeText", "正在用车");
								tvState.setText("正在用车");
								linHand.setVisibility(View.VISIBLE);
								tvBikePZHM.setText(myGetScanResult);

								if (timerKeep != null) {
									timerKeep.cancel();
									timerKeep = null;
								}
								if (timerTaskKeep != null) {
									timerTaskKeep = null;
								}
								// Zeroed before myKeepTime so the 999 ticks count from the unlock.
								minuteKeep = 0;
								secondKeep = 0;
								myKeepTime();
								MyApplication.myPolyLines.clear();

								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								if (timerTask != null) {

									timerTask = null;
								}

								imgRefresh.setVisibility(View.VISIBLE);
								linMyOrder.setVisibility(View.GONE);
								linMap.setVisibility(View.GONE);
								imgScan.setVisibility(View.GONE);

								aMap.clear(true);
								getFence();
								StartGPS = 0;

								addMarkerInScreenCenter();
								showProgressDialog();
								mCloudTag = false;

								mycancelTag = false;
								myNewRouteOut = false;

								PreferenceUtil.getInstance(NearByActivity.this)
										.setBoolean("myCountDownTag", true);
								// Sent with the ride already marked open, so this call only hides
								// the scan button.
								getCloudsData(mGetLatLng);

								PreferenceUtil.getInstance(NearByActivity.this)
										.setString("DeviceNo",
												myGetScanResult);
								CommonUtil.gotoActivity(NearByActivity.this,
										GetRidingRecordActivity.class, false);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});

	}

	// 扫码后获取用户的余额等资料
	private void limitsOfScan() {
		// 扫码时就展示
		pb_homeProgressbar.setVisibility(View.VISIBLE);

		// Loads balance, deposit and identity with a signed request (keys ts, uid, userid, sorted
		// as in getRecordInfo) and stores them as preference strings: "mBalanceMoney" and
		// "mDepositMoney" feed the order button, and a non-empty CardNumber stores "mFullName" and
		// the card ID that the real-name checks read.
		userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		map = new HashMap<>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {

				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "", all;
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		subString = mapAll.subSequence(0, (mapAll.length() - 1)).toString();
		all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("sign", sign32);
		requestParams.addHeader("ts", differentTime);
		requestParams.addHeader("uid", "110");
		// The 8000 passed here is the connection timeout in milliseconds.
		HttpUtils mUtils = new HttpUtils(8000);
		// 设缓存过期策略，当前设置为1秒钟，即1秒钟内访问网络会读取缓存。
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, requestParams,

		new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				pb_homeProgressbar.setVisibility(View.GONE);
				chickFlag = 0;

				if (!(responseInfo.result.equals(null))
						&& responseInfo.result.contains("Balance")) {

					// 以下为JSON解析返回的数据
					JSONObject mObject;
					try {
						mObject = new JSONObject(responseInfo.result);
						balance = mObject.optDouble("Balance");
						mDeposit = mObject.optDouble("Deposit");
						PreferenceUtil
								.getInstance(NearByActivity.this
										.getApplicationContext()).setString(
										"mBalanceMoney", balance + "");
						PreferenceUtil
								.getInstance(NearByActivity.this
										.getApplicationContext()).setString(
										"mDepositMoney", mDeposit + "");

						String mCardNumber = mObject.optString("CardNumber");
						String mFullName = mObject.optString("FullName");
						if (!mCardNumber.equals("") && mCardNumber != null
								&& !mCardNumber.equals("null")) {

							PreferenceUtil
									.getInstance(
											NearByActivity.this
													.getApplicationContext())
									.setString("mFullName", mFullName);
							PreferenceUtil.getInstance(
									getApplicationContext()).setUserCARID(
									mCardNumber);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// 此时返回的不是数据，返回的是错误信息
					try {
						// 返回的数据中包含反斜杠
						if (responseInfo.result.contains("\\")) {
							// 对数据进行处理后获取数据
							mResult = responseInfo.result.replace("\\", "");
							endResult = mResult.substring(1,
									mResult.length() - 1);
							// 对处理过的数据进行JSON解析
							JSONObject eObject = new JSONObject(endResult);
							mMessage = eObject.optString("Message");
							Toast.makeText(NearByActivity.this,
									mMessage + "请检查手机是否为当前时间并重试！",
									Toast.LENGTH_SHORT).show();
						} else {
							// 如果其他异常，返回错误信息
							JSONObject mmmObject = new JSONObject(
									responseInfo.result);
							mMessage = mmmObject.optString("Message");
							Toast.makeText(NearByActivity.this, mMessage,
									Toast.LENGTH_SHORT).show();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				pb_homeProgressbar.setVisibility(View.GONE);
				chickFlag = 0;
				Toast.makeText(NearByActivity.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * Binds the home views and routes their clicks to onClick, then refreshes the list icon
	 * through getActiveData. It must run before anything that touches imgScan, imgRefresh or
	 * linscan.
	 */
	private void initNearBy() {
		imgScan = (ImageView) findViewById(R.id.img_scan_twoceode);
		tvDis = (TextView) findViewById(R.id.tv_nearby_dis);
		tvOrder = (ImageView) findViewById(R.id.tv_nearby_bike_order);
		tvOrder.setImageResource(R.drawable.image_goto);
		tvMySBH = (TextView) findViewById(R.id.tv_nearby_mysbh);
		tvAddress = (TextView) findViewById(R.id.tv_nearby_address);
		tvMSBH = (TextView) findViewById(R.id.tv_nearby_bike_sbh);
		tvNearbyOrder = (TextView) findViewById(R.id.tv_nearby_order);
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);
		imgLoaction = (ImageView) findViewById(R.id.imgLoaction);
		imgHelp = (ImageView) findViewById(R.id.img_help);
		llcyclingprice = (TextView) findViewById(R.id.ll_cycling_price);
		llinparkhf = (LinearLayout) findViewById(R.id.lin_park_hf);
		tvfindpark = (TextView) findViewById(R.id.tv_find_park);
		linscan = (LinearLayout) findViewById(R.id.lin_scan);
		xszdhf = (ImageView) findViewById(R.id.iv_xszd_hf);
		xszdlogo = (ImageView) findViewById(R.id.iv_xszd_logo);
		linvideo = (LinearLayout) findViewById(R.id.lin_video);
		linvideo.setOnClickListener(this);
		xszdlogo.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		tvfindpark.setOnClickListener(this);
		tvNearbyOrder.setOnClickListener(this);
		llcyclingprice.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
		imgHelp.setOnClickListener(this);
		getActiveData();
	}

	/**
	 * Pre-scan hint: confirm sets chickFlag and opens the scanner with request code 0; the other
	 * button opens a guide page.
	 */
	private void showNormalDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("小提示");
		normalDialog.setMessage("扫码前请检查车辆是否完好，结束骑行需停到指定停车场。点击确定开始扫码");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chickFlag = 1;
						Intent intent = new Intent(NearByActivity.this,
								CaptureActivity.class);
						startActivityForResult(intent, 0);

					}
				});
		normalDialog.setNegativeButton("查看引导",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String guideURL = "http://guide.example/Html/XSZY.html";
						Bundle bundle = new Bundle();
						bundle.putString("guidetoWhere", guideURL);
						Intent intent = new Intent(NearByActivity.this,
								GuideDetail2Activity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		normalDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_park:// 停车点列表界面
			CommonUtil.gotoActivity(NearByActivity.this, FindParkActivity.class,
					false);
			break;
		// Opening the list stores the current count as "mySize" and sets "mInto", so getActiveData
		// shows newkm again only when the count grows.
		case R.id.tv_nearby_bike_order:// 订单详情
			mInto = true;
			PreferenceUtil.getInstance(this).setBoolean("mInto", true);
			PreferenceUtil.getInstance(this).setInt("mySize", aSize);
			CommonUtil.gotoActivity(this, KMActivity.class, false);
			break;
		case R.id.home_service:// 客服
			CommonUtil.gotoActivity(this, KMActivity.class, false);
			break;
		case R.id.iv_xszd_logo:// 新手指导
			// 界面跳转
			String guideURL = "http://guide.example/Html/H5/Guide01.html";
			Bundle bundle = new Bundle();
			bundle.putString("guidetoWhere", guideURL);
			Intent intent = new Intent(this, GuideDetail2Activity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		// Reserve the tapped bike: the checks run in order login, real name, balance. The empty
		// test comes first so Double.valueOf only parses stored text; a balance of "0.0" goes to
		// recharge, a positive one calls orderCommint with the last tapped marker's data.
		case R.id.tv_nearby_order:// 下单
			userTel = PreferenceUtil.getInstance(NearByActivity.this)
					.getUserTel("");// 获取本地数据
			realname = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mFullName", "");
			myDepoistM = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mDepositMoney", "");
			myBalanceM = PreferenceUtil.getInstance(NearByActivity.this)
					.getString("mBalanceMoney", "");
			if (userTel == null || userTel.equals("")) {
				Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
						Toast.LENGTH_SHORT).show();
				CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class,
						false);
			} else {
				if (realname.equals("") || realname == null
						|| realname.equals("null")) {
					CommonUtil.gotoActivity(NearByActivity.this,
							RealNameActivity.class, false);
				} else {
					
					if ( myBalanceM.equals("")||myBalanceM == null|| !(Double.valueOf(myBalanceM) > 0)) {
						CommonUtil.gotoActivity(NearByActivity.this,
								AliPayRechargeCustomActivity.class, false);
					} else {
						orderCommint();
					}
				}
			}
			break;
		case R.id.lin_hand_bikelock_m:// 手动关锁
			Intent mClose = new Intent(NearByActivity.this,
					HandCloseLockActivity.class);
			mClose.putExtra("mClose", tvBikePZHM.getText().toString().trim());
			startActivity(mClose);
			break;
		case R.id.lin_video://视频界面
			CommonUtil.gotoActivity(NearByActivity.this,
					VideoActivity2.class, false);
			break;
		case R.id.tv_RingFindBike:// 蜂鸣找车
			ringBike();// 蜂鸣找车功能
			break;
		case R.id.tv_nearby_order_cancel:// 取消订单
			cancelOrder();
			break;
		// Manual refresh: leaves park mode, rebuilds fence, parking, center marker and bikes
		// around the last center, and sets myFlag so the next camera settle zooms and reloads
		// again.
		case R.id.img_refresh://重新定位
			PreferenceUtil.getInstance(this).setString("getParkTag", "0");
			MyApplication.myPolyLines.clear();
			aMap.clear(true);
			getFence();
			tingchec(mGetLatLng);
			StartGPS = 0;
			addMarkerInScreenCenter();
			showProgressDialog();
			getCloudsData(mGetLatLng);

			mCloudTag = false;
			linMap.setVisibility(View.GONE);
			myFlag = true;
			aMap.setMyLocationEnabled(true);// 是否显示自己位置
			myLocationStyle = new MyLocationStyle();
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.my_gps_location));
			myLocationStyle.strokeColor(STROKE_COLOR);
			myLocationStyle.strokeWidth(5);
			myLocationStyle.radiusFillColor(FILL_COLOR);
			aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
			break;
		// Scan: the deposit code is refreshed first and its reply arrives later; login and real
		// name are then required before the scanner opens with request code 0.
		case R.id.img_scan_twoceode:// 扫一扫
			getDepositData();
			userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel(
					"");
			realname = PreferenceUtil.getInstance(NearByActivity.this).getString(
					"mFullName", "");
			if (!userTel.equals("")) {
				if (realname != null && !realname.equals("")) {
					chickFlag = 1;
					Intent intent1 = new Intent(NearByActivity.this,
							CaptureActivity.class);
					startActivityForResult(intent1, 0);
				} else {
					Toast.makeText(NearByActivity.this, "您未实名认证，请先实名认证！",
							Toast.LENGTH_SHORT).show();
					CommonUtil.gotoActivity(NearByActivity.this,
							RealNameActivity.class, false);
				}
			} else {
				Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
						Toast.LENGTH_SHORT).show();
				CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class,
						false);
			}

			break;
		case R.id.img_help:// 帮助
			showDialog();
			break;
		// The stored lock state picks the action: when open, a confirm dialog comes before
		// tempPark; when locked, tempParkOnlock is sent directly. Neither request changes
		// "onlockType" itself.
		case R.id.tv_short_park:// 临时锁车
			PreferenceUtil.getInstance(this).setString("tuisong", "0");
			onlockType = PreferenceUtil.getInstance(this).getString("onlockType",
					"已开锁");
			if (onlockType.equals("已开锁")) {
				AlertDialog.Builder dialog0 = new AlertDialog.Builder(this);
				dialog0.setTitle("小提示");
				dialog0.setMessage("临时停车后将继续计费！");
				dialog0.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								tempPark();
							}
						});
				dialog0.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				dialog0.show();
			} else if (onlockType.equals("已关锁")) {
				tempParkOnlock();
			}
			break;
		default:
			break;
		}
	}

	// 网络请求判断是否可以临时停车
	private void tempPark() {

		// Requests temporary parking. A reply with Code "Balance" shows the message with a
		// recharge option; any other reply carrying a Message is just shown.
		userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
		String urlTempPark = HttpURL.TempParking + "?Userid=" + userTel;

		HttpUtils http = new HttpUtils();
		// 设置连接超时
		http.configTimeout(5000);
		// 设置读取超时
		http.configSoTimeout(5000);
		// 设置缓存
		http.configCurrentHttpCacheExpiry(1000);
		// 设置重试次数
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.GET, urlTempPark,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("Message")) {
								try {
									JSONObject reply = new JSONObject(arg0.result);
									String replyCode = reply.optString("Code");
									String replyMessage = reply.optString("Message");
									if ("Balance".equals(replyCode)) {
										AlertDialog.Builder dialog1 = new AlertDialog.Builder(
												NearByActivity.this);
										dialog1.setTitle("");
										dialog1.setMessage(replyMessage);
										dialog1.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														CommonUtil
																.gotoActivity(
																		NearByActivity.this,
																		AliPayRechargeCustomActivity.class,
																		false);
													}
												});
										dialog1.setNeutralButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												});
										dialog1.show();
									} else {
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												NearByActivity.this);
										dialog.setTitle("");
										dialog.setMessage(replyMessage);
										dialog.setNeutralButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												});
										dialog.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(NearByActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 网络请求判断是否可以临时停车在已经关手机锁的时候
	private void tempParkOnlock() {

		// Sends the reopen request while the bike is parked; only a network failure gives
		// feedback.
		userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
		String urlTempParkOnlock = HttpURL.TempParkingOnlock + "?Userid="
				+ userTel;

		HttpUtils http = new HttpUtils();
		// 设置连接超时
		http.configTimeout(5000);
		// 设置读取超时
		http.configSoTimeout(5000);
		// 设置缓存
		http.configCurrentHttpCacheExpiry(1000);
		// 设置重试次数
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.GET, urlTempParkOnlock,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(NearByActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A refresh without its own bike or parking requests: it clears the map, redraws the fence and
	 * the center marker and sets myFlag, so the camera settle that follows the LOCATE style loads
	 * bikes and parking. onCreate calls it on a Timer thread.
	 */
	private void loadGPS() {

		PreferenceUtil.getInstance(this).setString("getParkTag", "0");
		MyApplication.myPolyLines.clear();
		aMap.clear(true);
		getFence();
		StartGPS = 0;
		addMarkerInScreenCenter();

		mCloudTag = false;
		linMap.setVisibility(View.GONE);
		myFlag = true;
		aMap.setMyLocationEnabled(true);// 是否显示自己位置
		myLocationStyle = new MyLocationStyle();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_gps_location));
		myLocationStyle.strokeColor(STROKE_COLOR);
		myLocationStyle.strokeWidth(5);
		myLocationStyle.radiusFillColor(FILL_COLOR);
		aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
	}

	// 帮助面板及客服电话
	private void showDialog() {
		// Fetches the service number into telCode and opens the bottom help dialog at once without
		// waiting, so the dial button may use the number from an earlier fetch or the fixed
		// fallback. The label shows mCMessage from getChargeStandard.
		String getRefund = HttpURL.URL_GETCUSTOMSTANDARD;
		Log.e("getRefund", getRefund);
		HttpUtils mUtils = new HttpUtils(8000);// 设置超时时间8S
		mUtils.configCurrentHttpCacheExpiry(1000);

		mUtils.send(HttpRequest.HttpMethod.GET, getRefund,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							try {
								JSONObject mObject = new JSONObject(arg0.result);
								telCode = mObject.optString("Code");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

				});

		View view = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With bottom gravity, y lifts the dialog 20 px above the bottom edge.
		lp.y = 20;
		dialogWindow.setAttributes(lp);
		dialog.show();

		privatelock = (ImageView) dialog.findViewById(R.id.btn_private_lock);
		faultbike = (ImageView) dialog.findViewById(R.id.btn_fault_bike);
		reportpark = (ImageView) dialog.findViewById(R.id.btn_report_park);
		tel = (ImageView) dialog.findViewById(R.id.btn_tel);

		tvtel = (TextView) dialog.findViewById(R.id.tv_tel);
		tvtel.setText("客服电话：" + mCMessage);
		dialog.setCanceledOnTouchOutside(true);

		privatelock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 私锁面板
				CommonUtil.gotoActivity(NearByActivity.this,
						PrivateLockActivity.class, false);
			}
		});
		faultbike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 故障车，拖车面板
				CommonUtil.gotoActivity(NearByActivity.this,
						GetOutOfLineActivity.class, false);
			}
		});
		reportpark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我要举报面板
				CommonUtil.gotoActivity(NearByActivity.this,
						ReportBikeActivity.class, false);
			}
		});
		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拨打电话
				if (telCode.equals("") || telCode.equals("null")
						|| telCode.equals(null)) {
					Uri uri = Uri.parse("tel:" + "4000000000");
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse("tel:" + telCode);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			}
		});
	}

	// 按键名排序拼接参数后加密钥做 MD5 签名，请求押金数据
	private void getDepositData() {
		// Signed request over ts and uid only ("ts=…&uid=110" plus the key). An integer Code is
		// stored as the string "mCDCodeDeposit", and a reply without Code stores an empty string;
		// optInt gives 0 when Code is not a number.
		getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;
		mTime = System.currentTimeMillis() / 1000;
		diffTime = String.valueOf(mTime);
		map = new HashMap<String, String>();
		map.put("ts", diffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(
							Map.Entry<String, String> ma1,
							Map.Entry<String, String> ma2) {
						return ma1.getKey().compareTo(ma2.getKey());
					}
				});
		String mapSum = "";
		for (Map.Entry<String, String> mapp : mapList) {
			String key = mapp.getKey();
			String value = mapp.getValue();
			mapTSort = key + "=" + value;
			String element = mapTSort + "&";
			mapSum = mapSum + element;
		}
		subStr = mapSum.substring(0, mapSum.length() - 1);
		String mAll = subStr + privateKey;
		mSign32 = MyMD5.md5(mAll);
		RequestParams params = new RequestParams();
		params.addHeader("sign", mSign32);
		params.addHeader("ts", diffTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);// 设置连接超时
		mUtils.configSoTimeout(5000);// 设置读取超时
		mUtils.configCurrentHttpCacheExpiry(1000);// 设置默认缓存
		mUtils.configRequestRetryCount(0);// 设置重试次数
		mUtils.send(HttpRequest.HttpMethod.GET, getCDURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!arg0.result.equals(null)) {
							if (arg0.result.contains("Code")) {
								try {
									JSONObject mObject = new JSONObject(
											arg0.result);
									mDMoney = mObject.optInt("Code");
									PreferenceUtil
											.getInstance(NearByActivity.this)
											.setString("mCDCodeDeposit",
													mDMoney + "");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								PreferenceUtil
										.getInstance(NearByActivity.this)
										.setString("mCDCodeDeposit", "");
							}
						}
					}
				});
	}

    /**
     * Cancels the reservation by form POST with SeqNo from mySeqNo, State "3" and the last tapped
     * marker's title. A "成功" reply, or a Message saying the bike is no longer reserved ("不在预约中"),
     * resets route lines, countdown, map, flags, map taps and the stored reservation tags.
     */
    private void cancelOrder() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("SeqNo",mySeqNo);
        params.addBodyParameter("State","3");
        params.addBodyParameter("EquipmentName",mTitle);
        params.setContentType("application/x-www-form-urlencoded");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.POST, cancelOURL,params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(NearByActivity.this, "请求失败！请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                if (!info.result.equals(null) && info.result.contains("成功")) {
                        MyApplication.myPolyLines.clear();

                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            timerTask = null;
                        }

                        aMap.clear(true);
                        StartGPS=0;


                        addMarkerInScreenCenter();

                        showProgressDialog();
                        getCloudsData(mGetLatLng);

                        mCloudTag = false;
                        mycancelTag = false;
                        myNewRoute = false;
                        myNewRouteOut = false;
                        // Map taps were turned off while the bike was reserved; this turns them
                        // back on.
                        aMap.setOnMapClickListener(NearByActivity.this);

                        PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);

                        imgRefresh.setVisibility(View.VISIBLE);
                        linMap.setVisibility(View.GONE);
                        linMyOrder.setVisibility(View.GONE);

                        PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                        PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");

                    } else if (!info.result.equals(null) && info.result.contains("Message")) {
                    try {
                        JSONObject oObject = new JSONObject(info.result);
                        mMessage = oObject.optString("Message");

                        if (mMessage.contains("不在预约中")) {
                            MyApplication.myPolyLines.clear();

                            if(timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (timerTask != null) {
                                timerTask = null;
                            }

                            aMap.clear(true);
                            StartGPS=0;


                            addMarkerInScreenCenter();

                            showProgressDialog();
                            getCloudsData(mGetLatLng);

                            mCloudTag = false;
                            mycancelTag = false;
                            myNewRoute = false;
                            myNewRouteOut = false;
                            aMap.setOnMapClickListener(NearByActivity.this);

                            PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);

                            imgRefresh.setVisibility(View.VISIBLE);
                            linMap.setVisibility(View.GONE);
                            linMyOrder.setVisibility(View.GONE);

                            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");

                        }
                        Toast.makeText(NearByActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "请求失败请重试！", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * Reserves the last tapped bike by form POST with its title, position and address from
     * onMarkerClick. On success the first Data entry fills the order panel, a fresh or resumed
     * countdown starts, map taps are turned off, mycancelTag marks the reservation and a walk
     * route is requested from MyApplication's position to the bike.
     */
    private void orderCommint() {

        userTel = PreferenceUtil.getInstance(this).getUserTel("");

        RequestParams params=new RequestParams();
        params.addBodyParameter("UserId",userTel);
        params.addBodyParameter("EquipmentName", mTitle);
        params.addBodyParameter("Longitude", ""+mClon);
        params.addBodyParameter("Latitude", ""+mCLat);
        params.addBodyParameter("GpsAddress",markerLocation);
        params.setContentType("application/x-www-form-urlencoded");

        orderBURL = HttpURL.URL_ORDERBIKE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.POST, orderBURL,params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(NearByActivity.this, "请求失败！请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                // Success is recognized by "UserId" in the reply; otherwise a Message is shown, or
                // a generic retry hint.
                if (!info.result.equals(null) && info.result.contains("UserId")) {

                    try {

                        // Stops any earlier countdown before myCountdown starts the new one.
                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            timerTask = null;
                        }

                        // Only the first Data entry is used.
                        JSONArray mArray = new JSONObject(info.result).getJSONArray("Data");
                        JSONObject mOA = (JSONObject) mArray.get(0);
                        myPZH=mOA.optString("EquipmentName");
                        myAddr=mOA.optString("GpsAddress");
                        mySeqNo=mOA.optString("SeqNo");
                        myCommintLon = mOA.optDouble("Longitude");
                        myCommintLat = mOA.optDouble("Latitude");
                        SBH = mOA.optString("DeviceNo");

                        linMap.setVisibility(View.GONE);
                        linMyOrder.setVisibility(View.VISIBLE);

                        tvMyOrderCancel.setText("取消预约");
                        tvMyOrderSBH.setText("牌照号："+myPZH);
                        tvMyOrderAddr.setText(myAddr);

                        myCountdown();

                        aMap.setOnMapClickListener(null);

                        mycancelTag = true;

                        LatLonPoint mCommintPointS = new LatLonPoint(MyApplication.Latitude,MyApplication.Longitude);
                        LatLonPoint mCommintPointE = new LatLonPoint(myCommintLat,myCommintLon);

                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mCommintPointS, mCommintPointE);
                        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                        routeSearch.calculateWalkRouteAsyn(query);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (!info.result.equals(null) && info.result.contains("Message")) {
                    try {
                        JSONObject oObject=new JSONObject(info.result);
                        mMessage = oObject.optString("Message");
                        Log.e("yy", ""+mMessage);
                        Toast.makeText(NearByActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void ringBike() {

        // Depends on myPZH (set by a successful orderCommint, or by getOrderBikeData for a
        // reservation found on start) and userTel. Before that they are concatenated as "null".
        ringOURL = HttpURL.URL_RING+"?deviceNo="+myPZH+"&userid="+userTel;

            HttpUtils mUtils = new HttpUtils(4000);
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, ringOURL,new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(NearByActivity.this, "请求失败！请检查网络！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    // A "响铃成功" reply stays silent; any other Message is shown as a toast.
                    if (!info.result.equals(null) && info.result.contains("Message")) {
                        try {
                            JSONObject oObject=new JSONObject(info.result);
                            String rMsg = oObject.optString("Message");
                            if (!rMsg.equals("响铃成功")) {
                                Toast.makeText(NearByActivity.this, rMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(NearByActivity.this, "请求失败请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }


    /**
     * initListener has already created aMap when onCreate gets here, so this sets the map, marker
     * and info-window listeners.
     */
    private void initData() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }

        mUiSettings.setZoomControlsEnabled(false);

        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);

        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

        aMap.setOnInfoWindowClickListener(this);
    }


    /**
     * MapView keeps its own state in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Releases the location client and MapView, resets "kmfFirst_start" so the next start shows
     * the ad, stops the static reservation countdown and stores "myOrderTag" as "success", which
     * makes the next onCreate keep the reservation flags.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        aMap = null;
        mLocation=null;

        if(mDialog != null) {
            mDialog.dismiss();
            mDialog=null;
        }

        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

        if (mLocation!=null) {
            mLocation.destoryLocationManager();
            mLocation = null;
        }

        mapView.onDestroy();

        PreferenceUtil.getInstance(this).setInt("kmfFirst_start",0);

        if(timer != null) {
            timer.cancel();
            timer=null;
        }

        if (timerTask != null) {
            timerTask=null;
        }

        // the ride clock stops with this screen; a new one starts it again from mOpenTime
        if (timerKeep != null) {
            timerKeep.cancel();
            timerKeep = null;
        }

        PreferenceUtil.getInstance(this).setString("myOrderTag", "success");

    }

    /**
     * Shows at most one loading dialog: a second call while one is showing does nothing, and the
     * dismiss nulls the field so the next call builds a new dialog.
     */
    private void showProgressDialog() {
        if (mDialog == null) {
            mDialog = CustomProgressDialog.createLoadingDialog(this);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    private void dissmissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }



    /**
     * Content variant of the info window, filled the same way by render.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * Full info window for every marker, filled by render from the marker's title and snippet.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }


    /**
     * Both texts are white at 12 sp; a null title leaves the title empty, while a null snippet
     * hides the snippet view.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);

            titleUi.setTextSize(12);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);

            snippetUi.setTextSize(12);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen for a bike marker: its title is the bike number, matched against
     * items. Parking and center marker titles are not bike numbers, so they find no item.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String tile=marker.getTitle();
        for (CloudItem item : items) {
            if (tile.equals(item.getTitle())) {

                Intent intent = new Intent(this, CloudDetailActivity.class);
                intent.putExtra("clouditem", item);
                startActivity(intent);

                break;
            }
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }



    /**
     * Signed request over ts and uid. Code is stored as "mCSTANDARD", which onCreate reads into
     * mStandard for the ride clock, and Message as "mCSMessage" and in mCMessage for the help
     * dialog; without Code the standard is stored as "以实际为准".
     */
    private void getChargeStandard() {

        getCSURL = HttpURL.URL_GETCUSTOMSTANDARD;

        // 获取秒级时间戳
        mTime = (System.currentTimeMillis()) / 1000;
        diffTime = String.valueOf(mTime);

        // 参数按键名排序拼接后加私钥生成签名
        map = new HashMap<String, String>();
        map.put("ts", diffTime);
        map.put("uid", "110");

        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                return (mapping1.getKey()).compareTo(mapping2.getKey());
            }
        });

        String mapSum="";

        for (Map.Entry<String, String> mapping : mapList) {
            mapTSort = mapping.getKey() + "=" + mapping.getValue();
            String element=mapTSort+"&";
            mapSum+=element;
        }

        subStr = mapSum.substring(0,mapSum.length()-1);
        String mAll = subStr+privateKey;
        mSign32 = MyMD5.md5(mAll);

        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts",diffTime);
        params.addHeader("uid","110");

        HttpUtils mUtils = new HttpUtils();
        mUtils.configTimeout(5 * 1000);
        mUtils.configSoTimeout(5 * 1000);

        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCSURL,params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (!info.result.equals(null) && info.result.contains("Code")) {
                    try {
                        JSONObject mObject=new JSONObject(info.result);
                        mCDCode = mObject.optString("Code");
                        mCMessage = mObject.optString("Message");
                        PreferenceUtil.getInstance(NearByActivity.this).setString("mCSTANDARD",mCDCode);
                        PreferenceUtil.getInstance(NearByActivity.this).setString("mCSMessage",mCMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtil.getInstance(NearByActivity.this).setString("mCSTANDARD","以实际为准");
                }

            }
        });

    }


    /**
     * Tap handling. While a reservation route is shown the tap is ignored; the center marker and
     * titles with "暂无单车" or "附近单车" also do nothing. Parking spots draw a walk route and open
     * GPSNaviActivity; bikes fill linMap and request a walk route whose result fills distance and
     * time. Returning false for the ignored cases leaves AMap's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        boolean handled = false;

        String markerTitle_none = "暂无单车";
        String markerTitle_fujin = "附近单车";

        String markerTitle_noparking = "tingchechang";
        String markerTitle_parking = "剩余停车位";

        // Stored before the checks, so even an ignored tap updates the destination and the
        // coordinates that orderCommint sends.
        mEndPoint = new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);

        mCLat = marker.getPosition().latitude;
        mClon = marker.getPosition().longitude;

        if (myNewRoute && myNewRouteOut) {
        } else {

        // The center marker sits at the map center, so a marker at the center's longitude is
        // treated as that marker and ignored.
        if (mGetLatLng.longitude == mEndPoint.getLongitude()) {

        } else {
            mCloudTag = true;

            mTitle = marker.getTitle();

            if (mTitle.contains(markerTitle_none) || mTitle.contains(markerTitle_fujin)) {

            }
            else if (mTitle.contains(markerTitle_noparking) || mTitle.contains(markerTitle_parking)) {

                Log.e("dian1",mTitle);
                Log.e("dianw",marker.getSnippet());

                // The tapped spot shows its own info window; a bike panel from an earlier tap goes.
                marker.showInfoWindow();
                linMap.setVisibility(View.GONE);

                // 当前位置到停放点，运动
                LatLonPoint mGLonPoint = new LatLonPoint(mGetLatLng.latitude,mGetLatLng.longitude);

                String startJ = mGetLatLng.latitude+"";
                String startP = mGetLatLng.longitude+"";

                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mGLonPoint, mEndPoint);
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(query);

                Intent intent = new Intent();
                intent.setClass(NearByActivity.this, GPSNaviActivity.class);

                // Navigation starts from the one-shot location in myLocation, not from the map
                // center used for the drawn route.
                intent.putExtra("sj",""+startLongitude);
                intent.putExtra("sw",""+startLatitude);
                intent.putExtra("ej",""+mClon);
                intent.putExtra("ew",""+mCLat);
                startActivity(intent);

                handled = true;
            }
            else {
                // 单车：信息窗显示车牌与地址，底部面板显示车牌、地址和步行到车的距离与时间，可预约
                markerLocation = marker.getSnippet();
                tvMySBH.setText(mTitle);
                tvAddress.setText(markerLocation);
                linMap.setVisibility(View.VISIBLE);
                marker.showInfoWindow();
                routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(
                        new LatLonPoint(mGetLatLng.latitude, mGetLatLng.longitude), mEndPoint), 0));
                handled = true;
            }


        }

        }


        return handled;
    }

    /**
     * Draws a walk route result. With mycancelTag (a reservation) it clears the map, draws the
     * reservation overlay and records the route as shown in memory and in "myNewRoute". Otherwise
     * it draws the tap route into rideRouteOverlay and shows distance and walking time. Both paths
     * close the loading dialog.
     */
    @Override
    public void onWalkRouteSearched(com.amap.api.services.route.WalkRouteResult result, int errorCode) {
        if (mycancelTag) {
            aMap.clear();// 清理地图上的所有覆盖物
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        com.amap.api.services.route.WalkRouteResult mWalkResult = result;
                        com.amap.api.services.route.WalkPath ridePath = mWalkResult.getPaths()
                                .get(0);
                        com.az.flyelblock.orderbikeoverlay.WalkRouteOverlay rideRouteOverlay = new com.az.flyelblock.orderbikeoverlay.WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.setNodeIconVisibility(false);
                        // These two flags now block marker taps and distance reloads until the
                        // reservation ends.
                        myNewRoute = true;
                        myNewRouteOut = true;
                        PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", true);
                    } else if (result != null && result.getPaths() == null) {
                        ToastUtil.show(this, R.string.no_result);
                    }
                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            } else {
                ToastUtil.showerror(this.getApplicationContext(), errorCode);
            }
            dissmissProgressDialog();
        } else {
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        com.amap.api.services.route.WalkRouteResult mWalkResult = result;
                        com.amap.api.services.route.WalkPath ridePath = mWalkResult.getPaths()
                                .get(0);
                        rideRouteOverlay = new WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.setNodeIconVisibility(false);
                        // Distance in meters and duration in seconds, turned into display text by
                        // AMapUtil.
                        int dis = (int) ridePath.getDistance();
                        int dur = (int) ridePath.getDuration();
                        String des = AMapUtil.getFriendlyTime(dur);
                        myDistance = AMapUtil.getFriendlyLength(dis);
                        String routeText = ("(" + AMapUtil.getFriendlyLength(dis)) + "预计"
                                + AMapUtil.getFriendlyTime(dur) + ")";
                        AMapUtil.getFriendlyLength(dur);
                        tvDis.setText(myDistance);
                        tvMSBH.setText(AMapUtil.getFriendlyTime(dur));
                    } else if (result != null && result.getPaths() == null) {
                        ToastUtil.show(this, R.string.no_result);
                    }
                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            } else {
                ToastUtil.showerror(this.getApplicationContext(), errorCode);
            }
            dissmissProgressDialog();
        }
    }

    @Override
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {

    }

    /**
     * 计时间
     */
    private void myKeepTime() {
        // Starts a fresh ride clock: 999 ticks every second from now, with the caller having set
        // secondKeep to 0.
        if (timerKeep != null) {
            timerKeep.cancel();  // 将原任务从队列中移除
            timerKeep = null;
        }
        if (timerTaskKeep != null) {
            timerTaskKeep = null;
        }
        timerTaskKeep = new TimerTask() {
            public void run() {
                Message msgKeep = new Message();
                msgKeep.what = 999;
                handlerKeep.sendMessage(msgKeep);
            }
        };
        timerKeep = new Timer();
        timerKeep.schedule(timerTaskKeep, 0, 1000); // 立即启动任务，每1s执行一次
    }

    /**
     * 计时间
     */
    private void myCountdown() {
        // Starts or resumes the reservation hold. A fresh hold sets 15:00, stores now + 900 s as
        // "timeCount" and clears "myCountDownTag" so a later call resumes. A resumed hold takes
        // the remaining seconds from the stored deadline: 400 left gives 6:40. A deadline already
        // passed resets the reservation locally and reloads the map.
        if (timer != null) {
            timer.cancel(); // 将原任务从队列中移除
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        myCountDownTag = PreferenceUtil.getInstance(this).getBoolean("myCountDownTag", true);
        if (myCountDownTag) {
            // 900 s is the 15-minute hold; the stored deadline counts from now, not from the
            // server's reservation time.
            timeCD = System.currentTimeMillis() / 1000;
            endTime = startTime + 900L;
            timeSave = timeCD + 900L;
            minute = 15;
            second = 0;
            PreferenceUtil.getInstance(NearByActivity.this).setLong(
                    "timeCount", timeSave);
            PreferenceUtil.getInstance(this).setBoolean("myCountDownTag", false);

            tvMyOrderTime.setText("预约中     保留时间：" + minute + ":" + second);
            timerTask = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000); // 立即启动任务，每1s执行一次
        } else {
            long getTime = System.currentTimeMillis() / 1000;
            // Falls back to timeSave when no deadline is stored.
            long timeCount = PreferenceUtil.getInstance(this).getLong("timeCount", timeSave);
            long dValue = timeCount - getTime;
            if (dValue > 0) {
                minute = (int) (dValue / 60);
                second = (int) (dValue % 60);
                tvMyOrderTime.setText("预约中     保留时间：" + minute + "∶" + second);
                timerTask = new TimerTask() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                };
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000); // 立即启动任务，每1s执行一次
            } else {
                // The deadline passed while the screen was away: reset the reservation state and
                // reload the map around the last center.
                imgRefresh.setVisibility(View.VISIBLE);
                myNewRouteOut = false;
                MyApplication.myPolyLines.clear();
                PreferenceUtil.getInstance(this).setBoolean("myCountDownTag", true);
                aMap.clear(true);
                getFence();   // 获取电子围栏数据
                StartGPS = 0;
                addMarkerInScreenCenter();
                showProgressDialog();
                getCloudsData(mGetLatLng);
                mCloudTag = false;
                myNewRoute = false;
                linMap.setVisibility(View.GONE);
                linMyOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping empty map after choosing a bike or parking spot removes its route and panel.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mCloudTag) {
            MyApplication.myPolyLines.clear();
            rideRouteOverlay.removeFromMap();
            linMap.setVisibility(View.GONE);
            mCloudTag = false;
        }
    }

    /**
     * Keeps MyApplication.Latitude and Longitude current; they are the start of reservation routes
     * and the position sent with the unlock request. The bundle fields are only logged.
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            MyApplication.Latitude = location.getLatitude();
            MyApplication.Longitude = location.getLongitude();
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
                int locationType = bundle.getInt("locationType");


                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");

            }

        } else {
            Log.e("amap", "定位失败");

        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // The home-key receiver is registered only while the screen is resumed.
        super.onPause();
        mapView.onPause();
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Example: home pressed and back 12 minutes later, so the return ad is fetched; back after
        // 5 minutes, nothing is fetched.
        super.onResume();
        mapView.onResume();

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        long backgroundTime = getSharedPreferences("user", Context.MODE_PRIVATE)
                .getLong("time", 0);
        /**
         * 距记录的时间超过10分钟时才获取广告
         */
        if (aBoolean && System.currentTimeMillis() - backgroundTime > 10 * 60 * 1000L) {
            getShowAD();
        }
    }

    /**
     * Asks whether a return ad is enabled; a "0037" reply whose Message is "1" leads to getHPAD.
     */
    private void getShowAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!arg0.result.equals(null)
                                && arg0.result.contains("0037")) {
                            JSONObject mObject;
                            String Message;
                            try {
                                mObject = new JSONObject(arg0.result);
                                Message = mObject.optString("Message");
                                if (Message.equals("1")) {
                                    getHPAD();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Opens HomePageADActivity with the first ad's image and link when both are non-empty, and
     * finishes this screen.
     */
    private void getHPAD() {
        String getIconURLStr = HttpURL.URL_GETSHOWADONE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!arg0.result.equals(null)) {
                            JSONArray mArray;
                            JSONObject mObject;
                            try {
                                mArray = new JSONArray(arg0.result);
                                mObject = (JSONObject) mArray.get(0);
                                urlHPAD = mObject.optString("image");
                                urlDetailHP = mObject.optString("url");
                                if (!TextUtils.isEmpty(urlHPAD)
                                        && !TextUtils.isEmpty(urlDetailHP)) {
                                    Intent gotoIntent = new Intent(NearByActivity.this, HomePageADActivity.class);
                                    gotoIntent.putExtra("urlHPAD", urlHPAD);
                                    gotoIntent.putExtra("urlDetailHP", urlDetailHP);
                                    startActivity(gotoIntent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }


    /**
     * 查询已解锁完成的订单
     */
    private void getData() {
        // Checks whether the latest ride has ended. Signed with all six query values, sorted as
        // "page=…&querytype=…&rows=…&ts=…&uid=110&userid=…". A record with an end time but
        // endpoint "null" clears the ride flags and opens LockSuccessActivity with NEW_TASK and
        // CLEAR_TOP.
        String userTel = PreferenceUtil.getInstance(this).getUserTel("");
        String queryCURL = HttpURL.URL_QUERYCYCLING
                + "?querytype=" + AppComm.queryTypeAll
                + "&userid=" + userTel
                + "&rows=" + AppComm.ItemNum
                + "&page=" + page;
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        map = new HashMap<String, String>();
        map.put("querytype", AppComm.queryTypeAll);
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", "" + page);

        //用ArrayList处理(先转换成ArrayList)
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //Map无法直接用Collections.sort()排序,先将Map.Entry转换成ArrayList再排序
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }

        });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";

            mapAll += element;
        }
        subString = mapAll.substring(0, mapAll.length() - 1);

        String all = subString + privateKey;

        sign32 = MyMD5.md5(all);
        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(0L);
        mUtils.send(HttpRequest.HttpMethod.GET, queryCURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!arg0.result.equals(null) && arg0.result.contains("rownum")) {
                            JSONArray mArray;
                            JSONObject mObject;
                            String endpointtime, endpoint;
                            String payamount, equipmentname, deviceno;

                            try {
                                mArray = new JSONArray(arg0.result);
                                Log.i("dbg", "onSuccess: arg0.result==" + arg0.result.toString());
                                mObject = (JSONObject) mArray.get(0);
                                endpointtime = mObject.optString("endpointtime");
                                endpoint = mObject.optString("endpoint");
                                payamount = mObject.optString("payamount");
                                equipmentname = mObject.optString("equipmentname");
                                deviceno = mObject.optString("deviceno");

                                if (endpointtime != null && !"null".equals(endpointtime) && "null".equals(endpoint)) {
                                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", false);
                                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                                    Intent intent = new Intent(NearByActivity.this, LockSuccessActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("payamount", payamount);
                                    bundle.putString("equipmentname", equipmentname);
                                    bundle.putString("deviceno", deviceno);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Draws electric-fence lines in red, 8 px wide, as geodesic polylines. A reply containing
     * "0030" means no fences; a bad pair stops parsing of the remaining fences through the catch.
     */
    private void getFence() {
        String getIconURLStr = HttpURL.URL_GETFENCE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            if (arg0.result.contains("0030")) {
                                Log.i("围栏", "没有查询到电子围栏更多数据!");
                            } else {
                                JSONArray mArray = null;
                                JSONObject mObject1;
                                mArray = new JSONArray(arg0.result);
                                Log.i("dbg", "onSuccess: arg0.result==" + arg0.result.toString());

                                for (int j = 0; j < mArray.length(); j++) {
                                    mObject1 = (JSONObject) mArray.get(j);
                                    String ElePoint = mObject1.optString("ElePoint");
                                    // ElePoint is a list of "lon,lat" pairs joined by ';'. Each
                                    // pair needs two numbers, or parsing stops at the catch below.
                                    String latLngs[] = ElePoint.split(";");
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    // The polyline is added inside the point loop, so each pass
                                    // adds a line holding the points read so far: a fence of 3
                                    // points adds lines of 1, 2 and 3 points, the last one
                                    // covering the others.
                                    for (int i = 0; i < latLngs.length; i++) {

                                        String latlngsingle[] = latLngs[i].split(",");
                                        double weilanlon = Double.valueOf(latlngsingle[0]);
                                        double weilanlat = Double.valueOf(latlngsingle[1]);
                                        LatLng weilanlatlng = new LatLng(weilanlat, weilanlon);

                                        polylineOptions.add(weilanlatlng);
                                        polylineOptions.width(8);
                                        polylineOptions.color(Color.RED);
                                        // 设置这条线大地曲线
                                        polylineOptions.geodesic(true);
                                        aMap.addPolyline(polylineOptions);
                                    }
                                }
                            }

                        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            Log.e("JSONException", "JSONException+++失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the pricing text. llcyclingprice becomes visible as soon as a reply arrives; Success
     * "true" fills it from the first Data entry's Content and shows llinparkhf, while "false"
     * hides llinparkhf.
     */
    private void getCyclingPrice() {
        String getFreightBasis = HttpURL.URL_FreightBasis;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getFreightBasis,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            llcyclingprice.setVisibility(View.VISIBLE);
                            JSONObject priceObject = null;
                            priceObject = new JSONObject(arg0.result);
                            String mmSuccess = priceObject.optString("Success");
                            if (mmSuccess.equals("true")) {
                                llinparkhf.setVisibility(View.VISIBLE);
                                JSONObject mObject = (JSONObject) priceObject.getJSONArray("Data").get(0);
                                cyclingPrice = mObject.optString("Content");
                                llcyclingprice.setText(cyclingPrice);
                            } else if (mmSuccess.equals("false")) {
                                llinparkhf.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", "JSONException+++失败");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
