/*
 * Loads the user's coupons from URL_GETCOUPONDATA and lists each one's end time and amount.
 * onCreate starts the request, then builds the list, its adapter over totalist, and the back
 * button. The reply either fills totalist in place and refreshes the adapter, hides the list
 * behind a no-coupon image when Data is empty, or shows the server's Message. getStringDate trims
 * the server's timestamps for display.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.CouponAdapter;
import com.az.flyelblock.bean.CouponBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券表
 */
public class CouponActivity extends BaseActivity {

	private static final String TAG = "CouponActivity";
	private ImageView imgBack;
	private AbPullToRefreshView myRefreshView;
	private ListView lvCoupon;
	private CouponAdapter cAdapter;
	private List<CouponBean> totalist = null;
	private TextView tvNoDataTip;
	/**
	 * Only page 1 is requested here: page is read into the query but never changed, and pull
	 * refresh and load more are switched off.
	 */
	int page = 1;
	private String getIURL;
	private String userTel;
	String upOrdown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);

		// The request goes out before the views and list below are set up. Its reply writes to
		// lvCoupon, tvNoDataTip and totalist, so those must exist by the time onSuccess runs.
		getCouponData();

		myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_mycoupon);
		myRefreshView.setPullRefreshEnable(false);
		myRefreshView.setLoadMoreEnable(false);
		tvNoDataTip = (TextView) findViewById(R.id.tv_query_coupon_tip);
		lvCoupon = (ListView) findViewById(R.id.lv_coupon);
		// The adapter is given this list, so onSuccess changes it in place rather than replacing
		// it, and then calls notifyDataSetChanged.
		totalist = new ArrayList<>();
		cAdapter = new CouponAdapter(CouponActivity.this, totalist);
		lvCoupon.setAdapter(cAdapter);

		imgBack = (ImageView) findViewById(R.id.image_back_coupon);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void getCouponData() {
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// For example, a stored phone P with page 1 gives "?UserId=P&Row=<ItemNum>&Page=1" after
		// the base URL. An empty phone leaves UserId blank.
		getIURL = HttpURL.URL_GETCOUPONDATA + "?UserId=" + userTel + "&Row="
				+ AppComm.ItemNum + "&Page=" + page;
		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(CouponActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						// Any body that contains the text "Data" is taken as a coupon list. Other
						// non-null bodies go to the Code and Message branch below.
						if (arg0.result != null && arg0.result.contains("Data")) {
							JSONObject mObject;
							try {
								mObject = new JSONObject(arg0.result);
								JSONArray mArray = mObject.getJSONArray("Data");

								if (mArray.length() <= 0) {

									lvCoupon.setVisibility(View.GONE);
									tvNoDataTip
											.setBackground(getResources()
													.getDrawable(
															R.drawable.img_no_coupon));
								} else {
									// Clearing first means a repeated reply replaces the list
									// instead of appending duplicates.
									totalist.clear();
									CouponBean mCRBean;
									for (int i = 0; i < mArray.length(); i++) {
										JSONObject mObject2 = (JSONObject) mArray
												.get(i);
										String couponTimeOut = mObject2
												.optString("EndTime");
										String couponNewTime = getStringDate(couponTimeOut);
										String couponMoney = mObject2
												.optString("Account");
										mCRBean = new CouponBean();
										mCRBean.setEndtime(couponNewTime);
										mCRBean.setAccount(couponMoney);
										totalist.add(mCRBean);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This runs even after a JSON error, so any coupons parsed before the
							// error are still shown.
							cAdapter.notifyDataSetChanged();

						} else if (arg0.result != null) {
							// A reply without Data carries the server's Code and Message.
							try {
								JSONObject mObject2 = new JSONObject(
										arg0.result);
								String msgStr = mObject2.optString("Message");
								// Code "0030" hides the list and shows the message in the tip
								// view. Every message, with or without that code, is also toasted.
								if (mObject2.optString("Code").equals("0030")) {
									lvCoupon.setVisibility(View.GONE);
									tvNoDataTip.setText(msgStr);

								}

								Toast.makeText(CouponActivity.this, msgStr,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Keeps characters 0–9 and 11–18 and puts a space in place of character 10. For example,
	 * "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss". Input shorter than 19 characters
	 * (a missing end date, or a date alone) is returned as it is.
	 */
	public static String getStringDate(String getData) {
		Log.e("getData", getData);
		if (getData.length() < 19) return getData;
		String date = getData.substring(0, 10);
		String time = getData.substring(11, 19);
		return date + " " + time;
	}

}
