/*
 * Posts and cancels Android system notifications through NotificationManager, building each one
 * with NotificationCompat on channel "1", which is registered at high importance before every
 * post. A static small-icon resource and accent color are applied to every builder, with -1
 * meaning unset. doNotify posts a standard notification with an optional large icon.
 * doCustomNotify either fills the notify_normal RemoteViews layout or, when a big-picture URL is
 * given, applies BigPictureStyle. The URL variants download bitmaps on a new thread and hand the
 * result back to the main looper, where the Bitmap overloads build and post; an empty tag selects
 * notify(id) over notify(tag, id).
 */
package com.cydelor.common.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cydelor.common.utils.R;
import com.cydelor.common.utils.bitmap.BitmapUtils;

public class NotificationUtil {
    /**
     * Default id used by the no-id cancel and doNotify overloads; posts made with it carry no tag,
     * so cancel(context) removes only those.
     */
    private static final int sNotifyId = 1;

    /**
     * -1 is the "unset" sentinel; while it holds, the builders skip setSmallIcon entirely.
     */
    private static int sSmallIconRes = -1;
    /**
     * Because -1 is the sentinel, a color of 0xFFFFFFFF (opaque white, which is -1 as an int) is
     * treated as unset and never applied.
     */
    private static int sBackGroundColor = -1;

    /**
     * Stored statically and read on each later post, so it must be set before the first notify to
     * take effect.
     */
    public static void setSmallIcon(int res) {
        sSmallIconRes = res;
    }

