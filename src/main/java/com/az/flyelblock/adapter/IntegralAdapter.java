/*
 * Shows a list of credit-score changes. getCount reports the size of the constructor's list, or
 * zero when it is null. getView fills an item_query_integral row, the same layout
 * ExpenseRecordAdapter uses, with the time, score, type and direction of the entry at that
 * position. New rows are inflated once and their TextViews cached in a ViewHolder stored in the
 * view's tag; recycled rows read that holder back.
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
import com.az.flyelblock.bean.IntegralBean;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {

    private Context context;
    private List<IntegralBean> allList;

    public IntegralAdapter(Context context, List<IntegralBean> allList) {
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
        // The position is the id, so an id does not follow its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_query_integral, null);
            holder.integalTime = (TextView) convertView.findViewById(R.id.tv_myintegral_time);
            holder.integalData = (TextView) convertView.findViewById(R.id.tv_integal_data);
            holder.integalState = (TextView) convertView.findViewById(R.id.tv_myintegral_state);
            // tv_integal_data and tv_expense_price_upordown must exist in item_query_integral.
            // findViewById returns null when an id is absent, and the setText calls below would
            // then throw.
            holder.integalUpDown = (TextView) convertView.findViewById(R.id.tv_expense_price_upordown);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IntegralBean mCyclingBean = allList.get(position);

        // Every field is set on each bind, each with its own fallback for empty values: "暂无" for
        // time and type, "0" for the score and an empty string for the direction. As a result,
        // recycled rows never show stale text.
        holder.integalTime.setText((AbStrUtil.isEmpty(mCyclingBean.getCreatetime())) ? "暂无" :
                mCyclingBean.getCreatetime());
        holder.integalData.setText((AbStrUtil.isEmpty(mCyclingBean.getCreditscore())) ? "0" :
                mCyclingBean.getCreditscore());
        holder.integalState.setText((AbStrUtil.isEmpty(mCyclingBean.getCredittype())) ? "暂无" :
                mCyclingBean.getCredittype());
        holder.integalUpDown.setText((AbStrUtil.isEmpty(mCyclingBean.getUpordown())) ? "" :
                mCyclingBean.getUpordown());

        return convertView;
    }

    class ViewHolder {
        TextView integalData;
        TextView integalTime;
        TextView integalState;
        TextView integalUpDown;
    }
}
