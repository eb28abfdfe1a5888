/*
 * Shows a menu of four order help topics, and the back image closes the screen. Three of the
 * topics open InToOrderDetailActivity with a "data" extra that names the topic, and that screen
 * picks its layout from the extra. The open-lock topic goes to HotProblemActivity instead, passing
 * "lockIntent". intiView runs after setContentView so that the views it looks up exist.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;

public class InToMyOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgBack;
	private TextView tvOrderTime, tvOrderFind, tvCloseLock, tvOpenLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userall_order);

		// Must follow setContentView, because findViewById searches the layout set there.
		intiView();
	}

	private void intiView() {

		imgBack = (ImageView) findViewById(R.id.image_back_userAllOrder);

		// 订单保留时长
		tvOrderTime = (TextView) findViewById(R.id.tv_aboutALL_orderKeep);
		// 扬声器寻车
		tvOrderFind = (TextView) findViewById(R.id.tv_aboutALL_orderFind);
		// 如何关闭车锁
		tvCloseLock = (TextView) findViewById(R.id.tv_aboutALL_closeLock);
		// 开锁失败
		tvOpenLock = (TextView) findViewById(R.id.tv_aboutALL_openLock);

		imgBack.setOnClickListener(this);
		tvOrderTime.setOnClickListener(this);
		tvOrderFind.setOnClickListener(this);
		tvCloseLock.setOnClickListener(this);
		tvOpenLock.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener handles the back image and all four topics by switching on the clicked
		// view's id.
		switch (v.getId()) {
		case R.id.image_back_userAllOrder:
			finish();
			break;
		case R.id.tv_aboutALL_orderKeep:
			// 订单保留时长
			Intent orderKeep = new Intent(this, InToOrderDetailActivity.class);
			// The string must match one of the keys that InToOrderDetailActivity compares against,
			// or that screen sets no layout.
			orderKeep.putExtra("data", "orderKeep");
			startActivity(orderKeep);
			break;
		case R.id.tv_aboutALL_orderFind:
			// 扬声器寻车
			Intent orderFind = new Intent(this, InToOrderDetailActivity.class);
			orderFind.putExtra("data", "orderFind");
			startActivity(orderFind);
			break;
		case R.id.tv_aboutALL_openLock:
			// 开锁失败
			Intent openLock = new Intent(this,HotProblemActivity.class);
			// This topic opens a different activity and carries "lockIntent" rather than one of
			// the order-detail keys.
			openLock.putExtra("data", "lockIntent");
			startActivity(openLock);
			break;
		case R.id.tv_aboutALL_closeLock:
			// 如何关闭车锁
			Intent closeLock = new Intent(this, InToOrderDetailActivity.class);
			closeLock.putExtra("data", "closeLock");
			startActivity(closeLock);
			break;

		default:
			break;
		}
	}
}
