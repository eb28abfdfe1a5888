/*
 * List adapter that renders each CouponBean as an item_coupon row showing amount and expiry.
 * getView inflates a row only when no recycled view is given, and it caches the two TextViews in a
 * ViewHolder tag so reused rows skip the lookups. The adapter reads the list passed to the
 * constructor directly, so changes to that list appear after the owner calls notifyDataSetChanged.
 */
package com.az.flyelblock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


import com.ab.util.AbStrUtil;
import com.az.flyelblock.R;
import com.az.flyelblock.bean.CouponBean;

import java.util.List;

/**
 * 优惠券列表，每行 item_coupon：金额和到期时间。
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<CouponBean> allList;

    public CouponAdapter(Context context, List<CouponBean> allList) {
        this.context = context;
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return allList == null ? 0 : allList.size();
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_coupon, null);
            holder.account = (TextView) convertView.findViewById(R.id.tv_coupon_account);
            holder.endTime = (TextView) convertView.findViewById(R.id.tv_coupon_endtime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponBean mCouponBean = allList.get(position);

        // Empty fields get placeholders: the amount falls back to "0" and the expiry to 暂无.
        holder.account.setText(AbStrUtil.isEmpty(mCouponBean.getAccount()) ? "0" : mCouponBean.getAccount());
        holder.endTime.setText(AbStrUtil.isEmpty(mCouponBean.getEndtime()) ? "暂无" : mCouponBean.getEndtime());

        return convertView;
    }

    class ViewHolder {
        TextView account;
        TextView endTime;
    }
}
