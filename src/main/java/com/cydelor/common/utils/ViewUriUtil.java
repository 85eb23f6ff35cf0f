/*
 * Opens a Uri with ACTION_VIEW and chooses the handling app by scheme. "market" Uris are pinned to
 * the Play Store package when it is installed. http(s) Uris whose host lacks the Play host are
 * pinned to Chrome when it is installed. Any other Uri goes to the default resolver. Launch errors
 * are caught; a missing handler shows a short toast in the first two cases.
 */
package com.cydelor.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class ViewUriUtil {
    private static final String GPLAY_PACKAGENAME = "com.android.vending";// 谷歌市场包名
    private static final String GCHORME_PACKAGENAME = "com.android.chrome";// 谷歌浏览器包名
    private static final String GPLAY_HOST ="play.google.com";
    private static final String MARKET_PREFIX = "market"; // 谷歌链接 前缀开头

    public static void viewUri(Context context, Uri uri) {
        // A null context or uri makes the call a no-op.
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work from a non-Activity context such as an Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A Uri with no scheme becomes "" and falls through to the last branch.
        String strUri = uri.getScheme() == null ? "" : uri.getScheme();
        if (strUri.startsWith(MARKET_PREFIX)) {
            if (PackageUtils.isAppInstalled(context, GPLAY_PACKAGENAME)) {
                intent.setPackage(GPLAY_PACKAGENAME);// 指定google play去启动
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Please install  play store first", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strUri.startsWith("http") || strUri.startsWith("https")) {
            // The host test is a substring match, and an empty host also counts as non-Play, so it
            // gets the Chrome pin.
            if (TextUtils.isEmpty(uri.getHost()) || !uri.getHost().contains(GPLAY_HOST)) {
                if (PackageUtils.isAppInstalled(context, GCHORME_PACKAGENAME)) {
                    intent.setPackage(GCHORME_PACKAGENAME);
                }
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Please install browser first", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
