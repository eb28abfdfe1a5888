/*
 * Pays for a membership card: the card type and amount come from the "huiytype" and "money" extras
 * and are shown before paying. The pay button sends both to PayService. A successful callback
 * closes the screen; otherwise the failure message is shown and the screen stays open for another
 * try.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;

import billing.PayService;

/**
 * 会员卡支付（会员卡页、购卡页进入）：Bundle 中 "huiytype" 卡类型、"money" 金额（购卡页已按优惠券折算）。
 * 通过 PayService 支付；开卡由支付方通知服务器，本页不记账；未支付时只提示未完成。
 */
public class MemberPaymentActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvType, tvMoney, tvPay, tvResult;
	private String huiytype, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_payment);

		// Read with getExtras(), which is non-null only when the caller put extras into the
		// Intent.
		Bundle bundle = getIntent().getExtras();
		huiytype = bundle.getString("huiytype");
		money = bundle.getString("money");

		imgBack = (ImageView) findViewById(R.id.image_back_member_payment);
		tvType = (TextView) findViewById(R.id.tv_member_type);
		tvMoney = (TextView) findViewById(R.id.tv_member_money);
		tvPay = (TextView) findViewById(R.id.tv_member_pay);
		tvResult = (TextView) findViewById(R.id.tv_member_result);
		tvType.setText(huiytype);
		// The amount is shown as received with "元" appended, e.g. "30" becomes "30元".
		tvMoney.setText(money + "元");

		imgBack.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_member_payment:
			finish();
			break;
		case R.id.tv_member_pay:
			// The card type doubles as the payment subject and the amount is passed as the same
			// string that is displayed.
			PayService.pay(this, huiytype, money, new PayService.PayCallback() {
				@Override
				public void onResult(boolean paid, String message) {
					if (paid) {
						Toast.makeText(MemberPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						tvResult.setText("支付未完成，未购买：" + message);
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
