/*
 * Loads one image per instance through Glide and hands the decoded Bitmap to a single Callback.
 * Setters record the URL, the resize scale and type, and an optional suffix. download() then
 * either builds a two-entry URL list for downloadBitmap, or loads a non-http path directly with
 * decodeLocalBitmap. downloadBitmap reuses files remembered in a static URL-to-path map, or
 * fetches each URL as a file in turn. It decodes through a static LRU bitmap cache and moves on
 * after any failure until the list runs out. A SharedPreferences flag keyed by the URL's tail
 * records that the original URL was downloaded.
 */
package com.cydelor.common.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydelor.common.utils.UIUtils;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.common.utils.bitmap.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class GlideUtil {

    /**
     * Name of the SharedPreferences file holding the downloaded-original flags.
     */
    private static final String CACHE_NAME = "lanrovo_glide";
    private final String TAG = "Glide";
    /**
     * These decode bounds are shared by all instances. The first instance created on a screen 480
     * px wide or less lowers them to 640, and every later instance keeps 640.
     */
    private static int mWidth = 1024;
    private static int mHeight = 1024;
    private final RequestOptions mRequestOptions;
    /**
     * A process-wide cache of decoded bitmaps keyed by file path, limited by byte size in the
     * static block.
     */
    private final static LruCache<String, Bitmap> mBitmapCache;

    /**
     * A process-wide map from a requested URL to the file Glide returned for it. An entry is added
     * only after that file decoded, so a later download can skip the fetch.
     */
    static final Map<String, String> mCacheMap;
    /**
     * The URL or local path as given. Results are reported with this value even when a resized or
     * suffixed URL was fetched.
     */
    String mUrl;
    private String mSuffix;
    /**
     * The file request in flight, kept so cancel() can clear it. Each downloadBitmap step replaces
     * it.
     */
    private CustomTarget<File> mFileTarget;
    private BitmapServerUtil.Scale mScaleType = null;
    private BitmapServerUtil.Type mType = BitmapServerUtil.Type.WEBP;
    private Context mContext;
    GlideUtil.Callback mCallback;
    /**
     * Shared by all instances and created by the first constructor that finds it null.
     */
    static SharedPreferences sSharedPreferences;

    private GlideUtil(Context context) {
        // skipMemoryCache with DATA disk caching keeps only the fetched bytes on disk, while
        // decoded bitmaps live in mBitmapCache. Hardware bitmaps are disallowed so results stay
        // drawable on a software Canvas, as GlideRoundTransform needs.
        this.mRequestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .set(GifOptions.DISABLE_ANIMATION, true)
                .override(mWidth, mHeight);

        this.mContext = context;

        // Small screens decode to a smaller size
        if (mWidth == 1024 && mHeight == 1024 && UIUtils.getScreenWidth(context) <= 480) {
            mWidth = 640;
            mHeight = 640;
            mRequestOptions.override(640, 640);
        }

        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the cached bitmap for a file path if it is present and not recycled. Otherwise it
     * decodes the file at mWidth×mHeight and caches it. Any exception or OutOfMemoryError returns
     * null. A null or recycled decode is not cached, so callers take null as a signal to try the
     * next URL. It runs both on a worker thread and, for cache hits, on the caller's thread.
     */
    final Bitmap decodeCacheBitmap(final String path) {
        Log.d(TAG, String.format("decodeCacheBitmap:%s", path));
        Bitmap btm = null;
        long start = System.currentTimeMillis();
        try {
            btm = mBitmapCache.get(path);
            if (btm == null || btm.isRecycled()) {
                btm = BitmapUtils.decodeBitmap(path, mWidth, mHeight);
                if (btm != null && !btm.isRecycled()) {
                    mBitmapCache.put(path, btm);
                } else {
                    btm = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            Log.d("BitmapUtils", String.format("decodeCacheBitmap:%d", System.currentTimeMillis() - start));
        }
        return btm;
    }

    private void decodeLocalBitmap(final String url) {
        // Cloned so the shared options keep DATA caching; local loads cache both the source and
        // the decoded result.
        RequestOptions mLocalRequestOptions = mRequestOptions.clone()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                Log.d(TAG, String.format("onResourceReady:%s", url));
                if (!bitmap.isRecycled()) {
                    if (mCallback != null) {
                        mCallback.onResourceReady(bitmap, mUrl);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Log.d(TAG, String.format("onLoadFailed:%s", url));
                if (mCallback != null) {
                    mCallback.onLoadFailed();
                }
            }
        };

        // A finishing or destroyed Activity drops the load, and no callback fires.
        if (isActivityDestroy(mContext)) {
            return;
        }

        // The suffix is appended to the loaded URL only; the callback receives mUrl.
        Glide.with(mContext)
                .asBitmap()
                .load(mSuffix != null ? mUrl + mSuffix : mUrl)
                .apply(mLocalRequestOptions)
                .into(bitmapTarget);
    }

    /**
     * Tries urls from index pos onward. First it scans the whole array, not only from pos, for a
     * URL already mapped to a file that still decodes, and reports the first hit. Otherwise it
     * fetches urls[pos] as a file. A missing file, failed decode or Glide failure retries with pos
     * + 1. For example, with {resized, original}, a failed resized fetch tries the original; if
     * that also fails, pos reaches 2 and onLoadFailed is reported.
     */
    final void downloadBitmap(final int pos, final String... urls) {
        for (String url : urls) {
            if (mCacheMap.containsKey(url)) {
                Bitmap bitmap = decodeCacheBitmap(mCacheMap.get(url));
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.d(TAG, String.format("Bitmap from cache:%s", url));
                    if (mCallback != null) {
                        mCallback.onResourceReady(bitmap, mUrl);
                    }
                    return;
                }
            }
        }

        if (urls.length > pos) {
            Log.d(TAG, String.format("downloadBitmap:%s", urls[pos]));

            mFileTarget = new CustomTarget<File>() {

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Log.d(TAG, String.format("onLoadFailed:%s", urls[pos]));
                    // Glide clears no target from inside its own callback: the failed load is
                    // cleared on the next main-loop turn, and the next URL starts after it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cancel();
                            downloadBitmap(pos + 1, urls);
                        }
                    });
                }

                @Override
                public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                    Log.d(TAG, String.format("onResourceReady:%s", urls[pos]));
                    // Only a successful fetch of the original URL sets the flag, and later
                    // download() calls then skip the resized URL.
                    boolean downloadSource = urls[pos].equals(mUrl);
                    if (downloadSource) {
                        sSharedPreferences.edit().putBoolean(getCacheKey(), true).apply();
                    }

                    if (resource.exists()) {
                        final String absolutePath = resource.getAbsolutePath();
                        // Decoding runs on a new thread. The map update and the callback run only
                        // after being posted back through UIUtils.postToMain.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = decodeCacheBitmap(absolutePath);
                                UIUtils.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            // The path is stored only after a good decode, so a
                                            // file that fails to decode is never reused from the
                                            // map.
                                            mCacheMap.put(urls[pos], absolutePath);
                                            if (mCallback != null) {
                                                mCallback.onResourceReady(bitmap, mUrl);
                                            }
                                        } else {
                                            downloadBitmap(pos + 1, urls);
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        downloadBitmap(pos + 1, urls);
                    }
                }
            };

            if (isActivityDestroy(mContext)) {
                return;
            }

            String loadUrl = urls[pos];
            if (mSuffix != null) {
                // The suffix is appended to the loaded URL only, so the cache map, the source
                // check and the retry logs keep the URL itself.
                loadUrl = urls[pos] + mSuffix;
            }

            Glide.with(mContext)
                    .asFile()
                    .load(loadUrl)
                    .apply(mRequestOptions)
                    .into(mFileTarget);
        } else {
            // pos has passed the last URL, so every candidate has failed.
            if (mCallback != null) {
                mCallback.onLoadFailed();
            }
        }
    }

    /**
     * The preference key is the last 100 characters of mUrl, or the whole URL when it is shorter;
     * for example, a 130-character URL keeps characters 30..129. URLs sharing the same
     * 100-character tail share one flag. An empty URL gives null.
     */
    final String getCacheKey() {
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }

        int length = 100;
        String url = mUrl;
        if (url.length() > length) {
            url = url.substring(url.length() - length, url.length());
        }
        return url;
    }

    /**
     * Each call builds a new instance. Instances share only the static caches, the preferences and
     * the decode bounds.
     */
    public static GlideUtil getInstance(Context context) {
        return new GlideUtil(context);
    }

    public GlideUtil addListener(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Only the pending file request is cleared, and a destroyed Activity skips the clear.
     */
    public void cancel() {
        if (mFileTarget != null && !isActivityDestroy(mContext)) {
            Glide.with(mContext).clear(mFileTarget);
        }
    }

    /**
     * An empty URL reports onLoadFailed at once. A URL starting with "http", in any case, goes
     * through the resized-then-original list. Anything else loads as a local bitmap. Any earlier
     * file request is cleared first because mFileTarget is about to be replaced.
     */
    public void download() {
        if (!TextUtils.isEmpty(mUrl)) {
            cancel();
            if (mUrl.toLowerCase().startsWith("http")) {
                String[] urls;
                String realUrl;
                if (mScaleType != null) {
                    realUrl = BitmapServerUtil.getResizeBitmapUri(mUrl, mScaleType, mType);
                } else {
                    // Without an explicit scale, screens 480 px wide or less request the C_640_640
                    // WEBP variant, which matches the 640 decode bound set in the constructor.
                    if (UIUtils.getScreenWidth(mContext) <= 480) {
                        realUrl = BitmapServerUtil.getResizeBitmapUri(mUrl,
                                BitmapServerUtil.Scale.C_640_640, BitmapServerUtil.Type.WEBP);
                    } else {
                        realUrl = BitmapServerUtil.getResizeBitmapUri(mUrl, mContext);
                    }
                }


                // downloadBitmap tries the first entry and falls back to the second. With no
                // distinct resized URL, the original appears twice and may be fetched twice.
                if (!TextUtils.isEmpty(realUrl) && !realUrl.equals(mUrl)) {
                    // The original image was already downloaded once, so skip the resized one
                    if (sSharedPreferences.getBoolean(getCacheKey(), false)) {
                        urls = new String[]{mUrl, mUrl};
                    } else {
                        urls = new String[]{realUrl, mUrl};
                    }
                } else {
                    urls = new String[]{mUrl, mUrl};
                }
                downloadBitmap(0, urls);
            } else {
                decodeLocalBitmap(mUrl);
            }
        } else {
            if (mCallback != null) {
                mCallback.onLoadFailed();
            }
        }
    }

    /**
     * Same flow as download(), except that without an explicit scale it skips the small-screen 640
     * variant and uses getResizeBitmapUri(mUrl, mContext) for every screen width.
     */
    public void downloadNotResize() {
        if (!TextUtils.isEmpty(mUrl)) {
            cancel();
            if (mUrl.toLowerCase().startsWith("http")) {
                String[] urls;
                String realUrl;
                if (mScaleType != null) {
                    realUrl = BitmapServerUtil.getResizeBitmapUri(mUrl, mScaleType, mType);
                } else {
                    realUrl = BitmapServerUtil.getResizeBitmapUri(mUrl, mContext);
                }

                if (!TextUtils.isEmpty(realUrl) && !realUrl.equals(mUrl)) {
                    // The original image was already downloaded once, so skip the resized one
                    if (sSharedPreferences.getBoolean(getCacheKey(), false)) {
                        urls = new String[]{mUrl, mUrl};
                    } else {
                        urls = new String[]{realUrl, mUrl};
                    }
                } else {
                    urls = new String[]{mUrl, mUrl};
                }
                downloadBitmap(0, urls);
            } else {
                decodeLocalBitmap(mUrl);
            }
        } else {
            if (mCallback != null) {
                mCallback.onLoadFailed();
            }
        }
    }

    /**
     * A null context counts as destroyed, while a non-Activity context never does.
     */
    public boolean isActivityDestroy(Context context) {
        boolean destroy = false;

        if (context instanceof Activity) {
            return isActivityDestroy(((Activity) context));
        } else if (context == null) {
            return true;
        }
        return destroy;
    }

    public GlideUtil setImageUrl(String url) {
        mUrl = url;
        return this;
    }

    public GlideUtil setScaleType(BitmapServerUtil.Scale scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public GlideUtil setType(BitmapServerUtil.Type type) {
        mType = type;
        return this;
    }

    public GlideUtil setUrlSuffix(String suffix) {
        mSuffix = suffix;
        return this;
    }

    public interface Callback {

        void onResourceReady(Bitmap resource, String url);

        void onLoadFailed();
    }

    /**
     * Returns true for a null, finishing or destroyed Activity.
     */
    public boolean isActivityDestroy(Activity activity) {
        boolean destroy = false;

        if (activity != null) {
            destroy = activity.isFinishing();
            if (!destroy) {
                destroy = activity.isDestroyed();
            }
        } else {
            destroy = true;
        }
        return destroy;
    }

    static {
        mCacheMap = new HashMap<>();
        // The budget is 5,000,000 bytes, and each entry costs row bytes times height. For example,
        // a 640×640 ARGB_8888 bitmap costs 2560 × 640 = 1,638,400 bytes, so three fit.
        mBitmapCache = new LruCache<String, Bitmap>(5000000) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
}
