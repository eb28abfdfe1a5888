/*
 * Lists address search results and opens NearByActivity with the coordinates of the result that
 * was tapped. setData supplies the list, and getCount returns zero until it has been called.
 * getView shows each result's title and text and attaches a click listener to the row's layout.
 * The inflater is built once in the constructor from the given context.
 */
package com.az.flyelblock.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.bean.AddressBean;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater li;

	private List<AddressBean> data;

	public SearchAdapter(Context context) {
		li = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the list without notifying the view, so rows change only once the adapter's rows
	 * are bound again.
	 */
	public void setData(List<AddressBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.address_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.item_title);
			vh.text = (TextView) convertView.findViewById(R.id.item_text);
			vh.linaddres = (LinearLayout) convertView.findViewById(R.id.lin_addres);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The coordinates go into final locals, so each listener carries the values of the row it
		// was bound with. Recycling a view replaces both its texts and its listener.
		final double aLatitude = data.get(position).getLatitude();

		// Each bind logs the row's coordinates, title and text at error level.
		Log.e("aLatitude", "" + data.get(position).getLatitude());

		final double aLongitude = data.get(position).getLongitude();

		Log.e("aLongitude", "" + data.get(position).getLongitude());

		vh.title.setText(data.get(position).getTitle());
		Log.e("title", "" + data.get(position).getTitle());
		vh.text.setText(data.get(position).getText());
		Log.e("text", "" + data.get(position).getText());

		vh.linaddres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NearByActivity.class);
				// Passes the fixed value "mPark" together with the coordinates as doubles under
				// "parkLatitude" and "parkLongitude".
				intent.putExtra("parkbiaos", "mPark");
				intent.putExtra("parkLatitude", aLatitude);
				intent.putExtra("parkLongitude", aLongitude);
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView title, text;
		public LinearLayout linaddres;
	}
}
