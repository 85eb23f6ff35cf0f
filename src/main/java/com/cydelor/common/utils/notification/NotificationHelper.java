/*
 * Reads the textColor attribute from the platform's Material notification title text appearance,
 * giving the colour system notifications use for their titles.
 */
package com.cydelor.common.utils.notification;

import android.content.Context;
import android.content.res.TypedArray;

public class NotificationHelper {
    /** The text colour of the system's notification title, or -1 when the theme gives none. */
    public static int getNotificationColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        int color = array.getColor(0, -1);
        // Recycling returns the TypedArray to the system pool; the colour has already been copied
        // into color, so it stays valid.
        array.recycle();
        return color;
    }
}
