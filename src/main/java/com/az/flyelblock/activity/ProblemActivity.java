/*
 * Picks the help page to show from the "data" string extra of the launching intent, then wires the
 * back arrow to close the page.
 */
package com.az.flyelblock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.R;

/**
 * @Title: ProblemActivity.java
 * @Package com.az.flyelblock.activity
 * @Description: 点击各项 问题和帮助-内容
 */
public class ProblemActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private String mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before findViewById because setContentView is called inside getData. Every
        // layout it can choose must contain image_back_about_problem, or imgBack will be null.
        getData();//根据从上一页获得的数据，使用对应的布局

        imgBack = (ImageView) findViewById(R.id.image_back_about_problem);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        mData = getIntent().getStringExtra("data");

        // Each chain ends in activity_about_app_help. Register, login, nearbyBike, gotoBike,
        // lookCity, a missing extra and any unmatched value all get that general page. For
        // example, "rechargeB" gets the balance layout, while "nearbyBike" gets the general help
        // page.
        if ((mData == null || !mData.equals("register")) && (mData == null || !mData.equals("login"))) {
            if (mData != null && mData.equals("rlFail")) {
                setContentView(R.layout.activity_problem_intent_rlfail);
            } else if (mData != null && mData.equals("scan")) {
                setContentView(R.layout.activity_problem_intent_scan);
            } else if (mData != null && mData.equals("scanFail")) {
                setContentView(R.layout.activity_problem_intent_scan_fail);
            } else if ((mData == null || !mData.equals("nearbyBike")) &&
                    (mData == null || !mData.equals("gotoBike")) &&
                    (mData == null || !mData.equals("lookCity"))) {
                if (mData != null && mData.equals("rechargeP")) {
                    setContentView(R.layout.activity_problem_intent_payment);
                } else if (mData != null && mData.equals("rechargeB")) {
                    setContentView(R.layout.activity_problem_intent_balance);
                } else if (mData != null && mData.equals("rechargeErr")) {
                    setContentView(R.layout.activity_problem_intent_balance_err);
                } else if (mData != null && mData.equals("changeIcon")) {
                    setContentView(R.layout.activity_problem_intent_change_icon);
                } else if (mData != null && mData.equals("changeTel")) {
                    setContentView(R.layout.activity_problem_intent_change_tel);
                } else {
                    setContentView(R.layout.activity_about_app_help);
                }
            } else {
                // nearbyBike, gotoBike, lookCity: no page of their own, so 问题和帮助
                setContentView(R.layout.activity_about_app_help);
            }
        } else {
            // register, login: no page of their own, so 问题和帮助
            setContentView(R.layout.activity_about_app_help);
        }
    }
}
