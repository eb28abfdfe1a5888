/*
 * Shows the user's account transactions as a paged list that can be refreshed by pulling down and
 * extended by pulling up. getData builds a GET URL from the saved phone number, the row count and
 * the page. It signs the sorted request parameters plus AppComm.Key with MyMD5 and sends the
 * signature, timestamp and uid as headers. A successful reply is parsed into ExpenseRecordBean
 * rows and added to totalist, the list the adapter reads. The pull handlers set page, wait one
 * second and call getData again.
 */
package com.az.flyelblock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.ExpenseRecordAdapter;
import com.az.flyelblock.bean.ExpenseRecordBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.Toast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryExpenseFragment extends Fragment implements OnHeaderRefreshListener,OnFooterLoadListener{

	/**
	 * Root view inflated in onCreateView; initView looks up every child through it.
	 */
	private View v;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView lvExpense;
	/**
	 * One-based page number, sent in both the URL and the signed parameters; header refresh resets
	 * it to 1 and footer load adds 1.
	 */
	private int page = 1;
	long time;
	private Map<String, String> map = null;
	private List<Entry<String, String>> mapList = null;
	/**
	 * Appended to the sorted parameter string before hashing, but never sent itself.
	 */
	private String privateKey = AppComm.Key;
	private String mapSort ,subString ,sign32 ,differentTime,queryExURL;
	private String rechargeTime,rechargeType,rechargePrice,mResult,mMessage,endResult;
	private ExpenseRecordAdapter adapter;
	/**
	 * The adapter holds this same list, so rows added or cleared here show after
	 * notifyDataSetChanged.
	 */
	private List<ExpenseRecordBean> totalist = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_query_expense, container, false);
		// initView must run first because the response callback uses totalist and adapter, which
		// it creates.
		initView();
		getData();
		return v;
	}

	private void getData() {
		// 获取本地保存的用户电话号码
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// URL
		queryExURL = HttpURL.URL_QUERYEXPENSE + "?userid=" + userTel + "&rows=" + AppComm.ItemNum
				+ "&page=" + page;

		// Whole seconds, e.g. 1234567 ms becomes "1234"; the same value is signed and sent in the
		// ts header.
		time = System.currentTimeMillis() / 1000;
		// 原始时间折算单位为秒
		differentTime = String.valueOf(time);

		// 生成参数集合map
		map = new HashMap<String, String>();
		// The signed set holds the URL's query values plus ts and uid, which travel only as
		// headers.
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("rows", AppComm.ItemNum);
		map.put("page", page + "");

		// 生成新的List集合
		mapList = new ArrayList<Entry<String, String>>(map.entrySet());
		// 排序
		Collections.sort(mapList, new Comparator<Entry<String, String>>() {
			// Sorting by key with String.compareTo gives the order page, rows, ts, uid, userid, so
			// the signed string does not depend on HashMap order.
			public int compare(Entry<String, String> mapping1,
					Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		// 添加&
		String mapAll = "";
		// Each pair gets a trailing &, e.g. "page=1&rows=...&userid=...&".
		for (Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		// 去除& 获取有序key=xxx
		subString = mapAll.substring(0, mapAll.length() - 1);
		// The key is joined with no separator, directly after the last value.
		String all = subString + privateKey;
		// 将参数集合转化成所需要的签名
		sign32 = MyMD5.md5(all);
		// 将签名，时间，uid作为header
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");

		//生成网络工具类开始网络连接
		HttpUtils mUtils = new HttpUtils(5000);
		mUtils.send(HttpMethod.GET, queryExURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
				        // Network or HTTP failures only show a toast; the list keeps its rows.
				        Toast.makeText(getActivity(), "请求失败,请检查网络！",
				        		1500).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// A reply without "rownum" is treated as an error payload, not as a record
						// list.
						if(result.equals(null)||!result.contains("rownum")){
							try {
								
								//得到错误信息
								String mObserve = arg0.result;
								// A reply with backslashes is a quoted, escaped JSON string:
								// removing the backslashes and then the first and last characters
								// turns "{\"Message\":\"x\"}" wrapped in quotes into
								// {"Message":"x"}.
								if(mObserve.contains("\\")){
									mResult = arg0.result.replace("\\", ""); 
						    		//消除首项和末项的双引号
									endResult = mResult.substring(1, mResult.length() - 1);
									JSONObject eObject = new JSONObject(endResult);
									mMessage = eObject.optString("Message");
									Toast.makeText(getActivity(), mMessage+"请检查手机是否为当前时间并重试！",1500).show();
								}else if (mObserve.contains("Message")){
									JSONObject eObject = new JSONObject(arg0.result);
									mMessage = eObject.optString("Message");
									AbToastUtil.showToast(getActivity(), mMessage);
								}else{
									Toast.makeText(getActivity(), "请失败请重试！",1500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
						try {
							JSONArray mArray = new JSONArray(arg0.result);

							// Page 1 replaces the rows; later pages are appended below them.
							if (page == 1) totalist.clear();
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mObject = (JSONObject) mArray
										.get(i);
								String mType = mObject.optString("biztype");
								// Only these five biztype values become rows; records with any
								// other biztype are skipped.
								if (mType.equals("1")||mType.equals("4")||mType.equals("5")||mType.equals("7")||mType.equals("6")) {
									if (mType.equals("1")) {
										mType = "充值余额";
										rechargePrice=mObject.optString("payamount");
										rechargeTime = mObject.optString("paydate");
										rechargeType = mObject
												.optString("paytype");
										// Paytype codes 1, 2, 3 and 5 get labels; any other code
										// stays as the raw string.
										if (rechargeType.equals("1")) {
											rechargeType = "支付宝支付";
										} else if (rechargeType.equals("2")) {
											rechargeType = "微信支付";
										} else if (rechargeType.equals("3")) {
											rechargeType = "钱包支付";
										} else if (rechargeType.equals("5")) {
											rechargeType = "小程序";
										}
									} else if (mType.equals("4")) {
										mType = "充值押金";
										rechargePrice=mObject.optString("payamount");
										rechargeTime = mObject.optString("paydate");
										rechargeType = mObject
												.optString("paytype");
										if (rechargeType.equals("1")) {
											rechargeType = "支付宝支付";
										} else if (rechargeType.equals("2")) {
											rechargeType = "微信支付";
										} else if (rechargeType.equals("3")) {
											rechargeType = "钱包支付";
										} else if (rechargeType.equals("5")) {
											rechargeType = "小程序";
										}
									} else if (mType.equals("5")) {
										mType = "押金退换";
										rechargePrice=mObject.optString("payamount");
										rechargeTime = mObject.optString("paydate");
										rechargeType = mObject
												.optString("paytype");
										if (rechargeType.equals("1")) {
											rechargeType = "支付宝支付";
										} else if (rechargeType.equals("2")) {
											rechargeType = "微信支付";
										} else if (rechargeType.equals("3")) {
											rechargeType = "钱包支付";
										} else if (rechargeType.equals("5")) {
											rechargeType = "小程序";
										}
									} else if (mType.equals("7")) {
										mType = "充值会员";
										rechargePrice=mObject.optString("payamount");
										rechargeTime = mObject.optString("paydate");
										rechargeType = mObject
												.optString("paytype");
										if (rechargeType.equals("1")) {
											rechargeType = "支付宝支付";
										} else if (rechargeType.equals("2")) {
											rechargeType = "微信支付";
										} else if (rechargeType.equals("3")) {
											rechargeType = "钱包支付";
										} else if (rechargeType.equals("5")) {
											rechargeType = "小程序";
										}
									}else if (mType.equals("6")) {
										mType = "提现";
										rechargePrice=mObject.optString("payamount");
										rechargeTime = mObject.optString("paydate");
										rechargeType = mObject
												.optString("paytype");
										if (rechargeType.equals("1")) {
											rechargeType = "支付宝支付";
										} else if (rechargeType.equals("2")) {
											rechargeType = "微信支付";
										} else if (rechargeType.equals("3")) {
											rechargeType = "钱包支付";
										} else if (rechargeType.equals("5")) {
											rechargeType = "小程序";
										}
									}
									// The amount gets a sign by biztype: 1 gets "+", 6 and 7 get
									// "-", 4 and 5 get none; e.g. payamount "10" with biztype 6
									// becomes "-10元".
									if (mObject.optString("biztype").equals("1")) {
										rechargePrice="+"+rechargePrice+"元";
									}else if (mObject.optString("biztype").equals("6")) {
										rechargePrice="-"+rechargePrice+"元";
									}else if(mObject.optString("biztype").equals("7")){
										rechargePrice="-"+rechargePrice+"元";
									}
									String rechargeState = mObject
											.optString("paystatus");
									ExpenseRecordBean mERBean = new ExpenseRecordBean();
									// The type label is stored in the seqno field.
									mERBean.setSeqno(mType);
									mERBean.setPaydate(rechargeTime);
									mERBean.setPaytype(rechargeType);
									mERBean.setPayamount(rechargePrice);
									mERBean.setPaystatus(rechargeState);
									totalist.add(mERBean);
									totalist.size();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also runs after a JSONException, so rows parsed before the bad record
						// still appear.
						adapter.notifyDataSetChanged();
					}
				  }
				});
	}

	/**
	 * Connects both pull listeners to this fragment and creates the shared list and its adapter.
	 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) v
				.findViewById(R.id.pull_refresh_view_fragment_query_expense);
		lvExpense = (ListView) v.findViewById(R.id.lv_query_expense);
		//下拉刷新和上拉加载
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		totalist = new ArrayList<ExpenseRecordBean>();
		adapter = new ExpenseRecordAdapter(getActivity(), totalist);
		lvExpense.setAdapter(adapter);

	}
	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The Handler posts to the calling thread's looper after a 1000 ms delay; the request is
		// asynchronous, so the finish call below returns before the page arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The page is advanced before the request and is not rolled back if the request
				// fails.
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
				// Resetting to 1 makes the callback clear totalist before it adds the new rows.
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

}
