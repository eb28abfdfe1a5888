/*
 * Renders message or activity entries as item_km_activity rows with a network image, a title and a
 * body. One BitmapUtils built in the constructor loads every row's image from the address in the
 * bean. getView follows the view-holder pattern and sets the image and both texts on each call, so
 * recycled rows do not keep stale content.
 */
package com.az.flyelblock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.az.flyelblock.R;
import com.az.flyelblock.bean.KmActivityBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 消息 / 活动列表，每行 item_km_activity：网络图片、标题和内容。
 */
public class KmActivityAdapter extends BaseAdapter {

    private Context context;
    private List<KmActivityBean> allList;
    private BitmapUtils bitmapUtils;

    public KmActivityAdapter(Context context, List<KmActivityBean> allList) {
        this.context = context;
        this.allList = allList;
        // Created once and shared by all rows, instead of being built on each getView call.
        this.bitmapUtils = new BitmapUtils(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_km_activity, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_km_activity);
            holder.title = (TextView) convertView.findViewById(R.id.tv_km_title);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_km_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KmActivityBean mKmBean = allList.get(position);

        // getBitmap holds an image address, not a bitmap; the loader fetches it into the row's
        // ImageView.
        bitmapUtils.display(holder.image, mKmBean.getBitmap());
        // An empty title or body shows as blank text, not as a placeholder word like 暂无.
        holder.title.setText(AbStrUtil.isEmpty(mKmBean.getTextTitle()) ? "" : mKmBean.getTextTitle());
        holder.detail.setText(AbStrUtil.isEmpty(mKmBean.getTextDetail()) ? "" : mKmBean.getTextDetail());

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView detail;
    }
}
