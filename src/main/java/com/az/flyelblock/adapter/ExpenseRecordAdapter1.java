/*
 * Lists coupons and marks each as expired or still valid by comparing its end day with the current
 * time. Tapping a valid coupon's row opens ADDialogActivity. getView parses the coupon's
 * "yyyy-MM-dd" end time, picks the logo and badge from the result, fills the name and date texts,
 * and sets or clears the row's click listener on every bind. The date and format fields are shared
 * by all rows and overwritten on each getView call, so the listener works on its own copies of the
 * two dates.
 */
package com.az.flyelblock.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.ADDialogActivity;
import com.az.flyelblock.bean.CouponBean;
import com.az.flyelblock.utils.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpenseRecordAdapter1 extends BaseAdapter {

    private Context context;
    private List<CouponBean> allList;

    public ExpenseRecordAdapter1(Context context, List<CouponBean> allList) {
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
     * Scratch values for the row being bound: the current time, the end of validity and the
     * parser. Only the latest getView call's values are held here.
     */
    Date date;
    Date date2;
    SimpleDateFormat sdf;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_query_detail, null);
            holder.imggif = (ImageView) convertView.findViewById(R.id.img_giftlogo);
            holder.imgdated = (ImageView) convertView.findViewById(R.id.img_dated_logo);
            holder.mType = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.expenseTime = (TextView) convertView.findViewById(R.id.tv_time_expense);
            holder.lingift = (LinearLayout) convertView.findViewById(R.id.lin_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the end time cannot be parsed, the row shows the coupon's name and "暂无" and opens
        // nothing, in place of what the recycled view showed.
        try {
            // A "yyyy-MM-dd" value parses to midnight at the start of that day; the coupon stays
            // valid through that day, so it ends at the start of the next.
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            CouponBean mExpenseBean = allList.get(position);
            date = new Date();
            // 24 * 60 * 60 * 1000L is 86,400,000 ms, or one day. The long literal keeps the
            // addition to getTime() in long arithmetic.
            date2 = new Date(sdf.parse(mExpenseBean.getEndtime()).getTime() + 24 * 60 * 60 * 1000L);
            // Expired coupons get the grey logo and the "expired" badge
            if (date2.getTime() < date.getTime()) {
                // Both branches set the logo and the badge visibility, because a recycled row
                // would otherwise keep the last coupon's state.
                holder.imggif.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                        .img_gift_logo_n));
                holder.imgdated.setVisibility(View.VISIBLE);
            } else {
                holder.imggif.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                        .img_gift_logo));
                holder.imgdated.setVisibility(View.GONE);
            }

            holder.mType.setText((AbStrUtil.isEmpty(mExpenseBean.getId())) ? "暂无" :
                    mExpenseBean.getId());
            holder.expenseTime.setText((AbStrUtil.isEmpty(mExpenseBean.getEndtime())) ? "暂无" :
                    mExpenseBean.getEndtime());
            // The value sent as "detailURL" is the coupon's rownum, or "暂无" when that is empty.
            final String detailURL = (AbStrUtil.isEmpty(mExpenseBean.getRownum())) ? "暂无" :
                    mExpenseBean.getRownum();
            // The listener reads these copies and not the date fields, which later getView calls
            // overwrite with other rows' dates before any tap happens.
            final Date endDate = date2;
            final Date nowDate = date;
            holder.lingift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The test uses the time captured at bind, not at the tap. A row bound just
                    // before its end instant still opens the dialog if tapped after it, until the
                    // row is bound again.
                    if (endDate.getTime() > nowDate.getTime()) {
                        Intent intent = new Intent(context, ADDialogActivity.class);
                        intent.putExtra("detailURL", detailURL);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
            holder.mType.setText(allList.get(position).getId());
            holder.expenseTime.setText("暂无");
            // Clears the listener so a recycled row cannot open the detail of the coupon it showed
            // before.
            holder.lingift.setOnClickListener(null);
        }

        return convertView;
    }

    class ViewHolder {
        TextView expenseTime;
        TextView mType;
        RelativeLayout couponclick;
        CircleImageView ivredbg;
        ImageView imggif;
        ImageView imgdated;
        LinearLayout lingift;
    }
}
