/*
 * Shows a paged list of withdrawal records for the stored user, fetched with signed GET requests.
 * getData builds the query URL and a signature: the parameters are sorted by key, joined as
 * key=value pairs with &, followed by the app key and hashed with MyMD5. The hash goes out as the
 * sign header along with ts and uid. Pull-down resets page to 1 and pull-up increments it; page 1
 * results replace totalist, later pages append to it, and the adapter reads that same list.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.QueryWithdrawAdapter;
import com.az.flyelblock.bean.QueryWithdrawBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWithdrawActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

    private ImageView imgBack;
    private ListView lvQueryWithdraw;
    private AbPullToRefreshView mAbPullToRefreshView;
    private QueryWithdrawAdapter adapter;
    private List<QueryWithdrawBean> totalist = null;
    private String queryWithdrawURL;
    /**
     * One-based page number, sent in the URL and included in the signature.
     */
    private int page = 1;
    long time;
    private String differentTime;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort;
    private String subString;
    /**
     * Appended after the joined parameter string before hashing; it is never sent as a parameter
     * itself.
     */
    private String privateKey = AppComm.Key;
    private String sign32;
    private String mResult;
    private String mMessage;
    private String endResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_withdraw);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_querywithdraw:
                finish();
                break;
        }
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.image_back_querywithdraw);
        imgBack.setOnClickListener(this);
        lvQueryWithdraw = (ListView) findViewById(R.id.lv_querywithdraw);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_fragment_query_withdraw);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        totalist = new ArrayList<>();
        adapter = new QueryWithdrawAdapter(this, totalist);
        lvQueryWithdraw.setAdapter(adapter);
    }

    private void getData() {
        String userTel = PreferenceUtil.getInstance(QueryWithdrawActivity.this).getUserTel("");
        // The URL carries userid, rows and page, while ts and uid go as headers; all five are part
        // of the signed string.
        queryWithdrawURL = HttpURL.URL_QUERYWITHDRAW + "?userid=" + userTel + "&rows=" + AppComm.ItemNum + "&page=" + page;
        // The timestamp is in seconds. The error toast below asks the user to check the phone's
        // time.
        time = System.currentTimeMillis() / 1000L;
        differentTime = String.valueOf(time);

        map = new HashMap<>();
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", "" + page);

        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Sorting makes the signature independent of HashMap order. String compareTo gives page,
        // rows, ts, uid, userid, because 'i' sorts before 's'. The result is
        // "page=1&rows=R&ts=T&uid=110&userid=U".
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            //按照map的key升序的字典排序
            @Override
            public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });

        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";

            mapAll = mapAll + element;
        }

        // Drops the trailing &. The map always holds five entries, so the string is never empty.
        subString = mapAll.substring(0, (mapAll.length() - 1));
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");

        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, queryWithdrawURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(QueryWithdrawActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body without the text "rownum" is treated as an error. An escaped body has its
                // backslashes removed and its first and last characters cut off, so a quoted
                // "{"Message":"x"}" becomes {"Message":"x"} before Message is read.
                if (responseInfo.result.equals(null) || !responseInfo.result.contains("rownum")) {
                    try {
                        if (responseInfo.result.contains("\\")) {
                            mResult = responseInfo.result.replace("\\", "");
                            endResult = mResult.substring(1, mResult.length() - 1);

                            JSONObject eObject = new JSONObject(endResult);
                            mMessage = eObject.optString("Message");

                            Toast.makeText(QueryWithdrawActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QueryWithdrawActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONArray mArray = new JSONArray(responseInfo.result);
                        System.out.println("***arry***" + mArray.length());
                        // Clearing happens only for page 1 and only once data arrives. A refresh
                        // therefore keeps the old rows visible until the new first page replaces
                        // them, while later pages append.
                        if (page == 1) totalist.clear();
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = (JSONObject) mArray.get(i);
                            String orderNum = mObject.optString("seqno");
                            String cardNum = mObject.optString("bankcardnumber");
                            String cardName = mObject.optString("bankname");
                            String money = mObject.optString("cashmoney");
                            String orderTime = mObject.optString("cashdatetime");

                            QueryWithdrawBean mQWBean = new QueryWithdrawBean();
                            mQWBean.setSeqno(orderNum);
                            mQWBean.setBankcardnumber(cardNum);
                            mQWBean.setBankname(cardName);
                            mQWBean.setCashmoney(money);
                            mQWBean.setCashdatetime(orderTime);
                            totalist.add(mQWBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, so any rows added before the error still
                    // show.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 上拉加载
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // After a one-second delay the next page is requested. The finish call runs right after
        // the asynchronous request is sent, and the list updates later in onSuccess.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getData();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page to 1 is what makes the success callback clear totalist before
                // filling it.
                page = 1;
                getData();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
}
