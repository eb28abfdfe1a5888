/*
 * Settings screen that links to the user agreement, recharge agreement, deposit instructions and
 * suggestion screens. It also holds a request that unregisters this install's JPush registration
 * id for the stored user. A logout confirmation clears the stored user tel, mFullName and
 * UserCARID, clears MyApplication.myPolyLines and resets mINum, then reopens the login screen.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private TextView user, deposit, recharge,tvsuggest;
    private ImageView back;
    private String cancelJPURL = HttpURL.URL_CANCELJP;
    private String mMessage;
    private String myJPushID, userTel;
    private TextView edit_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        user = (TextView) findViewById(R.id.tv_myset_user_agreement);
        recharge = (TextView) findViewById(R.id.tv_myset_recharge_agreement);
        deposit = (TextView) findViewById(R.id.tv_myset_deposit_instructions);
        tvsuggest = (TextView) findViewById(R.id.tv_suggest);
        back = (ImageView) findViewById(R.id.image_back_myset);
        // Every click is handled by onClick, which switches on the view id.
        user.setOnClickListener(this);
        tvsuggest.setOnClickListener(this);
        recharge.setOnClickListener(this);
        deposit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_myset:
                finish();
                break;
            case R.id.tv_myset_user_agreement:
                CommonUtil.gotoActivity(SettingActivity.this, AgreementActivity.class, false);
                break;
            case R.id.tv_myset_deposit_instructions:
                Intent depositIntent = new Intent(SettingActivity.this, HotProblemActivity.class);
                // Deposit instructions open HotProblemActivity tagged with the extra
                // data="depositIntent", not a dedicated screen.
                depositIntent.putExtra("data", "depositIntent");
                startActivity(depositIntent);
                break;
            case R.id.tv_myset_recharge_agreement:
                CommonUtil.gotoActivity(SettingActivity.this, RechargeDealActivity.class, false);
                break;
            case R.id.tv_suggest:
                CommonUtil.gotoActivity(SettingActivity.this, SuggestActivity.class, false);
                break;
        }

    }
    //注销用户的推送ID
    private void cancelJP() {
        userTel = PreferenceUtil.getInstance(SettingActivity.this).getUserTel("");
        // The registration id comes from the JPush SDK; it and the phone number are posted as
        // form-encoded fields.
        myJPushID = JPushInterface.getRegistrationID(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserId", userTel);
        params.addBodyParameter("JpushId", myJPushID);
        params.setContentType("application/x-www-form-urlencoded");
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.POST, cancelJPURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only responses containing Message are parsed, and that message goes to
                        // standard output, not the UI; network failures are ignored.
                        if (!responseInfo.result.equals(null)
                                && responseInfo.result.contains("Message")) {
                            try {
                                JSONObject oObject = new JSONObject(
                                        responseInfo.result);
                                mMessage = oObject.optString("Message");
                                System.out.println(mMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    private void getoutApp() {
        // Nothing is cleared until the user confirms; the negative button does nothing.
        AbDialogUtil.showAlertDialog(SettingActivity.this, R.drawable.ic_alert, "注销账户", "是否要注销当前账户", new AbAlertDialogFragment.AbDialogOnClickListener() {
            @Override
            public void onPositiveClick() {
                // An empty stored phone number is how other screens detect logout; for example,
                // ReportBikeActivity.commint treats it as not logged in.
                PreferenceUtil.getInstance(SettingActivity.this)
                        .setUserTel("");
                PreferenceUtil.getInstance(getApplicationContext())
                        .setString("mFullName", "");
                PreferenceUtil.getInstance(SettingActivity.this.getApplicationContext()).setUserCARID("");
                // These in-memory values in MyApplication are reset here so the next user does not
                // inherit them.
                MyApplication.myPolyLines.clear();
                MyApplication.mINum = 0;
                Toast.makeText(SettingActivity.this, "您已成功退出", Toast.LENGTH_SHORT).show();
                Intent getout = new Intent(SettingActivity.this, LoginActivity.class);
                // The login screen is launched with the extra getout="getout", and finish then
                // removes this settings screen from the back stack.
                getout.putExtra("getout", "getout");
                startActivity(getout);
                finish();
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }


}
