/*
 * Reuses CouponNewActivity's two-page screen with a different layout and a different pair of
 * fragments. The order of the list returned by pages() decides which fragment is page 0 and which
 * is page 1.
 */
package com.az.flyelblock.activity;

import android.support.v4.app.Fragment;

import com.az.flyelblock.R;
import com.az.flyelblock.fragment.QueryExpenseFragment;
import com.az.flyelblock.fragment.QueryReChargeFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 钱包明细（钱包页进入）：与 CouponNewActivity 同样的两页。第 0 页消费明细 QueryReChargeFragment
 * （accounts/QueryOutlayInfo），第 1 页充值记录 QueryExpenseFragment（accounts/QueryConsumerInfo）。
 */
public class ExpenseCalendarActivity extends CouponNewActivity {

	@Override
	protected int layout() {
		return R.layout.activity_expense_calendar;
	}

	@Override
	protected List<Fragment> pages() {
		// The first element becomes page 0, the second page 1.
		return Arrays.asList(new QueryReChargeFragment(), new QueryExpenseFragment());
	}
}
