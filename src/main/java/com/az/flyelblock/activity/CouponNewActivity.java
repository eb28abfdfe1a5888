/*
 * Shows two fragments in a ViewPager under two tappable headers, each with a coloured bar beneath
 * it. onCreate inflates layout(), finds the views, fills the pager from pages(), and then attaches
 * the page listener. A subclass changes the screen only by overriding layout() and pages(), and
 * its layout must still contain the same view ids. Tapping a header selects its page, and each
 * page change recolours the headers and bars.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.HomeViewPagerAdapter;
import com.az.flyelblock.fragment.QueryExpenseFragment1;
import com.az.flyelblock.fragment.QueryReChargeFragment1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A two-page pager with a header per page. Page order follows pages(): position 0 is
 * QueryReChargeFragment1 and position 1 is QueryExpenseFragment1. ExpenseCalendarActivity is the
 * same pager with its own layout and pages.
 */
public class CouponNewActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBackDetail;
	private ImageView imgBack;
	private TextView tvExpense,tvE1;
	private TextView tvRecharge,tvR1;
	private TextView tvUp;
	private ViewPager vpFragment;
	private HomeViewPagerAdapter vpAdapter;
	/**
	 * Filled once in initFragment and passed to the pager's adapter.
	 */
	private List<Fragment> qListFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());

		initView();
		initFragment();
		setListener();
	}

	private void setListener() {
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// change runs only when the page changes, so until the first swipe or tap the
				// headers keep the colours set in the layout.
				change(position);
			}

			private void change(int position) {
				// The selected header turns black with a mybuttoncolor1 bar, and the other turns
				// mytextclick2 with a ffwhite bar. Positions other than 0 and 1 change nothing.
				if (position == 0) {
					tvExpense.setTextColor(getResources().getColor(
							R.color.black));
					tvRecharge.setTextColor(getResources().getColor(
							R.color.mytextclick2));
					tvE1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
					tvR1.setBackgroundColor(getResources().getColor(R.color.ffwhite));
				} else if (position == 1) {

					tvRecharge.setTextColor(getResources().getColor(
							R.color.black));
					tvExpense.setTextColor(getResources().getColor(
							R.color.mytextclick2));
					tvR1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
					tvE1.setBackgroundColor(getResources().getColor(R.color.ffwhite));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initFragment() {
		qListFragments.addAll(pages());
		vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(),
				qListFragments);
		vpFragment.setAdapter(vpAdapter);
		// ViewPager raises any limit below 1 to 1, so the neighbouring page is still created and
		// kept.
		vpFragment.setOffscreenPageLimit(0);
	}

	/** The layout: it holds the back button, the two headers with their bars and the pager. */
	protected int layout() {
		return R.layout.activity_coupon_new;
	}

	/** The two pages, in header order. */
	protected List<Fragment> pages() {
		return Arrays.asList(new QueryReChargeFragment1(), new QueryExpenseFragment1());
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_expensecalendar);
		tvExpense = (TextView) findViewById(R.id.tv_expensecalendar_expense);
		tvRecharge = (TextView) findViewById(R.id.tv_expensecalendar_recharge);
		tvE1 = (TextView) findViewById(R.id.tv_expense_1);
		tvR1 = (TextView) findViewById(R.id.tv_recharge_1);
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_expensecalendar);

		// The two bars get this listener too, but they have no case in onClick, so tapping them
		// does nothing.
		tvE1.setOnClickListener(this);
		tvR1.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		tvExpense.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_expensecalendar:
			finish();
			break;
		case R.id.tv_expensecalendar_expense:
			// The expense header selects position 0 and the recharge header selects position 1,
			// matching the colours change() applies for those positions.
			vpFragment.setCurrentItem(0);
			break;
		case R.id.tv_expensecalendar_recharge:
			vpFragment.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
