/*
 * Supplies the web page address and title that the parent AgreementActivity shows for the points
 * rules screen.
 */
package com.az.flyelblock.activity;

import com.az.flyelblock.url.HttpURL;

/**
 * 积分规则（我的积分页进入）：网页显示 HttpURL.URL_GOTOHTML5RULE（H5积分）
 */
public class RuleActivity extends AgreementActivity {

	@Override
	protected String url() {
		return HttpURL.URL_GOTOHTML5RULE;
	}

	@Override
	protected String title() {
		return "积分规则";
	}
}
