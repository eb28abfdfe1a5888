/*
 * Help hub screen: onCreate makes this activity the click listener for the back image and for each
 * id in ENTRIES, and onClick routes each tap by view id. The order and deposit entries open their
 * screens directly. The tutorial and problem entries go through help, which adds a "data" extra
 * naming the topic. The about entry opens ProblemActivity with no extra. An id added to ENTRIES
 * needs its own case in onClick, or its tap falls to default and does nothing.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;
import com.az.flyelblock.utils.CommonUtil;

/**
 * 帮助、骑行指南（个人中心进入）：各帮助页的入口。
 * 订单、押金帮助菜单；注册、实名教程（InToRegisterActivity 的 "data"）；
 * 问题和帮助（ProblemActivity 的 "data"，不带 "data" 时为问题和帮助）。
 */
public class UserGuideActivity extends BaseActivity {

	/**
	 * View ids wired in onCreate. Each must exist in activity_user_guide, because a null from
	 * findViewById would throw on setOnClickListener.
	 */
	private static final int[] ENTRIES = { R.id.tv_guide_order, R.id.tv_guide_deposit,
			R.id.tv_guide_register, R.id.tv_guide_realname, R.id.tv_guide_rlfail,
			R.id.tv_guide_scan, R.id.tv_guide_scan_fail, R.id.tv_guide_recharge_p,
			R.id.tv_guide_recharge_b, R.id.tv_guide_recharge_err, R.id.tv_guide_change_icon,
			R.id.tv_guide_change_tel, R.id.tv_guide_about };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);

		ImageView imgBack = (ImageView) findViewById(R.id.image_back_user_guide);
		imgBack.setOnClickListener(this);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_user_guide:
			finish();
			break;
		case R.id.tv_guide_order:
			// 订单与开关锁
			CommonUtil.gotoActivity(this, InToMyOrderActivity.class, false);
			break;
		case R.id.tv_guide_deposit:
			// 押金与费用
			CommonUtil.gotoActivity(this, InToDepositActivity.class, false);
			break;
		case R.id.tv_guide_register:
			// 新用户注册教程
			help(InToRegisterActivity.class, "register");
			break;
		case R.id.tv_guide_realname:
			// 实名认证教程
			help(InToRegisterActivity.class, "realName");
			break;
		case R.id.tv_guide_rlfail:
			help(ProblemActivity.class, "rlFail");
			break;
		case R.id.tv_guide_scan:
			help(ProblemActivity.class, "scan");
			break;
		case R.id.tv_guide_scan_fail:
			help(ProblemActivity.class, "scanFail");
			break;
		case R.id.tv_guide_recharge_p:
			help(ProblemActivity.class, "rechargeP");
			break;
		case R.id.tv_guide_recharge_b:
			help(ProblemActivity.class, "rechargeB");
			break;
		case R.id.tv_guide_recharge_err:
			help(ProblemActivity.class, "rechargeErr");
			break;
		case R.id.tv_guide_change_icon:
			help(ProblemActivity.class, "changeIcon");
			break;
		case R.id.tv_guide_change_tel:
			help(ProblemActivity.class, "changeTel");
			break;
		case R.id.tv_guide_about:
			// 不带 "data"：ProblemActivity 显示问题和帮助
			CommonUtil.gotoActivity(this, ProblemActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts cls with the topic under the "data" extra. The topic string must match what the
	 * target screen expects, e.g. "scanFail" for ProblemActivity.
	 */
	private void help(Class<?> cls, String data) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("data", data);
		startActivity(intent);
	}
}
