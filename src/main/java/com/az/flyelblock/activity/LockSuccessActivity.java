/*
 * Shows the result of ending a ride after the lock closes, then reports where the bike was left.
 * onCreate closes any open NearByActivity, binds the views, fills them from the launching intent's
 * extras, then starts one location request. getData must run before the fix arrives, because the
 * fix's callback sends the device number stored in SBH, with the coordinates, to the close-address
 * endpoint and then queries the fence endpoint. The back image and the hardware back key both
 * start NearByActivity with the same two extras and finish this screen.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类功能：锁车成功
 */

public class LockSuccessActivity extends BaseActivity {

    private TextView tvEX,tv_expense,tvBL,tvtime,tvisvip,tvInsurance;
    /**
     * SBH holds the device number set in getData; upBikeAddress reads it later, when the location
     * fix arrives.
     */
    private String upBikeURL,userTel,SBH;
    private String mBikeAddress;
    /**
     * Both stay 0.0 until a successful fix overwrites them.
     */
    double mlat,mlon;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    private ImageView imgBack;
    private TextView tvSBH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_success);
        // instance is a static handle to the open NearByActivity; after it is finished here, the
        // back paths below reach NearByActivity through startActivity.
        if(NearByActivity.instance!=null){
            NearByActivity.instance.finish();
        }
        initView();
        getData();
        myLocation();
    }
    private void getData(){
        Intent intent=getIntent();
        if (intent!=null) {
            Bundle bundle=getIntent().getExtras();
            String content=bundle.getString("SubMsg");
            Log.i("robin", "getData: content=="+content);
            if (content!=null){
                // Splits on either the full-width colon or the enumeration comma, so "a：b、c" gives
                // ["a","b","c"]. Odd indexes from 3 to 13 are read below, so the message needs at
                // least 14 pieces.
                String[] all= content.split("：|、");
                tvEX.setVisibility(View.VISIBLE);
                tv_expense.setVisibility(View.VISIBLE);
                tvBL.setText(all[5]);
                tvtime.setText(all[9]);
                // all[11] drives the VIP label: "否" hides it, "是" shows it, and any other text
                // leaves the visibility set by the layout.
                String isvip = all[11];
                String insurance = all[13];
                // Drops the last character (the unit) from the fee. For example, "2.5元" becomes
                // "2.5", and with insurance "1" the text shows "3.5元"; the sum is exact ("1.10元"
                // and "0.2" show "1.3元").
                String JinE = (all[7]).substring(0, all[7].length()-1);
                Log.e("jine",JinE);
                // Both strings must be plain decimal numbers, or new BigDecimal throws
                // NumberFormatException before the fee, insurance and VIP views are filled.
                double sumJinE=new BigDecimal(JinE).add(new BigDecimal(insurance)).doubleValue();
                tvEX.setText(sumJinE+"元");
                tvInsurance.setText(insurance + "元");
                if (isvip.equals("否")){
                    tvisvip.setVisibility(View.GONE);
                }else if (isvip.equals("是")){
                    tvisvip.setVisibility(View.VISIBLE);
                }
                // SBH comes from all[3] here and from the deviceno extra in the other branch, so
                // it is set before upBikeAddress can read it.
                SBH =all[3];
            }else {
                // Without SubMsg, only payamount and deviceno are used: the expense views are
                // hidden, payamount goes to the balance view and the time shows 0.
                String payamount=bundle.getString("payamount");
                bundle.getString("equipmentname");
                String deviceno = bundle.getString("deviceno");
                SBH = deviceno;
                tvEX.setVisibility(View.GONE);
                tv_expense.setVisibility(View.GONE);
                tvBL.setText(payamount);
                tvtime.setText("0");
            }

            // Clears the stored myBIkePZH2 value to an empty string on both branches, whenever the
            // intent is present.
            PreferenceUtil.getInstance(LockSuccessActivity.this).setString("myBIkePZH2","");

        }
    }
    private void FencePoint() {
        userTel = PreferenceUtil.getInstance(LockSuccessActivity.this).getUserTel("");

        // Sends latitude, longitude and the stored user phone as UserId. mlat and mlon hold the
        // fix just taken, because this is only called from the location callback.
        String FencePoint = HttpURL.URL_FENCEPOINT + "?Lat=" + mlat + "&Lng=" + mlon + "&UserId=" + userTel;
        //网络请求的发送
        HttpUtils mUtils = new HttpUtils(4000);
        // The 4000 passed to HttpUtils is the connection timeout in milliseconds. A cache expiry
        // of 0 stops xUtils from answering a repeated GET to the same URL from its cache.
        mUtils.configCurrentHttpCacheExpiry(0);
        mUtils.send(HttpRequest.HttpMethod.GET,FencePoint,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Message = null;
                Log.e("asd", "成功");
                JSONObject mJsonObj = null;
                try {
                    // The reply is parsed only to log its Message field; a body that is not JSON
                    // is caught and printed, and nothing on screen changes.
                    mJsonObj = new JSONObject(responseInfo.result);
                    Message = mJsonObj.optString("Message");
                    Log.e("Message", Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    private void upBikeAddress() {
        userTel = PreferenceUtil.getInstance(LockSuccessActivity.this).getUserTel("");

        // UserId, device number and coordinates go in the query string. The reply and any failure
        // are ignored, so the report is not retried.
        upBikeURL = HttpURL.URL_UPCLOSEADDRESS+ "?UserId=" + userTel + "&deviceNo=" + SBH + "&Lon=" + mlon + "&Lat=" + mlat ;

        //网络请求的发送
        HttpUtils mUtils = new HttpUtils(4000);
        mUtils.configCurrentHttpCacheExpiry(0);
        mUtils.send(HttpRequest.HttpMethod.GET,upBikeURL,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    /**
     * 初始化定位
     */
    private void myLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //定义定位回调监听器
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location zeroes the coordinates and address and sends nothing; a nonzero
                // error code only logs. Only a successful fix triggers the two requests, close
                // address first.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // The options set below ask for a single result, so this branch normally
                        // runs once per screen.
                        mlat = amapLocation.getLatitude();
                        mlon = amapLocation.getLongitude();
                        mBikeAddress = amapLocation.getAddress();
                        Log.i("robin", "mlat==" + mlat + "   mlon==" + mlon);
                        upBikeAddress();
                        FencePoint();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                } else {
                    mlat = 0.00;    //纬度
                    mlon = 0.00;    //经度
                    mBikeAddress = "0.00";
                }

            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只返回一次定位结果
        mLocationOption.setOnceLocation(true);
        //单次定位时返回最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //定位间隔
        mLocationOption.setInterval(1000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //关闭WIFI主动扫描
        mLocationOption.setWifiActiveScan(false);
        //设置定位超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvEX = (TextView) findViewById(R.id.tv_expense_lock_success);
        tv_expense = (TextView) findViewById(R.id.tv_expense);
        tvBL = (TextView) findViewById(R.id.tv_balance_lock_success);
        tvtime = (TextView) findViewById(R.id.tv_cycling_time);
        tvisvip=(TextView)findViewById(R.id.tv_isvip);
        tvInsurance=(TextView)findViewById(R.id.tv_balance_insurance);

        imgBack = (ImageView)findViewById(R.id.image_back_lock_success);
        // This activity is the click listener, and onClick handles only the back image.
        imgBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back_lock_success: {
                // onKeyDown sends the same two extras with the same fixed values, so
                // NearByActivity gets the same intent from either back path.
                Intent mClose = new Intent(LockSuccessActivity.this, NearByActivity.class);
                mClose.putExtra("mHide", "消失");
                mClose.putExtra("mCloseaaa", "mCloseaaa");
                startActivity(mClose);
                LockSuccessActivity.this.finish();
                Log.i("yujie", "BackonClick");
            }
            break;
        }
    }

    //监听键盘按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        // Only the first back-key event is handled and consumed. Repeats from a held key, and all
        // other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent mClose = new Intent(LockSuccessActivity.this, NearByActivity.class);
            mClose.putExtra("mHide", "消失");
            mClose.putExtra("mCloseaaa", "mCloseaaa");
            startActivity(mClose);
            LockSuccessActivity.this.finish();
            Log.i("yujie", "KEYCODE_BACK");
            isback = true;
        } else {
            isback = super.onKeyDown(keyCode, event);
        }
        return isback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient is assigned during onCreate through myLocation; its onDestroy stops and
        // releases the location client.
        mLocationClient.onDestroy();//离开时释放定位
    }
}
