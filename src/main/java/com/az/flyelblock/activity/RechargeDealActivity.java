/*
 * Agreement screen variant showing HttpURL.URL_RECHARGEDEAL under the title "充值提现协议".
 */
package com.az.flyelblock.activity;

import com.az.flyelblock.url.HttpURL;

/**
 * 充值提现协议（设置页进入）：网页显示 HttpURL.URL_RECHARGEDEAL
 */
public class RechargeDealActivity extends AgreementActivity {

	@Override
	protected String url() {
		return HttpURL.URL_RECHARGEDEAL;
	}

	@Override
	protected String title() {
		return "充值提现协议";
	}
}