    public static void setColor(int color) {
        sBackGroundColor = color;
    }

    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(sNotifyId);
    }

    public static void cancel(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Both tag and id must match the values given to notify(tag, id, ...) for the notification to
     * be removed.
     */
    public static void cancel(Context context, String tag, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, notificationId);
    }

    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public static void doNotify(Context context, PendingIntent pendingIntent, Bitmap iconBitmap, String title, String content, int notificationId) {
        doNotify(context, pendingIntent, iconBitmap, title, content, null, notificationId);
    }

    /**
     * Uses the default id with a null tag, so cancel(context) can later remove this notification.
     */
    public static void doNotify(Context context, PendingIntent pendingIntent, Bitmap iconBitmap, String title, String content) {
        doNotify(context, pendingIntent, iconBitmap, title, content, null, sNotifyId);
    }

    /**
     * Channel "1" is created on every call so it exists before posting; registering an existing id
     * again does not reset settings the user changed.
     */
    public static void doNotify(Context context, PendingIntent pendingIntent, Bitmap iconBitmap, String title, String content, String tag, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "1";
        String channelName = "channel_name";
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        ((NotificationManager) (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE))).createNotificationChannel(mChannel);

        //创建一个NotificationCompat.Builder 构造器
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        if (sSmallIconRes != -1) {
            builder.setSmallIcon(sSmallIconRes);
        }
        if (sBackGroundColor != -1) {
            builder.setColor(sBackGroundColor);
        }

        // A null or recycled bitmap is left out, because drawing a recycled bitmap fails.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            builder.setLargeIcon(iconBitmap);
        }
        // A null or empty title is omitted rather than set, and the same applies to content below.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }

        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel dismisses the notification when the user taps it and the content intent
        // fires.
        builder.setAutoCancel(true);

        //设置通知栏点击跳转
        builder.setContentIntent(pendingIntent);

        //发起通知
        Notification notification = builder.build();
        // An empty tag goes to notify(id); for example, tag "" with id 5 posts untagged, so
        // cancel(context, 5) removes it.
        if (TextUtils.isEmpty(tag)) {
            manager.notify(notificationId, notification);
        } else {
            manager.notify(tag, notificationId, notification);
        }

    }

    /**
     * With no big-picture URL, this falls through to the RemoteViews path using the small icon
     * only; otherwise it downloads both images, one after the other, on a single worker thread.
     */
    public static void doCustomNotify(final Context context, final PendingIntent pendingIntent, final String smallIconUrl, final String bigIconUrl,
                                      final String title, final String content, final String tag, final int notifyId) {
        if (TextUtils.isEmpty(bigIconUrl)) {
            doCustomNotify(context, pendingIntent, smallIconUrl, title, content, tag, notifyId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both decodes run on the worker thread, keeping URL reads off the caller's
                    // thread.
                    final Bitmap smallIconBitmap = BitmapUtils.decodeBitmapHttp(smallIconUrl);
                    final Bitmap bigIconBitmap = BitmapUtils.decodeBitmapHttp(bigIconUrl);
                    // Control returns to the main looper, so building and posting happen on the
                    // main thread, just as on the direct Bitmap path.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            doCustomNotify(context, pendingIntent, smallIconBitmap, bigIconBitmap, title, content, tag, notifyId);
                        }
                    });
                }
            }, "doCustomNotify").start();
        }
    }

    /**
     * Always produces the custom-layout notification; smallIconUrl is passed to the decoder
     * without an emptiness check.
     */
    public static void doCustomNotify(final Context context, final PendingIntent pendingIntent, String smallIconUrl, final String title, final String content,
                                      final String tag, final int notifyId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result is accepted here, because the Bitmap overload substitutes the
                // launcher icon.
                final Bitmap iconBitmap = BitmapUtils.decodeBitmapHttp(smallIconUrl);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doCustomNotify(context, pendingIntent, iconBitmap, title, content, tag, notifyId);
                    }
                });
            }
        }, "doCustomNotify").start();
    }

    public static void doCustomNotify(Context context, PendingIntent pendingIntent, Bitmap iconBitmap, String title,
                                      String content, String tag, int notificationId) {

        // Layout ids iv_icon, tv_title and tv_desc below must exist in notify_normal.
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_normal);
        //设置 自定义的通知栏中的图片资源以及显示文字
        if (iconBitmap == null) {
            // A missing icon falls back to the launcher icon, which may itself be null, hence the
            // second check.
            iconBitmap = BitmapUtils.getLauncherIcon(context);
        }
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            mRemoteViews.setImageViewBitmap(R.id.iv_icon, iconBitmap);
        }

        if (!TextUtils.isEmpty(title)) {
            mRemoteViews.setTextViewText(R.id.tv_title, title);
        } else {
            // An empty title hides the view instead of leaving the layout's placeholder text
            // visible; tv_desc below follows the same rule.
            mRemoteViews.setInt(R.id.tv_title, "setVisibility", View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            mRemoteViews.setTextViewText(R.id.tv_desc, content);
        } else {
            mRemoteViews.setInt(R.id.tv_desc, "setVisibility", View.GONE);
        }

        // -1 from the helper means no color was found, so the layout keeps its own text color.
        int textColor = NotificationHelper.getNotificationColor(context);
        if (textColor != -1) {
            mRemoteViews.setTextColor(R.id.tv_title, textColor);
            mRemoteViews.setTextColor(R.id.tv_desc, textColor);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "1";
        String channelName = "channel_name";
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(mChannel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        if (sSmallIconRes != -1) {
            builder.setSmallIcon(sSmallIconRes);
        }
        if (sBackGroundColor != -1) {
            builder.setColor(sBackGroundColor);
        }

        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // setContent replaces the standard collapsed view with the filled layout, so title and
        // text are not set on the builder itself.
        builder.setContent(mRemoteViews);

        if (TextUtils.isEmpty(tag)) {
            manager.notify(notificationId, builder.build());
        } else {
            manager.notify(tag, notificationId, builder.build());
        }
    }

    /**
     * Builds a BigPictureStyle notification, using the small bitmap as the large icon in both the
     * collapsed and the expanded view.
     */
    public static void doCustomNotify(Context context, PendingIntent pendingIntent, Bitmap smallIconBitmap, Bitmap bigIconBitmap, String title,
                                      String content, String tag, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel("1", "channel_name", NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(mChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");

        if (sSmallIconRes != -1) {
            builder.setSmallIcon(sSmallIconRes);
        }
        if (sBackGroundColor != -1) {
            builder.setColor(sBackGroundColor);
        }

        //设置 自定义的通知栏中的图片资源以及显示文字
        if (smallIconBitmap == null) {
            // Same launcher-icon fallback as the RemoteViews path; a null fallback leaves both
            // large-icon calls skipped.
            smallIconBitmap = BitmapUtils.getLauncherIcon(context);
        }
        if (smallIconBitmap != null && !smallIconBitmap.isRecycled()) {
            builder.setLargeIcon(smallIconBitmap);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }

        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // If the big-picture download returned null, the style has no picture but still carries
        // the title and summary; content appears as the summary under the picture.
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        if (smallIconBitmap != null && !smallIconBitmap.isRecycled()) {
            bigStyle.bigLargeIcon(smallIconBitmap);
        }
        if (bigIconBitmap != null && !bigIconBitmap.isRecycled()) {
            bigStyle.bigPicture(bigIconBitmap);
        }
        if (!TextUtils.isEmpty(title)) {
            bigStyle.setBigContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            bigStyle.setSummaryText(content);
        }
        builder.setStyle(bigStyle);

        // Same tag rule as doNotify: an empty tag posts by id alone.
        if (TextUtils.isEmpty(tag)) {
            manager.notify(notificationId, builder.build());
        } else {
            manager.notify(tag, notificationId, builder.build());
        }
    }
}
