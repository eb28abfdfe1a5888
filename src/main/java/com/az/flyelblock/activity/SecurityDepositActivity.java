/*
 * Shows the user's deposit amount and a coupon notice, and runs a two-step deposit refund. On
 * start it sends two GET requests: one reads the Deposit field of the user data, the other counts
 * coupon rows. Their callbacks write into views that initView binds. Tapping the refund text opens
 * a confirm dialog. Confirming calls getData, which first fetches the refund payment id and, only
 * when that lookup succeeds, passes it to commint to request the refund and then open the balance
 * screen. The stored phone number is the user id in every request.
 */
package com.az.flyelblock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityDepositActivity extends BaseActivity {
    private ImageView backdeposit;
    private TextView tvdepositNum, tvexitdeposit, tvnotice;
    private ProgressDialog progDialog = null;
    /**
     * Coupon query URL, rebuilt on each getCouponData call.
     */
    String getIURL = null;
    private String detailADURL;
    private String kmDetail = "";
    Dialog kmDialog, mDialog;
    private TextView depositcancel, depositcommint;
    private String mMTip;
    private String userTel;

    private static final String TAG = "DepositActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_deposit);
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");

        // Both requests run asynchronously; their callbacks write to tvdepositNum and tvnotice,
        // which initView binds on the next line.
        checkDeposit();//查询押金
        initView();
        getCouponData();
    }

    private void getCouponData() {
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        // Only the first page is requested, with AppComm.ItemNumMAX rows per page, so the count
        // shown below is the length of that one page.
        getIURL = HttpURL.URL_GETCOUPONDATA + "?UserId=" + userTel + "&Row=" + AppComm.ItemNumMAX + "&Page=1";
        HttpUtils mUtils = new HttpUtils();
        // Cached responses expire after 1000 ms, so repeating the request a second later fetches
        // fresh data.
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(SecurityDepositActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Bodies without the text rownum are ignored, leaving the notice text from the
                // layout.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("rownum")) {
                    JSONArray mArray = null;
                    try {
                        mArray = new JSONObject(responseInfo.result).getJSONArray("Data");
                        if (mArray.length() > 0) {
                            Log.i("robin","onSuccess: ");
                            // The row count is formatted as a string into deposit_notice; for
                            // example, three entries in Data fill the placeholder with "3".
                            tvnotice.setText(String.format(getResources().getString(R.string.deposit_notice),mArray.length()+""));
                        } else {
                            Log.i("robin", "onSuccess: ");
                            tvnotice.setText(getResources().getString(R.string.normal_notice));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    private void getDespositActivity() {
        kmDialog = new Dialog(this, R.style.edit_AlertDialog_style);
        kmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        kmDialog.setContentView(R.layout.activity_deposit);
        depositcancel = (TextView) kmDialog.findViewById(R.id.tv_deposit_cancel);
        kmDialog.show();
        depositcommint = (TextView) kmDialog.findViewById(R.id.tv_deposit_commint);
        // Touching outside closes the dialog just like the cancel button, without requesting a
        // refund.
        kmDialog.setCanceledOnTouchOutside(true);
        depositcommint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the refund starts; the refund's outcome is reported by
                // toasts, not in this dialog.
                kmDialog.dismiss();
                getData();//申请退款
            }
        });
        depositcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kmDialog.cancel();
            }
        });

    }

    private void initView() {
        backdeposit = (ImageView) findViewById(R.id.image_back_deposit);
        tvdepositNum = (TextView) findViewById(R.id.tv_depositNum);
        tvexitdeposit = (TextView) findViewById(R.id.tv_exit_deposit);
        tvnotice = (TextView) findViewById(R.id.tv_notice);
        // Clicks on both views are handled by onClick below, which switches on the view id.
        backdeposit.setOnClickListener(this);
        tvexitdeposit.setOnClickListener(this);
    }

    /**
     * Reuses one ProgressDialog, creating it on first use; it is cancelable and always shows the
     * same fixed message.
     */
    private void showProgressDialog(String title) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("数据请求中...");
        progDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_deposit:
                finish();
                break;
            case R.id.tv_exit_deposit:
                getDespositActivity();
                break;
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }

    }

    private void checkDeposit() {
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        String userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
        // 8000 ms connect timeout; a failed request shows nothing and leaves the layout's deposit
        // text in place.
        HttpUtils mUtils = new HttpUtils(8 * 1000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body must contain Balance to be parsed, but only its Deposit field is shown;
                // a missing Deposit shows as an empty string from optString.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Balance")) {
                    try {
                        JSONObject hObject = new JSONObject(responseInfo.result);
                        String mDepositStr = hObject.optString("Deposit");
                        tvdepositNum.setText(mDepositStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Refund payment id from the last successful lookup in getData.
     */
    private String dUserID;
    private String mDepositBURL;
    private String mDepositLURL;

    private void getData() {
        mDepositLURL = HttpURL.URL_DEPOSITLOOK + "?UserId=" + userTel;

        // 4000 ms timeout and no retries, so a slow or failed lookup fails once and shows the
        // network toast.
        HttpUtils mUtils = new HttpUtils(4000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, mDepositLURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "未获取到退款账号，请检查网络返回重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Message")) {
                    try {
                        JSONObject hObject = new JSONObject(responseInfo.result);
                        // Success is compared as the string "true"; optString also turns a JSON
                        // boolean true into "true". Any other value shows the server's Message
                        // instead of refunding.
                        if (hObject.optString("Success").equals("true")) {
                            dUserID = hObject.optString("Code");
                            // This is the only path to commint, so a refund is requested only
                            // after a lookup that reports success.
                            commint(dUserID);
                        } else {
                            Toast.makeText(SecurityDepositActivity.this, hObject.optString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the refund request with the looked-up id as PayId. Any response containing Message is
     * shown and the user is taken to BalanceActivity, whether or not the server reports success. A
     * network failure shows a toast, and any other body is ignored.
     */
    private void commint(String dUserID) {
        mDepositBURL = HttpURL.URL_DEPOSITBACK + "?UserId=" + userTel + "&PayId=" + dUserID;
        HttpUtils mUtils = new HttpUtils(8 * 1000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, mDepositBURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(SecurityDepositActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Message")) {
                    try {
                        JSONObject hObject = new JSONObject(responseInfo.result);
                        mMTip = hObject.optString("Message");
                        Toast.makeText(SecurityDepositActivity.this, mMTip, Toast.LENGTH_LONG).show();
                        CommonUtil.gotoActivity(SecurityDepositActivity.this, BalanceActivity.class, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
