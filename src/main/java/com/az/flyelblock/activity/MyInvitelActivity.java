/*
 * Shows a paged list of invite records, each with an inviter value and a real-name status.
 * onCreate starts the first request and then binds the views and creates the list and adapter,
 * which the response callback later fills. Header and footer pulls set or advance the shared page
 * field and call getData again. The callback replaces the rows for page 1 and appends them
 * otherwise; when the body is not a row list it shows the server's message instead.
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
import com.az.flyelblock.adapter.InviteAdapter;
import com.az.flyelblock.bean.InviteBean;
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
 * 邀请查询
 */
public class MyInvitelActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	// 控件
	private ImageView imgBack;
	// 下啦列表
	private ListView mListView;
	private AbPullToRefreshView myRefreshView;
	// 数据
	private List<InviteBean> totalist = null;
	// 适配器
	private InviteAdapter iAdapter;
	// 加载数据
	private String userTel;
	private String getIURL;
	// 暂无数据提示
	private TextView tvNoDataTip;

	// 页码参数
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);

		// 加载数据
		getData();
		// 初始化控件
		initView();
	}

	/**
	 * 加载邀请记录
	 */
	private void getData() {
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// The URL captures page now; the callback tests the page field again when the response
		// arrives.
		getIURL = HttpURL.URL_GETINVITEDATA + "?UserId=" + userTel + "&Row="
				+ AppComm.ItemNum + "&Page=" + page;
		HttpUtils mUtils = new HttpUtils();
		// Cached responses expire after one second, so repeated pulls fetch fresh data.
		mUtils.configCurrentHttpCacheExpiry(1000 * 1);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {

			// A network failure shows nothing and keeps the current rows.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Row lists are recognised by containing "rownum"; any other body is read as an
				// object with Code and Message.
				if (!response.result.equals(null)
						&& response.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(response.result);
						// Page 1 (the first load or a refresh) replaces the rows; a footer load's
						// page is added below them.
						if (page == 1) totalist.clear();
						// A successful page makes the list visible again and clears the tip,
						// undoing an earlier no-data result.
						mListView.setVisibility(View.VISIBLE);
						tvNoDataTip.setText("");
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String myInviter = mObject.optString("inviter");
							String myRState = mObject.optString("isrealname");
							// isrealname "1" maps to verified and "0" to unverified. Any other
							// value maps to 暂无, including a missing key, for which optString gives
							// an empty string.
							if (myRState.equals("1")) {
								myRState = "已实名认证";
							} else if (myRState.equals("0")) {
								myRState = "未实名认证";
							} else {
								myRState = "暂无";
							}

							InviteBean mCRBean = new InviteBean();
							mCRBean.setInviter(myInviter);
							mCRBean.setIsrealname(myRState);

							totalist.add(mCRBean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a parse error, so rows added before it still appear.
					iAdapter.notifyDataSetChanged();
				} else {
					try {
						JSONObject mObject = new JSONObject(response.result);
						String msgStr = mObject.optString("Message");
						// Code "0030" for page 1 hides the list and shows the message in the tip
						// view. Other codes, and a footer load past the last page, only toast it.
						if (mObject.optString("Code").equals("0030") && page == 1) {
							mListView.setVisibility(View.GONE);
							tvNoDataTip.setText(msgStr);
						}
						Toast.makeText(MyInvitelActivity.this, msgStr,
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

		myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_myinvite);
		/** 设置监听器 */
		myRefreshView.setOnHeaderRefreshListener(this);
		myRefreshView.setOnFooterLoadListener(this);
		// 提示
		tvNoDataTip = (TextView) findViewById(R.id.tv_query_invite_tip);
		// 邀请查询
		mListView = (ListView) findViewById(R.id.lv_myinvite_data);
		// 返回按钮
		imgBack = (ImageView) findViewById(R.id.image_back_myinvitel_data);
		imgBack.setOnClickListener(this);
		// 设置数据对象,创建适配器
		totalist = new ArrayList<InviteBean>();
		// The adapter shares totalist, which getData edits in place before notifying it.
		iAdapter = new InviteAdapter(MyInvitelActivity.this, totalist);
		// 设置适配器
		mListView.setAdapter(iAdapter);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back_myinvitel_data:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		// After a one-second delay the next page is requested; the footer animation ends as soon
		// as the request is sent.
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

		// page 1 makes the callback clear the old rows, so the refresh replaces the list.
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
