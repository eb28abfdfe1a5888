/*
 * Shows the web page whose address arrives in the "cosmeticstoWhere" extra, under the fixed title
 * 礼品详情.
 */
package com.az.flyelblock.activity;

/**
 * 礼品详情（会员卡页的卡片图进入）：网页显示 Bundle 中 "cosmeticstoWhere" 的地址
 */
public class cosmeticsDetailActivity extends AgreementActivity {

	@Override
	protected String url() {
		return getIntent().getExtras().getString("cosmeticstoWhere");
	}

	@Override
	protected String title() {
		return "礼品详情";
	}
}
