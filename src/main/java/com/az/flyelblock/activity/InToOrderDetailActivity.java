/*
 * Picks one of four help layouts from the "data" extra: "orderKeep", "orderFind", "closeLock" or
 * "openLock". It then makes the back image finish the screen. getData must run before the back
 * image lookup, because it is the step that calls setContentView.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;

public class InToOrderDetailActivity extends BaseActivity {
	private ImageView imgBack;
	private String mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();

		imgBack = (ImageView) findViewById(R.id.image_back_userAllOrderstate);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void getData() {
		mData = getIntent().getStringExtra("data");

		// Each branch checks for null before equals, and the first exact match decides the layout.
		if (mData != null && mData.equals("orderKeep")) {
			// 订单保留时长
			setContentView(R.layout.activity_userall_orderkeep);

		} else if (mData != null && mData.equals("orderFind")) {
			// 扬声器寻车
			setContentView(R.layout.activity_userall_orderfind);
			
		} else if (mData != null && mData.equals("closeLock")) {
			// 如何关闭车锁
			setContentView(R.layout.activity_userall_orderclose);
			
		}
		 else if (mData != null && mData.equals("openLock")) {
			// 开锁失败
			setContentView(R.layout.activity_userall_orderopen);
		}

	}


}
