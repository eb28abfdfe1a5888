/*
 * Shows a menu of three deposit help topics, and the back image closes the screen. Tapping a topic
 * opens InToDepositDetailActivity with a "data" extra that names the topic ("costWhy",
 * "costBalance" or "costCharge"). The detail screen uses that string to choose which layout to
 * show. initView must run after setContentView so that the views it looks up exist.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;

public class InToDepositActivity extends BaseActivity implements android.view.View.OnClickListener {

	private TextView tvJDeposit, tvgetoutB, tvUse;
	private ImageView imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userall_cost);
		// findViewById only finds views after the layout is set, so this call must follow
		// setContentView or the listener calls would fail on null views.
		initView();

	}

	private void initView() {
		tvJDeposit = (TextView) findViewById(R.id.tv_aboutALL_costWhy);
		tvgetoutB = (TextView) findViewById(R.id.tv_aboutALL_costBalance);
		tvUse = (TextView) findViewById(R.id.tv_aboutALL_costCharge);

		imgBack = (ImageView) findViewById(R.id.image_back_userAllCost);
		imgBack.setOnClickListener(this);
		tvJDeposit.setOnClickListener(this);
		tvgetoutB.setOnClickListener(this);
		tvUse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four views and branches on the clicked view's id.
		switch (v.getId()) {
		case R.id.image_back_userAllCost:
			finish();
			break;
		case R.id.tv_aboutALL_costWhy:
			// 为什么要交押金
			Intent costWhy = new Intent(this, InToDepositDetailActivity.class);
			// The detail screen compares this value by exact string match, so both sides must
			// spell it the same way.
			costWhy.putExtra("data", "costWhy");
			startActivity(costWhy);
			break;
		case R.id.tv_aboutALL_costBalance:
			// 押金如何退回自己的账户
			Intent costBalance = new Intent(this,
					InToDepositDetailActivity.class);
			costBalance.putExtra("data", "costBalance");
			startActivity(costBalance);
			break;
		case R.id.tv_aboutALL_costCharge:
			// 借车费用
			Intent costCharge = new Intent(this, InToDepositDetailActivity.class);
			costCharge.putExtra("data", "costCharge");
			startActivity(costCharge);
			break;

		default:
			break;
		}
	}
}
