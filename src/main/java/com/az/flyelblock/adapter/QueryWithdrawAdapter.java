/*
 * Lists withdrawal orders. getCount gives the size of the list passed to the constructor, or zero
 * when it is null. getView binds the order at each position into an item_query_withdraw row
 * showing order number, bank name, card number, time and amount. A row inflated for the first time
 * caches its five TextViews in a ViewHolder set as the view's tag, and recycled rows take them
 * back from it.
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
import com.az.flyelblock.bean.QueryWithdrawBean;

import java.util.List;

public class QueryWithdrawAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so edits to the caller's list appear at the next re-bind.
     */
    private List<QueryWithdrawBean> allList;

    public QueryWithdrawAdapter(Context context, List<QueryWithdrawBean> allList) {
        this.context = context;
        this.allList = allList;
    }

    @Override
    public int getCount() {
        return allList == null ? 0 : allList.size();
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so no id survives a reorder of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_query_withdraw, null);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_withdraw_ordernum);
            holder.cardNum = (TextView) convertView.findViewById(R.id.tv_withdraw_cardnum);
            holder.cardName = (TextView) convertView.findViewById(R.id.tv_withdraw_cardname);
            holder.money = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is fetched by position on each bind, so the list must still hold at least
        // getCount() entries whenever the view asks for rows.
        QueryWithdrawBean mQWBean = allList.get(position);

        // Empty fields become an empty string rather than a placeholder, so a row with missing
        // data shows blank fields. Setting all five on each bind clears whatever a recycled row
        // showed before.
        holder.orderNum.setText(AbStrUtil.isEmpty(mQWBean.getSeqno()) ? "" : mQWBean.getSeqno());
        holder.cardName.setText(AbStrUtil.isEmpty(mQWBean.getBankname()) ? "" : mQWBean.getBankname());
        holder.cardNum.setText(AbStrUtil.isEmpty(mQWBean.getBankcardnumber()) ? "" : mQWBean.getBankcardnumber());
        holder.orderTime.setText(AbStrUtil.isEmpty(mQWBean.getCashdatetime()) ? "" : mQWBean.getCashdatetime());
        holder.money.setText(AbStrUtil.isEmpty(mQWBean.getCashmoney()) ? "" : mQWBean.getCashmoney());

        return convertView;
    }

    class ViewHolder {
        TextView orderTime;
        TextView orderNum;
        TextView cardName;
        TextView cardNum;
        TextView money;
    }
}
