/*
 * Lists refund reasons as a single-choice list. setSelectedPosition records which row is chosen,
 * and getView draws that row with the checked image and selected state while every other row gets
 * the unchecked image. Binding the chosen row also saves its text in the reason field and under
 * the preference key "reason". The choice therefore reaches preferences only when that row is
 * bound again, for example after notifyDataSetChanged follows setSelectedPosition.
 */
package com.az.flyelblock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.az.flyelblock.R;
import com.az.flyelblock.bean.RefundBean;
import com.az.flyelblock.utils.PreferenceUtil;

import java.util.List;

public class RefundAdapter extends BaseAdapter {

    private Context context;
    private List<RefundBean> allList;
    /**
     * -1 matches no row, since positions start at 0, so nothing is checked until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Text of the last chosen row that was bound; it starts empty.
     */
    private String reason = "";

    public RefundAdapter(Context context, List<RefundBean> allList) {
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
        return position;
    }

    /**
     * Only stores the index. No row is redrawn and no preference is written until the list binds
     * its rows again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_refund, null);
            holder.tvcause3 = (TextView) convertView.findViewById(R.id.tv_cause3);
            holder.ivcause3 = (ImageView) convertView.findViewById(R.id.iv_cause3);
            holder.relcause3 = (RelativeLayout) convertView.findViewById(R.id.rel_cause3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RefundBean mRefundBean = allList.get(position);

        // An empty reason appears as "暂无", and that placeholder is what gets saved if such a row
        // is chosen.
        holder.tvcause3.setText(AbStrUtil.isEmpty(mRefundBean.getRefundReson()) ? "暂无" :
                mRefundBean.getRefundReson());

        // Even and odd positions take separate branches that draw the row the same way.
        if (position % 2 == 0) {
            if (selectedPosition == position) {
                // Selected and pressed are set true here and false for every other row, which
                // resets recycled views that last showed the choice.
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.ivcause3.setImageResource(R.drawable.img_click_t);
                Log.e("holder.tvcause33", holder.tvcause3.getText().toString().trim());
                // Read back from the TextView and trimmed, so the saved value is the shown text
                // without surrounding spaces.
                reason = holder.tvcause3.getText().toString().trim();
                PreferenceUtil.getInstance(context).setString("reason", reason);
                PreferenceUtil.getInstance(context).setString("reason", reason);
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.ivcause3.setImageResource(R.drawable.img_click_f);
            }
        } else {
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.ivcause3.setImageResource(R.drawable.img_click_t);
                Log.e("holder.tvcause3", holder.tvcause3.getText().toString().trim());
                reason = holder.tvcause3.getText().toString().trim();
                PreferenceUtil.getInstance(context).setString("reason", reason);
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.ivcause3.setImageResource(R.drawable.img_click_f);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvcause3;
        EditText etcause;
        Button btnrefund;
        ImageView ivcause3;
        RelativeLayout relcause3;
    }
}
