/*
 * Coupon list page. When the view is created, initView builds an empty list bound to an adapter,
 * and getData then fetches the first page of coupons for the stored phone number over HTTP. On
 * success the response's Data array replaces the list contents in place, and the adapter is told
 * to redraw. Pull refresh and load-more are switched off, so one request is made each time the
 * view is created.
 */
package com.az.flyelblock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.CouponActivity;
import com.az.flyelblock.adapter.CouponAdapter;
import com.az.flyelblock.bean.CouponBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.Toast;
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
 * 卡券页第 0 页：优惠券列表（Coupon/GetCouponInfo，与 CouponActivity 相同），第 1 页为礼券 QueryExpenseFragment1。
 */
public class QueryReChargeFragment1 extends Fragment {
    /**
     * Root view; initView finds its children through it, so it must be inflated first.
     */
    private View v;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView lvRecharge;
    private CouponAdapter adapter;
    /**
     * The same list instance the adapter holds; it is cleared and refilled rather than replaced,
     * so the adapter sees the new rows.
     */
    private List<CouponBean> totalist = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_query_recharge, container, false);
        // initView must run before getData, which writes into the list and adapter that initView
        // creates.
        initView();
        getData();
        return v;
    }

    private void getData() {
        // Gives an empty string when no phone number is stored, which leaves the UserId parameter
        // empty.
        String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
        // Requests page 1 with AppComm.ItemNum rows, currently 10.
        String getIURL = HttpURL.URL_GETCOUPONDATA + "?UserId=" + userTel + "&Row="
                + AppComm.ItemNum + "&Page=1";
        HttpUtils mUtils = new HttpUtils();
        // A response can be served from the cache for at most one second.
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONArray mArray = new JSONObject(arg0.result).getJSONArray("Data");
                            // Clearing happens only after the Data array parses, so a malformed
                            // body keeps the old rows.
                            totalist.clear();
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = (JSONObject) mArray.get(i);
                                CouponBean mCRBean = new CouponBean();
                                // EndTime is converted with CouponActivity.getStringDate; a
                                // missing field passes an empty string.
                                mCRBean.setEndtime(CouponActivity.getStringDate(mObject.optString("EndTime")));
                                mCRBean.setAccount(mObject.optString("Account"));
                                totalist.add(mCRBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure and redraws whatever rows the list
                        // holds.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) v
                .findViewById(R.id.pull_refresh_view_fragment_query_recharge);
        lvRecharge = (ListView) v.findViewById(R.id.lv_query_recharge);
        // 与 CouponActivity 相同：只取第一页，不下拉刷新、不上拉加载
        mAbPullToRefreshView.setPullRefreshEnable(false);
        mAbPullToRefreshView.setLoadMoreEnable(false);
        totalist = new ArrayList<CouponBean>();
        adapter = new CouponAdapter(getActivity(), totalist);
        lvRecharge.setAdapter(adapter);
    }
}
