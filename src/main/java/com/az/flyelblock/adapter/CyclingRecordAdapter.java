/*
 * Renders each CyclingRecordBean as an item_cycling_record row with bike number, ride duration,
 * creation time, start and end points and order number. Rows follow the view-holder pattern:
 * getView inflates the row and caches the six TextViews only for a fresh row, and it reuses the
 * tag on recycled rows. Every field is set again on each call, which clears values left over from
 * an earlier position.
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
 * 骑行记录列表，每行 item_cycling_record。
 */
public class CyclingRecordAdapter extends BaseAdapter {

    private Context context;
    private List<CyclingRecordBean> allList;

    public CyclingRecordAdapter(Context context, List<CyclingRecordBean> allList) {
        this.context = context;
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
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

        // No recycled view: inflate with no parent and store the holder as the tag, so later calls
        // can fetch it instead of searching the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_cycling_record, null);
            holder.bikeNo = (TextView) convertView.findViewById(R.id.tv_cycling_bikeno);
            holder.usedTime = (TextView) convertView.findViewById(R.id.tv_cycling_usedtime);
            holder.time = (TextView) convertView.findViewById(R.id.tv_cycling_time);
            holder.startPoint = (TextView) convertView.findViewById(R.id.tv_cycling_startpoint);
            holder.endPoint = (TextView) convertView.findViewById(R.id.tv_cycling_endpoint);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_cycling_ordernum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CyclingRecordBean mCRBean = allList.get(position);

        // Each missing field shows a fallback: 暂无 for bike number, duration, time and order
        // number, and 未获取到 for the start and end points.
        holder.bikeNo.setText(AbStrUtil.isEmpty(mCRBean.getDeviceno()) ? "暂无" : mCRBean.getDeviceno());
        holder.usedTime.setText(AbStrUtil.isEmpty(mCRBean.getUsedtime()) ? "暂无" : mCRBean.getUsedtime());
        holder.time.setText(AbStrUtil.isEmpty(mCRBean.getCreatedate()) ? "暂无" : mCRBean.getCreatedate());
        holder.startPoint.setText(AbStrUtil.isEmpty(mCRBean.getStartpoint()) ? "未获取到" : mCRBean.getStartpoint());
        holder.endPoint.setText(AbStrUtil.isEmpty(mCRBean.getEndpoint()) ? "未获取到" : mCRBean.getEndpoint());
        holder.orderNum.setText(AbStrUtil.isEmpty(mCRBean.getSeqno()) ? "暂无" : mCRBean.getSeqno());

        return convertView;
    }

    class ViewHolder {
        TextView bikeNo;
        TextView usedTime;
        TextView time;
        TextView startPoint;
        TextView endPoint;
        TextView orderNum;
    }
}
