/*
 * Renders expense records as item_expense rows showing amount, business type and time, using
 * CyclingRecordBean as the row type. The amount is shown as given, since the class comment notes
 * it already carries its sign. getView follows the view-holder pattern, inflating and tagging a
 * row only when no recycled view is passed.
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
import com.az.flyelblock.bean.CyclingRecordBean;

import java.util.List;

/**
 * 消费记录列表，每行 item_expense：金额（已带 +/- 号）、业务类型和时间。
 */
public class ExpenseAdapter extends BaseAdapter {

    private Context context;
    private List<CyclingRecordBean> allList;

    public ExpenseAdapter(Context context, List<CyclingRecordBean> allList) {
        this.context = context;
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // Zero rows when no list was given.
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
                    R.layout.item_expense, null);
            holder.money = (TextView) convertView.findViewById(R.id.tv_expense_money);
            holder.status = (TextView) convertView.findViewById(R.id.tv_expense_status);
            holder.time = (TextView) convertView.findViewById(R.id.tv_expense_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CyclingRecordBean mCRBean = allList.get(position);

        // Fallbacks for empty fields: the amount shows "0.00", and type and time show 暂无. In this
        // list the status field holds the business type text.
        holder.money.setText(AbStrUtil.isEmpty(mCRBean.getUserMoney()) ? "0.00" : mCRBean.getUserMoney());
        holder.status.setText(AbStrUtil.isEmpty(mCRBean.getStatus()) ? "暂无" : mCRBean.getStatus());
        holder.time.setText(AbStrUtil.isEmpty(mCRBean.getCreatedate()) ? "暂无" : mCRBean.getCreatedate());

        return convertView;
    }

    class ViewHolder {
        TextView money;
        TextView status;
        TextView time;
    }
}
