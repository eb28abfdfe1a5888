/*
 * Shows one membership card picked by index from data passed in the intent, and sets its buttons
 * from the user's member list. On creation it displays the card image, then requests the list. If
 * signVip lacks "true", the buy button shows; otherwise the cosmetics button shows. The buy button
 * fetches the list again and opens MemberPaymentActivity with the price at the chosen index. The
 * cosmetics button asks the server whether a claim is allowed and opens CosmeticsActivity on
 * success. The index, dianji, must be a numeric string valid for both detailArray and the price
 * list.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyActivity extends BaseActivity {

    private ImageView ivback;
    private  Button btnbuyNow;
    private ImageView ivmonth_card;
    /**
     * Card type and index string from the intent, read in gethuiyuan. Both must be set before any
     * click is handled.
     */
    private String huiytype;
    private String dianji;
    private String[] moneyArray;
    /**
     * A field, not a local, so each buy click appends to the string left by earlier clicks.
     */
    private String cardMoney="";
    private String Success ;
    private  String Message;
    private  String vipCardMoney;
    private String signVip;
    private String userTel;
    private Button btnCosmetics;
    /**
     * Set to 0 when the cosmetics check succeeds and to 1 when it does not.
     */
    private int biaos;
    private String vipID;
    private String ifSuccess ;
    private  String ifMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly);
        initView();
        // Visible until getmymumbertype answers and possibly hides it.
        btnbuyNow.setVisibility(View.VISIBLE);
        gethuiyuan();
        getmymumbertype();
    }




    private void getCosmetics() {

    }

    /**
     * Sends the stored phone number as UserId. On Success "true", the returned Code is passed on
     * as vipID to CosmeticsActivity; otherwise the server's Message is shown as a toast.
     */
    private void ifCosmetics() {
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        String ifCosmetics = HttpURL.URL_UserCosmeticsCheck + "?UserId=" + userTel;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET,ifCosmetics,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(MonthlyActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if(!arg0.result.equals(null)) {
                    try {
                        JSONObject mmObject = new JSONObject(arg0.result);
                        ifSuccess = mmObject.optString("Success");
                        ifMessage = mmObject.optString("Message");
                        String Code = mmObject.optString("Code");//领取到的卡的ID号
                        if(ifSuccess.equals("true")){
                            Bundle bundle = new Bundle();
                            bundle.putString("vipID", Code);
                            CommonUtil.gotoActivityWithData(MonthlyActivity.this, CosmeticsActivity.class, bundle,false);
                            biaos=0;
                        }else{
                            Toast.makeText(MonthlyActivity.this,ifMessage,Toast.LENGTH_SHORT).show();
                            biaos=1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Expects extras with huiytype, dianji and detailArray. dianji is parsed as an index, so "1"
     * shows detailArray[1]; a missing bundle or a non-numeric index throws.
     */
    private void gethuiyuan() {
        Bundle bunde = getIntent().getExtras();
        huiytype = bunde.getString("huiytype");
        dianji = bunde.getString("dianji");
        String[] detailArray = bunde.getStringArray("detailArray");
        BitmapUtils bitmapUtils = new BitmapUtils(this);
//清除下当前的缓存
        bitmapUtils.clearCache();

        // Because the cache was cleared first, the image is fetched again rather than shown from a
        // cached copy.
        bitmapUtils.display(ivmonth_card, detailArray[Integer.parseInt(dianji)]);
    }

    private void initView() {
        ivback = (ImageView) findViewById(R.id.iv_back);
        btnbuyNow = (Button) findViewById(R.id.btn_buyNow);
        ivmonth_card = (ImageView) findViewById(R.id.iv_month_card);
        btnCosmetics = (Button) findViewById(R.id.btn_Cosmetics);
        // This activity is the listener for all four views, so BaseActivity must implement
        // View.OnClickListener; onClick tells the views apart by id.
        ivback.setOnClickListener(this);
        btnCosmetics.setOnClickListener(this);
        btnbuyNow.setOnClickListener(this);
        ivmonth_card.setOnClickListener(this);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_month_card:
                // Only card types whose name contains 168 open the detail page; a tap on any other
                // card does nothing.
                if (huiytype.contains("168")) {
                    String guideURL = "http://promo.example/Html/LIPIN.html";
                    Bundle bundle = new Bundle();
                    bundle.putString("cosmeticstoWhere", guideURL);
                    Intent intent = new Intent(MonthlyActivity.this, cosmeticsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_buyNow:
                getmymumber();

                break;
            case R.id.btn_Cosmetics:
                ifCosmetics();
                break;
        }
    }


    private void getmymumber() {
        userTel = PreferenceUtil.getInstance(MonthlyActivity.this).getUserTel("");
        String getCloudsDataURL = HttpURL.URL_GETMEMBERLIST+"?username="+userTel;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        // One retry on failure; the list comes back as a JSON array of member entries.
        mUtils.configRequestRetryCount(1);
        mUtils.send(HttpRequest.HttpMethod.GET,getCloudsDataURL,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(MonthlyActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("arg0.result","arg0.result="+arg0.result);
                try {
                    JSONArray myArray = new JSONArray(arg0.result);
                    // 没有会员卡时不购买
                    if (myArray.length() == 0) {
                        return;
                    }
                    // Only the last element's signVip survives the loop, so that entry alone
                    // decides whether buying goes ahead.
                    for (int j = 0; j < myArray.length(); j++) {
                        JSONObject mOA = (JSONObject) myArray.get(j);
                        signVip = mOA.optString("signVip");
                    }
                    // Proceeds only when signVip does not contain "true"; otherwise the click does
                    // nothing.
                    if(!signVip.equals(true)&&!signVip.contains("true")) {
                        if (!arg0.result.equals(null)) {
                            try {
                                JSONArray Array = new JSONArray(arg0.result);
                                for (int j = 0; j < Array.length(); j++) {
                                    JSONObject mOA = (JSONObject) Array.get(j);
                                    String vipCardMoney =   mOA.optString("vipCardMoney");
                                    // Builds a comma-led list; for example, prices 10 and 20 give
                                    // ",10,20".
                                    cardMoney = cardMoney+","+vipCardMoney;
                                }
                                // Doubling and dropping the first comma turns ",10,20" into
                                // "10,20,10,20", which splits into four entries. dianji then picks
                                // the price, so index 1 gives "20". Text from earlier clicks stays
                                // at the front, so the same index still points at the same price.
                                cardMoney =cardMoney+cardMoney;
                                String sss4 = cardMoney.substring(1);
                                moneyArray = sss4.split(",");
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(MonthlyActivity.this, MemberPaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("huiytype", huiytype);
                        bundle.putString("money", moneyArray[Integer.parseInt(dianji)]);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }
    /**
     * Requests the same member list as getmymumber but only sets button visibility. An empty list
     * leaves the buttons as onCreate and the layout set them.
     */
    private void getmymumbertype() {
        userTel = PreferenceUtil.getInstance(MonthlyActivity.this).getUserTel("");
        String getCloudsDataURL = HttpURL.URL_GETMEMBERLIST+"?username="+userTel;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(1);
        mUtils.send(HttpRequest.HttpMethod.GET,getCloudsDataURL,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(MonthlyActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("arg0.result","arg0.result="+arg0.result);
                try {
                    JSONArray myArray = new JSONArray(arg0.result);
                    // 没有会员卡时按钮不变
                    if (myArray.length() == 0) {
                        return;
                    }
                    for (int j = 0; j < myArray.length(); j++) {
                        JSONObject mOA = (JSONObject) myArray.get(j);
                        signVip = mOA.optString("signVip");
                        vipCardMoney =   mOA.optString("vipCardMoney");
                    }
                    // Uses the last entry. If its signVip lacks "true", buy is shown and cosmetics
                    // is hidden. Otherwise buy is hidden and cosmetics is shown, unless that
                    // entry's price is exactly "20.00", in which case cosmetics is left as it was.
                    if(!signVip.equals(true)&&!signVip.contains("true")) {
                        Log.e("1", "1");
                        btnbuyNow.setVisibility(View.VISIBLE );
                        btnCosmetics.setVisibility(View.GONE);
                    }else{
                        btnbuyNow.setVisibility(View.GONE);
                        if(!vipCardMoney.equals("20.00")) {
                            btnCosmetics.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }
}
