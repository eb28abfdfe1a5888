/*
 * Displays a push notification text from the "alert" intent extra in a font loaded from assets,
 * removing the "<提醒>" marker and adding a trailing newline.
 */
package com.az.flyelblock.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.az.flyelblock.R;

public class MessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_message);
        initView();
    }

    private void initView() {
        // Any exception, whether from loading the font asset or reading the extra, is printed and
        // the message text is left unset.
        try {
            TextView tv_message = (TextView) findViewById(R.id.tv_message);
            Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/kt_GB2312.ttf");
            tv_message.setTypeface(typeFace);

            String alert = getIntent().getStringExtra("alert").replace("<提醒>","");

            alert = alert + "\n";

            tv_message.setText(alert);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
