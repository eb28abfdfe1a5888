// Stand-in for AndBase (com.ab): AbDialogUtil, a confirm dialog (icon, title, message, 确认 / 取消) on android.app.AlertDialog.
package com.ab.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ab.fragment.AbAlertDialogFragment;

public class AbDialogUtil {

    public static AlertDialog showAlertDialog(Context context, int icon, String title, String message,
                                              final AbAlertDialogFragment.AbDialogOnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                })
                .show();
    }
}
