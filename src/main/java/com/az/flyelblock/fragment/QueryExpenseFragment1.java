/*
 * Shows the user's gift coupons in a paged list that can be refreshed by pulling down and extended
 * by pulling up. getData requests ten rows per page with the phone number and page in the URL and
 * sends no signature. Entries in the reply's Data array become CouponBean rows in totalist, which
 * the adapter reads. An empty first page with Code "0" hides the list and puts a placeholder image
 * on the tip view.
 */
package com.az.flyelblock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.ExpenseRecordAdapter1;
import com.az.flyelblock.bean.CouponBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryExpenseFragment1 extends Fragment implements OnHeaderRefreshListener,OnFooterLoadListener{

	private View v;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView lvExpense;
	private int page = 1;
	long time;
	private Map<String, String> map = null;
	private List<Entry<String, String>> mapList = null;
	private String privateKey = AppComm.Key;
	private String mapSort ,subString ,sign32 ,differentTime,queryExURL;
	private String rechargeTime,rechargeType,rechargePrice,mResult,mMessage,endResult;
	private ExpenseRecordAdapter1 adapter;
	private List<CouponBean> totalist = null;
	/**
	 * Its background is used as the empty-state image; it is cleared again whenever rows arrive.
	 */
	private TextView tvNoDataTip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_query_expense, container, false);
		initView();
		getData();
		return v;
	}

	private void getData() {
		// 获取本地保存的用户电话号码
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// URL
		queryExURL = HttpURL.URL_GIFTVOUCHER + "?UserId=" + userTel + "&Row="
				+ "10"
				+ "&Page=" + page;
		Log.e("1", queryExURL);

		//生成网络工具类开始网络连接
		HttpUtils mUtils = new HttpUtils();
		// Limits how long xUtils reuses a cached GET response for the same URL to 1000 ms.
		mUtils.configCurrentHttpCacheExpiry(1000);
		
		mUtils.send(HttpMethod.GET, queryExURL,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failures are only logged; no message is shown and the list is unchanged.
						Log.e("adsdasd",queryExURL);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(!arg0.result.equals(null)){
							try {
								JSONObject mObject_1 = new JSONObject(arg0.result);
								
								// getJSONArray throws if Data is missing or is not an array; the
								// catch below skips the rows and the adapter is still notified.
								JSONArray mArray=mObject_1.getJSONArray("Data");
								
								// Page 1 replaces the rows; a footer load's page is added below them
								if (page == 1) totalist.clear();
								if(mArray.length()>0){
								// Makes the list visible again after an earlier empty state.
								lvExpense.setVisibility(View.VISIBLE);
								tvNoDataTip.setBackground(null);
								for (int i = 0; i < mArray.length(); i++) {
									JSONObject mObject = (JSONObject) mArray
											.get(i);
									String CouponTitle = mObject.optString("CouponTitle");
									// StringUtils.left keeps the first 11 characters, e.g.
									// "abcdefghijklmn" becomes "abcdefghijk"; shorter values stay
									// whole.
									String EndTime = StringUtils.left(mObject.optString("EndTime"), 11);
									String details = mObject.optString("DetailsPage");
									CouponBean mCRBean = new CouponBean();
									// The title goes in the id field and the details page in the
									// rownum field; ExpenseRecordAdapter1 receives these beans.
									mCRBean.setId(CouponTitle);
									mCRBean.setEndtime(EndTime);
									mCRBean.setRownum(details);
									totalist.add(mCRBean);
								}
								}else{
									// Parses the whole reply again to read Code and Message beside
									// the empty Data array.
									JSONObject Object = new JSONObject(arg0.result);
									String message = Object.optString("Message");
									String code = Object.optString("Code");
									// Past the last page the rows loaded so far stay
									if(code.equals("0") && page == 1){
										lvExpense.setVisibility(View.GONE);
										tvNoDataTip.setBackground(getResources()
											.getDrawable(R.drawable.img_no_coupon2));
									}
									
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after both branches and after a parse error, so the list
							// matches totalist.
							adapter.notifyDataSetChanged();
						}else{
							
							try {
								JSONObject Object = new JSONObject(arg0.result);
								String message = Object.optString("Message");
								String code = Object.optString("Code");
								if(code.equals("0")){
									lvExpense.setVisibility(View.GONE);
									tvNoDataTip.setBackground(getResources()
										.getDrawable(R.drawable.img_no_coupon2));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
					}
				  
				});
	}

	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) v
				.findViewById(R.id.pull_refresh_view_fragment_query_expense);
		lvExpense = (ListView) v.findViewById(R.id.lv_query_expense);
		
		// The tip view sits in the same layout as the list and is shown by giving it the
		// placeholder background.
		tvNoDataTip = (TextView)v.findViewById(R.id.tv_query_coupon_tip);
		//下拉刷新和上拉加载
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		totalist = new ArrayList<CouponBean>();
		adapter = new ExpenseRecordAdapter1(getActivity(), totalist);
		lvExpense.setAdapter(adapter);

	}
	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Advances the page before requesting it; an empty reply past the last page leaves
				// the rows as they are.
				page++;
				getData();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Page 1 makes the callback clear totalist before it adds the fresh rows.
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

}
