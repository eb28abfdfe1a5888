package com.az.flyelblock.activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.amap.AMapUtil;
import com.az.flyelblock.amap.ToastUtil;
import com.az.flyelblock.overlay.WalkRouteOverlay;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {
    private MapView mapView;
    private AMap aMap;
    private LinearLayout linMap;
    private TextView tvMSBH, tvDis;
    static int minute = -1;
    static int second = -1;
    private TextView tvMyOrderTime;
    private LinearLayout linMyOrder;
    private LatLng mGetLatLng;
    private WalkRouteOverlay rideRouteOverlay;
    private boolean mCloudTag = false;
    private String Code;
    private TextView llcyclingprice;
    LinearLayout llinparkhf;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String privateKey = AppComm.Key;
    private String sign32;
    private String differentTime, mapSort, subString;
    long time;
    private String urlHPAD, urlDetailHP;
    private boolean mycancelTag = false, myNewRoute = true, myNewRouteOut = false;
    private ImageView imgRefresh;
    long startTime, endTime, timeSave;
    long timeCD;
    boolean myCountDownTag = true;
    private boolean aBoolean = false;
    int StartGPS = 0;

    @Override
    public void onWalkRouteSearched(com.amap.api.services.route.WalkRouteResult result, int errorCode) {
        // mycancelTag picks between two modes. When set, the whole map is cleared and the route is
        // drawn with the orderbikeoverlay class. Otherwise the route goes into the
        // rideRouteOverlay field and the distance and time labels are updated.
        if (mycancelTag) {
            aMap.clear();// 清理地图上的所有覆盖物
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                // An empty path list gets past these checks without a toast. The inner else-if can
                // only match when getPaths() is null, and the outer check has already ruled that
                // out.
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        com.amap.api.services.route.WalkRouteResult mWalkResult = result;
                        com.amap.api.services.route.WalkPath ridePath = mWalkResult.getPaths()
                                .get(0);
                        // This overlay is a local, so onMapClick cannot remove it later. Only the
                        // aMap.clear() above or another clear takes it off the map.
                        com.az.flyelblock.orderbikeoverlay.WalkRouteOverlay rideRouteOverlay = new com.az.flyelblock.orderbikeoverlay.WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.setNodeIconVisibility(false);
                        myNewRoute = true;
                        myNewRouteOut = true;
                        // myNewRoute is saved to preferences so that it is still there after this
                        // instance is gone.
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
            // Every outcome of this mode, whether success, empty result or error, closes the
            // progress dialog.
            dissmissProgressDialog();
        } else {
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        com.amap.api.services.route.WalkRouteResult mWalkResult = result;
                        com.amap.api.services.route.WalkPath ridePath = mWalkResult.getPaths()
                                .get(0);
                        // The overlay is kept in a field so that onMapClick can remove it later.
                        // onMapClick needs it to be non-null whenever mCloudTag is true.
                        rideRouteOverlay = new WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.setNodeIconVisibility(false);
                        int dis = (int) ridePath.getDistance();
                        int dur = (int) ridePath.getDuration();
                        String des = AMapUtil.getFriendlyTime(dur);
                        myDistance = AMapUtil.getFriendlyLength(dis);
                        String cityName = ("(" + AMapUtil.getFriendlyLength(dis)) + "预计"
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
            // Every outcome of this mode also closes the progress dialog.
            dissmissProgressDialog();
        }
    }

    @Override
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {

    }

    String myDistance;

    Timer timerKeep;
    TimerTask timerTaskKeep;

    /**
     * 计时间
     */
    private void myKeepTime() {
        // Any earlier timer is cancelled first so that only one ticker sends message 999 each
        // second.
        if (timerKeep != null) {
            timerKeep.cancel();  // 将原任务从队列中移除
            timerKeep = null;
        }
        if (timerTaskKeep != null) {
            timerTaskKeep = null;
        }
        // The task only posts to handlerKeep, so the timer thread itself touches no views.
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

    public static Timer timer;
    public static TimerTask timerTask;

    /**
     * 计时间
     */
    private void myCountdown() {
        // timer and timerTask are static and shared by every instance of this activity. Cancelling
        // first stops two countdowns from ticking into handler at once.
        if (timer != null) {
            timer.cancel(); // 将原任务从队列中移除
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        // The flag is true when no reservation is running. It is set to false below, so a later
        // call resumes the saved deadline instead of starting a new 15 minutes.
        myCountDownTag = PreferenceUtil.getInstance(this).getBoolean("myCountDownTag", true);
        if (myCountDownTag) {
            // All times here are in seconds since the epoch. 900 s is the 15:00 reservation
            // window, e.g. a start at 1000 gives a deadline of 1900.
            timeCD = System.currentTimeMillis() / 1000;
            endTime = startTime + 900L;
            timeSave = timeCD + 900L;
            minute = 15;
            second = 0;
            // The deadline is kept in preferences so that a new activity instance can work out the
            // time left.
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
            // When the key is missing this falls back to timeSave. That is 0 unless this instance
            // has already started a countdown, so a missing key takes the expiry branch.
            long timeCount = PreferenceUtil.getInstance(this).getLong("timeCount", timeSave);
            long dValue = timeCount - getTime;
            if (dValue > 0) {
                // This splits the seconds left into the display fields, e.g. 605 s gives minute 10
                // and second 5. The seconds are not zero-padded, so that shows as "10∶5".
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
                // The reservation has expired. The flag is reset so the next call starts fresh,
                // route lines are cleared, and fence and nearby data are reloaded before the route
                // and order panels are hidden.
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

    @Override
    public void onMapClick(LatLng latLng) {
        // This only runs while a route from onWalkRouteSearched's second branch is showing.
        if (mCloudTag) {
            MyApplication.myPolyLines.clear();
            rideRouteOverlay.removeFromMap();
            linMap.setVisibility(View.GONE);
            mCloudTag = false;
        }
    }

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
        super.onPause();
        mapView.onPause();
        // This pairs with the registration in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so both calls must stay
        // in these two callbacks.
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // The stored "time" is compared with System.currentTimeMillis(), so it is in milliseconds.
        // 10 * 60 * 1000 = 600000 ms is ten minutes.
        long name = getSharedPreferences("user", Context.MODE_PRIVATE)
                .getLong("time", 0);
        /**
         * 距记录的时间超过10分钟时才获取广告
         */
        if (aBoolean && System.currentTimeMillis() - name > 10 * 60 * 1000L) {
            getShowAD();
        }
    }

    private void getShowAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        HttpUtils mUtils = new HttpUtils();
        // There are no retries, and failures are ignored. A failed check simply shows no ad.
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The ad request goes on only when the body contains "0037" and its
                        // Message field is "1".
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
                                // Only the first array element is used. An empty array makes
                                // get(0) throw JSONException, which is caught, and the activity
                                // stays open.
                                mArray = new JSONArray(arg0.result);
                                mObject = (JSONObject) mArray.get(0);
                                urlHPAD = mObject.optString("image");
                                urlDetailHP = mObject.optString("url");
                                // The ad activity replaces this one, through finish(), only when
                                // both the image and the link are non-empty.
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

    private int page = 1;


    /**
     * 查询已解锁完成的订单
     */
    private void getData() {
        String userTel = PreferenceUtil.getInstance(this).getUserTel("");
        String queryCURL = HttpURL.URL_QUERYCYCLING
                + "?querytype=" + AppComm.queryTypeAll
                + "&userid=" + userTel
                + "&rows=" + AppComm.ItemNum
                + "&page=" + page;
        // ts is in seconds. The same value is signed here and sent in the "ts" header, so the two
        // must come from this one variable.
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
                // This is plain String.compareTo order, so "uid" sorts before "userid" because 'i'
                // < 's'. The signed text looks like
                // "page=1&querytype=…&rows=…&ts=…&uid=110&userid=…".
                return o1.getKey().compareTo(o2.getKey());
            }

        });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";

            mapAll += element;
        }
        // This drops the trailing '&' left by the loop. The map always has six entries, so mapAll
        // is never empty here.
        subString = mapAll.substring(0, mapAll.length() - 1);

        // The key is appended with no separator before hashing, and the hash goes in the "sign"
        // header.
        String all = subString + privateKey;

        sign32 = MyMD5.md5(all);
        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        // A cache expiry of 0 keeps the check from reading a cached response.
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
                                // Only the first row is looked at.
                                mObject = (JSONObject) mArray.get(0);
                                endpointtime = mObject.optString("endpointtime");
                                endpoint = mObject.optString("endpoint");
                                payamount = mObject.optString("payamount");
                                equipmentname = mObject.optString("equipmentname");
                                deviceno = mObject.optString("deviceno");

                                // optString returns a JSON null as the text "null", hence the
                                // string comparisons. The ride counts as locked when endpointtime
                                // is set and endpoint is null.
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
                                    // CLEAR_TOP removes any activities stacked above an existing
                                    // LockSuccessActivity.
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
                            // A body containing "0030" is treated as having no fence data.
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
                                    // pair needs two numbers, or parsing throws an exception other
                                    // than JSONException.
                                    String latLngs[] = ElePoint.split(";");
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    for (int i = 0; i < latLngs.length; i++) {

                                        String latlngsingle[] = latLngs[i].split(",");
                                        double weilanlon = Double.valueOf(latlngsingle[0]);
                                        double weilanlat = Double.valueOf(latlngsingle[1]);
                                        // LatLng takes latitude first, so the order is swapped
                                        // from the stored "lon,lat".
                                        LatLng weilanlatlng = new LatLng(weilanlat, weilanlon);

                                        polylineOptions.add(weilanlatlng);
                                        polylineOptions.width(8);
                                        polylineOptions.color(Color.RED);
                                        // 设置这条线大地曲线
                                        polylineOptions.geodesic(true);
                                        // This runs once per point, so each pass adds a polyline
                                        // holding every point read so far for this fence.
                                        aMap.addPolyline(polylineOptions);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", "JSONException+++失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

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
                            // The price view is shown before parsing, so it stays visible even
                            // when parsing fails.
                            llcyclingprice.setVisibility(View.VISIBLE);
                            JSONObject mArray = null;
                            mArray = new JSONObject(arg0.result);
                            String mmSuccess = mArray.optString("Success");
                            // Any Success value other than "true" or "false" leaves llinparkhf as
                            // it was.
                            if (mmSuccess.equals("true")) {
                                llinparkhf.setVisibility(View.VISIBLE);
                                // Only the Content of the first Data item is shown.
                                JSONObject mObject = (JSONObject) mArray.getJSONArray("Data").get(0);
                                Code = mObject.optString("Content");
                                llcyclingprice.setText(Code);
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
