/*
 * Sends a refund request combining a cause passed in by the launching intent with a suggestion the
 * user types. onClick closes the screen for the back image or calls getRefund for the submit
 * button. getRefund builds a GET URL from the stored user phone number and an encoded reason, then
 * sends it through xUtils. Any reply that parses as JSON has its Message shown and moves the user
 * to NearByActivity.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundSuggest extends BaseActivity {

    ImageView imageback;
    EditText etcause;
    Button btnrefund;
    String Checkcause;
    String etSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_suggest);

        imageback = (ImageView) findViewById(R.id.image_back_refund_suggest);
        etcause = (EditText) findViewById(R.id.et_cause_suggest);
        btnrefund = (Button) findViewById(R.id.btn_refunds_suggest);
        imageback.setOnClickListener(this);
        btnrefund.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Kept for getRefund, which embeds it in the reason text.
        Checkcause = bundle.getString("Checkcause");

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back_refund_suggest:
                finish();
                break;
                case R.id.btn_refunds_suggest:
                getRefund();

        }
    }

    /**
     * 申请退款
     */
    private void getRefund() {

        etSuggest = etcause.getText().toString().trim();
        // Trimming means whitespace-only input also counts as empty: a toast appears and nothing
        // is sent.
        if(etSuggest.equals("")){
            Toast.makeText(this, "请输入提现建议！", Toast.LENGTH_SHORT).show();
        }else {

            String userTel = PreferenceUtil.getInstance(this).getUserTel("");

            // Only the reason goes through Uri.encode, which keeps its Chinese text, colon and
            // semicolon intact in the query; cause A and suggestion B give 原因:A;建议:B before
            // encoding.
            String getRefund = HttpURL.RefundBalanceApply + "?" +
                    "Userid=" + userTel +
                    "&RefundReason=" + Uri.encode("原因:" + Checkcause + ";"+"建议:"+etSuggest);
            Log.e("getRefund",getRefund);
            // Sets an 8000 ms timeout. GET replies are cached for 1000 ms, so a repeat within a
            // second may be served from the cache.
            HttpUtils mUtils = new HttpUtils(8000);
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, getRefund, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String msg) {
                    //连接网络失败
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // optString gives an empty string if Message is missing, and the
                            // navigation below follows whatever the reply says.
                            String Message = jsonObject.optString("Message");
                            Toast.makeText(RefundSuggest.this, Message, Toast.LENGTH_SHORT).show();
                            CommonUtil.gotoActivity(RefundSuggest.this, NearByActivity.class, true);
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged, and the screen stays open.
                            e.printStackTrace();
                        }

                    }
                }
            });

        }
    }

    }
