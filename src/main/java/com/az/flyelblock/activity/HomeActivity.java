/*
 * Hosts NewSetFragment in fl_home_content and forwards the back key to it. The fragment is kept in
 * a field so onKeyDown can reach it.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.az.flyelblock.R;
import com.az.flyelblock.fragment.NewSetFragment;

/**
 * 个人中心（地图页左上角进入）：承载 NewSetFragment。
 * 返回键交给 NewSetFragment.onKey，由它回到地图页。
 */
public class HomeActivity extends BaseActivity {

	private NewSetFragment setFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		setFragment = new NewSetFragment();
		// The fragment is added on every onCreate with no check for an existing one in the saved
		// state.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_home_content, setFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment's onKey result becomes this method's result, so the fragment alone
			// decides whether the back key is consumed; it is called with a null view.
			return setFragment.onKey(null, keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
