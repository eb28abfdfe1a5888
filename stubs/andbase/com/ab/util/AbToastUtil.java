// Stand-in for AndBase (com.ab): AbToastUtil, shows a short android Toast.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
