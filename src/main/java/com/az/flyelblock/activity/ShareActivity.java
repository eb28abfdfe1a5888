/*
 * Lets the user share an invitation link to five social platforms, and on open asks the server for
 * invitation data. onCreate wires each share button to build the same web link from the stored
 * phone number and the "mFullName" preference; the buttons differ only in their SHARE_MEDIA
 * target, and every share reports to the single umShareListener. getData runs one asynchronous GET
 * whose callback decides whether linShare is shown. onActivityResult passes platform results back
 * to the share SDK so the listener can be called.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    /**
     * Container that getData's callback makes visible, and only when the invite response contains
     * "rownum".
     */
    private LinearLayout linShare;
    /**
     * Invite-data request URL, kept after getData builds it.
     */
    private String getIURL;
    /**
     * Phone number read in getData; the click handlers read their own local copy each time instead
     * of using this field.
     */
    private String userTel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        linShare = (LinearLayout) findViewById(R.id.lin_share);
        // The request is started before the buttons are wired; its callback only touches linShare,
        // so the lookup just above must stay first.
        getData();
        LinearLayout btnShareQQ = (LinearLayout) findViewById(R.id.btn_share_qq);
        btnShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and full name are read at click time rather than in onCreate, so
                // preference changes made after the screen opened are still picked up; missing
                // values become empty strings.
                String userTel = PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                String FullName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
                // Values are concatenated as read, e.g. phone "123" and name "A" give
                // URL_GOTOHTML5LOGIN + "?userTel=123&userName=A".
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述

                // The share call returns at once; the outcome arrives later in umShareListener.
                new ShareAction(ShareActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        // Same link as the QQ button; only the platform differs (SHARE_MEDIA.QZONE).
        LinearLayout btnShareQZ = (LinearLayout) findViewById(R.id.btn_share_qqzone);
        btnShareQZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userTel = PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                String FullName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                new ShareAction(ShareActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        // Same link, shared to SHARE_MEDIA.SINA.
        LinearLayout btnShareWeibo = (LinearLayout) findViewById(R.id.btn_share_weibo);
        btnShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userTel = PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                String FullName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                new ShareAction(ShareActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        // Same link, shared to SHARE_MEDIA.WEIXIN.
        LinearLayout btnShareWX = (LinearLayout) findViewById(R.id.btn_share_wx);
        btnShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userTel = PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                String FullName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                new ShareAction(ShareActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        // Same link for SHARE_MEDIA.WEIXIN_CIRCLE; this is the only handler that also logs the
        // built URL.
        LinearLayout btnShareWXC = (LinearLayout) findViewById(R.id.btn_share_wxc);
        btnShareWXC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userTel = PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                String FullName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                Log.e("url", HttpURL.URL_GOTOHTML5LOGIN + "?userTel="+ userTel + "&userName=" + FullName);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                new ShareAction(ShareActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        // The back arrow closes this screen and returns to whatever started it.
        ImageView imgBack = (ImageView) findViewById(R.id.image_back_about_share);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the rule text opens AgreementActivity through CommonUtil.gotoActivity.
        TextView sharerule = (TextView) findViewById(R.id.tv_share_rule);
        sharerule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(ShareActivity.this, AgreementActivity.class, false);
            }
        });
    }


    /**
     * Shared by all five buttons. Because it is a field initializer, it exists before onCreate
     * runs, so the click handlers never see it null. onStart and onCancel do nothing, so a
     * cancelled share shows no message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success shows a short toast; the platform is only logged.
            Log.d("plat","platform"+platform);
            Toast.makeText(ShareActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure always shows a toast; the throwable's message is logged only when one is
            // passed.
            Toast.makeText(ShareActivity.this,"分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Rereads the phone number, builds the invite query for page 1 with AppComm.ItemNumMAX rows,
     * and sends it asynchronously; onFailure does nothing, so linShare keeps its layout
     * visibility.
     */
    private void getData(){
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        getIURL = HttpURL.URL_GETINVITEDATA + "?UserId=" + userTel + "&Row=" + AppComm.ItemNumMAX + "&Page=1";
        HttpUtils mUtils = new HttpUtils();
        // Cached GET results for this HttpUtils expire after 1000 ms, so reopening the screen a
        // second later fetches the data again.
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The body is treated as a row list only if it contains "rownum"; anything else is
                // parsed as a JSON object with Message and Code fields.
                if (info.result.equals(null) || !info.result.contains("rownum")){
                    try{
                        JSONObject mObject = new JSONObject(info.result);
                        String myMessage = mObject.optString("Message");
                        String myCode = mObject.optString("Code");
                        if (myCode.equals("0030")){
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown before parsing, so a body that contains "rownum" but is not a valid
                    // JSON array still reveals linShare; the JSONException is only printed.
                    linShare.setVisibility(View.VISIBLE);
                    try{
                        // Each array element is read as an object carrying "inviter" and
                        // "isrealname" fields.
                        JSONArray mArray = new JSONArray(info.result);
                        for (int i = 0; i < mArray.length(); i ++){
                            JSONObject mObject = (JSONObject) mArray.get(i);
                            String myInviter = mObject.optString("inviter");
                            String myRState = mObject.optString("isrealname");
                            if (myRState.equals("1") || myRState.equals("0")){

                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so the share SDK can finish platform flows that return
        // through an activity result and then call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode , resultCode, data);
    }
}
