/*
 * Rewrites image URIs so that a resizing server returns smaller images, and undoes that rewrite.
 * The width-based path picks a percentage bucket from the view width against a static target
 * width. It then appends a suffix such as "_s50.webp", but only when the URI contains one of the
 * configured hosts, does not end in "gif" and has no size suffix yet. getOriginalBitmapUri strips
 * that suffix again, and the Scale/Type overload appends a fixed "_cWxH.type" suffix instead.
 * HOSTS and sTargetScreenSize are static, so the setters change every later call.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.UIUtils;

/**
 * 图片缩放工具类
 * 该类的作用是通过调用方法getResizeBitmapUri()，在URI后追加尺寸后缀，返回尺寸缩小后的URI（根据参数Context context 或控件宽度计算的）。
 */
public class BitmapServerUtil {

    /**
     * Host fragments matched with contains(); setResizeHosts replaces the whole array, and both
     * appending rewrites leave a URI alone unless it contains one of them.
     */
    private static String[] HOSTS = { "cdn-one.example", "cdn-two.example" };
    /**
     * The six percentage buckets getSize can return; checkSize accepts the same values, and the
     * suffix scans iterate over them.
     */
    private static final int[] SIZE = { 10, 20, 25, 50, 75, 100 };

    /**
     * Extensions recognised in existing "_s<size>.<type>" suffixes; only "webp" is ever appended,
     * because getType returns it.
     */
    private static final String[] TYPE = { "jpg", "png", "webp" };
    /**
     * Reference width for getSize; every bucket threshold is a percentage of it.
     */
    private static int sTargetScreenSize = 720;

    public enum Scale {
        // width, height
        C_100_100(100, 100),
        C_200_200(200, 200),
        C_300_300(300, 300),
        C_640_640(640, 640),
        /**
         * Thumbnail sizes are 70% of the base size with integer division, e.g. 200*7/10 = 140 and
         * 640*7/10 = 448.
         */
        C_200_200_THUMBNAIL(200 * 7 / 10, 200 * 7 / 10),
        C_300_300_THUMBNAIL(300 * 7 / 10, 300 * 7 / 10),
        C_640_640_THUMBNAIL(640 * 7 / 10, 640 * 7 / 10);

        public final int width;
        public final int height;

