/*
 * Balance top-up screen: four preset buttons fill the amount field with 10, 20, 50 or 100, and the
 * pay button reads whatever text is in the field. pay() rejects anything that does not parse to a
 * positive number, then hands the text to PayService. Its callback either closes the screen on
 * success or shows the failure message in the result line.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;

import billing.PayService;

/**
 * 余额充值：选一个金额（或自己输入）后通过 PayService 支付。
 * 到账由支付方通知服务器，本页不记账；未支付时只提示未完成。
 */
public class AliPayRechargeCustomActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tv10, tv20, tv50, tv100, tvPay, tvResult;
	private EditText edMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_pay_recharge_custom);

		imgBack = (ImageView) findViewById(R.id.image_back_recharge_custom);
		tv10 = (TextView) findViewById(R.id.tv_recharge_10);
		tv20 = (TextView) findViewById(R.id.tv_recharge_20);
		tv50 = (TextView) findViewById(R.id.tv_recharge_50);
		tv100 = (TextView) findViewById(R.id.tv_recharge_100);
		edMoney = (EditText) findViewById(R.id.ed_recharge_money);
		tvPay = (TextView) findViewById(R.id.tv_recharge_pay);
		tvResult = (TextView) findViewById(R.id.tv_recharge_result);

		imgBack.setOnClickListener(this);
		tv10.setOnClickListener(this);
		tv20.setOnClickListener(this);
		tv50.setOnClickListener(this);
		tv100.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_recharge_custom:
			finish();
			break;
		case R.id.tv_recharge_10:
			// Presets only write the text; the amount is re-read and validated when pay is
			// pressed, so the user may still edit it.
			edMoney.setText("10");
			break;
		case R.id.tv_recharge_20:
			edMoney.setText("20");
			break;
		case R.id.tv_recharge_50:
			edMoney.setText("50");
			break;
		case R.id.tv_recharge_100:
			edMoney.setText("100");
			break;
		case R.id.tv_recharge_pay:
			pay();
			break;
		default:
			break;
		}
	}

	private void pay() {
		String money = edMoney.getText().toString().trim();
		double amount;
		try {
			// Unparseable input such as "abc" or "" throws here and is mapped to 0, which the
			// check below rejects.
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		// Negated comparison so NaN is also rejected: "NaN" parses, but NaN > 0 is false, so
		// !(false) shows the prompt. "-5" and "0" are rejected the same way.
		if (!(amount > 0)) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed text, not the parsed double, is passed on, so "10.0" is sent as "10.0"
		// rather than "10".
		PayService.pay(this, "余额充值", money, new PayService.PayCallback() {
			@Override
			public void onResult(boolean paid, String message) {
				if (paid) {
					Toast.makeText(AliPayRechargeCustomActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// The screen stays open on failure so the user can retry with the same amount.
					tvResult.setText("支付未完成，未充值：" + message);
				}
			}
		});
	}
}
