/*
 * Fragment for the user's profile and settings screen. It builds the menu rows and shows the
 * stored phone number with the middle digits masked. When a number is stored, it fetches balance,
 * credit score, deposit and identity data through a signed GET, saves them to preferences and
 * shows the score. Taps open other activities, some of them only if a full name is stored. The
 * edit-login row first checks the latest ride status and offers logout only when no ride is in
 * progress; logout unregisters the push ID, clears the stored user data and opens the login
 * screen.
 */
package com.az.flyelblock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.BalanceActivity;
import com.az.flyelblock.activity.CouponNewActivity;
import com.az.flyelblock.activity.CyclingRecordActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.MyCompanyActivity;
import com.az.flyelblock.activity.MyIntegralActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.PersonalDataActivity;
import com.az.flyelblock.activity.RealNameActivity;
import com.az.flyelblock.activity.SettingActivity;
import com.az.flyelblock.activity.ShareActivity;
import com.az.flyelblock.activity.UserGuideActivity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CircleImageView;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.Toast;
import com.lidroid.xutils.BitmapUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSetFragment extends Fragment implements View.OnClickListener,
        View.OnKeyListener {
    /**
     * Inflated in onCreateView; every view lookup in initView searches inside it, so it must be
     * set first.
     */
    private View rootView;
    private LinearLayout my_wallet, my_cycling, my_set, my_help, about_us,linIntegral,invite_friend;
    private RelativeLayout editlogin;
    private ImageView imgBack;
    /**
     * Most of these are scratch values rewritten on each request or callback. isLogin holds the
     * stored phone number, and an empty string means no user is logged in.
     */
    private String balance, isLogin, userTel, integral,differentTime,mapSort,subString,sign32,endResult,myJPushID,mResult,mMessage,userDataURL,fullName,deposit;
    private CircleImageView imgIcon;
    private TextView tvIntegral, tvUserTel;
    private LinearLayout linCoupon;
    long time;
    /**
     * map and mapList are rebuilt on every getData call, so they hold only the parameters of the
     * latest request.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    /**
     * privateKey is appended to the sorted parameter string before hashing; it is never sent
     * itself.
     */
    private String privateKey = AppComm.Key,getIconURL = HttpURL.URL_GETICON,cancelJPURL = HttpURL.URL_CANCELJP;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 获取布局文件
        rootView = inflater.inflate(R.layout.fragment_set_new, container, false);
        // 获取实例
        initView();
        // isLogin is only assigned inside initView, so initView must run before this check or
        // equals would be called on null.
        if (!isLogin.equals("")) {
            userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
            // 余额请求写在这里！界面到来，请求网络
            getData();
            //获取头像
            getIcon();
        } else {
            Toast.makeText(getActivity(),"您未登录，请先登录！",1500).show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as at creation, so the avatar reloads after the user
        // returns from another screen such as the profile editor.
        getIcon();
        Log.e(",","aaa");

    }

    //得到头像
    private void getIcon() {
        String getIconURLStr = getIconURL + "?UserId=" + userTel;
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.tolerant_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.geticon_fail);
        // The cache is cleared before each display, so the avatar is downloaded again instead of
        // an older copy being shown from the cache.
        bitmapUtils.clearCache();
        bitmapUtils.display(imgIcon, getIconURLStr);
    }

    // 刷新余额请求，获取到余额后，保存到preference中
    private void getData() {
        userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
        userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
        // Unix time in seconds. The same value goes into the signed string and the ts header, so
        // both describe one moment.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        map = new HashMap<String, String>();
        //添加自己的请求参数
        map.put("userid", userTel);
        map.put("ts", differentTime);
        // uid is a fixed value; it is signed here and also sent as a header below.
        map.put("uid", "110");
        //转成list进行排序
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Sorting by key gives a fixed order for the string being signed: ts, uid, userid ("uid"
        // sorts before "userid" because 'i' < 's').
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            public int compare(Map.Entry<String, String> obj1,
                               Map.Entry<String, String> obj2) {
                return obj1.getKey().compareTo(obj2.getKey());
            }
        });

        //将map共同组成一个字符串str
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();

            String string = mapSort + "&";
            mapAll = mapAll + string;
        }
        //去掉最后一个&
        subString = mapAll.substring(0, mapAll.length() - 1);
        //把str拼上Key得到一个字符串str1
        String all = subString + privateKey;
        //对str1进行32位MD5归档得到sign
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        //自定义的header请求参数
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        // Timeout的时间
        HttpUtils mUtils = new HttpUtils(3000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getActivity(), "请求失败,请检查网络！",1500).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> obj) {
                        // A body containing "Balance" is treated as the user record; any other
                        // body is treated as an error carrying a Message.
                        if (!obj.result.equals(null) && obj.result.contains("Balance")) {
                            try {
                                JSONObject mObject = new JSONObject(obj.result);
                                // 得到余额
                                balance = mObject.optString("Balance");
                                integral = mObject.optString("CreditScore");
                                // optString returns "" for a missing key and "null" for a JSON
                                // null, so both cases show a score of 0.
                                if (integral == null || integral.equals("null") || integral.equals("")){
                                    integral = "0";
                                }
                                // Balance and deposit are stored as strings exactly as received,
                                // so other screens can read them without a new request.
                                deposit = mObject.optString("Deposit");
                                // 保存得到的余额数据到preference
                                PreferenceUtil.getInstance(getActivity())
                                        .setString("mBalanceMoney",
                                                "" + balance);
                                PreferenceUtil.getInstance(getActivity())
                                        .setString("mDepositMoney",
                                                "" + deposit);
                                tvIntegral.setText("" + integral);
                                String mCardNumber = mObject.optString("CardNumber"); //实名认证时的身份证值
                                String mFullName= mObject.optString("FullName");
                                // The name and card number are stored only when a card number is
                                // present; otherwise the stored values are left as they are, so an
                                // older stored identity stays.
                                if (mCardNumber.equals("") || mCardNumber == null || mCardNumber.equals("null")){

                                }else{
                                    //保存实名认证时的身份证到 preference
                                    PreferenceUtil.getInstance(
                                            getActivity())
                                            .setString("mFullName",mFullName);
                                    // The full name saved just above is what onClick later checks
                                    // to decide whether the user counts as verified.
                                    PreferenceUtil
                                            .getInstance(
                                                    getActivity())
                                            .setUserCARID(mCardNumber);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // An error body containing backslashes is a JSON object that was
                                // escaped and wrapped as a string. Removing every backslash and
                                // the first and last characters (the quotes) turns
                                // "{\"Message\":\"m\"}" back into {"Message":"m"}.
                                if (obj.result.contains("\\")){
                                    mResult = obj.result.replace("\\", "");
                                    endResult = mResult.substring(1,
                                            mResult.length() - 1);
                                    JSONObject eObject = new JSONObject(endResult);
                                    mMessage = eObject.optString("Message");
                                    // The message is followed by a hint to check the phone's
                                    // clock, since ts comes from the device time.
                                    Toast.makeText(getActivity(),mMessage + "请检查手机是否为当前时间并重试！",1500).show();
                                }else{
                                    // An unescaped body is parsed directly; if it is not JSON, the
                                    // exception is only printed and no toast is shown.
                                    JSONObject iObject = new JSONObject(obj.result);
                                    mMessage = iObject.optString("Message");
                                    Toast.makeText(getActivity(),mMessage,1500).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initView() {
        // 点击整行进行编辑
        editlogin = (RelativeLayout) rootView.findViewById(R.id.tv_edit_login);
        editlogin.setOnClickListener(this);

        // 钱包
        my_wallet = (LinearLayout) rootView.findViewById(R.id.tv_balance_myself);
        my_wallet.setOnClickListener(this);

        // 我的骑行
        my_cycling = (LinearLayout) rootView
                .findViewById(R.id.tv_cycling_myself);
        my_cycling.setOnClickListener(this);

        // 帮助
        my_help = (LinearLayout) rootView.findViewById(R.id.tv_help_myself);
        my_help.setOnClickListener(this);

        // 关于我们
        about_us = (LinearLayout) rootView.findViewById(R.id.tv_aboutus_myself);
        about_us.setOnClickListener(this);

        // 设置
        my_set = (LinearLayout) rootView.findViewById(R.id.tv_set_myself);
        my_set.setOnClickListener(this);

        //邀请朋友
        invite_friend = (LinearLayout) rootView.findViewById(R.id.tv_invite_friend);
        invite_friend.setOnClickListener(this);

        // 拿到登录后的用户名
        isLogin = PreferenceUtil.getInstance(getActivity()).getUserTel("");

        // 头像 ，积分，登录账号，编辑和返回
        imgIcon = (CircleImageView) rootView.findViewById(R.id.image_set_icon);
        tvIntegral = (TextView) rootView.findViewById(R.id.tv_integral_show);
        tvUserTel = (TextView) rootView.findViewById(R.id.tv_usertel_myself);
        // 隐藏手机号中间四位
        String mobile =isLogin.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvUserTel.setText(mobile);


        imgBack = (ImageView) rootView.findViewById(R.id.image_back_mtset);
        imgBack.setOnClickListener(this);
        imgIcon.setOnClickListener(this);

        //优惠券
        linCoupon = (LinearLayout) rootView
                .findViewById(R.id.lin_recharge_coupon);
        linCoupon.setOnClickListener(this);
        //我的积分
        linIntegral = (LinearLayout) rootView
                .findViewById(R.id.lin_integral_myself);
        linIntegral.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.image_back_mtset:
                // Same target as the hardware back key in onKey.
                CommonUtil.gotoActivity(getActivity(), NearByActivity.class, true);
                break;
            //头像或账号编辑跳转
            case R.id.image_set_icon:
                // The full name is stored only by getData, and only when the server record has a
                // card number, so a name here means the user passed the real-name check.
                if (!isLogin.equals("")) {
                    fullName = PreferenceUtil.getInstance(getActivity()).getString("mFullName","");
                    if (fullName != null && !fullName.equals("") && !fullName.equals("null")) {
                        CommonUtil.gotoActivity(getActivity(),
                                PersonalDataActivity.class, false);
                    } else {
                        // The stored name and card number are reset to empty so later checks treat
                        // the user as unverified; the profile screen still opens afterward.
                        PreferenceUtil.getInstance(getActivity()).setString("mFullName","");
                        PreferenceUtil.getInstance(getActivity()).setUserCARID("");
                        Toast.makeText(getActivity(),"您未实名认证，请先实名认证！！",1500).show();
                        CommonUtil.gotoActivity(getActivity(),
                                PersonalDataActivity.class, false);
                    }

                } else{
                    Toast.makeText(getActivity(),"您未登录，请先登录！",1500).show();
                    CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
                }
                break;
            //查看积分
            case R.id.lin_integral_myself:
                CommonUtil.gotoActivity(getActivity(),MyIntegralActivity.class,false);
                break;
            //钱包
            case R.id.tv_balance_myself:
                // The wallet opens only for a user with a stored name; anyone else is sent to
                // real-name verification first.
                fullName = PreferenceUtil.getInstance(getActivity()).getString(
                        "mFullName", "");
                if (fullName != null && !fullName.equals("") && !fullName.equals("null")) {
                    CommonUtil.gotoActivity(getActivity(), BalanceActivity.class, false);
                } else{
                    CommonUtil.gotoActivity(getActivity(), RealNameActivity.class, false);
                }
                break;
            //优惠券
            case R.id.lin_recharge_coupon:
                CommonUtil.gotoActivity(getActivity(),CouponNewActivity.class,false);
                break;
            //我的骑行
            case R.id.tv_cycling_myself:
                CommonUtil.gotoActivity(getActivity(),
                        CyclingRecordActivity.class, false);
                break;
            //邀请朋友
            case R.id.tv_invite_friend:
                CommonUtil.gotoActivity(getActivity(),
                        ShareActivity.class, false);
                break;
            //关于我们
            case R.id.tv_aboutus_myself:
                CommonUtil.gotoActivity(getActivity(),
                        MyCompanyActivity.class, false);
                break;
            //帮助、骑行指南
            case R.id.tv_help_myself:
                CommonUtil.gotoActivity(getActivity(), UserGuideActivity.class, false);
                break;
            //设置
            case R.id.tv_set_myself:
                CommonUtil.gotoActivity(getActivity(), SettingActivity.class, false);
                break;
            //整行的登陆编辑
            case R.id.tv_edit_login:
                // This row leads to logout, but only after the current ride state has been checked
                // on the server.
                getRecordInfo();
                break;
        }
    }

    /**
     * 获取骑行记录
     */
    private void getRecordInfo(){
        userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
        // No signature is used here; the user id is the only parameter.
        String getRecordURL = HttpURL.URL_GETRECORDINFO + "?userid=" + userTel;

        HttpUtils mUtils = new HttpUtils();
        //设置超时连接
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        // No retries, so a failed request shows its toast once.
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "请求失败！请检查网络是否正常！",1500).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing "status" is read as an array, and only the first record is
                // checked. An empty array makes get(0) throw JSONException, which is caught, so
                // nothing happens and no dialog appears.
                if (!(responseInfo.result).equals(null) && responseInfo.result.contains("status")) {
                    try {
                        JSONArray mArray = new JSONArray(responseInfo.result);
                        JSONObject mObject = (JSONObject) mArray.get(0);
                        //取出状态值
                        String bikeState = mObject.optString("status");
                        // Status "1" and "3" both block logout with the same message; any other
                        // status goes on to the logout dialog.
                        if(bikeState.equals("1")){
                            Toast.makeText(getActivity(),"请先结束骑行！",1500).show();
                        }else if(bikeState.equals("3")){
                            Toast.makeText(getActivity(),"请先结束骑行！",1500).show();
                        }else{
                            getoutApp();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A body without "status" is taken to mean there is no ride record, so logout
                    // is offered directly.
                    getoutApp();
                }
            }
        });
     }
        /**
         * 取消极光服务
         */
        private void cancelJP() {
            // userTel and the registration ID are read when this call starts, which is before
            // getoutApp clears the stored phone.
            userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
            //获取注册token值
            myJPushID = JPushInterface.getRegistrationID(getActivity());

            RequestParams params = new RequestParams();
            params.addBodyParameter("UserId", userTel);
            params.addBodyParameter("JpushId", myJPushID);

            // Both values are sent as a form-encoded POST body.
            params.setContentType("application/x-www-form-urlencoded");
            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, cancelJPURL, params, new RequestCallBack<String>() {

                // Failure is ignored, so logout goes ahead even if the server never learns about
                // it.
                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if(!responseInfo.result.equals(null) && responseInfo.result.contains("Message")){
                        try {
                            JSONObject oObject = new JSONObject(responseInfo.result);
                            mMessage = oObject.optString("Message");
                            // The server's message is only printed; the user is not shown it.
                            System.out.println(mMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    /**
     * 注销账户
     */
    private void getoutApp(){
        AbDialogUtil.showAlertDialog(getActivity(), R.drawable.ic_alert,
                "注销账户", "是否要注销当前账户",
                new AbAlertDialogFragment.AbDialogOnClickListener() {

                    @Override
                    public void onPositiveClick() {
                        // Must come before setUserTel("") below: cancelJP reads the phone from
                        // preferences at its start, so calling it later would send an empty
                        // UserId.
                        cancelJP();
                        // 清除历史数据
                        PreferenceUtil.getInstance(getActivity()).setUserTel(
                                "");
                        PreferenceUtil.getInstance(getActivity()).setString("mFullName","");
                        PreferenceUtil.getInstance(getActivity()).setUserCARID("");
                        // Shared data held in static MyApplication fields is reset here, since it
                        // would otherwise outlive the logged-out user.
                        MyApplication.myPolyLines.clear();
                        MyApplication.mINum = 0;
                        android.widget.Toast.makeText(getActivity(), "您已成功退出", android.widget.Toast.LENGTH_SHORT).show();
                        Intent getout = new Intent(getActivity(), LoginActivity.class);
                        // The "getout" extra is passed to LoginActivity along with the intent.
                        getout.putExtra("getout","getout");
                        startActivity(getout);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events reaching this listener are consumed; only
        // back leads anywhere, to NearByActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtil.gotoActivity(getActivity(), NearByActivity.class, true);
        }
        return true;
    }


}
