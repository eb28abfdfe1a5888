/*
 * Shows a list of payment records. getCount reports the size of the list given to the constructor,
 * or zero when it is null. getView inflates a row layout for each new view and fills four text
 * fields from the record at that position. Rows are recycled through a ViewHolder kept in the
 * view's tag, so each bind overwrites all four texts.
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
import com.az.flyelblock.bean.ExpenseRecordBean;

import java.util.List;

public class ExpenseRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and not copied, so changes to the caller's list appear only after the list
     * view binds its rows again.
     */
    private List<ExpenseRecordBean> allList;

    public ExpenseRecordAdapter(Context context, List<ExpenseRecordBean> allList) {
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
        // The position doubles as the id, so an id does not stay with a record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its four TextViews are looked up once. A recycled row reuses
        // the holder stored in its tag, which saves the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_query_integral, null);
            holder.mType = (TextView) convertView.findViewById(R.id.tv_myintegral_state);
            holder.expenseTime = (TextView) convertView.findViewById(R.id.tv_myintegral_time);
            holder.expenseType = (TextView) convertView.findViewById(R.id.tv_detail_alipaywx);
            holder.expensePrice = (TextView) convertView.findViewById(R.id.tv_expense_price_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpenseRecordBean mExpenseBean = allList.get(position);

        // Each field falls back when empty: "暂无" for the text fields and "0.0" for the amount.
        // Because every field is set on each bind, a recycled row never keeps the previous
        // record's text.
        holder.mType.setText((AbStrUtil.isEmpty(mExpenseBean.getSeqno())) ? "暂无" :
                mExpenseBean.getSeqno());
        holder.expenseTime.setText((AbStrUtil.isEmpty(mExpenseBean.getPaydate())) ? "暂无" :
                mExpenseBean.getPaydate());
        holder.expenseType.setText((AbStrUtil.isEmpty(mExpenseBean.getPaytype())) ? "暂无" :
                mExpenseBean.getPaytype());
        holder.expensePrice.setText((AbStrUtil.isEmpty(mExpenseBean.getPayamount())) ? "0.0" :
                mExpenseBean.getPayamount());

        return convertView;
    }

    class ViewHolder {
        TextView expenseTime;
        TextView expenseType;
        TextView mType;
        TextView expensePrice;
    }
}
