/*
 * Runs the membership-card purchase and renewal screen. Each resume fetches the card plans, builds
 * one tappable card per plan in two columns with the first one preselected, then asks whether a
 * coupon type exists and whether this user holds an unexpired discount coupon, re-pricing the
 * cards when one is found. The chain runs initData → addView/itemViewInit →
 * GetDiscountVipCouponInfo → GetVipDiscountVipConponInfo → zkView. The selected plan lives in
 * tv_sb_money (text is the price, tag is the VipType). The renew button passes that price, the tag
 * and CouponId to MemberPaymentActivity after a confirmation dialog.
 */
package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.bean.GetDiscountVipCouponInfoBean;
import com.az.flyelblock.bean.GetVipDiscountVipConponInfoBean;
import com.az.flyelblock.bean.LookUpAllVipList;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.UseVipDiscountVipConponUtil;
import com.az.flyelblock.utils.view.luckpan.util.Logger;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买月卡，续费
 */

public class BuyCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image_buy_card;
    private TextView tv_sb_money;
    private LinearLayout ll_renew;
    private LinearLayout ll_renew1;
    private LinearLayout ll_renew2;
    private ImageView img_statement;
    private TextView tv_tishi;
    private TextView tv_yxq;
    private static final String TAG = "buycard";
    /**
     * True only after the user-coupon request reports no coupon; the banner click opens the
     * lottery screen only while this is set.
     */
    private boolean luckPanfalg = false;
    /**
     * Id of the first coupon type from GetDiscountVipCouponInfo, handed to LuckPanActivity; stays
     * empty until that request succeeds.
     */
    String couponTypeId = "";
    /**
     * Id of the user's current discount coupon, forwarded to the payment screen by jump; reset to
     * empty on every resume so a stale id is not reused.
     */
    String CouponId = "";
    Logger logger = Logger.getLogger();
    /**
     * One map per card, in the same order as the cards, with keys "rl" (card background), "ey"
     * (current price), "xsyh" (discount label) and "gq" (struck-through original price);
     * recoveryView and zkView walk it.
     */
    List<Map<String, View>> viewList = new ArrayList<>();
    private RelativeLayout rl_disgifts;
    private TextView tv_disgifts;

    /**
     * Only builds the static views; all server data is loaded from onResume, so coming back from
     * the lottery or payment screen refreshes the plans and coupons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_card);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CouponId = "";
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CouponId = "";
    }

    /**
     * Fetches this user's own discount coupon and either applies it to every card or switches the
     * banner into lottery mode.
     */
    private void GetVipDiscountVipConponInfo() {
        String userTel = PreferenceUtil.getInstance(BuyCardActivity.this).getUserTel("");
        // The stored phone number is sent as UserId; an empty default is used when none is saved.
        String GetDiscountVipCouponInfo =
                HttpURL.GetVipDiscountVipConponInfo + "?" + "UserId=" + userTel;
        logger.e(GetDiscountVipCouponInfo);
        // Every request here builds its own HttpUtils with a 1 s cache expiry and 5 s connect and
        // read timeouts.
        HttpUtils mUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        mUtils.configCurrentHttpCacheExpiry(1000 * 1);
        //设置超时时间
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.send(HttpRequest.HttpMethod.GET, GetDiscountVipCouponInfo, new RequestCallBack<String>() {
            /**
             * 请求失败
             */
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BuyCardActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                logger.e("请求失败！请检查网络是否正常！GetVipDiscountVipConponInfo");
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    logger.e(responseInfo.result);
                    if (!responseInfo.result.equals(null)) {
                        JSONObject jsonObject1 = new JSONObject(responseInfo.result);
                        String success = jsonObject1.optString("Success");
                        if ("true".equals(success)) {
                            // Makes the banner visible even if the coupon-type reply hid it,
                            // because this reply arrives after that callback has already set
                            // visibility.
                            rl_disgifts.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            GetVipDiscountVipConponInfoBean vdvcib = gson.fromJson(responseInfo.result, GetVipDiscountVipConponInfoBean.class);
                            // Only the first coupon is used; an empty data list throws and is
                            // swallowed by the catch below, leaving prices and banner unchanged.
                            GetVipDiscountVipConponInfoBean.DataBean dataBean = vdvcib.getData().get(0);
                            int account = dataBean.getAccount();
                            dataBean.getStartTime();
                            dataBean.getEndTime();
                            int day = dataBean.getDay();
                            // Less than one whole day left is shown as expiring within one day
                            // rather than as 0 days.
                            if (day < 1) {
                                tv_disgifts.setText("您获得的" + account + "折券将于1天内到期");
                            } else {
                                tv_disgifts.setText("您获得的" + account + "折券将于" + day + "天后过期");
                            }
                            zkView(account, true);
                            luckPanfalg = false;
                            CouponId = dataBean.getId();
                        }else{
                            tv_disgifts.setText("抽奖赢取月卡优惠券!!!");
                            luckPanfalg = true;
                            // Clears the shared static coupon id as well as this screen's field,
                            // which was already emptied in onResume.
                            UseVipDiscountVipConponUtil.CouponId = null;
                            // Discount 10 keeps every price as is and hides the discount labels
                            // and struck-through prices.
                            zkView(10, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the available coupon types; its reply decides banner visibility and always chains
     * into the user-coupon request.
     */
    private void GetDiscountVipCouponInfo() {
        PreferenceUtil.getInstance(BuyCardActivity.this).getUserTel("");
        String GetDiscountVipCouponInfo =
                HttpURL.GetDiscountVipCouponInfo;
        logger.e(GetDiscountVipCouponInfo);
        HttpUtils mUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        mUtils.configCurrentHttpCacheExpiry(1000 * 1);
        //设置超时时间
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.send(HttpRequest.HttpMethod.GET, GetDiscountVipCouponInfo, new RequestCallBack<String>() {
            /**
             * 请求失败
             */
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BuyCardActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                logger.e("请求失败！请检查网络是否正常！GetDiscountVipCouponInfo");
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    logger.e(responseInfo.result);
                    if (!responseInfo.result.equals(null)) {
                        JSONObject jsonObject1 = new JSONObject(responseInfo.result);
                        String success = jsonObject1.optString("Success");
                        // Issued for any reply that parses as JSON, before the Success check, so
                        // the user-coupon lookup also runs when no coupon type exists.
                        GetVipDiscountVipConponInfo();
                        if ("true".equals(success)) {
                            rl_disgifts.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            GetDiscountVipCouponInfoBean dvci = gson.fromJson(responseInfo.result, GetDiscountVipCouponInfoBean.class);
                            // Only the first coupon type's id is kept; an empty list throws into
                            // the catch and leaves couponTypeId unchanged.
                            couponTypeId = dvci.getData().get(0).getId();
                        }else{
                            rl_disgifts.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        image_buy_card = findViewById(R.id.image_buy_card);
        image_buy_card.setOnClickListener(this);
        ll_renew = findViewById(R.id.ll_renew);
        ll_renew1 = findViewById(R.id.ll_renew1);
        ll_renew2 = findViewById(R.id.ll_renew2);
        tv_sb_money = findViewById(R.id.tv_sb_money);
        img_statement = findViewById(R.id.img_statement);
        Button btn_renew = findViewById(R.id.btn_renew);
        btn_renew.setOnClickListener(this);
        tv_tishi = findViewById(R.id.tv_tishi);
        tv_yxq = findViewById(R.id.tv_yxq);
        // Launching with the extra "购买" only swaps the button drawable; renewal and purchase
        // otherwise run the same code.
        String BuyCardActivity = getIntent().getStringExtra("BuyCardActivity");
        if ("购买".equals(BuyCardActivity)) {
            btn_renew.setBackground(getDrawable(R.drawable.gm));
        }
        rl_disgifts = findViewById(R.id.rl_disgifts);
        // Hidden until the coupon-type reply says a coupon type exists.
        rl_disgifts.setVisibility(View.GONE);
        rl_disgifts.setOnClickListener(this);
        tv_disgifts = findViewById(R.id.tv_disgifts);
    }

    private void initData() {
        PreferenceUtil.getInstance(BuyCardActivity.this).getUserTel("");
        String getCloudsDataURL =
                HttpURL.LookUpAllVipList;
        logger.e(getCloudsDataURL);
        HttpUtils mUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        mUtils.configCurrentHttpCacheExpiry(1000 * 1);
        //设置超时时间
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL, new RequestCallBack<String>() {
            /**
             * 请求失败
             */
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BuyCardActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                logger.e("请求失败！请检查网络是否正常！initData");
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    logger.e(responseInfo.result);
                    if (!responseInfo.result.equals(null)) {
                        Gson gson = new Gson();
                        // The server replies with a bare JSON array, so it is wrapped as {"data":
                        // [...]} to fit the data field of LookUpAllVipList.
                        LookUpAllVipList luav = gson.fromJson("{ \"data\":" + responseInfo.result + "}", LookUpAllVipList.class);
                        final List<LookUpAllVipList.DataBean> data = luav.getData();
                        // Reversed so the last plan in the server's list becomes index 0, the
                        // preselected card marked hot.
                        Collections.reverse(data);
                        // Cards are built before the coupon requests start because zkView reads
                        // the selected price and every card in viewList; this block has its own
                        // catch so a failure here is only logged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addView(data);
                                    GetDiscountVipCouponInfo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears both columns and viewList first so repeated resumes rebuild the cards instead of
     * adding duplicates.
     */
    private void addView(List<LookUpAllVipList.DataBean> data) {
        ll_renew1.removeAllViews();
        ll_renew2.removeAllViews();
        viewList.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            LookUpAllVipList.DataBean db = data.get(i);
            itemViewInit(db, i);
        }
    }

    /**
     * Cards alternate between columns: with five plans, indices 0, 2 and 4 go to ll_renew1 and 1
     * and 3 to ll_renew2.
     */
    private void itemViewInit(final LookUpAllVipList.DataBean db, int i) {
        final RelativeLayout renew_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.renew_item, null);
        if (ll_renew1 != null) {
            if (i % 2 == 0) {
                ll_renew1.addView(renew_item);
            } else {
                ll_renew2.addView(renew_item);
            }
            final RelativeLayout rl_renew = renew_item.findViewById(R.id.rl_renew);
            final TextView tv_r_money = renew_item.findViewById(R.id.tv_r_money);
            final TextView tv_gq_money = renew_item.findViewById(R.id.tv_gq_money);
            final TextView tv_xsyh = renew_item.findViewById(R.id.tv_xsyh);
            ImageView img_hot = renew_item.findViewById(R.id.img_hot);
            // Prices are shown with two decimals, e.g. "30" becomes "30.00" and "0.5" becomes
            // "0.50"; a non-numeric VipCardMoney makes Float.valueOf throw.
            DecimalFormat fnum = new DecimalFormat("##0.00");
            float mo = Float.valueOf(db.getVipCardMoney());
            String money = fnum.format(mo);
            tv_r_money.setText(money + "元");
            tv_gq_money.setText(money + "元");
            // The struck-through copy is the pre-discount price; zkView shows it only while a
            // coupon applies.
            tv_gq_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中间横线

            // Kept so later selection and discount passes can reach these views without searching
            // the layout again.
            Map<String, View> viewmap = new HashMap<>();
            viewmap.put("rl", rl_renew);
            viewmap.put("ey", tv_r_money);
            viewmap.put("xsyh", tv_xsyh);
            viewmap.put("gq", tv_gq_money);
            viewList.add(viewmap);

            renew_item.setOnClickListener(new View.OnClickListener() {
                // Context.getDrawable(int) needs API 21, which this annotation records for the
                // listener.
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    //先恢复原来的view样式
                    recoveryView();
                    rl_renew.setBackground(getDrawable(R.drawable.hyxf_n));
                    tv_r_money.setTextColor(Color.parseColor("#30B2FF"));
                    // The unit is stripped so the text can be parsed again as a number. Because
                    // zkView rewrites tv_r_money, a card tapped after a coupon loads passes on the
                    // discounted amount.
                    tv_sb_money.setText(tv_r_money.getText().toString().trim().replace("元", ""));
                    tv_sb_money.setTag(db.getVipType());
                    tv_tishi.setText(db.getVipValidity() + "天免费畅骑");
                    tv_yxq.setText("有效期" + db.getVipValidity() + "天");
                    tv_xsyh.setBackground(getDrawable(R.drawable.hyxf_n_s));
                    tv_xsyh.setTextColor(Color.parseColor("#30B2FF"));
                }
            });

            // The first card is selected without a tap, so tv_sb_money and its tag are filled
            // before any discount is applied or the renew button is pressed.
            if (i == 0) {
                rl_renew.setBackground(getDrawable(R.drawable.hyxf_n));
                tv_r_money.setTextColor(Color.parseColor("#30B2FF"));
                tv_xsyh.setBackground(getDrawable(R.drawable.hyxf_n_s));
                tv_xsyh.setTextColor(Color.parseColor("#30B2FF"));
                tv_sb_money.setText(tv_r_money.getText().toString().trim().replace("元", ""));
                tv_sb_money.setTag(db.getVipType());
                img_hot.setVisibility(View.VISIBLE);
                tv_sb_money.setTag(db.getVipType());
                tv_tishi.setText(db.getVipValidity() + "天免费畅骑");
                tv_yxq.setText("有效期" + db.getVipValidity() + "天");
                String explainPicture = db.getExplainPicture();
                // The cache is cleared before display, so the explanation picture is fetched again
                // instead of shown from cache.
                BitmapUtils bitmapUtils = new BitmapUtils(this);
                bitmapUtils.clearCache();
                bitmapUtils.display(img_statement, explainPicture);
            }
        }
    }

    /**
     * Resets every card to the unselected drawables and black text before the tapped card is
     * highlighted.
     */
    private void recoveryView() {
        for (Map<String, View> map : viewList) {
            RelativeLayout rl_renew = (RelativeLayout) map.get("rl");
            TextView tv_r_money = (TextView) map.get("ey");
            TextView tv_r_xsyh = (TextView) map.get("xsyh");
            rl_renew.setBackground(getDrawable(R.drawable.hyxf_f));
            tv_r_money.setTextColor(Color.parseColor("#000000"));
            tv_r_xsyh.setBackground(getDrawable(R.drawable.hyxf_f_s));
            tv_r_xsyh.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Applies a discount of acc tenths to the selected price and, when falg is true, to every
     * card.
     */
    private void zkView(int acc, boolean falg) {
        // With acc 10 the selected price keeps its value, written with two decimals.
        String sb_discountPrice = jisuanzhekou(tv_sb_money.getText().toString(), String.valueOf(acc));
        tv_sb_money.setText(sb_discountPrice);
        for (Map<String, View> map : viewList) {
            TextView tv_r_xsyh = (TextView) map.get("xsyh");
            TextView tv_gq_money = (TextView) map.get("gq");
            TextView tv_r_money = (TextView) map.get("ey");
            // Without a coupon the label and struck-through price are hidden, while the current
            // prices keep their text.
            if(!falg){
                tv_r_xsyh.setVisibility(View.GONE);
                tv_gq_money.setVisibility(View.GONE);
            }else{
                tv_r_xsyh.setVisibility(View.VISIBLE);
                tv_gq_money.setVisibility(View.VISIBLE);
                // With acc 8 a card showing "30.00元" becomes "24.00元". The original text is copied
                // into the struck-through view on the next line before tv_r_money is overwritten;
                // reversing the two lines would strike through the discounted price.
                String discountPrice = jisuanzhekou(tv_r_money.getText().toString().replace("元", ""), String.valueOf(acc)) + "元";
                tv_gq_money.setText(tv_r_money.getText().toString());
                tv_r_money.setText(discountPrice);
                tv_r_xsyh.setText("享受" + acc + "折优惠");
            }
        }
    }

    /**
     * Discounted price from a price string and a discount in tenths ("8" means 80 %): price × acc / 10
     * at two decimals, so "30.00", 8 gives "24.00" and "168.00", 7 gives "117.60".
     */
    private String jisuanzhekou(String price, String acc) {
        // A non-numeric or empty price throws NumberFormatException, which reaches the caller's
        // catch.
        BigDecimal beichushu = new BigDecimal(price);
        BigDecimal chushu = new BigDecimal(10);
        BigDecimal discount = new BigDecimal(acc);
        // HALF_UP at two places: "12.35" with 7 gives 86.45 / 10 = 8.645, returned as "8.65".
        return discount.multiply(beichushu).divide(chushu, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Opens the payment screen with the plan's VipType, the shown price and the current coupon id.
     */
    public void jump(String huiytype, String money) {
        logger.e("jump: " + huiytype + "   " + money);
        Intent intent = new Intent(BuyCardActivity.this, MemberPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("huiytype", huiytype);
        // Empty when the user has no coupon, since onResume clears it and only a successful
        // user-coupon reply sets it.
        bundle.putString("CouponId", CouponId);
        bundle.putString("money", money);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_buy_card:
                finish();
                break;
            case R.id.rl_disgifts:
                // The lottery opens only when the user holds no coupon and a coupon type is known;
                // otherwise the toast asks the user to spend the current coupon first.
                if(luckPanfalg && !couponTypeId.isEmpty()){
                    Intent intent = new Intent(BuyCardActivity.this, LuckPanActivity.class);
                    intent.putExtra("couponTypeId",couponTypeId);
                    startActivity(intent);
                }else{
                    Toast.makeText(BuyCardActivity.this,"当前抽取的折扣卷还未使用，请使用后再次抽取！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_renew:
                new AlertDialog.Builder(BuyCardActivity.this).setMessage("请仔细阅读月卡购买说明").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The tag holds the VipType stored by itemViewInit for the selected card;
                        // before any card exists it is null and jump receives null.
                        String vipType = (String) tv_sb_money.getTag();
                        jump(vipType, tv_sb_money.getText().toString());
                    }
                }).show();
                break;
        }
    }

    /**
     * Returns the whole days from the current moment to the date part of endTime, the text before
     * "T".
     */
    public String Calculation(String startTime, String endTime) throws Exception {
        String s = startTime.split("T")[0];
        String s1 = endTime.split("T")[0];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date starttime = new Date();
        // The parsed start date is discarded; parsing still throws ParseException if startTime's
        // date part is malformed.
        sdf.parse(s);
        Date end = sdf.parse(s1);
        // Division truncates toward zero: an end-date midnight 36 hours away gives "1", and one 12
        // hours in the past gives "0".
        long day = (end.getTime() - starttime.getTime()) / (24 * 60 * 60 * 1000);
        return String.valueOf(day);
    }
}
