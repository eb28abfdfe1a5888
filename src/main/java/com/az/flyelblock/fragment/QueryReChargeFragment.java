/*
 * Loads the current user's payment and spending history into a pull-to-refresh list. The request
 * follows the same steps as the cycling-record query: build a map of sorted parameters, take the
 * MD5 of the joined string plus AppComm.Key as the sign header, then send a paged GET request. On
 * success each JSON record becomes a CyclingRecordBean. The amount is given a display sign and the
 * business-type code becomes a label. Header refresh resets page to 1 and clears the list on the
 * next successful response, while footer load advances page and appends.
 */
package com.az.flyelblock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.az.flyelblock.R;
import com.az.flyelblock.adapter.ExpenseAdapter;
import com.az.flyelblock.bean.CyclingRecordBean;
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

public class QueryReChargeFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Inflated root view; initView finds the refresh view and list inside it.
     */
    private View v;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView lvRecharge;
    private ExpenseAdapter adapter;
    /**
     * One-based page index, used in the query string and in the signed map.
     */
    private int page = 1;

    private String queryReURL;
    private String mResult, endResult, mMessage;

    long time;
    private String differentTime, msgMessage;

    /**
     * Scratch state for building the signature, overwritten on every getData call.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort;
    private String subString;
    private String privateKey = AppComm.Key;
    private String sign32;

    /**
     * Shared by reference with ExpenseAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<CyclingRecordBean> totalist = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_query_recharge, container, false);
        // Runs before getData so that totalist and the adapter exist when the response arrives.
        initView();
        getData();
        return v;
    }

    private void getData() {
        String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel(
                "");
        // The query string sends UserId, rows and page; the signed map below uses the lowercase
        // key userid and also includes querytype.
        queryReURL = HttpURL.QueryOutlayInfo + "?UserId="
                + userTel + "&rows="
                + AppComm.ItemNum + "&page=" + page;
        // ts is in seconds and is sent again as a header, so the server receives the same value
        // that was signed.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        // 最新的各种参数
        map = new HashMap<String, String>();
        // querytype is fixed to the all-records value here, so paging does not depend on a time
        // window.
        map.put("querytype", AppComm.queryTypeAll);
        map.put("userid", userTel);
        map.put("ts", differentTime); // 当前时间（秒）
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", page + ""); // 初始为1
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());

        // 排序
        Collections.sort(mapList,
                new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(
                            Map.Entry<String, String> map,
                            Map.Entry<String, String> map1) {
                        // 升序比较
                        return (map.getKey()).compareTo(map1.getKey());
                    }
                });
        // 排好序之后进行拼接
        String mapAll = "";
        // 遍历取值
        for (Map.Entry<String, String> entry1 : mapList) {
            mapSort = entry1.getKey() + "=" + entry1.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        // Six entries always exist, so the string ends with "&", and this removes that final
        // character.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        // The signature is the MD5 of the joined pairs with the key appended directly after them.
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        // This client is created with the value 5000 passed to its constructor.
        HttpUtils mUtils = new HttpUtils(5000);
        mUtils.send(HttpRequest.HttpMethod.GET, queryReURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // 数据处理
                        if (!result.result.equals(null)
                                && result.result.contains("rownum")) {
                            try {
                                JSONArray mArray = new JSONArray(result.result);
                                // The first page replaces existing rows; later pages append.
                                if (page == 1) totalist.clear();
                                for (int i = 0; i < mArray.length(); i++) {
                                    JSONObject mObject = (JSONObject) mArray.get(i);
                                    // equipmentname fills the bean's deviceno slot, and paydate
                                    // fills its createdate slot.
                                    String deviceNum = mObject
                                            .optString("equipmentname");
                                    String cyclingTime = mObject
                                            .optString("usedtime");
                                    String orderTime = mObject
                                            .optString("paydate");
                                    String startPoint = mObject
                                            .optString("startpoint");
                                    String endPoint = mObject
                                            .optString("endpoint");
                                    String userMoney = mObject
                                            .optString("payamount");
                                    String biztype = mObject
                                            .optString("biztype");
                                    // The literal text "null" for the amount becomes "0.00"; zero
                                    // then matches neither sign branch and is shown as is.
                                    if (userMoney.equals("null")) {
                                        userMoney = "0.00";
                                    }
                                    // Payments show as negative and credits as positive: "12.50"
                                    // becomes "-12.50", while "-3.5" parses to -3.5, times -1
                                    // gives 3.5, and it is shown as "+3.5".
                                    if (Float.parseFloat(userMoney) > 0) {
                                        userMoney = "-" + userMoney;
                                    } else if (Float.parseFloat(userMoney) < 0) {
                                        userMoney = "+" + Float.parseFloat(userMoney) * -1;
                                    }
                                    // An empty or "null" start point or end point is replaced with
                                    // a placeholder label.
                                    if (startPoint.equals("")
                                            || startPoint == ""
                                            || startPoint == null
                                            || startPoint.isEmpty()
                                            || startPoint.equals("null")) {
                                        startPoint = "未获取到";
                                    }
                                    if (endPoint.equals("") || endPoint == ""
                                            || endPoint == null
                                            || endPoint.isEmpty()
                                            || endPoint.equals("null")) {
                                        endPoint = "未获取到";
                                    }
                                    // Codes 2, 7, 8, 11 and 12 and the text "null" map to display
                                    // labels; any other code is stored unchanged as the status.
                                    if (biztype.equals("2")) {
                                        biztype = "骑行消费";
                                    } else if (biztype.equals("7")) {
                                        biztype = "购买会员卡";
                                    } else if (biztype.equals("8")) {
                                        biztype = "缴纳保险";
                                    } else if (biztype.equals("null")) {
                                        biztype = "骑行中";
                                    } else if (biztype.equals("11")) {
                                        biztype = "挪车服务费";
                                    } else if (biztype.equals("12")) {
                                        biztype = "余额购买会员";
                                    }
                                    // seqno is stored on the bean but is not used elsewhere in
                                    // this fragment.
                                    String orderNum = mObject.optString("seqno");
                                    CyclingRecordBean mCRBean = new CyclingRecordBean();
                                    mCRBean.setDeviceno(deviceNum);
                                    mCRBean.setUsedtime(cyclingTime);
                                    mCRBean.setCreatedate(orderTime);
                                    mCRBean.setStartpoint(startPoint);
                                    mCRBean.setEndpoint(endPoint);
                                    mCRBean.setSeqno(orderNum);
                                    mCRBean.setUserMoney(userMoney);
                                    mCRBean.setStatus(biztype);
                                    totalist.add(mCRBean);
                                }
                            } catch (JSONException e) {
                                // A parse error stops reading further records; those already added
                                // stay in the list and are still displayed.
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            try {
                                // For an escaped string body, removing every backslash and then
                                // the first and last characters leaves a JSON object whose Message
                                // is shown with a hint to check the phone's clock.
                                if (result.result.contains("\\")) {
                                    mResult = result.result.replace("\\", "");
                                    endResult = mResult.substring(1,
                                            mResult.length() - 1);
                                    JSONObject eObject = new JSONObject(
                                            endResult);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(
                                            getActivity(),
                                            mMessage + "请检查手机是否为当前时间并重试！",
                                            1500).show();
                                } else if (result.result.contains("Message")) {
                                    JSONObject eObject = new JSONObject(
                                            result.result);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(
                                            getActivity(),
                                            mMessage,
                                            1500).show();

                                } else {
                                    // Any other body is also parsed as a JSON object; optString
                                    // gives an empty string if Message is absent.
                                    JSONObject msgObject = new JSONObject(
                                            result.result);
                                    msgMessage = msgObject.optString("Message");
                                    Toast.makeText(getActivity(), msgMessage,
                                            1500).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Header and footer gestures both call back into this fragment; this list has no item-click
     * handler.
     */
    private void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) v
                .findViewById(R.id.pull_refresh_view_fragment_query_recharge);
        lvRecharge = (ListView) v.findViewById(R.id.lv_query_recharge);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        totalist = new ArrayList<CyclingRecordBean>();
        adapter = new ExpenseAdapter(getActivity(), totalist);
        lvRecharge.setAdapter(adapter);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // After a 1000 ms delay, the next page is requested through a Handler on the calling
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // page increments before the request; the footer finish call runs right after
                // getData starts the request.
                page++;
                getData();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // page returns to 1, so the success callback clears the list before refilling it.
                page = 1;
                getData();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
}
