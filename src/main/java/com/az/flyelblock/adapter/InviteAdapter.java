/*
 * Renders each InviteBean as an item_invite row with the invited user and a real-name status text.
 * getView inflates the row and caches the two TextViews in a ViewHolder only for a new row, and
 * reads them back from the tag on recycled rows. It then sets both texts on every call.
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
import com.az.flyelblock.bean.InviteBean;

import java.util.List;

/**
 * 邀请记录列表，每行 item_invite：被邀请人和实名状态。
 */
public class InviteAdapter extends BaseAdapter {

    private Context context;
    private List<InviteBean> allList;

    public InviteAdapter(Context context, List<InviteBean> allList) {
        this.context = context;
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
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
                    R.layout.item_invite, null);
            holder.inviter = (TextView) convertView.findViewById(R.id.tv_invite_inviter);
            holder.isRealName = (TextView) convertView.findViewById(R.id.tv_invite_isrealname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InviteBean mInviteBean = allList.get(position);

        // If either field is empty it shows 暂无. isrealname is displayed as text and is not
        // interpreted as a flag.
        holder.inviter.setText(AbStrUtil.isEmpty(mInviteBean.getInviter()) ? "暂无" : mInviteBean.getInviter());
        holder.isRealName.setText(AbStrUtil.isEmpty(mInviteBean.getIsrealname()) ? "暂无" : mInviteBean.getIsrealname());

        return convertView;
    }

    class ViewHolder {
        TextView inviter;
        TextView isRealName;
    }
}
