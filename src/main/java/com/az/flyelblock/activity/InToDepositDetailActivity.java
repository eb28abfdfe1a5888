/*
 * Chooses its layout from the "data" extra that InToDepositActivity sets, then makes the back
 * image finish the screen. getData must run first because it is what calls setContentView, and the
 * back image is looked up in whichever layout it chose.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;

public class InToDepositDetailActivity extends BaseActivity {

	private String mData;
	private ImageView imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();

		imgBack = (ImageView) findViewById(R.id.image_back_userAllCoststate);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void getData() {
		mData = getIntent().getStringExtra("data");

		// The null check comes first so that a missing extra never reaches equals. Each accepted
		// key maps to exactly one layout.
		if (mData != null && mData.equals("costWhy")) {
			// 为什么要交押金
			setContentView(R.layout.activity_userall_costwhy);

		} else if (mData != null && mData.equals("costBalance")) {
			// 押金如何退回账户余额
			setContentView(R.layout.activity_userall_costbalance4);
			
		} else if (mData != null && mData.equals("costCharge")) {
			// 借车需要支付的费用
			setContentView(R.layout.activity_userall_costcharge);
			
		}

	}

}
