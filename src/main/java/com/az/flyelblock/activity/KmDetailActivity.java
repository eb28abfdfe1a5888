/*
 * Agreement screen variant titled "活动详情" whose address comes from the "toWhere" extra.
 */
package com.az.flyelblock.activity;

/**
 * 活动详情（活动中心横幅进入）：网页显示 Bundle 中 "toWhere" 的地址
 */
public class KmDetailActivity extends AgreementActivity {

	@Override
	protected String url() {
		return getIntent().getExtras().getString("toWhere");
	}

	@Override
	protected String title() {
		return "活动详情";
	}
}
