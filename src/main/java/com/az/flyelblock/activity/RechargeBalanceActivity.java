/*
 * Shows the account balance and hosts two paged lists, with links to refund and recharge. onCreate
 * looks up the views first, then requests the user data and fills balanceNum from the reply, then
 * sets up the pager and its listener. Page 0 is a QueryReChargeFragment and page 1 a
 * QueryExpenseFragment. Tapping tvExpense selects page 0 and tapping tvRecharge selects page 1;
 * the page-change listener then recolours those two titles and their underline views. The refund
 * button asks the server for the refund application state and opens either RefundActivity or
 * RefundState.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.HomeViewPagerAdapter;
import com.az.flyelblock.fragment.QueryExpenseFragment;
import com.az.flyelblock.fragment.QueryReChargeFragment;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeBalanceActivity extends BaseActivity {
    private TextView tvExpense,tvRecharge, tvE1,tvR1;
    private ViewPager vpFragment;
    private List<Fragment> qListFragments = new ArrayList<>();
    private HomeViewPagerAdapter vpAdapter;
    private ImageView backmtset;

    private TextView balanceNum;//余额
    private String mBalanceStr,mDepositStr;//余额，押金字符串
    /**
     * Parsed as a double from the user data reply and saved to preferences as text under
     * "mDepositMoney".
     */
    private Double mDeposit;//押金

    private TextView rideRecharge;
    private TextView rideRefund;
    private TextView tvBackDetail;



    private int mDMoney; // 获取到的押金代码
    private String getCDURL;//获取自定义押金
    private String userTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_balance);
        initView();

        // Must follow initView, because the reply callback writes into balanceNum.
        checkDeposit();
        initFragment();
        setListener();
    }

    private void setListener() {
        vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                change(position);
            }

            // Position 0 makes tvExpense black and colours tvE1, while position 1 does the
            // reverse; any other position leaves the colours unchanged.
            private void change(int position) {
                if (position == 0) {
                    tvExpense.setTextColor(getResources().getColor(R.color.black));
                    tvRecharge.setTextColor(getResources().getColor(R.color.mytextclick2));
                    tvE1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
                    tvR1.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (position == 1) {
                    tvRecharge.setTextColor(getResources().getColor(R.color.black));
                    tvExpense.setTextColor(getResources().getColor(R.color.mytextclick2));
                    tvR1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
                    tvE1.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFragment() {
        // List order sets the page index: the recharge query is page 0 and the expense query is
        // page 1.
        qListFragments.add(new QueryReChargeFragment());
        qListFragments.add(new QueryExpenseFragment());
        vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), qListFragments);
        vpFragment.setAdapter(vpAdapter);
        vpFragment.setOffscreenPageLimit(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching pages here triggers onPageSelected, which restyles the tab titles; this
            // switch does no styling itself.
            case R.id.tv_expensecalendar_expense:
                vpFragment.setCurrentItem(0);
                break;
            case R.id.tv_expensecalendar_recharge:
                vpFragment.setCurrentItem(1);
                break;

            case R.id.image_back_mtset:
                finish();
                break;

            case R.id.tv_ride_refund://余额退款
            	// Does not open a screen directly; the screen depends on the server's reply in
            	// getRefund.
            	getRefund();
                break;

            case R.id.tv_ride_recharge://余额充值
                CommonUtil.gotoActivity(this,AliPayRechargeCustomActivity.class,true);
                break;


        }
    }

    private void getRefund(){
    	userTel = PreferenceUtil.getInstance(RechargeBalanceActivity.this).getUserTel("");
    	
    	// The phone number stored at login is sent as the Userid query value.
    	String getRefund = HttpURL.RefundBalanceApplyState+"?Userid="+userTel;
    	Log.e("getRefund", getRefund);
    	// 8000 ms timeout, and a cached GET reply to this URL is reused for 1000 ms.
    	HttpUtils mUtils = new HttpUtils(5000 + 3000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getRefund, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!responseInfo.result.equals(null)) {
					try {
						JSONObject eObject = new JSONObject(responseInfo.result);
						String Success = eObject.optString("Success");
						// "false" opens RefundActivity and "true" opens RefundState. A missing
						// Success field gives "" from optString, so neither branch runs and the
						// screen stays as it is.
						if (Success.equals("false")) {
							CommonUtil.gotoActivity(RechargeBalanceActivity.this,
									RefundActivity.class, true);
							
						}else if (Success.equals("true")) {						
							CommonUtil.gotoActivity(RechargeBalanceActivity.this,
									RefundState.class, true);
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A network failure is ignored, so the refund button simply does nothing.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
    }
    

    
    //获取押金
    private void getDepositData() {

		getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;

		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getCDURL,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!responseInfo.result.equals(null)) {
					if (responseInfo.result.contains("Code")) {
						try {
							JSONObject mObject = new JSONObject(
									responseInfo.result);


							mDMoney = mObject.optInt("Code");

							PreferenceUtil.getInstance(RechargeBalanceActivity.this)
									.setString("mCDCodeDeposit", mDMoney + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						PreferenceUtil.getInstance(RechargeBalanceActivity.this).setString("mCDCodeDeposit", "");
					}
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
    
    public void initView() {
        tvExpense = (TextView) findViewById(R.id.tv_expensecalendar_expense);
        tvRecharge = (TextView) findViewById(R.id.tv_expensecalendar_recharge);
        tvE1 = (TextView) findViewById(R.id.tv_expense_1);
        tvR1 = (TextView) findViewById(R.id.tv_recharge_1);
        vpFragment = (ViewPager) findViewById(R.id.ViewPage_expensecalendar);
        tvE1.setOnClickListener(this);
        tvR1.setOnClickListener(this);
        tvExpense.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);

        //余额
        balanceNum = (TextView) findViewById(R.id.tv_balance_num);
        backmtset = (ImageView) findViewById(R.id.image_back_mtset);
        backmtset.setOnClickListener(this);

        rideRecharge = (TextView) findViewById(R.id.tv_ride_recharge);
        rideRecharge.setOnClickListener(this);

        rideRefund = (TextView) findViewById(R.id.tv_ride_refund);
        rideRefund.setOnClickListener(this);

    }


    private void checkDeposit() {
        userTel = PreferenceUtil.getInstance(RechargeBalanceActivity.this)
                .getUserTel("");
        // Asks for the user data by phone number; the reply carries Balance and Deposit.
        String userDataURL = HttpURL.URL_USERDATA+"?userid="+userTel;

        HttpUtils mUtils = new HttpUtils(5000 + 3000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!responseInfo.result.equals(null)) {
                    // Parsing only happens when the body mentions Balance; any other reply leaves
                    // the displayed balance as it was.
                    if (responseInfo.result.contains("Balance")) {
                        try {
                            JSONObject mObject = new JSONObject(
                                    responseInfo.result);

                            // The balance is shown exactly as the server formats it, because it is
                            // read as a string.
                            mBalanceStr = mObject.optString("Balance");//账户余额
                            mDepositStr = mObject.optString("Deposit");//押金

                            // optDouble also accepts a numeric string: "99" becomes 99.0 and is
                            // stored as "99.0". A missing Deposit gives NaN, which is stored as
                            // "NaN".
                            mDeposit = mObject.optDouble("Deposit");//获取押金金额
                            PreferenceUtil
                                    .getInstance(getApplicationContext())
                                    .setString("mDepositMoney", mDeposit+"");

                            balanceNum.setText(mBalanceStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }


}
