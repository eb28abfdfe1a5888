/*
 * Help screen whose layout is chosen by the "data" extra: "depositIntent" selects the deposit
 * layout and "lockIntent" the unlock-failure layout. Both layouts must contain
 * image_back_hot_problem, which is looked up after the layout is set.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;

/**
 * 常见问题：附加值 "data" 选择布局。"depositIntent" = 押金说明（设置页），
 * "lockIntent" = 开锁失败（订单帮助页）。
 */
public class HotProblemActivity extends BaseActivity {
	private ImageView imgBack;
	private String mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData 先设置布局，返回键才能在该布局中找到
		getData();

		imgBack = (ImageView) findViewById(R.id.image_back_hot_problem);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		mData = getIntent().getStringExtra("data");

		// The null check comes first because the extra may be absent.
		if (mData != null && mData.equals("depositIntent")) {
			// 押金说明
			setContentView(R.layout.activity_hot_problem_deposit);
		} else if (mData != null && mData.equals("lockIntent")) {
			// 开锁失败
			setContentView(R.layout.activity_hot_problem_lock);
		}
	}
}
