/*
 * Builds a loading dialog in code with no title: a spinner above centered text, inside a padded
 * vertical layout.
 */
package com.az.flyelblock.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomProgressDialog {

    public static Dialog createLoadingDialog(Context context) {
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        // Must be called before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Taps outside the dialog do not dismiss it; back still does, because cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
