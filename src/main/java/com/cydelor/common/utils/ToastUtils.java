/*
 * Shows Android toasts. Every overload funnels into the varargs showToast, which resolves text and
 * picks LENGTH_SHORT or LENGTH_LONG; resource ids are turned into text through context.getString.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static final String TAG = "ToastUtils";

    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }

    public static void showShortToast(Context context, int resId) {
        showShortToast(context, context.getString(resId));

    }

    public static void showLongToast(Context context, String format) {
        showToast(context, Toast.LENGTH_LONG, format);
    }

    public static void showShortToast(Context context, String format) {
        showToast(context, Toast.LENGTH_SHORT, format);
    }

    public static void showToast(Context context, int duration, int resId) {
        showToast(context, duration, context.getString(resId));
    }

    public static void showToast(Context context, final int duration, final String format, final Object... args) {
        // With no args the text is shown unchanged, so a lone '%' needs no escaping; only with
        // args does String.format run, e.g. ("%d%%", 5) gives "5%".
        Toast.makeText(context,args.length == 0 ? format : String.format(format, args),duration).show();
    }
}
