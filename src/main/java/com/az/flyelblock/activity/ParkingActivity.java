package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.az.flyelblock.R;

/**
 * 停放成功后的页面
 */
public class ParkingActivity extends BaseActivity implements Runnable {
	Handler h = new Handler();
	private TextView textView;
	// 进度条
	private int current;
	private int step;
	private int second;
	private int max = 100;// 总长度
	// 进度条
	private ProgressBar progress;

	// 返回
	private ImageView imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking);
		textView = (TextView) findViewById(R.id.tv_parking);
		progress = (ProgressBar) findViewById(R.id.bar);
		progress.setMax(max);
		progress.setProgress(0);

		imgBack = (ImageView) findViewById(R.id.image_back_parking);
		imgBack.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = this.getIntent().getExtras();
			String content = bundle == null ? "" : bundle.getString(JPushInterface.EXTRA_ALERT, "");
			textView.setText(content);
			// 推送内容中":"之后、"秒"之前为倒计时秒数
			try {
				String[] afterColon = content.split(":")[1].split("秒");
				String secondText = afterColon[0];
				// Text after the first ':' and before "秒" must be an integer. For "x:20秒", second is
				// 20. Without a ':' or a number there (or without the alert) there is no countdown
				// and the bar is hidden.
				second = Integer.valueOf(secondText);
				Log.i("devlog", secondText);
				// One step of max a second on a bar of max × second fills it in exactly second seconds.
				progress.setMax(max * second);
				step = max;
				h.post(this);
			} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacks(this);
	}

	@Override
	public void run() {
		current = progress.getProgress();
		// Progress moves one step per second until the bar is full, then the bar is hidden and no
		// more ticks are posted.
		if (current < progress.getMax()) {
			progress.setProgress(current + step);
			h.postDelayed(this, 1000);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.image_back_parking:
			Intent mClose = new Intent(this, NearByActivity.class);
			startActivity(mClose);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// Back opens NearByActivity and finishes this screen, the same as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mClose = new Intent(this, NearByActivity.class);
			startActivity(mClose);
			finish();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
}
