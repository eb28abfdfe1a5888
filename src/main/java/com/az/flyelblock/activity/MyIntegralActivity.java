/*
 * Shows the user's credit score and a paged list of score changes, each fetched over HTTP using
 * the value from getUserTel as the user id. onCreate sends the score request, then the first list
 * page, and only then binds views and creates the list and adapter. Both callbacks touch those
 * objects, so they rely on responses arriving after initView has run. The shared page field drives
 * paging: a header pull resets it to 1 and a footer pull increments it, each followed by getData.
 * Each record's numeric type code is mapped to a label and a + or − sign.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.IntegralAdapter;
import com.az.flyelblock.bean.IntegralBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用积分查询
 */
public class MyIntegralActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	// 控件
	private ImageView imgBack;
	private TextView tvRule,tvintegral;
	// 下啦列表
	private ListView mListView;
	private AbPullToRefreshView myRefreshView;
	// 数据
	private List<IntegralBean> totalist = null;
	// 适配器
	private IntegralAdapter iAdapter;
	// 加载数据
	private String userTel;
	private String getIURL;
	// 暂无数据提示
	private TextView tvNoDataTip;
	/**
	 * upOrdown holds the sign of the row being built and is reused across rows; integral1 keeps
	 * the last score text received.
	 */
	String upOrdown, integral1;

	// 页码参数
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		getintegral();
		// 加载数据
		getData();
		// 初始化控件
		initView();
	}

	/**
	 * 加载信用积分明细
	 */
	private void getData() {
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// Example: with page 2 the query asks for the second block of AppComm.ItemNum rows for
		// this user. The callback checks the page field again when the response arrives, not the
		// value captured here.
		getIURL = HttpURL.URL_GETXINYONG + "?UserId=" + userTel + "&Row="
				+ AppComm.ItemNum + "&Page=" + page;
		HttpUtils mUtils = new HttpUtils();
		// Cached responses expire after 1000 ms, so a pull a second or more later reaches the
		// server instead of reusing the earlier body.
		mUtils.configCurrentHttpCacheExpiry(1000 * 1);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {

			// A failed list request shows nothing; the rows already shown stay as they were.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A row list is told apart from an error object by the text "rownum" in the body;
				// anything else is parsed as an object with Code and Message.
				if (!response.result.equals(null)
						&& response.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(response.result);
						// Page 1 (the first load or a refresh) replaces the rows shown; a footer
						// load's page is added below them.
						if (page == 1) totalist.clear();
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String myITime = mObject.optString("createtime");
							String myINum = mObject.optString("creditscore");
							String myIState = mObject.optString("credittype");
							// Codes 1 to 4, 11 and 12 add to the score and get "+"; codes 5 to 10
							// deduct and get "－". Example: credittype "7" becomes 未在指定区域停车 with
							// "－".
							if (myIState.equals("1")) {
								myIState = "用户首次注册";
								upOrdown = "+";
							} else if (myIState.equals("2")) {
								myIState = "成功邀请好友";
								upOrdown = "+";
							} else if (myIState.equals("3")) {
								myIState = "举报违规车辆";
								upOrdown = "+";
							} else if (myIState.equals("4")) {
								myIState = "上报故障";
								upOrdown = "+";
							} else if (myIState.equals("5")) {
								myIState = "忘记关锁，车辆找回";
								upOrdown = "－";
							} else if (myIState.equals("6")) {
								myIState = "恶意锁车";
								upOrdown = "－";
							} else if (myIState.equals("7")) {
								myIState = "未在指定区域停车";
								upOrdown = "－";
							} else if (myIState.equals("8")) {
								myIState = "交警管理，弃车逃走";
								upOrdown = "－";
							} else if (myIState.equals("9")) {
								myIState = "骑出规定范围";
								upOrdown = "－";
							} else if (myIState.equals("10")) {
								myIState = "忘记锁车，车辆丢失";
								upOrdown = "－";
							} else if (myIState.equals("11")) {
								myIState = "正常用车一次";
								upOrdown = "+";
							} else if (myIState.equals("12")) {
								myIState = "分享行程";
								upOrdown = "+";
							} else {
								// An unknown type shows "暂无" and no sign (upOrdown is a field, so
								// it would otherwise keep the previous row's sign).
								myIState = "暂无";
								upOrdown = "";
							}
							IntegralBean mCRBean = new IntegralBean();
							mCRBean.setCreatetime(myITime);
							mCRBean.setCreditscore(myINum);
							mCRBean.setCredittype(myIState);
							mCRBean.setUpordown(upOrdown);
							totalist.add(mCRBean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when parsing stopped partway, so rows added before the error are
					// still displayed.
					iAdapter.notifyDataSetChanged();
				} else {
					try {
						JSONObject mObject = new JSONObject(response.result);
						String msgStr = mObject.optString("Message");
						// Only Code "0030" for page 1 hides the list and moves the message into the
						// tip view. Every other code, and a footer load past the last page, just
						// shows the message as a toast.
						if (mObject.optString("Code").equals("0030") && page == 1) {
							mListView.setVisibility(View.GONE);
							tvNoDataTip.setText(msgStr);
						}
						Toast.makeText(MyIntegralActivity.this, msgStr,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_myintegral);
		/** 设置监听器 */
		myRefreshView.setOnHeaderRefreshListener(this);
		myRefreshView.setOnFooterLoadListener(this);
		// 积分规则
		tvRule = (TextView) findViewById(R.id.tv_myintegral_rule);
		tvRule.setOnClickListener(this);
		//积分
		tvintegral = (TextView) findViewById(R.id.tv_integral);
		tvintegral.setOnClickListener(this);
		// 提示
		tvNoDataTip = (TextView) findViewById(R.id.tv_query_integral_tip);
		// 信用积分查询
		mListView = (ListView) findViewById(R.id.lv_myintegral_data);

		// 返回按钮
		imgBack = (ImageView) findViewById(R.id.image_back_myintegral_data);
		imgBack.setOnClickListener(this);
		// 设置数据对象,创建适配器
		totalist = new ArrayList<IntegralBean>();
		iAdapter = new IntegralAdapter(
				MyIntegralActivity.this, totalist);
		// 设置适配器
		mListView.setAdapter(iAdapter);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back_myintegral_data:
			finish();
			break;
		case R.id.tv_myintegral_rule:
			CommonUtil.gotoActivity(this, RuleActivity.class, false);
			break;

		default:
			break;
		}
	}
	/*
	 * 获取我的积分
	 */
	private void getintegral() {
		userTel = PreferenceUtil.getInstance(MyIntegralActivity.this)
				.getUserTel("");
		String userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		RequestParams mParams = new RequestParams();
		// The 3000 passed here is the connection timeout in milliseconds for the score request.
		HttpUtils mUtils = new HttpUtils(3000);
		mUtils.configCurrentHttpCacheExpiry(1000 * 1);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL,
				new RequestCallBack<String>() {

					// 联网失败
					@Override
					public void onFailure(HttpException error,
							String msg) {
						// 请求失败提示，显示1.5秒
						com.az.flyelblock.utils.Toast.makeText(MyIntegralActivity.this,
								"请求失败,请检查网络！", 1500).show();
					}

					// 联网成功
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						// Only a body containing "Balance" is treated as user data; the score
						// comes from its CreditScore field, and any other body leaves the score
						// view untouched.
						if (!response.result.equals(null)
								&& response.result.contains("Balance")) {
							try {
								JSONObject mObject = new JSONObject(
										response.result);
								integral1 = mObject
										.optString("CreditScore");
								tvintegral.setText(integral1);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		// Waits one second, then advances the page and requests it. onFooterLoadFinish runs right
		// after the request is sent, not when its response arrives.
		new Handler().postDelayed(new Runnable() {

			public void run() {

				page++;
				getData();
				myRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		// Resetting page to 1 makes the callback clear totalist before adding rows, so a refresh
		// replaces the list rather than extending it.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// 首页
				page = 1;
				getData();

				myRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

}
