/*
 * Runs a discount-coupon prize wheel: on start it fetches the prize code from the server, the go
 * button spins the wheel to that code's slot, and when the spin ends it claims the coupon and
 * shows the result. jgmap links both ends: rotation turns the code into a slot, endAnimation
 * receives the slot from LuckPanLayout, and getKey turns it back into the code, which is sent as
 * Account and shown as the discount. account stays 100 until a valid reply arrives, and spinning
 * is refused while it is 100.
 */
package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.view.luckpan.LuckPanLayout;
import com.az.flyelblock.utils.view.luckpan.RotatePan;
import com.az.flyelblock.utils.view.luckpan.util.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LuckPanActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {

    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn;
    private ImageView yunIv;
    private String couponTypeId;
    // 抽奖结果(Code) -> 转盘位置
    private Map<Integer, Integer> jgmap = new HashMap<>();
    /**
     * 100 means no prize code has arrived yet; initData replaces it with the server's Code.
     */
    private int account = 100;

    Logger logger = Logger.getLogger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckpan);
        init();
        initData();
    }


    /**
     * Uses a 1000 ms cache expiry and 5000 ms connect and read timeouts. Only a Success of "true"
     * sets account; a non-numeric Code throws inside the try and is caught, so account stays 100.
     */
    private void initData() {
        final String GetDiscountVipConponCode = HttpURL.GetDiscountVipConponCode ;
        logger.e(GetDiscountVipConponCode);
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);

        mUtils.send(HttpRequest.HttpMethod.GET, GetDiscountVipConponCode, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(LuckPanActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                logger.e("请求失败！请检查网络是否正常！" + "GetDiscountVipCouponInfo");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                try {
                    logger.e(arg0.result);
                    if (!arg0.result.equals(null)) {
                        JSONObject oObject = new JSONObject(arg0.result);
                        String success = oObject.optString("Success");
                        logger.e(arg0.result);
                        if ("true".equals(success)) {
                            String acc = oObject.optString("Code");
                            account = Integer.valueOf(acc);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void init() {
        luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);

        Resources res = getResources();
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // Wheel slots follow this list's index, so index 0 is zhe5 and index 9 is zhe4; the slot
        // numbers in jgmap refer to these indexes.
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe5));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe6));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe7));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe8));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe9));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe10));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe1));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe2));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe3));
        bitmapList.add(BitmapFactory.decodeResource(res, R.drawable.zhe4));


        luckPanLayout.setAnimationEndListener(this);

        rotatePan = (RotatePan) findViewById(R.id.rotatePan);
        rotatePan.setImages(bitmapList);

        goBtn = (ImageView) findViewById(R.id.go);
        // Maps a prize code to a slot index, for example code 1 to slot 5, code 6 to slot 0 and
        // code 10 to slot 4. Codes 1 to 10 each get a distinct slot, which getKey relies on to
        // reverse the mapping.
        jgmap.put(1, 5);
        jgmap.put(2, 6);
        jgmap.put(3, 7);
        jgmap.put(4, 8);
        jgmap.put(5, 9);
        jgmap.put(6, 0);
        jgmap.put(7, 1);
        jgmap.put(8, 2);
        jgmap.put(9, 3);
        jgmap.put(10, 4);
        // Sent as CouponId when the prize is claimed in endAnimation.
        couponTypeId = getIntent().getStringExtra("couponTypeId");
        findViewById(R.id.tv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The View parameter is unused. For example, server Code 3 gives account 3, jgmap gives slot
     * 7, and the wheel is told to rotate(7, 100).
     */
    public void rotation(View view) {
        if (account != 100) {
            int position = jgmap.get(account);
            luckPanLayout.rotate(position, 100);
        } else {
            Toast.makeText(this, "抽奖信息错误，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void endAnimation(int position) {
        // Continuing the example, slot 7 maps back to key 3, so the URL ends with Account=3 and
        // the dialog announces a 3折 coupon.
        final int key = getKey(position);
        String userTel = PreferenceUtil.getInstance(this).getUserTel("");
        // UserId is the stored phone number, the same value other screens read from
        // PreferenceUtil.
        String ReceiveDiscountVipConpon = HttpURL.ReceiveDiscountVipConpon + "?UserId="
                + userTel + "&CouponId=" + couponTypeId + "&Account=" + key;
        logger.e(ReceiveDiscountVipConpon);
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        // Shown only once the server has granted the coupon; the reply comes on the main thread
        // after this method has set the dialog up below.
        final AlertDialog.Builder builder = new AlertDialog.Builder(LuckPanActivity.this);

        mUtils.send(HttpRequest.HttpMethod.GET, ReceiveDiscountVipConpon, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(LuckPanActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                logger.e("请求失败！请检查网络是否正常！" + "GetDiscountVipCouponInfo");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                try {
                    logger.e(arg0.result);
                    if (!arg0.result.equals(null)) {
                        JSONObject oObject = new JSONObject(arg0.result);
                        String success = oObject.optString("Success");
                        logger.e(arg0.result);
                        if ("true".equals(success)) {
                            builder.show();
                        } else {
                            Toast.makeText(LuckPanActivity.this, oObject.optString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The dialog text and buttons are set up here, after the request has been sent;
        // builder.show() in the callback uses them.
        builder.setTitle("抽奖信息");
        builder.setMessage("恭喜您抽的" + key + "折优惠券！");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LuckPanActivity.this.finish();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                logger.e("onKey:" + i);
                if (i == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        // With cancel disabled, Back does not dismiss the dialog. The key listener above finishes
        // the activity on Back instead, and returning false leaves the event to normal handling.
        builder.setCancelable(false);
    }

    /**
     * Reverse lookup over every entry, keeping the last key whose slot equals value and returning
     * 0 if none does. Because slots are distinct, at most one entry matches.
     */
    private int getKey(int value) {
        int key = 0;
        for (Map.Entry<Integer, Integer> entry : jgmap.entrySet()) {
            if (value == entry.getValue()) {
                key = entry.getKey();
            }
        }
        return key;
    }
}
