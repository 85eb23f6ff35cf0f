/*
 * A Glide module that limits Glide's in-memory resource cache and its bitmap pool to 1024 × 1024 ×
 * 5 = 5,242,880 bytes each, and registers no extra components.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    /**
     * Sets size bitmap pool and memory size
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // This budget is separate from GlideUtil's own 5,000,000-byte bitmap cache.
        int memoryCacheSizeBytes = 1024 * 1024 * 5;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