        Scale(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum Type {
        JPG("jpg"),
        PNG("png"),
        WEBP("webp");

        public final String type;

        Type(String type) {
            this.type = type;
        }
    }

    public static void setTargetScreenSize(int size) {
        sTargetScreenSize = size;
    }


    private static boolean checkHost(String uri) {
        for (String host : HOSTS) {
            // Substring match, so the host may appear anywhere in the URI, including its path or
            // query.
            if (uri.contains(host)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkGif(String uri) {
        // Case-sensitive and not tied to a dot, so ".GIF" is not matched while any URI ending in
        // "gif" is.
        return uri.endsWith("gif");
    }

    private static boolean checkSize(int size) {
        return size == 10 || size == 20 || size == 25 || size == 50 || size == 75
                || size == 100;
    }

    /**
     * 检查url是否是需要进行resize的uri：
     * <p/>
     * 1.uri以缩放后缀（如 _s50.png）结尾时返回false，
     * 说明此uri中已经包含缩放的尺寸信息如50，这种图片曾经被调用resize请求过了，所以不用继续处理；
     * <p/>
     * 2.否则，只有uri包含已设置的host时才返回true。
     */
    public static boolean checkUri(String uri) {
        // Tries 6 sizes times 3 types = 18 suffixes; any match means the URI already carries a
        // size.
        for (int s = 0; s < SIZE.length; s++) {
            for (int t = 0; t < TYPE.length; t++) {
                if (uri.endsWith("_s" + SIZE[s] + "." + TYPE[t])) {
                    return false;
                }
            }
        }

        return checkHost(uri);
    }

    /**
     *
     * 获取原图的path，便于切换大小的时候能够直接查找。例如:
     *
     * .../fp.webp_s50.webp
     * ---> .../fp.webp
     *
     * @return 原图的path，切换大小的时候能直接查找缓存，因为切换大小的时候，
     *         其实只替换了url部分词组；
     * @see {@link #getResizeBitmapUri(String, int)}
     */
    public static String getOriginalBitmapUri(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;

        if (checkGif(uri))
            return uri;

        for (int s = 0; s < SIZE.length; s++) {
            for (int t = 0; t < TYPE.length; t++) {
                String suf = "_s" + SIZE[s] + "." + TYPE[t];
                if (uri.endsWith(suf)) {
                    // String.replace removes every occurrence of the suffix, not only the trailing
                    // one.
                    return uri.replace(suf, "");
                }
            }
        }
        return uri;
    }

    /**
     * 根据屏幕宽度，修改图片uri标记后缀，用于服务器生成对应大小图片。返回相应大小的Bitmap的URI
     *
     * @param uri
     *            原始uri地址
     * @return resize过的uri地址：
     *         如 传入 .../fp.webp
     *         ---> 返回 .../fp.webp_s50.webp
     * @see #getOriginalBitmapUri(String)
     */
    public static String getResizeBitmapUri(String uri, Context context) {
        // The screen width stands in for the view width, so with a 720 target any screen wider
        // than 540 gets the 100 bucket.
        return getResizeBitmapUri(uri, UIUtils.getScreenWidth(context));
    }

    /**
     * 根据控件宽度（注意是控件，而不是屏幕等宽度），修改图片uri标记后缀，用于服务器生成对应大小图片。返回相应大小的Bitmap的URI
     *
     * @param uri  原始uri地址
     * @param viewWidth  针对的控件容器宽度
     * @return     resize过的uri地址：
     *         如 传入 .../fp.webp
     *         ---> 返回 .../fp.webp_s50.webp
     */
    public static String getResizeBitmapUri(String uri, int viewWidth) {

        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        if (checkGif(uri)) {
            return uri;
        }

        String type = getType(uri);

        // E.g. viewWidth 300 with target 720: the thresholds are 72, 144, 180, 360 and 540, so 300
        // falls in the 50 bucket and ".../fp.webp" becomes ".../fp.webp_s50.webp".
        int size = getSize(viewWidth, sTargetScreenSize);

        if (!TextUtils.isEmpty(type) && checkSize(size) && checkUri(uri)) {
            // At bucket 100 a URI already ending in "webp" is left unchanged, while ".../a.jpg" at
            // full width still becomes ".../a.jpg_s100.webp".
            if (size != 100 || !uri.endsWith(type)) {
                LogUtils.d("BitmapUtils", "resize bitmap before : " + uri);
                uri = uri + "_s" + size + "." + type;
                LogUtils.d("BitmapUtils", "resize bitmap after : " + uri);
            }
        }
        return uri;
    }

    /**
     * Walks the thresholds from the smallest up and returns the first bucket the width fits; a
     * width of 0 or less lands in 10, and anything above 75% of the target yields 100.
     */
    private static int getSize(int screenWidth, int staticTargetWidth) {
        int size = 100;
        if (screenWidth <= staticTargetWidth * 10 / 100) {
            size = 10;
        } else if (screenWidth <= staticTargetWidth * 20 / 100) {
            size = 20;
        } else if (screenWidth <= staticTargetWidth * 25 / 100) {
            size = 25;
        } else if (screenWidth <= staticTargetWidth * 50 / 100) {
            size = 50;
        } else if (screenWidth <= staticTargetWidth * 75 / 100) {
            size = 75;
        } else {
            size = 100;
        }
        return size;
    }

    private static String getType(String path) {
        // Ignores the path and always returns "webp", so every appended size suffix requests WebP.
        return "webp";
    }

    /**
     * Same 18-suffix scan as checkUri, but without the host test.
     */
    public static boolean isUriResized(String uri) {
        for (int s = 0; s < SIZE.length; s++) {
            for (int t = 0; t < TYPE.length; t++) {
                if (uri.endsWith("_s" + SIZE[s] + "." + TYPE[t])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setResizeHosts(String[] hosts) {
        // Replaces the array reference itself; with a null array checkHost would throw on its
        // loop.
        HOSTS = hosts;
    }

    /**
     * Get resized image. 1. If you use CDN to transform resource, you need to set resize hosts.
     * 2. The url contains host init in param {@link #setResizeHosts(String[] hosts)}.
     * @see {@link #setResizeHosts(String[] hosts)}
     */
    public static String getResizeBitmapUri(String uri, Scale scale, Type type) {
        // Unusable input is returned unchanged rather than as null, unlike the width-based
        // overload.
        if (TextUtils.isEmpty(uri) || checkGif(uri) || scale == null || type == null) {
            return uri;
        }
        if (!checkHost(uri)) {
            return uri;
        }

        // There is no check for an existing suffix here; e.g. C_200_200_THUMBNAIL with WEBP
        // appends "_c140x140.webp".
        StringBuilder path = new StringBuilder(uri);
        path.append("_c").append(scale.width).append("x").append(scale.height).append(".")
                .append(type.type);

        return path.toString();

    }
}
