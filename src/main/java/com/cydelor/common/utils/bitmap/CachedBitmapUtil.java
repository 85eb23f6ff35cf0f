/*
 * Serves bitmaps from a disk LRU cache in the app cache directory and fills that cache by
 * downloading over HTTP. fillImageView shows a cached bitmap at once. On a miss it either hands
 * the view to a preload already running for that uri or starts its own download thread.
 * downloadImage starts such preloads and records each one in mThreadMap until its thread finishes,
 * so a later fillImageView can receive the result. A result is posted to a view only if the view's
 * tag still equals the uri, which drops bitmaps for views that were given another uri meanwhile.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.WorkerThread;

import com.cydelor.common.utils.DebugUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 带缓存功能的Bitmap工具类
 *
 * 1. {@link #fillImageView(ImageView, String, BitmapFactory.Options)} 设置图片
 * 2. {@link #decodeBitmapFromCache(Context, String)} 根据缓存路径查找缓存
 * 3. {@link #downloadImage(Context, String)} 如果没有，下载图片
 * 4. {@link #decodeBitmapFromCache(Context, String)} 设置
 */
public class CachedBitmapUtil {

    /**
     * Subdirectory under Context.getCacheDir(); the cache is opened anew on every read and write.
     */
    private static final String CACHE_PATH = "/imagecache/";
    /**
     * 20 * 1024 * 1024 = 20 MB, the limit passed to each DiskLruCache.openCache call.
     */
    private static final long CACHE_SIZE = 20*1024*1024;
    /**
     * Quality passed with whichever compress format decodeBitmapHTTP chooses.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 70;
    /**
     * Keyed by uri; an entry exists from when downloadImage starts a thread until that thread
     * finishes its download, and its mImageView is the view waiting for the result, set by
     * fillImageView.
     */
    private static Map<String, ImageDownloadInfo> mThreadMap = Collections.synchronizedMap(new HashMap<String, ImageDownloadInfo>());

    /**
     * 从本地缓存中，根据url获取Bitmap
     *
     * @return Bitmap
     */
    public static Bitmap decodeBitmapFromCache(Context context, String uri) {

        return decodeBitmapFromCache(context, uri , null);

    }

    /**
     * 带缓存功能的，根据url获取Bitmap
     * 本方法通过http获取Bitmap，加载下来的bitmap存储在本地磁盘缓存
     *
     * @return Bitmap
     */

    @WorkerThread
    public static Bitmap decodeBitmapHTTP(Context context, String uri) {

        return decodeBitmapHTTP(context, uri, null);
    }

    public static void fillImageView(ImageView imageView, String uri) {
        fillImageView(imageView, uri, null);
    }

