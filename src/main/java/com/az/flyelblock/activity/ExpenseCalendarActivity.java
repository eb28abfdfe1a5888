package com.az.flyelblock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.HomeViewPagerAdapter;
import com.az.flyelblock.fragment.QueryExpenseFragment;
import com.az.flyelblock.fragment.QueryReChargeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包明细（钱包页进入）：两页。第 0 页消费明细 QueryReChargeFragment（accounts/QueryOutlayInfo），
 * 第 1 页充值记录 QueryExpenseFragment（accounts/QueryConsumerInfo）。
 */
public class ExpenseCalendarActivity extends BaseActivity {
	private ImageView imgBack;
	private TextView tvExpense, tvE1;
	private TextView tvRecharge, tvR1;
	private ViewPager vpFragment;
	private HomeViewPagerAdapter vpAdapter;
	private List<Fragment> qListFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_calendar);

		initView();
		initFragment();
		setListener();
	}

	private void setListener() {
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				change(position);
			}

			private void change(int position) {
				if (position == 0) {
					tvExpense.setTextColor(getResources().getColor(R.color.black));
					tvRecharge.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvE1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
					tvR1.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (position == 1) {
					tvRecharge.setTextColor(getResources().getColor(R.color.black));
					tvExpense.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvR1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor1));
					tvE1.setBackgroundColor(getResources().getColor(R.color.white));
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
		qListFragments.add(new QueryReChargeFragment());
		qListFragments.add(new QueryExpenseFragment());
		vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), qListFragments);
		vpFragment.setAdapter(vpAdapter);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_expensecalendar);
		tvExpense = (TextView) findViewById(R.id.tv_expensecalendar_expense);
		tvRecharge = (TextView) findViewById(R.id.tv_expensecalendar_recharge);
		tvE1 = (TextView) findViewById(R.id.tv_expense_1);
		tvR1 = (TextView) findViewById(R.id.tv_recharge_1);
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_expensecalendar);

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
