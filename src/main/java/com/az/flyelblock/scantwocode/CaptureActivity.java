/*
 * Scans a QR code by polling camera frames. About every 300 ms while the activity is resumed, it
 * shows the next frame and tries to decode it; on success it returns the text in the "result"
 * extra and finishes. Polling stops in onPause and restarts in onResume, and the back button ends
 * the activity with RESULT_CANCELED.
 */
package com.az.flyelblock.scantwocode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;
import com.az.flyelblock.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import camera.CameraFrames;

/**
 * 扫描二维码：定时从相机取一帧解码，解出后以 RESULT_OK 返回，
 * 结果 Intent 只带附加值 "result"（调用方判断 data.toString() 为 "Intent { (has extras) }"）。
 * 用户返回时为 RESULT_CANCELED。
 */
public class CaptureActivity extends BaseActivity {

	/** 取帧间隔（毫秒） */
	private static final int FRAME_DELAY = 300;

	private ImageView imgBack, imgPreview;
	/**
	 * Bound to the thread that built the activity, so scanTask runs there and can update views.
	 */
	private Handler handler = new Handler();

	private Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			Bitmap frame = CameraFrames.nextFrame();
			// A null frame just waits for the next tick.
			if (frame != null) {
				imgPreview.setImageBitmap(frame);
				String text = decode(frame);
				if (text != null) {
					Intent data = new Intent();
					data.putExtra("result", text);
					setResult(RESULT_OK, data);
					finish();
					// Returning here skips the repost, so nothing runs after finish.
					return;
				}
			}
			// Reposts itself after each miss, which forms the polling loop.
			handler.postDelayed(this, FRAME_DELAY);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		imgBack = (ImageView) findViewById(R.id.image_back_capture);
		imgPreview = (ImageView) findViewById(R.id.image_capture_preview);
		imgBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(scanTask, FRAME_DELAY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending post stops the loop while the activity is hidden; onResume starts
		// it again.
		handler.removeCallbacks(scanTask);
	}

	/**
	 * 解码一帧中的二维码，没有时返回 null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so the rows are packed with no gaps.
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = new QRCodeReader().decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_capture:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
