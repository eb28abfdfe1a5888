/*
 * Shows the user's ride records in a ViewPager holding a single QueryAllFragment, with a back
 * button that closes the screen. onCreate must find the pager in initView before initFragment sets
 * its adapter. The page listener is attached last.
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
import com.az.flyelblock.fragment.QueryAllFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录
 */
public class CyclingRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgBack;
	private TextView tvSeven;
	private TextView tvMonth;
	private TextView tvAll;
	private ViewPager vpFragment;
	private HomeViewPagerAdapter vpAdapter;
	private List<Fragment> qListFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cycling_record);
		
		initView();
		initFragment();
		setListener();
	}

	private void setListener() {
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// With a single page there is no other page to select, and this callback does nothing.
			@Override
			public void onPageSelected(int position) {
			}

			private void change(int position) {
				if (position == 0) {
					tvSeven.setTextColor(getResources().getColor(R.color.red));
					tvMonth.setTextColor(getResources().getColor(R.color.black));
					tvAll.setTextColor(getResources().getColor(R.color.black));
				} else if (position == 1) {
					tvMonth.setTextColor(getResources().getColor(R.color.red));
					tvAll.setTextColor(getResources().getColor(R.color.black));
					tvSeven.setTextColor(getResources().getColor(R.color.black));
				} else {
					tvAll.setTextColor(getResources().getColor(R.color.red));
					tvSeven.setTextColor(getResources().getColor(R.color.black));
					tvMonth.setTextColor(getResources().getColor(R.color.black));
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
		// The pager has exactly one page, so there is nothing to swipe to.
		qListFragments.add(new QueryAllFragment());
		vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(),
				qListFragments);
		vpFragment.setAdapter(vpAdapter);
		// As with any ViewPager, a limit below 1 is raised to 1.
		vpFragment.setOffscreenPageLimit(0);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_cycling_record);
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_query);
		
		// The activity is its own click listener, so the back tap arrives in onClick, which
		// matches it by id and finishes.
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_cycling_record:
			finish();
			break;
		default:
			break;
		}
	}
}
