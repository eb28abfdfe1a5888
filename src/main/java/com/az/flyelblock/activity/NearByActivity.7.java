package com.az.flyelblock.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CustomProgressDialog;
import com.az.flyelblock.utils.MyLocationManager;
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
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener,
        AMap.OnMyLocationChangeListener {

    private ImageView imgRefresh;

    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;

    private MyLocationManager mLocation = null;

    private LinearLayout linMap, linMyOrder;

    private AMapLocationClient mlocationClient;

    public static Timer timer;
    public static TimerTask timerTask;

    private ArrayList<CloudItem> items=new ArrayList<CloudItem>();
    private boolean mCloudTag = false;

    private LatLonPoint mEndPoint;
    private LatLng mGetLatLng;
    private String userTel;
    private String orderBURL;

    private String mMessage;
    private TextView tvMyOrderSBH, tvMyOrderAddr, tvMyOrderCancel;
    private String myPZH, myAddr, mySeqNo, SBH;
    private double myCommintLon, myCommintLat;

    private String mTitle;

    private String getCSURL;
    private double mClon, mCLat;
    private String mCDCode, mCMessage;
    long mTime;
    private String diffTime;

    private RouteSearch routeSearch;

    Dialog mDialog;

    private String mSign32,subStr;
    private Map<String, String> map = null;
    private String mapTSort;
    private List<Map.Entry<String, String>> mapList = null;
    private String privateKey = AppComm.Key;


    private String markerLocation; // 用户定位的位置

    private String ringOURL, cancelOURL=HttpURL.URL_CANCELORDERBIKE;

    private boolean mycancelTag = false, myNewRoute = true, myNewRouteOut = false;


    Marker myAddMarker;

    double startLongitude,startLatitude;

    /**
     * Posts State "3" for the current mySeqNo and mTitle. The screen returns to browsing on
     * success, and also when the server says no reservation is active.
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

                // The outcome is judged by substrings of the raw body, not parsed JSON. A body
                // containing "成功" counts as success without any parsing.
                if (!info.result.equals(null) && info.result.contains("成功")) {
                        MyApplication.myPolyLines.clear();

                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            // Dropping the reference is enough because timer.cancel() above
                            // already stopped any task scheduled on it.
                            timerTask = null;
                        }

                        // clear(true) removes every marker and polyline but keeps the my-location
                        // overlay, so the center marker has to be added again below.
                        aMap.clear(true);
                        StartGPS=0;


                        addMarkerInScreenCenter();

                        showProgressDialog();
                        // Reloads nearby items around the last known mGetLatLng. The progress
                        // dialog is shown first so the user sees the reload.
                        getCloudsData(mGetLatLng);

                        mCloudTag = false;
                        mycancelTag = false;
                        myNewRoute = false;
                        myNewRouteOut = false;

                        // Persisted so that screens reading "myNewRoute" see the reservation as
                        // ended.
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

                        // A server reply that no reservation exists is treated like a successful
                        // cancel, so local state cannot stay stuck in reservation mode.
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

                            PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);

                            imgRefresh.setVisibility(View.VISIBLE);
                            linMap.setVisibility(View.GONE);
                            linMyOrder.setVisibility(View.GONE);

                            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");

                        }
                        // Shown for every Message reply, including the one that triggered the
                        // reset above.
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


    int StartGPS = 0;

    /**
     * Reserves the bike behind the last clicked marker. mTitle, mClon and mCLat must already be
     * set by onMarkerClick.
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

                // A body containing "UserId" is taken as a successful reservation. Otherwise a
                // "Message" body is shown to the user.
                if (!info.result.equals(null) && info.result.contains("UserId")) {

                    try {

                        // Any earlier timer is stopped before myCountdown is called, so only one
                        // countdown refers to the static timer.
                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            timerTask = null;
                        }

                        JSONArray mArray = new JSONObject(info.result).getJSONArray("Data");
                        // If "Data" is empty or missing, a JSONException is thrown and caught
                        // below. The timer is then already cancelled, but the views stay
                        // unchanged.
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

                        // Map clicks are ignored while a reservation is active.
                        aMap.setOnMapClickListener(null);

                        mycancelTag = true;

                        // LatLonPoint takes latitude first. The walk route runs from the app-wide
                        // location to the reserved bike's returned coordinates.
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

        // Depends on myPZH and userTel set by a successful orderCommint. Before that they are
        // concatenated as "null".
        ringOURL = HttpURL.URL_RING+"?deviceNo="+myPZH+"&userid="+userTel;

            // The constructor argument is the connection timeout in milliseconds.
            HttpUtils mUtils = new HttpUtils(4000);
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, ringOURL,new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(NearByActivity.this, "请求失败！请检查网络！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    if (!info.result.equals(null) && info.result.contains("Message")) {
                        try {
                            JSONObject oObject=new JSONObject(info.result);
                            String rMsg = oObject.optString("Message");
                            // The expected ring confirmation is silent. Only other messages are
                            // shown.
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


    private void initData() {
        // The map and its UiSettings are fetched once and reused on later calls.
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


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        aMap = null;
        mLocation=null;

        if(mDialog != null) {
            mDialog.dismiss();
            mDialog=null;
        }

        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }

        if (mLocation!=null) {
            mLocation.destoryLocationManager();
            mLocation = null;
        }

        mapView.onDestroy();

        // These preference values are reset every time the activity is destroyed, whether or not a
        // reservation is active.
        PreferenceUtil.getInstance(this).setInt("kmfFirst_start",0);

        if(timer != null) {
            timer.cancel();
            timer=null;
        }

        if (timerTask != null) {
            timerTask=null;
        }

        // On destroy "myOrderTag" is set to "success", while a cancel sets it to "".
        PreferenceUtil.getInstance(this).setString("myOrderTag", "success");

    }

    private void showProgressDialog() {
        // At most one dialog exists at a time. Dismissing sets mDialog to null so the next call
        // creates a fresh one.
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



    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * AMap uses this view as the whole info window whenever it is non-null, so getInfoContents is
     * only a fallback.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }


    /**
     * Fills the title and snippet views of a freshly inflated layout in white at size 12.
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
        // A null snippet hides its view. The layout is inflated anew for each marker, so GONE
        // never carries over.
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

    @Override
    public void onInfoWindowClick(Marker marker) {
        String tile=marker.getTitle();
        // Opens details for the first item whose title equals the marker's title. If none match,
        // nothing happens.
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
     * Fetches the charge standard with a signed header set and stores Code and Message in
     * preferences.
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
        // Keys are sorted so the signed string has a fixed order: "ts" always comes before "uid".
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

        // Drops the trailing "&". The map always holds two entries, so mapSum is never empty here.
        // Example: ts=123, uid=110 gives "ts=123&uid=110", and the private key is appended before
        // hashing.
        subStr = mapSum.substring(0,mapSum.length()-1);
        String mAll = subStr+privateKey;
        mSign32 = MyMD5.md5(mAll);

        RequestParams params = new RequestParams();
        // The headers must carry exactly the ts and uid values that were signed above.
        params.addHeader("sign", mSign32);
        params.addHeader("ts",diffTime);
        params.addHeader("uid","110");

        HttpUtils mUtils = new HttpUtils();
        mUtils.configTimeout(5 * 1000);
        mUtils.configSoTimeout(5 * 1000);

        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCSURL,params, new RequestCallBack<String>() {

            // Failures are silent, leaving any earlier stored standard in place.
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
                    // Without a "Code" in the reply, a fixed display text is stored in place of a
                    // code.
                    PreferenceUtil.getInstance(NearByActivity.this).setString("mCSTANDARD","以实际为准");
                }

            }
        });

    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        boolean handled = false;

        String markerTitle_none = "暂无单车";
        String markerTitle_fujin = "附近单车";

        String markerTitle_noparking = "tingchechang";
        String markerTitle_parking = "剩余停车位";

        // The position is stored before any branching, so mCLat and mClon always reflect the last
        // clicked marker, even when the click is ignored.
        mEndPoint = new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);

        mCLat = marker.getPosition().latitude;
        mClon = marker.getPosition().longitude;

        // While both route flags are true, marker clicks do nothing and return false.
        if (myNewRoute && myNewRouteOut) {
        } else {

        // Only longitude is compared. A marker sitting at mGetLatLng is treated as the user's own
        // position and ignored.
        if (mGetLatLng.longitude == mEndPoint.getLongitude()) {

        } else {
            mCloudTag = true;

            mTitle = marker.getTitle();

            // Dispatch is by substring of the title. These two kinds return false, which lets the
            // map apply its default marker handling.
            if (mTitle.contains(markerTitle_none) || mTitle.contains(markerTitle_fujin)) {

            }
            else if (mTitle.contains(markerTitle_noparking) || mTitle.contains(markerTitle_parking)) {

                Log.e("dian1",mTitle);
                Log.e("dianw",marker.getSnippet());

                // myAddMarker is reused to mirror the clicked parking marker and show its info
                // window.
                myAddMarker.setTitle(marker.getTitle());
                myAddMarker.setPosition(marker.getPosition());
                myAddMarker.setSnippet(marker.getSnippet());
                myAddMarker.showInfoWindow();

                // 当前位置到停放点，运动
                LatLonPoint mGLonPoint = new LatLonPoint(mGetLatLng.latitude,mGetLatLng.longitude);

                String startJ = mGetLatLng.latitude+"";
                String startP = mGetLatLng.longitude+"";

                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mGLonPoint, mEndPoint);
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                // The walk route is requested from mGetLatLng, but navigation below starts from
                // startLongitude and startLatitude, passed as strings.
                routeSearch.calculateWalkRouteAsyn(query);

                Intent intent = new Intent();
                intent.setClass(NearByActivity.this, GPSNaviActivity.class);

                intent.putExtra("sj",""+startLongitude);
                intent.putExtra("sw",""+startLatitude);
                intent.putExtra("ej",""+mClon);
                intent.putExtra("ew",""+mCLat);
                startActivity(intent);

                handled = true;
            }
            else {
                // Every other title is consumed without further action.
                handled = true;
            }


        }

        }


        return handled;
    }

}
