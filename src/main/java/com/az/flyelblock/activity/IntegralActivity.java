/*
 * Shows the activity_integral layout when created and does nothing else.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;

import com.az.flyelblock.R;

public class IntegralActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
	}
}