    /**
     * 从本地cache取出Bitmap，如果取不到，在新线程中通过http下载后显示；
     * 若该uri已在下载中（见downloadImage），则下载完成后显示到此imageView
     */
    public static void fillImageView(final ImageView imageView,
                                     final String uri, final BitmapFactory.Options imageOptions) {
        if (imageView == null || TextUtils.isEmpty(uri)) {
            return;
        }
        // The tag is set before any lookup so each later callback can compare it with its own uri
        // and skip a view that has since been given another uri.
        imageView.setTag(uri);
        // Reads and decodes from disk on the calling thread, without the imageOptions later used
        // for a download.
        Bitmap b = decodeBitmapFromCache(imageView.getContext(), uri);
        if (b != null) {
            imageView.setImageBitmap(b);
        } else {
            // Hand the view to the running preload, which posts the bitmap when done. A thread
            // started here is not recorded in the map. The lookup and the hand-over hold the map's
            // lock, so the preload either sees the view or is already gone.
            final ImageDownloadInfo running;
            synchronized (mThreadMap) {
                running = mThreadMap.get(uri);
                if (running != null) {
                    running.mImageView = imageView;
                }
            }
            // This thread is not recorded in mThreadMap, so repeated misses for the same uri each
            // start a new download.
            if (running == null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Also writes the bitmap into the disk cache, so the next fillImageView
                        // for this uri finds it there.
                        final Bitmap bmp = decodeBitmapHTTP(imageView.getContext(), uri,
                                imageOptions);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bmp != null && uri.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bmp);
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * 类似于预加载，只下载图片到本地缓存
     */
    public static synchronized void downloadImage(final Context context,
                                                  final String uri) {
        if (context == null)
            return;
        if (TextUtils.isEmpty(uri))
            return;
        // A cache hit only logs; nothing is decoded over the network.
        Bitmap b = decodeBitmapFromCache(context, uri);
        if (b != null) {
            LogUtils.d("Bitmap", "downloadImage Cache :" + uri);
            return;
        }
        // Class-level synchronized makes this check and the put below atomic among downloadImage
        // calls, so at most one preload thread per uri is registered at a time.
        final ImageDownloadInfo running = mThreadMap.get(uri);
        // Entries are created only below, always with a non-null thread, so this tests that no
        // preload for the uri is running.
        if ((running == null ? null : running.mThread) == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bmp = decodeBitmapHTTP(context,
                            uri);
                    // Removing the entry after the download, whether or not it succeeded, lets a
                    // later downloadImage try again; a fillImageView that took the map's lock
                    // first has already stored its view.
                    final ImageDownloadInfo info = mThreadMap.remove(uri);
                    if (info != null) {
                        final ImageView iView = info.mImageView;
                        if (iView != null) {
                            iView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked on the view's thread at post time, so a view
                                    // re-tagged after the hand-over keeps its newer image.
                                    if (bmp != null && uri.equals(iView.getTag())) {
                                        iView.setImageBitmap(bmp);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // Registered before start() so the thread's remove always finds this entry.
            mThreadMap.put(uri, new ImageDownloadInfo(null, thread));
            thread.start();
        }
    }

    public static Bitmap decodeBitmapFromCache(Context context, String uri, BitmapFactory.Options options) {
        Bitmap btm = null;
        if (context == null || context.getCacheDir() == null) {
            return btm;
        }
        DiskLruCache cache;
        File cachefile = new File(context.getCacheDir().getAbsolutePath() + CACHE_PATH);
        // A null cache leads to the log and debug assertion below, and the method returns null.
        cache = DiskLruCache.openCache(context, cachefile, CACHE_SIZE);
        if (cache != null) {
            try {
                // An OutOfMemoryError while decoding is caught and reported as a miss (null).
                btm = cache.get(getShortKey(uri), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d("BitmapUtils", "CachedBitmapUtil openCachefile:  " + cachefile);
            DebugUtils.Assert(false);
        }

        if (btm != null) {
            LogUtils.d("BitmapUtils", "decodeBitmapCache : " + uri);
        }
        return btm;
    }

    /**
     * 根据url采用Http方式获取Bitmap并存入缓存（需在工作线程调用）
     */
    @WorkerThread
    public static Bitmap decodeBitmapHTTP(Context context, String uri, BitmapFactory.Options options) {

        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        DiskLruCache cache = DiskLruCache.openCache(context, new File(context.getCacheDir()
                .getAbsolutePath() + CACHE_PATH), CACHE_SIZE);
        // Without caller options a fresh Options with full decoding is used, and its outMimeType
        // is read after the decode.
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
        }
        Bitmap b = BitmapUtils.decodeBitmapHttp(uri, options);

        // 设置缓存方式并缓存图片
        if (b != null && cache != null) {
            // The stored format follows the MIME type reported for the download: WebP and JPEG
            // keep their format, while an empty or any other type is stored as PNG.
            String type = options.outMimeType;
            if (TextUtils.isEmpty(type)) {
                cache.setCompressParams(Bitmap.CompressFormat.PNG, DEFAULT_COMPRESS_QUALITY);
            } else if (type.equals("image/webp")) {
                cache.setCompressParams(Bitmap.CompressFormat.WEBP, DEFAULT_COMPRESS_QUALITY);
            } else if (type.equals("image/jpeg")) {
                cache.setCompressParams(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY);
            } else {
                cache.setCompressParams(Bitmap.CompressFormat.PNG, DEFAULT_COMPRESS_QUALITY);
            }
            // Same shortened key as decodeBitmapFromCache, so a stored bitmap is found again by
            // the same uri.
            cache.put(getShortKey(uri), b);
        }
        return b;
    }

    /**
     * path如果超长，缓存就检索不到目标文件，所以只取末尾100个字符作为缓存key
     */
    private static String getShortKey(String str) {
        // Null or empty input yields a null key.
        if (TextUtils.isEmpty(str))
            return null;
        int strSize = str.length();
        if (strSize > 100) {
            // E.g. a 130-character uri keeps characters 30 to 129; uris that share their last 100
            // characters map to one cache entry.
            str = str.substring(str.length() - 100, str.length());
        }
        return str;
    }

    /**
     * Per-uri record in mThreadMap that pairs the preload thread with the view waiting for it;
     * downloadImage creates it with a null view.
     */
    public static class ImageDownloadInfo {
        ImageView mImageView;
        Thread mThread;

        public ImageDownloadInfo(ImageView imageView, Thread thread) {
            mImageView = imageView;
            mThread = thread;
        }
    }
}
