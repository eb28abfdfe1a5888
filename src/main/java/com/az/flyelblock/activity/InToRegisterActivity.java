/*
 * Picks a tutorial layout from the "data" extra: "register" and "realName" each select their own
 * layout. It then makes the back image finish the screen. getData runs first because the image is
 * looked up in the layout it sets.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;

public class InToRegisterActivity extends BaseActivity {
	private ImageView imgBack;
	private String mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();

		imgBack = (ImageView) findViewById(R.id.image_back_userAllAccountRegister);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void getData() {
		mData = getIntent().getStringExtra("data");

		// The null check guards equals when the extra is absent.
		if (mData != null && mData.equals("register")) {
			// 新用户注册教程
			setContentView(R.layout.activity_userall_accountregister);

		} else if (mData != null && mData.equals("realName")) {
			// 实名认证教程
			setContentView(R.layout.activity_userall_accountrealname);
			
		} else if (mData != null && mData.equals("changePhoneNum")) {
			// 手机号变更
		} 

	}
}
